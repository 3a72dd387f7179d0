/*
 * Carries three orientation angles and serializes them under the alpha, beta and gamma keys.
 */
package com.landaRen.sdk.webview.entity;

import com.landaRen.support.utils.LogUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class OrientationData implements EventData {
    public double alpha;
    public double beta;
    public double gamma;

    public OrientationData(double alpha, double beta, double gamma) {
        this.alpha = alpha;
        this.beta = beta;
        this.gamma = gamma;
    }

	/**
	 * JSONObject.put rejects NaN or infinite doubles. When that happens the error is logged and
	 * null is returned instead of a partial object.
	 */
	@Override
	public JSONObject toJSON() {
        JSONObject entity = new JSONObject();
        try {

            entity.put("alpha", alpha);
            entity.put("beta", beta);
            entity.put("gamma", gamma);

        } catch (JSONException e) {
            LogUtils.d("OrientationData.toJSON", e);
            return null;
        }

        return entity;
	}
}
