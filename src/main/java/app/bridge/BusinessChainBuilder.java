/*
 * Assembles a linked chain of ChainNode workers and runs it from the first node added. Here `tail`
 * holds the first node and `head` the most recently appended one. Each append links after head and
 * numbers the nodes 0, 1, 2 and so on. Every added worker's BusinessType is recorded in order and
 * handed to the ChainContext that execute creates, which is prepared before processing starts at
 * tail.
 */
package app.bridge;

import com.alibaba.security.realidentity.business.base.chain.BusinessType;

import java.util.ArrayList;
import java.util.List;

import app.sdk.verify.core.business.chain.param.ChainParams;

/**
 * 业务链构造器
 */
public final class BusinessChainBuilder {

    public ChainNode head;

    public ChainNode tail;

    public List<BusinessType> businessTypes = new ArrayList<>();

    /**
     * 添加业务工作者
     *
     * @param businessWorker 业务工作者
     * @param extras         worker的额外参数, 对外提供接口
     * @return 业务链树构造器
     */
    public final BusinessChainBuilder addBusinessWorker(BusinessWorker businessWorker, WorkerConfig extras)
            throws IllegalAccessException {
        // 起始节点
        if (isEmpty()) {
            // addBusinessWorker needs an existing node, so the first worker must be added through
            // addWorker; otherwise this throws.
            throw new IllegalAccessException("Please addBeginBusinessWorker First");
        }
        ChainNode workerNode = new ChainNode(businessWorker, extras);
        addBusinessType(businessWorker.getBusinessType());
        return appendNode(workerNode);
    }

    /**
     * 添加业务工作者
     *
     * @param businessWorker 业务工作者
     * @return 业务链树构造器
     */
    public final BusinessChainBuilder addWorker(BusinessWorker businessWorker) {
        ChainNode workerNode = new ChainNode(businessWorker);
        addBusinessType(businessWorker.getBusinessType());
        return appendNode(workerNode);
    }

    private void addBusinessType(BusinessType type) {
        businessTypes.add(type);
    }

    private BusinessChainBuilder appendNode(ChainNode node) {
        if (isEmpty()) {
            node.index = 0;
            // 头 尾都指向一个元素
            this.tail = node;
            this.head = node;
        } else {
            node.previous = head;
            // Example: with nodes 0 and 1 present, a third node gets index 2, points back to node
            // 1 and becomes the new head.
            node.index = head.index + 1;
            head.next = node;
            head = node;

        }
        return this;
    }

    private boolean isEmpty() {
        return head == null;
    }

    /**
     * 执行业务链, 传入业务链中所有任务需要的初始参数
     *
     * @param param 初始参数
     */
    public final void execute(ChainParams param) {
        // With no workers added, execute does nothing.
        if (tail != null) {
            ChainContext chainContext = new ChainContext(param);
            chainContext.setBusinessTypes(businessTypes);
            chainContext.prepare();
            tail.process(chainContext);
        }

    }

}
