/*
 * Supplies the update-report, log-collection and config URLs that the plugin layer asks for
 * through UrlProtocol. The report and collect URLs are mutable fields. Each setter rebuilds one
 * from a domain plus a fixed path, and the matching getter returns whatever is current. When the
 * test singleton enables URL-protocol testing, the update getter returns a fixed test address
 * instead.
 */
package app.plugin.update;

import com.sytarix.gamesdk.utils.WLCGSdkSingleTest;

import app.util.PluginLog;
import app.util.StringCipher;
import plugin.protocol.UrlProtocol;

public final class UrlProtocolImpl implements UrlProtocol {
    public String reportUrl = "http://report-test.example/collect/mb/sdk";
    public String collectMessageUrl = "https://collect.example/collect/mb/producer";
    public String logTag = StringCipher.transform("PartnerUrl");

    @Override
    public String getPluginVersionListUrl(String environment) {
        // The %s is left unfilled for the caller to format.
        return "https://config.example/sdkhot/" + environment + "/%s.html";
    }

    @Override
    public String getPluginUpdateUrl() {
        // In test mode reportUrl is bypassed, so setPluginUpdateUrl does not change the result.
        if (WLCGSdkSingleTest.getInstance().isUrlProtocolTest()) {
            String testUrl = "http://report-test.example/collect/mb/sdk";
            if (WLCGSdkSingleTest.getInstance().isOpenImportantLog()) {
                PluginLog.logVerbose(logTag, "目前测试时url=" + testUrl + "\n正式发布时需要替换为：" + reportUrl);
            }
            return testUrl;
        }

        if (WLCGSdkSingleTest.getInstance().isOpenImportantLog()) {
                PluginLog.logVerbose(logTag, "reporturl=" + reportUrl);
            }
        return reportUrl;
    }

    @Override
    public void setLogUrl(String urlDomain) {
        if (WLCGSdkSingleTest.getInstance().isOpenImportantLog()) {
            PluginLog.logVerbose(logTag, "updateCollectMessageUrlDomain,urlDomain=" + urlDomain);
        }
        collectMessageUrl = urlDomain + "/collect/mb/producer";
    }

    @Override
    public String getLogUrl() {
        if (WLCGSdkSingleTest.getInstance().isOpenImportantLog()) {
            PluginLog.logVerbose(logTag, "mCollectMessageUrl=" + collectMessageUrl);
        }
        return collectMessageUrl;
    }

    @Override
    public void setPluginUpdateUrl(String urlDomain) {
        if (WLCGSdkSingleTest.getInstance().isOpenImportantLog()) {
            PluginLog.logVerbose(logTag, "updatePluginUpdateActionReportUrlDomain,urlDomain=" + urlDomain);
        }
        // Same appending rule as setLogUrl, with the sdk path.
        reportUrl = urlDomain + "/collect/mb/sdk";
    }

    @Override
    public String getBaseUrl() {
        return "https://config.example/%s";
    }
}
