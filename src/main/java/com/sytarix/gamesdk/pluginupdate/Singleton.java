/*
 * The nested holder creates one shared instance when it is first loaded and returns it from
 * getInstance.
 */
package com.sytarix.gamesdk.pluginupdate;

/**
 * 单例
 */
public final class Singleton {

    public Singleton() {
    }

    /**
     * 内部类方式实现单例
     */
    public static final class InstanceHolder {

        public static final Singleton INSTANCE = new Singleton();

        public static Singleton getInstance() {
            return INSTANCE;
        }
    }
}
