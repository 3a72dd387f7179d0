package gamecloud;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.landaren.gamecloud.playcenter.third.BadNetworkQueue;
import com.landaren.gamecloud.playcenter.third.BadNetworkQueue.PointHandle;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** Bad-network tip: the window of net-state points that BaseSdkHolder fills and its bad ratio. */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class GameCloudBadNetworkQueueTest {

    @Test
    public void fullWindowDropsItsOldestPointAndClearEmptiesIt() {
        // A window of 4 points; ratios divide by 4 whether the window is full or not.
        BadNetworkQueue queue = new BadNetworkQueue(4);
        queue.addPoint(PointHandle.BAD);
        queue.addPoint(PointHandle.BAD);
        // the ratio is taken over the whole window, not over the points held so far
        assertTrue(queue.isBadRatioAbove(0.5f));
        // 2 bad of 4 is exactly 0.5, so equality counts as above; 0.51 does not.
        assertFalse(queue.isBadRatioAbove(0.51f));

        queue.addPoint(PointHandle.BAD);
        queue.addPoint(PointHandle.GOOD);
        // 3 bad of 4 = 0.75, true at equality.
        assertTrue(queue.isBadRatioAbove(0.75f));

        // the window is full: each new good point pushes the oldest bad one out
        queue.addPoint(PointHandle.GOOD);
        queue.addPoint(PointHandle.GOOD);
        // The window is now B,G,G,G: 1 of 4 = 0.25.
        assertFalse(queue.isBadRatioAbove(0.5f));
        assertTrue(queue.isBadRatioAbove(0.25f));

        queue.clear();
        // An empty window has 0 bad, below any positive threshold.
        assertFalse(queue.isBadRatioAbove(0.01f));
        queue.addPoint(PointHandle.BAD);
        // One bad point after clear is still 1/4 = 0.25.
        assertTrue(queue.isBadRatioAbove(0.25f));
    }
}
