/*
 * Forwards ContentProvider calls to plugin providers. The first two path segments of an incoming
 * URI name the plugin key and the plugin provider's authority. That pair selects a plugin
 * provider, which is created by reflection on first use and cached in providers. The remainder of
 * the URI after that authority is rebuilt into a content URI for the plugin provider. Each CRUD
 * override resolves a ProviderRoute through the synchronized getPluginProvider and returns 0 or
 * null when no route can be built. Created providers are attached with the plugin's PluginContext
 * and the ProviderInfo found by DynamicProxyHelper.
 */
package plugin.proxy;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.pm.ProviderInfo;
import android.database.Cursor;
import android.net.Uri;
import android.text.TextUtils;

import com.calbetra.agileplugin.AgilePluginManager;
import com.calbetra.agileplugin.runtime.PluginClassLoader;
import com.calbetra.agileplugin.runtime.PluginContext;

import app.plugin.core.log.Logger;
import app.mapping.ComponentRecord;
import app.mapping.DynamicProxyHelper;
import app.plugin.apk.PluginTag;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 动态代理 Provider，将请求转发给插件 Provider
 */
public class ProxyProvider extends ContentProvider {
    public static String tag = PluginTag.wrapTag("DynamicProxyProvider");

    /**
     * key:pluginKey/authority，value：插件Provider
     */
    public Map<String, ContentProvider> providers = new HashMap<>();

    /**
     * 按uri查找插件Provider
     */
    private synchronized ProviderRoute getPluginProvider(Uri uri) {
        ContentProvider provider = null;
        if (uri == null) {
            Logger.warn(tag, "getPluginProvider uri null!");
        } else {
            // content://providerauthority/pluginKey/authority/path1?key1=value2
            List<String> segments = uri.getPathSegments();
            // Fewer than two path segments cannot name both a plugin and an authority, so the call
            // resolves to null.
            if (segments != null && segments.size() >= 2) {
                String pluginKey = segments.get(0);
                String authority = segments.get(1);

                if (!TextUtils.isEmpty(pluginKey) && !TextUtils.isEmpty(authority)) {
                    String key = pluginKey + "/" + authority;
                    provider = providers.get(key);
                    if (provider == null) {
                        // A plugin that is not ready is only logged; creation is still attempted.
                        if (!AgilePluginManager.instance().isPluginReady(pluginKey)) { // 插件未就绪
                            Logger.warn(tag, "getPluginProvider plugin not ready!, uri:" + uri);
                        }
                        // 反射创建provider
                        provider = createPluginProvider(pluginKey, authority);
                        // A failed creation stores null. The next lookup treats null as a miss, so
                        // creation is retried on every call until it succeeds.
                        providers.put(key, provider);
                    }
                } else {
                    Logger.warn(tag, "getPluginProvider pluginName or authority null, uri:" + uri);
                }
            } else {
                Logger.warn(tag, "getPluginProvider pathSegments null, uri:" + uri);
            }
        }
        // Without a provider, no forwarding URI is built.
        if (provider == null) {
            return null;
        }

        Uri providerUri = getPluginProviderUri(uri);
        if (providerUri == null) {
            return null;
        }

        return new ProviderRoute(provider, providerUri);
    }

    /**
     * 创建插件Provider
     */
    public static ContentProvider createPluginProvider(String pluginKey, String authority) {
        try {
            // 从插件框架中获取Provider类的加载器
            PluginClassLoader classLoader = AgilePluginManager.instance().getPlugin(pluginKey).getClassLoader();
            PluginContext context = AgilePluginManager.instance().getPlugin(pluginKey).getPluginContext();
            // ① 查询插件Provider的组件信息
            ComponentRecord provider = DynamicProxyHelper.findDynamicProvider(pluginKey, authority);
            if (provider == null) {
                Logger.warn(tag, "init fail, DynamicComponentInfo null!");
                return null;
            }
            // ② 反射创建原始Provider对象
            String providerName = provider.component.name;
            ContentProvider pluginProvider;
            // With optimized startup, the class named providerName plus "_" is loaded through
            // loadClass. Otherwise the plain name is loaded through loadOwnClass.
            if (AgilePluginManager.instance().getPlugin(pluginKey).isOptStartUp()) {
                // 启动优化时加载带下划线后缀的类
                pluginProvider = (ContentProvider) (classLoader.loadClass(providerName + "_")).newInstance();
            } else {
                pluginProvider = (ContentProvider) classLoader.loadOwnClass(providerName).newInstance();
            }
            // ③ attachInfo
            pluginProvider.attachInfo(context, (ProviderInfo) provider.component);
            return pluginProvider;
        } catch (Exception e) {
            Logger.error(tag, "provider init fail: ", e);
        }
        return null;
    }

    /**
     * 获取插件Provider的uri
     * 
     * @param uri 原始URI
     * @return 插件Provider的uri
     */
    private static Uri getPluginProviderUri(Uri uri) {
        Uri ret = null;
        if (uri != null) {
            List<String> pathSegments = uri.getPathSegments();
            // The forwarding URI needs the same two leading segments as the lookup. Otherwise it
            // is null and the request resolves to no route.
            if (pathSegments != null && pathSegments.size() >= 2) {
                String authority = pathSegments.get(1);
                String uriString = uri.toString();
                int indexOfAuthority = uriString.indexOf(authority);
                int startIndex = indexOfAuthority + authority.length();

                uriString = uriString.substring(startIndex);
                uriString = "content://" + uriString;
                ret = Uri.parse(uriString);
            } else {
                Logger.warn(tag, "getPluginProviderUri pathSegments null, uri:" + uri);
            }
        }
        return ret;
    }

    @Override
    public void attachInfo(Context context, ProviderInfo info) {
        super.attachInfo(context, info);
    }

    @Override
    public boolean onCreate() {
        // No plugin provider is created here; each is created lazily on the first request that
        // names it.
        return true;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        // 转发给真实的Provider
        ProviderRoute p = getPluginProvider(uri);
        // With no route, delete reports 0 rows. getType, insert and query return null, and update
        // returns 0.
        if (p != null) {
            return p.provider.delete(p.uri, selection, selectionArgs);
        }
        return 0;
    }

    @Override
    public String getType(Uri uri) {
        ProviderRoute p = getPluginProvider(uri);
        if (p != null) {
            return p.provider.getType(p.uri);
        }
        return null;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        ProviderRoute p = getPluginProvider(uri);
        if (p != null) {
            return p.provider.insert(p.uri, values);
        }
        return null;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection,
                        String[] selectionArgs, String sortOrder) {
        ProviderRoute p = getPluginProvider(uri);
        if (p != null) {
            return p.provider.query(p.uri, projection, selection, selectionArgs, sortOrder);
        }
        return null;
    }

    @Override
    public int update(Uri uri, ContentValues values,
                      String selection, String[] selectionArgs) {
        ProviderRoute p = getPluginProvider(uri);
        if (p != null) {
            return p.provider.update(p.uri, values, selection, selectionArgs);
        }
        return 0;
    }
    
    /**
     * Pairs a cached plugin provider with the URI rewritten for one request. A new route is built
     * on every call, while the provider instance is shared.
     */
    public static final class ProviderRoute {
        /**
         * 被转发的插件Provider
         */
        public ContentProvider provider;
        /**
         * 重新组装的uri，用于转发
         */
        public Uri uri;

        public ProviderRoute(ContentProvider provider, Uri uri) {
            this.provider = provider;
            this.uri = uri;
        }
    }
}
