/*
 * A no-op action for a debug entry that should do nothing when triggered.
 */
package com.landaren.zennorio.debug

object EmptyAction2 : Function0<Unit> {

    override fun invoke() {
    }

}
