package app.bridge;

import app.sdk.verify.core.event.EventReceiver;
import app.sdk.verify.core.event.EventSource;

public interface MessageHandler {

    /**
     * 处理事件
     *
     * @param source  事件来源
     * @param deliver 事件接受者
     * @param request 对象
     * @return 处理结果
     */
    Object handle(EventSource source, EventReceiver deliver, BridgeRequest request);

    /**
     * 消费处理结果
     *
     * @param object 处理结果
     */
    void consume(Object object);
}
