/*
 * Forwards environment checks and their error code to a CommonInspector built from the given
 * context. The public inspector field can be reassigned to route calls elsewhere.
 */
package app.ui.widget;

import android.content.Context;

/**
 * 环境检测代理
 *
 */
public final class InspectorDelegate implements EnvironmentInspector {

    /**
     * 代理接口
     */
    public EnvironmentInspector inspector;

    public InspectorDelegate(Context context) {
        inspector = new CommonInspector(context);
    }

    @Override
    public boolean checkEnvironment(boolean sendErrorCode) {
        return inspector.checkEnvironment(sendErrorCode);
    }

    @Override
    public int getErrorCode() {
        return inspector.getErrorCode();
    }

}
