/*
 * Holds the shared state and lifecycle of a camera preview source and offers static helpers that
 * pick a preview resolution. The final start and stop methods wrap the subclass hooks doStart and
 * doStop behind the started flag. A subclass hands each frame to dispatchFrame, which records it
 * and calls the callback on the calling thread. Ready and status events instead go through a
 * handler on the main looper. Size selection works in one of two ways: it filters by short side
 * and sorts by aspect ratio, or it groups sizes under AspectRatio keys and scans one group for a
 * short side of at most 540.
 */
package app.ui.widget;

import android.content.Context;
import android.graphics.Point;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import androidx.annotation.NonNull;

import com.alibaba.security.biometrics.camera.size.AspectRatio;

import app.common.util2.JsonUtils;
import app.face.params.ActivityCallback;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.SortedSet;
import java.util.TreeSet;

public abstract class AbstractCameraAdapter implements CameraAdapter {

    public static final String TAG = "CameraAdapter";
    /**
     * 最小预览尺寸短边要求
     */
    public static final int MIN_PREVIEW_SHORT_SIDE = 300;
    /**
     * 最大预览尺寸短边要求
     */
    public static final int MAX_PREVIEW_SHORT_SIDE = 540;
    public final Context context;
    public CameraCallback callback;
    public Point previewSize;
    public byte[] previewData;
    /**
     * Reset to 0 by start and raised by one only for frames that dispatchFrame actually delivers.
     */
    public int frameIndex;
    public CameraHandler handler;
    /**
     * Volatile so a change made on one thread is seen by dispatchFrame, start and stop on other
     * threads. Nothing in this class sets it to true, yet dispatchFrame drops frames and stop does
     * nothing until it is true.
     */
    public volatile boolean started = false;
    public ActivityCallback config;
    public Comparator<Point> sizeComparator;
    public Point defaultSize;
    public int rotation;
    public int displayRotation;
    public int cameraId;

    public AbstractCameraAdapter(Context context, ActivityCallback config) {
        this.context = context;
        this.frameIndex = 0;
        this.config = config;
        this.handler = new CameraHandler(this);
        this.sizeComparator = new PreviewSizeComparator();
    }

    // 没有满足条件的尺寸时返回最后一个尺寸
    public static PreviewSize findSize(SortedSet<PreviewSize> sizes, int minShortSide) {
        PreviewSize resultSize = null;
        for (PreviewSize size : sizes) {
            resultSize = size;
            if (Math.min(size.width, size.height) <= MAX_PREVIEW_SHORT_SIDE &&
                    Math.min(size.width, size.height) >= minShortSide) {
                break;
            }
        }
        return resultSize;
    }

    /**
     * Keeps, in input order, each size whose short side is between minShortSide and 540 inclusive,
     * and returns an empty list for null input. With minShortSide 300, 640x480 stays while
     * 1280x720 and 320x240 are dropped.
     */
    public static List<Point> filterSizes(List<Point> mSizes, int minShortSide) {
        List<Point> list = new ArrayList<>();
        if (mSizes != null) {
            for (Point size : mSizes) {
                if (Math.min(size.x, size.y) <= 540 &&
                        Math.min(size.x, size.y) >= minShortSide) {
                    list.add(size);
                }
            }
        }
        return list;
    }

    private Point selectClosestRatioSize(List<Point> previewSizes) {
        if (previewSizes == null) {
            return null;
        }
        List<Point> filtedSizes = new LinkedList<>();
        filtedSizes.addAll(filterSizes(previewSizes, MIN_PREVIEW_SHORT_SIDE));
        if (filtedSizes.size() == 0) {
            filtedSizes.addAll(filterSizes(previewSizes, 0));
        }
        if (filtedSizes.size() == 0) {
            filtedSizes.addAll(previewSizes);
        }
        Collections.sort(filtedSizes, new AspectRatioComparator());
        return filtedSizes.get(0);
    }

    /**
     * Buckets each size under an AspectRatio key. A size matches a key when its width and height,
     * each divided by AspectRatio.b(width, height), equal the key's a and b; otherwise a new key
     * from AspectRatio.a is added. The AspectRatio.c bucket is preferred, else the one
     * findDefaultRatio returns, and findSize picks from it. The switch branch of selectPreviewSize
     * repeats this logic.
     */
    public static Point getOptimalSize(List<Point> sizes) {
        // figure out preview size
        SizeMap mSizes = new SizeMap();
        for (Point prevSize : sizes) {
            PreviewSize size = new PreviewSize(prevSize.x, prevSize.y);
            boolean added = false;
            for (AspectRatio ratio : mSizes.ratioToSizes.keySet()) {
                int gcd = AspectRatio.b(size.width, size.height);
                int ratioWidth = size.width / gcd;
                int ratioHeight = size.height / gcd;
                if (ratio.a == ratioWidth && ratio.b == ratioHeight) {
                    SortedSet<PreviewSize> thisSizes = mSizes.ratioToSizes.get(ratio);
                    if (!thisSizes.contains(size)) {
                        thisSizes.add(size);
                    }
                    added = true;
                    break;
                }
            }
            if (!added) {
                SortedSet<PreviewSize> sizes1 = new TreeSet<>();
                sizes1.add(size);
                mSizes.ratioToSizes.put(AspectRatio.a(size.width, size.height), sizes1);
            }
        }
        SortedSet<PreviewSize> sizes1 = mSizes.getSizes(AspectRatio.c);
        if (sizes1 == null) {
            AspectRatio aspectRatio = findDefaultRatio(mSizes);
            sizes1 = mSizes.getSizes(aspectRatio);
        }
        PreviewSize selectSize = findSize(sizes1, AbstractCameraAdapter.MIN_PREVIEW_SHORT_SIDE);
        if (selectSize == null) {
            selectSize = findSize(sizes1, 0);
        }
        return new Point(selectSize.width, selectSize.height);
    }

