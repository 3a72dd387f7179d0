/*
 * Adapts network request callbacks for a TaskListener. On success or failure, the raw
 * RequestResult goes to the listener first when one is present, and then the matching abstract
 * hook runs with the same listener. Subclasses implement handleSuccess, handleFailure and onError.
 */
package app.bridge;

import app.sdk.verify.core.business.task.TaskListener;
import app.sdk.verify.core.network.callback.RequestCallback;
import app.sdk.verify.core.network.model.RequestResult;

/**
 * 主要功能: 异步任务处理器
 */
public abstract class TaskResultHandler extends RequestCallback {

    public TaskListener listener;

    /**
     * 构造
     *
     * @param listener listener
     */
    public TaskResultHandler(TaskListener listener) {
        this.listener = listener;
    }

    @Override
    public void onFailure(RequestResult result) {
        if (listener != null) {
            listener.onResult(result);
        }
        // handleFailure runs even when listener is null, so implementations must accept a null
        // argument; handleSuccess below is called the same way.
        handleFailure(listener);
    }

    @Override
    public void onSuccess(RequestResult result) {
        if (listener != null) {
            listener.onResult(result);
        }
        handleSuccess(listener);
    }

    /**
     * 抽象方法, 处理 阿里存储的成功的异步方法
     *
     * @param listener listener
     */
    public abstract void handleSuccess(TaskListener listener);

    @Override
    public abstract void onError(Exception exc);

    /**
     * 抽象方法, 处理 阿里存储的异常
     *
     * @param listener listener
     */
    public abstract void handleFailure(TaskListener listener);
}
