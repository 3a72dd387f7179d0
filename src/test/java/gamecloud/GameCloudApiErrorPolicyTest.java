/*
 * Feeds three ApiExceptions to an ErrorHandler whose callback records each one as code:message,
 * then checks the order and the codes heard.
 */
package gamecloud;

import static org.junit.Assert.assertEquals;

import app.cloud.api.ErrorHandler;
import app.net.error2.ApiException;

import java.util.ArrayList;
import java.util.List;

import kotlin.Unit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** The cloud API's error policy: which code the caller's block hears for maintenance, pass-through and other errors. */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class GameCloudApiErrorPolicyTest {
    private final List<String> heard = new ArrayList<>();

    /**
     * The callback is a Kotlin function type, so it returns Unit.INSTANCE; each call appends one
     * entry to heard.
     */
    private final ErrorHandler handler = new ErrorHandler(false, false, (code, msg) -> {
        heard.add(code + ":" + msg);
        return Unit.INSTANCE;
    });

    @Test
    public void theCallerHearsTheErrorCodeExceptForPassThroughWhichHandsOnItsOwnCode() {
        handler.accept(new ApiException(1234, "busy", 0));
        // For code 2001 the callback hears the exception's third argument, 7, instead, while 1234
        // and -104999, whose third argument is 0, are heard with their own codes.
        handler.accept(new ApiException(2001, "node gone", 7));
        handler.accept(new ApiException(-104999, "maintenance", 0));

        assertEquals(List.of("1234:busy", "7:node gone", "-104999:maintenance"), heard);
    }
}
