package app.ui.feedback;

/**
 * 回调接口
 */
public interface Task {
    /**
     * 执行任务
     */
    void run();
}
