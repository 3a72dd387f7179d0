/*
 * Opens the bundled JSBridgeUnitTest.html asset page in ZennoRioWebActivity using the context
 * given at construction.
 */
package app.debug

import android.content.Context

import com.landaren.zennorio.commonlib.web.ZennoRioWebActivity

/**
 * JsBridge 单元测试启动器
 * 用于打开 JsBridge 测试页面
 */
class JsBridgeTestLauncher(private val context: Context) : Function0<Unit> {
    override fun invoke() {
        ZennoRioWebActivity.start(
            context, 
            "file:///android_asset/JSBridgeUnitTest.html"
        )
    }
}
