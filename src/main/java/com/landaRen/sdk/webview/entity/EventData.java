/*
 * Contract for event payloads that serialize themselves into a JSON object.
 */
package com.landaRen.sdk.webview.entity;

import org.json.JSONObject;

public interface EventData {
    JSONObject toJSON();
}
