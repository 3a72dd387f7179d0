/*
 * Supplies server endpoints; the version-list URL is chosen per tenant key.
 */
package plugin.protocol;

public interface UrlProtocol {
   void setLogUrl(String logUrl);

   String getLogUrl();

   void setPluginUpdateUrl(String pluginUpdateUrl);

   String getPluginUpdateUrl();

   String getPluginVersionListUrl(String tenantKey);

   String getBaseUrl();
}
