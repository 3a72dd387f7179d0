package app.common.lib.core.util

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleOwner

/** True while the screen is resumed, i.e. in the foreground. */
fun LifecycleOwner.isForeground(): Boolean = lifecycle.currentState.isAtLeast(Lifecycle.State.RESUMED)
