/*
 * Wraps one detection frame, a caller-supplied Bundle of extras and subclass-provided image and
 * face data, and turns the frame's smoothed pitch and yaw into a normalized point. mapToPoint
 * checks the face count before reading the frame, and getCenterPoint feeds it fixed limits.
 */
package app.detect.frame;

import android.graphics.PointF;
import android.graphics.Rect;
import android.graphics.RectF;
import android.os.Bundle;

import app.face.core.DetectInfo;

public abstract class BiometricResult {
	public DetectInfo    frame;
	public Bundle        extras;

	public void setExtras(final Bundle ex) {
		extras = ex;
	}

	/**
	 * face position in preview derived from the smoothed pitch and yaw, 0.5F is centered
	 */
	public PointF getCenterPoint() {
		// With these limits a yaw of -0.11 gives x = -0.11 / -0.22 * 0.5 + 0.5 = 0.75, a yaw of
		// 0.11 gives 0.25, and a pitch of 0.085 gives y = 0.085 / 0.17 * 0.5 + 0.5 = 0.75.
		return mapToPoint(-0.17F, 0.17F, -0.22F, 0.22F);
	}

	public DetectInfo getFrame() { return frame; }

	public Bundle getExtras() {
		return extras;
	}

	public Rect getBounds() {
		// Reads from the frame set by setFrame, so a frame must be present first.
		return getFrame().getFaceSize();
	}

	public boolean isValid() {
		return getFaceCount() > 0 && getFrame() != null;
	}

	public abstract int getFaceCount();
	public abstract float getQuality();
	public abstract byte[] getImageData();
	public abstract int getImageWidth();
	public abstract int getImageHeight();
	public abstract int getStride();
	public abstract float getRotation();
	public abstract RectF getBoundsF();

	public void setFrame(final DetectInfo fi) {
		frame = fi;
	}

	public static PointF toNormalizedPoint(final float pitchMax, final float pitchMin,
										   final float yawMax, final float yawMin,
										   final float pitch, final float yaw) {
		final PointF ret = new PointF();
		// Each sign of the angle is divided by its own limit, so the two sides scale separately;
		// an angle beyond its limit pushes the coordinate below 0 or above 1.
		float diffValue = yaw < 0 ? (yaw / yawMax) : (-yaw / yawMin);
		ret.x = diffValue * 0.5F + 0.5F;

		diffValue = pitch < 0 ? (-pitch / pitchMax) : (pitch / pitchMin);
		ret.y = diffValue * 0.5F + 0.5F;
		return ret;
	}

	/**
	 * maps the frame's smoothed pitch and yaw to a point, null when no face is detected
	 * **/
	public PointF mapToPoint(final float maxPitch, final float minPitch,
							 final float maxYaw, final float minYaw) {
		if (getFaceCount() <= 0) {
			return null;
		}
		return toNormalizedPoint(maxPitch, minPitch, maxYaw, minYaw, frame.getSmoothPitch(), frame.getSmoothYaw());
	}

	/**
	 * 坐标是否在合理范围内
	 */
	public static boolean isInRange(final PointF point) {
		// Both bounds are inclusive, so exactly 0 and exactly 1 pass.
		return (point.x >= 0 && point.x <= 1) && (point.y >= 0 && point.y <= 1);
	}
}
