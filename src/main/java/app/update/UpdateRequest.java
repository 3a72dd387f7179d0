/*
 * Carries the check URL and its parameters from UpdateClient.buildRequest to checkUpdate, which
 * logs them as a query string and POSTs them.
 */
package app.update;

import java.util.Map;

/**
 * 升级请求数据
 */
public final class UpdateRequest {
    public String url;
    public Map<String, String> params;
}
