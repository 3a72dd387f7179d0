package cloudapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import app.zennorio.report.WalletData;
import kotlin.Unit;

/** Shared wallet state: work that needs the wallet waits until the wallet arrives, then runs once. */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class CloudAppWalletDataTest {

    @Test
    public void deferredWorkRunsOnceWhenTheWalletArrives() {
        WalletData wallet = WalletData.INSTANCE;
        // Resets the shared singleton so the block below is deferred whatever earlier tests left.
        wallet.setReady(false);
        int[] runs = {0};
        wallet.runOrDefer(() -> { runs[0]++; return Unit.INSTANCE; });
        assertEquals(0, runs[0]);

        // Expiry in seconds, 120 s ahead; remaining seconds then lie in (100, 120], allowing for
        // time passed.
        long expiry = System.currentTimeMillis() / 1000 + 120;
        // The wallet's arrival runs the deferred block exactly once.
        wallet.updateWallet(300, 5, expiry);
        assertEquals(1, runs[0]);
        assertEquals(300, wallet.getFreeTime());
        assertEquals(5, wallet.getCoinCount());
        assertTrue(wallet.getRemainingSeconds() > 100 && wallet.getRemainingSeconds() <= 120);

        // ready now: runs at once; a later update does not run the old block again
        wallet.runOrDefer(() -> { runs[0]++; return Unit.INSTANCE; });
        assertEquals(2, runs[0]);
        // An expiry already past gives 0 remaining, not a negative count.
        wallet.updateWallet(0, 0, expiry - 1000);
        assertEquals(2, runs[0]);
        assertEquals(0, wallet.getRemainingSeconds());
    }
}
