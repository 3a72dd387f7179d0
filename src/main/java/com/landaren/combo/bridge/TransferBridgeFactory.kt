/*
 * Lazily loads one ITransferBridge implementation by reflection and caches it. It tries the first
 * class name and falls back to the second only when the first is absent. Later calls return the
 * cached instance.
 */
package com.landaren.combo.bridge

object TransferBridgeFactory {
    private var mBridgeImpl: ITransferBridge? = null

    /**
     * Synchronized so that concurrent first calls create at most one instance.
     */
    @Synchronized
    fun loadITransferBridge(): ITransferBridge {
        return if (mBridgeImpl != null) {
            mBridgeImpl!!
        } else {
            var impl: ITransferBridge? = null
            // Only ClassNotFoundException triggers the fallback. Any other reflection or cast
            // error, or a missing fallback class, propagates to the caller.
            try {
                val c = Class.forName("com.landaren.torvinor.ComboForUnity")
                impl = c.newInstance() as ITransferBridge
            } catch (e: ClassNotFoundException) {
                val c = Class.forName("com.landaren.torvinor.ComboForUnreal")
                impl = c.newInstance() as ITransferBridge
            }
            mBridgeImpl = impl
            mBridgeImpl
                ?: throw RuntimeException("TransferBridgeFactory: cannot load service ${ITransferBridge::class.java.name}")
        }
    }
}
