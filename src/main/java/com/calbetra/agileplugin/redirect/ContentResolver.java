/*
 * Wraps ContentResolver operations so that the URI goes through convertUri before the platform
 * call. convertUri asks the host bridge to rewrite the URI for the current plugin name, and keeps
 * the original when the bridge returns null. query, insert, delete and update also log the URI
 * before and after conversion. openInputStream is handled differently: outside plugin mode it
 * passes the URI unchanged, and in plugin mode it opens android.resource and file URIs itself,
 * using getResourceId to choose the plugin's, host's or another package's Resources. Checked
 * exceptions leave through sneakyThrow without being declared.
 */
package com.calbetra.agileplugin.redirect;

import android.app.Application;
import android.content.ContentValues;
import android.database.ContentObserver;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;

import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.InputStream;
import java.util.List;

public class ContentResolver {

    /**
     * Carries the Resources and resource id that getResourceId fills in and openInputStream opens
     * with openRawResource.
     */
    public static class OpenResourceIdResult {
        public android.content.res.Resources r;
        public int id;
    }


    public static Cursor query(android.content.ContentResolver contentResolver, Uri uri, String[] projection, String selection,
            String[] selectionArgs, String sortOrder) {
        // Logged at error level under the APlugin tag before and after conversion, so each query
        // writes two log lines.
        Log.e("APlugin", "content provider query uri: " + uri);
        Uri convertUri = convertUri(uri);
        Log.e("APlugin", "content provider query convert uri: " + convertUri);
        return contentResolver.query(convertUri, projection, selection, selectionArgs, sortOrder);
    }

    public static Uri insert(android.content.ContentResolver contentResolver, Uri uri, ContentValues values) {
        Log.e("APlugin", "content provider insert uri: " + uri);
        Uri convertUri = convertUri(uri);
        Log.e("APlugin", "content provider insert convert uri: " + convertUri);
        return contentResolver.insert(convertUri, values);
    }


    public static int delete(android.content.ContentResolver contentResolver, Uri uri, String selection, String[] selectionArgs) {
            Log.e("APlugin", "content provider delete uri: " + uri);
            Uri convertUri = convertUri(uri);
            Log.e("APlugin", "content provider delete convert uri: " + convertUri);
            return contentResolver.delete(convertUri, selection, selectionArgs);
    }


    public static String getType(android.content.ContentResolver contentResolver, Uri uri) {
        return contentResolver.getType(convertUri(uri));
    }


    public static String[] getStreamTypes(android.content.ContentResolver contentResolver, Uri url, String mimeTypeFilter) {
        return contentResolver.getStreamTypes(convertUri(url), mimeTypeFilter);
    }



    public static void cancelSync(android.content.ContentResolver contentResolver, Uri uri) {
        contentResolver.cancelSync(convertUri(uri));
    }

    public static int update(android.content.ContentResolver contentResolver, Uri uri, ContentValues values, String where,
            String[] selectionArgs) {
        Log.e("APlugin", "content provider update uri: " + uri);
        Uri convertUri = convertUri(uri);
        Log.e("APlugin", "content provider update convert uri: " + convertUri);
        return contentResolver.update(convertUri, values, where, selectionArgs);
    }


    public static InputStream openInputStream(android.content.ContentResolver contentResolver, Uri uri) {
        try {
            // Outside plugin mode the URI reaches the platform unconverted, unlike in every other
            // method of this class.
            if (!Redirect.isPluginMode()) {
                return contentResolver.openInputStream(uri);
            } else {
                String scheme = uri.getScheme();
                // android.resource URIs are resolved here rather than by the resolver, so that an
                // authority naming the plugin's package is served from the plugin's own Resources.
                if (android.content.ContentResolver.SCHEME_ANDROID_RESOURCE.equals(scheme)) {
                    OpenResourceIdResult resourceId = getResourceId(uri);
                    try {
                        return resourceId.r.openRawResource(resourceId.id);
                    } catch (android.content.res.Resources.NotFoundException ex) {
                        // A missing resource surfaces as FileNotFoundException, which the outer
                        // catch rethrows unchanged.
                        throw new FileNotFoundException("Resource does not exist: " + uri);
                    }
                } else if (android.content.ContentResolver.SCHEME_FILE.equals(scheme)) {
                    // file URIs are opened by path with no conversion.
                    return new FileInputStream(uri.getPath());
                } else {
                    return contentResolver.openInputStream(convertUri(uri));
                }
            }
        } catch (Throwable t) {
            // The method declares no exceptions, so checked ones such as FileNotFoundException are
            // rethrown with their original type through sneakyThrow.
            throw sneakyThrow(t);
        }
    }


