package com.sytarix.bridge;

/**
 * 获取节点
 */
public interface IGetNode {
    /**
     * 游戏获取节点开始
     */
    void callGetNodeStart();

    /**
     * 游戏获取节点结束
     */
    void callGetNodeEnd();

}
