package biometrics.activity;

import android.app.Activity;

/**
 * Base of the liveness screens.
 */
public abstract class BaseActivity extends Activity {
}
