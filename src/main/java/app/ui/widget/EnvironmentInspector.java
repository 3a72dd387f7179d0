package app.ui.widget;

/**
 * 检查活体运行环境以及运行环境信息
 *
 */
public interface EnvironmentInspector {

    /**
     * 检测环境
     * @return 环境是否满足需求
     */
    boolean checkEnvironment(boolean sendErrorCode);

    /**
     * 获取错误码
     * @return 错误码
     */
    int getErrorCode();

}
