/*
 * Pluggable pair of steps for an update check: build the request (URL and parameters) for a
 * plugin, and turn the server's response text into an UpdateResponse.
 */
package app.update;

import android.content.Context;

import com.calbetra.agileplugin.AgilePlugin;

/**
 * 升级check 和 parse 客户端
 */
public interface UpdateClient {

    UpdateRequest buildRequest(Context context, AgilePlugin plugin);

    UpdateResponse parseResponse(String str);

}