    public static void startSync(android.content.ContentResolver contentResolver, Uri uri, Bundle extras) {
        contentResolver.startSync(convertUri(uri), extras);
    }


    public static void notifyChange(android.content.ContentResolver contentResolver, Uri uri, ContentObserver observer) {
        contentResolver.notifyChange(convertUri(uri), observer);
    }

    public static void notifyChange(android.content.ContentResolver contentResolver, Uri uri, ContentObserver observer,
            boolean syncToNetwork) {
        contentResolver.notifyChange(convertUri(uri), observer, syncToNetwork);
    }


    public static Uri convertUri(Uri uri) {
        // The bridge receives the plugin name, which is an empty string when no plugin info is
        // set, followed by the URI. invokeHostMethod returns null when there is no bridge or the
        // call fails, and in that case the URI is used unchanged.
        Uri convertUri = (Uri) Redirect.invokeHostMethod("content_resolver_uri_convert", Redirect.getPluginName(), uri);
        return convertUri == null ? uri : convertUri;
    }


    public static OpenResourceIdResult getResourceId(Uri uri) {
        try {
            String authority = uri.getAuthority();
            // A null or empty authority is rejected before any package lookup.
            if (authority == null || "".equals(authority)) throw new FileNotFoundException("No authority: " + uri);
            Application hostApplication = Redirect.getHostApplication();
            android.content.res.Resources res;
            // An authority that names either the host's package or the plugin's package resolves
            // against Redirect.getResources(). Any other authority loads that package's Resources
            // through the host's PackageManager.
            if (authority.equals(hostApplication.getPackageName()) || authority.equals(Redirect.getPackageInfo().packageName)) {
                res = Redirect.getResources();
            } else {
                android.content.pm.PackageManager pm = hostApplication.getPackageManager();
                try {
                    res = pm.getResourcesForApplication(authority);
                } catch (android.content.pm.PackageManager.NameNotFoundException ex) {
                    throw new FileNotFoundException("No package found for authority: " + uri);
                }
            }
            List<String> path = uri.getPathSegments();
            if (path == null) throw new FileNotFoundException("No path: " + uri);
            int len = path.size();
            int id;
            // One path segment must be a numeric id, e.g. /123 gives id 123. Two segments are read
            // as type then name, e.g. /drawable/icon looks up icon of type drawable in the
            // authority's package.
            if (len == 1) {
                try {
                    id = Integer.parseInt(path.get(0));
                } catch (NumberFormatException e) {
                    throw new FileNotFoundException("Single path segment is not a resource ID: " + uri);
                }
            } else if (len == 2) {
                id = res.getIdentifier(path.get(1), path.get(0), authority);
            } else {
                throw new FileNotFoundException("More than two path segments: " + uri);
            }
            // getIdentifier returns 0 when nothing matches, and a literal /0 segment also ends
            // here.
            if (id == 0) throw new FileNotFoundException("No resource found for: " + uri);
            OpenResourceIdResult res2 = new OpenResourceIdResult();
            res2.r = res;
            res2.id = id;
            return res2;
        } catch (Throwable t) {
            // Any failure, including the FileNotFoundExceptions above, propagates with its
            // original type.
            throw sneakyThrow(t);
        }
    }

    // Rethrows checked exceptions without declaring them.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable throwable) throws T {
        // Type erasure makes this cast unchecked, so the original throwable is thrown as-is. The
        // RuntimeException return type exists only so that callers can write throw sneakyThrow(t).
        throw (T) throwable;
    }
}