    // 没有AspectRatio.c时返回最后一个宽高比
    public static AspectRatio findDefaultRatio(SizeMap sizeMap) {
        AspectRatio selectRatio = null;
        for (AspectRatio ratio : sizeMap.ratioToSizes.keySet()) {
            selectRatio = ratio;
            if (AspectRatio.c.equals(ratio)) {
                break;
            }
        }
        return selectRatio;
    }

    /**
     * True when width over height is within 0.05 of ratio: 640x480 gives 1.333, which matches 1.3
     * but not 1.4.
     */
    public static boolean isRatioMatch(Point size, float ratio) {
        if (Math.abs((float) size.x / (float) size.y - ratio) <= 0.05) return true;
        return false;
    }

    @Override
    public final void start(CameraCallback callback) {
        // A second start while running is ignored, so the callback of a running session is never
        // replaced.
        if (started) return;
        frameIndex = 0;
        this.callback = callback;
        doStart();
    }

    @Override
    public final void stop() {
        if (!started) return;
        doStop();
        // Cleared after doStop, so runnables still queued on the handler, and any later
        // dispatchFrame call, skip the callback.
        callback = null;
        started = false;
    }

    @Override
    public final String getPreviewInfo() {
        Map<String, Object> info = new HashMap<>();
        Point size = getPreviewSize();
        info.put("previewWidth", size.x);
        info.put("previewHeight", size.y);
        return JsonUtils.toJson((Object) info);
    }

    @Override
    public final Point getPreviewSize() {
        return previewSize;
    }

    @Override
    public final byte[] getPreviewData() {
        return previewData;
    }

    @Override
    public final int getRotation() {
        return rotation;
    }

