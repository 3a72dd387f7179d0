package harness;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.util.function.BooleanSupplier;

/** Waits, running the main looper's due work, until a condition holds (ten seconds of real time at most). */
public final class MainLooper {
    private MainLooper() {
    }

    public static boolean waitFor(BooleanSupplier condition) throws InterruptedException {
        long end = System.currentTimeMillis() + 10000;
        while (System.currentTimeMillis() < end && !condition.getAsBoolean()) {
            // Idling before each check lets work posted to the main looper run; the sleep gives
            // other threads real time.
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
        return condition.getAsBoolean();
    }
}
