package com.torvinor.module.platform.zxing.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.View;

import com.google.zxing.ResultPoint;

import java.util.ArrayList;
import java.util.List;

/**
 * Drawn over the camera preview: the scan frame (unless the whole preview is scanned) and the
 * points of a code the decoder has seen so far.
 */
public final class ViewfinderView extends View {
    /**
     * Only the latest 20 points are kept, and the oldest goes first.
     */
    private static final int MAX_POINTS = 20;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final List<ResultPoint> points = new ArrayList<>();
    private boolean showFrame;
    private int frameWidth, frameHeight;
    private boolean rotated;

    public ViewfinderView(Context context) {
        super(context);
    }

    public void setShowFrame(boolean showFrame) {
        this.showFrame = showFrame;
        invalidate();
    }

    /** The camera frame's size, and whether it is turned a quarter against the screen. */
    public void setFrame(int width, int height, boolean rotated) {
        frameWidth = width;
        frameHeight = height;
        this.rotated = rotated;
    }

    /** Called on the decoding thread for each point found. */
    public void addPossibleResultPoint(ResultPoint point) {
        // Points come in on the decoding thread while onDraw reads them on the UI thread, so both
        // lock the list.
        synchronized (points) {
            points.add(point);
            if (points.size() > MAX_POINTS) points.remove(0);
        }
        // postInvalidate rather than invalidate, because this runs off the UI thread.
        postInvalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int width = getWidth(), height = getHeight();
        if (showFrame) {
            // Example: a 1080 x 1920 view gives a 648 px square at left 216, top 636.
            int side = Math.min(width, height) * 3 / 5;
            int left = (width - side) / 2, top = (height - side) / 2;
            paint.setStyle(Paint.Style.FILL);
            paint.setColor(0x80000000);
            // Four rectangles darken everything around the square and leave its inside clear.
            canvas.drawRect(0, 0, width, top, paint);
            canvas.drawRect(0, top + side, width, height, paint);
            canvas.drawRect(0, top, left, top + side, paint);
            canvas.drawRect(left + side, top, width, top + side, paint);
            paint.setStyle(Paint.Style.STROKE);
            paint.setStrokeWidth(4);
            paint.setColor(Color.WHITE);
            canvas.drawRect(left, top, left + side, top + side, paint);
        }
        // Until setFrame gives a size, points cannot be scaled to the view.
        if (frameWidth == 0 || frameHeight == 0) return;
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(Color.YELLOW);
        synchronized (points) {
            for (ResultPoint point : points) {
                // a frame turned a quarter: its y runs right to left across the screen
                float x = rotated ? (frameHeight - point.getY()) * width / frameHeight : point.getX() * width / frameWidth;
                // Example: rotated, with a 1920 x 1080 frame on a 1080 x 1920 view, a point at x
                // 960 draws at y 960.
                float y = rotated ? point.getX() * height / frameWidth : point.getY() * height / frameHeight;
                canvas.drawCircle(x, y, 6, paint);
            }
        }
    }
}