    public final void notifyCallback() {
        // Posted so onReady runs on the main looper. The callback is read only when the runnable
        // runs, so a stop before then suppresses the call. notifyStatus below delivers the same
        // way.
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (callback != null) {
                    callback.onReady();
                }
            }
        });
    }

    public final void notifyStatus(final int type, final String message) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (callback != null) {
                    callback.onStatus(type, message);
                }
            }
        });
    }

    public final void dispatchFrame(final byte[] data, final int rotation) {
        // Reading callback once into a local keeps a concurrent stop from nulling it between the
        // check and the call. previewSize must already be set, since its x and y become the
        // reported width and height.
        final CameraCallback cb = callback;
        if (cb == null || !started) {
            return;
        }
        frameIndex++;
        this.rotation = rotation;
        this.previewData = data;
        cb.onPreviewFrame(data, previewSize.x, previewSize.y, rotation);
    }

    public abstract void doStart();

    public abstract void doStop();

    public abstract void doRelease();

    /**
     * config.cameraPreviewSizeSwitch chooses the strategy. When false, sizes are filtered by short
     * side, first 300..540, then 0..540, then all of them, and the first after sorting by
     * AspectRatioComparator wins. When true, sizes are bucketed and chosen exactly as in
     * getOptimalSize.
     */
    public final Point selectPreviewSize(List<Point> previewSizes) {
        if (!config.cameraPreviewSizeSwitch) {
            if (previewSizes == null) {
                return null;
            }
            // 1. 筛选出短边满足要求的列表
            List<Point> filtedSizes = new LinkedList<>();
            filtedSizes.addAll(filterSizes(previewSizes, MIN_PREVIEW_SHORT_SIDE));
            if (filtedSizes.size() == 0) {
                filtedSizes.addAll(filterSizes(previewSizes, 0));
            }
            if (filtedSizes.size() == 0) {
                filtedSizes.addAll(previewSizes);
            }
            // 2. 按宽高比与目标的偏差排序
            Collections.sort(filtedSizes, new AspectRatioComparator());
            // With targetRatio 0 the comparator ranks by the smaller of width/height and
            // height/width, so the most elongated size comes first: 1280x720 (0.5625) precedes
            // 640x480 (0.75).
            return filtedSizes.get(0);
        } else {
            // 1. 按宽高比分组
            SizeMap mSizes = new SizeMap();
            for (Point prevSize : previewSizes) {
                PreviewSize size = new PreviewSize(prevSize.x, prevSize.y);
                boolean added = false;
                for (AspectRatio ratio : mSizes.ratioToSizes.keySet()) {
                    int gcd = AspectRatio.b(size.width, size.height);
                    int ratioWidth = size.width / gcd;
                    int ratioHeight = size.height / gcd;
                    if (ratio.a == ratioWidth && ratio.b == ratioHeight) {
                        SortedSet<PreviewSize> thisSizes = mSizes.ratioToSizes.get(ratio);
                        if (!thisSizes.contains(size)) {
                            thisSizes.add(size);
                        }
                        added = true;
                        break;
                    }
                }
                if (!added) {
                    SortedSet<PreviewSize> sizes = new TreeSet<>();
                    sizes.add(size);
                    mSizes.ratioToSizes.put(AspectRatio.a(size.width, size.height), sizes);
                }
            }
            SortedSet<PreviewSize> sizes = mSizes.getSizes(AspectRatio.c);
            if (sizes == null) {
                AspectRatio aspectRatio = findDefaultRatio(mSizes);
                sizes = mSizes.getSizes(aspectRatio);
            }
            // 2. 找到短边在min~540范围之间的尺寸
            PreviewSize selectSize = findSize(sizes, MIN_PREVIEW_SHORT_SIDE);
            if (selectSize == null) {
                selectSize = findSize(sizes, 0);
            }
            return new Point(selectSize.width, selectSize.height);
        }
    }

    /**
     * 按与640x480的接近程度排序, 找宽>=600且宽高比匹配的尺寸, 找不到则取第一个
     */
    private Point selectFallbackSize(List<Point> sizes) {
        if (sizes == null) {
            return null;
        }
        // Sorts the caller's own list in place by the summed distance of width from 640 and height
        // from 480: 640x360 scores 120 and 800x600 scores 280. When no size qualifies, index
        // reaches the list size and the closest size, at position 0, is returned.
        Collections.sort(sizes, sizeComparator);
        int index = 0;
        for (Point size : sizes) {
            if (size.x >= 600 && isRatioMatch(size, 0.0F)) {
                break;
            } else {
                index++;
            }
        }
        return sizes.get(index == sizes.size() ? 0 : index);
    }

    /**
     * Orders Points by how far their aspect ratio, taken in whichever orientation is closer, lies
     * from targetRatio. The difference between the two distances is scaled by 1000 and truncated
     * to int, so sizes whose distances differ by less than 0.001 compare equal. A size with a zero
     * side is placed ahead of the other without any division.
     */
    public final class AspectRatioComparator implements Comparator {

        public float targetRatio = -1;

        public AspectRatioComparator() {
            this.targetRatio = 0;
        }

        private int compareByRatio(Point size1, Point size2) {
            // check whether size is valid
            if (size1.x == 0 || size1.y == 0) {
                return -100000;
            } else if (size2.x == 0 || size2.y == 0) {
                return 100000;
            }
            float ratio1 = Math.min(Math.abs(size1.x * 1.0f / size1.y - targetRatio), Math.abs(size1.y * 1.0f / size1.x - targetRatio));
            float ratio2 = Math.min(Math.abs(size2.x * 1.0f / size2.y - targetRatio), Math.abs(size2.y * 1.0f / size2.x - targetRatio));
            int compDiff = (int) (ratio1 * 1000 - ratio2 * 1000);
            return compDiff;
        }

        @Override
        public int compare(Object obj1, Object obj2) {
            Point size1 = (Point) obj1;
            Point size2 = (Point) obj2;
            return compareByRatio(size1, size2);
        }
    }

    /**
     * Orders Points by the summed absolute difference from preferredWidth and preferredHeight,
     * which are 640x480 after construction, so 600x480 and 680x480 tie at 40. A preferred value of
     * 0 or below leaves that axis out.
     */
    public final class PreviewSizeComparator implements Comparator {

        // 目标预览尺寸
        public int preferredWidth = -1;
        public int preferredHeight = -1;

        public PreviewSizeComparator() {
            this.preferredWidth = 640;
            this.preferredHeight = 480;
        }

        private int compareWithPreferred(Point x, Point y) {
            int disX1 = 0;
            int disX2 = 0;
            if (preferredWidth > 0) {
                disX1 += Math.abs(preferredWidth - x.x);
                disX2 += Math.abs(preferredWidth - y.x);
            }
            if (preferredHeight > 0) {
                disX1 += Math.abs(preferredHeight - x.y);
                disX2 += Math.abs(preferredHeight - y.y);
            }
            return disX1 - disX2;
        }

        @Override
        public int compare(Object obj1, Object obj2) {
            int comDiff = compareWithPreferred((Point) obj1, (Point) obj2);
            return comDiff;
        }
    }

    /**
     * Bound to the main looper; in this class it is used only through post, and handleMessage adds
     * nothing to the default.
     */
    public static final class CameraHandler extends Handler {

        public final AbstractCameraAdapter adapter;

        public CameraHandler(AbstractCameraAdapter adapter) {
            super(Looper.getMainLooper());
            this.adapter = adapter;
        }

        @Override
        public void handleMessage(@NonNull Message msg) {
            super.handleMessage(msg);
        }
    }
}
