/*
 * Builds a deviceorientation event by parsing a JSON string that must hold numeric alpha, beta and
 * gamma fields.
 */
package com.landaRen.sdk.webview.entity.event;

import com.landaRen.sdk.webview.common.utils.LogUtils;
import com.landaRen.sdk.webview.entity.OrientationData;

import org.json.JSONException;
import org.json.JSONObject;

public class OrientationEvent extends MiHoYoGameJSEvent<OrientationData> {
    public OrientationEvent(String data) {
        try {
            JSONObject orientationData = new JSONObject(data);
            double alpha = orientationData.getDouble("alpha");
            double beta = orientationData.getDouble("beta");
            double gamma = orientationData.getDouble("gamma");
            this.data = new OrientationData(alpha, beta, gamma);
        } catch (JSONException e) {
            LogUtils.i("turn orientation data failed", e);
        }
    }

    @Override
    public String getType() {
        return "deviceorientation";
    }
}
