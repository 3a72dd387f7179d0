package gamecloud;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.landaren.gamecloud.playcenter.third.BadNetworkQueue;
import com.landaren.gamecloud.playcenter.third.BadNetworkQueue.PointHandle;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** Bad-network tip: the window of net-state points and its bad ratio. */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class GameCloudBadNetworkQueueTest {

    @Test
    public void oldPointsLeaveTheWindowAndClearResets() {
        BadNetworkQueue queue = new BadNetworkQueue(4);
        queue.addPoint(PointHandle.BAD);
        queue.addPoint(PointHandle.BAD);
        queue.addPoint(PointHandle.BAD);
        queue.addPoint(PointHandle.GOOD);
        assertTrue(queue.isBadRatioAbove(0.75f));

        // the window is full: each new good point pushes the oldest bad one out
        queue.addPoint(PointHandle.GOOD);
        assertFalse(queue.isBadRatioAbove(0.75f));
        assertTrue(queue.isBadRatioAbove(0.5f));

        queue.clear2();
        assertFalse(queue.isBadRatioAbove(0.01f));
    }
}
