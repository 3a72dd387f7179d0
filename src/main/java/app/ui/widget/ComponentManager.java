/*
 * Keeps a static registry of page components keyed by class, plus a list of those classes sorted
 * by @Priority, and passes page lifecycle events to them in that order. startComponents builds and
 * instantiates five fixed component classes. Each dispatch method then walks componentOrder and
 * stops at the first component whose answer ends the loop. All state is static and shared, so
 * every start discards the instances made before it.
 */
package app.ui.widget;

import android.app.Activity;
import android.view.KeyEvent;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import biometrics.core.BiometricsCallback;
import app.face.params.ActivityCallback;
import biometrics.core.config.ResultCallback;

/**
 * 页面组件管理器
 *
 */
public class ComponentManager {

    public static final String TAG = "g0";

    /**
     * Maps each component class to its instance. A value stays null until initComponents or
     * getComponent creates it, or when creation failed.
     */
    public static LinkedHashMap<Class<? extends PageLifecycle>, PageLifecycle> components
            = new LinkedHashMap<Class<? extends PageLifecycle>, PageLifecycle>();

    /**
     * Classes sorted by PriorityComparator; the dispatch methods iterate this list rather than the
     * map.
     */
    public static List<Class<? extends PageLifecycle>> componentOrder
            = new ArrayList<Class<? extends PageLifecycle>>();

    // 重置组件
    public static void resetComponents() {
        // Same registration and sorting as initComponents, but every value is left null, so
        // instances come later from getComponent.
        clearComponents();
        componentOrder.clear();
        // 确定组件以及优先级
        components.put(app.ui.sensor.SensorComponent.class, null);
        components.put(EnvironmentComponent.class, null);
        components.put(com.alibaba.security.biometrics.build.l_2.class, null);
        components.put(ScreenOffComponent.class, null);
        components.put(LivenessComponent.class, null);
        // 排序
        for (Map.Entry<Class<? extends PageLifecycle>, PageLifecycle> entry : components.entrySet()) {
            Class<? extends PageLifecycle> key = entry.getKey();
            componentOrder.add(key);
        }
        Comparator<Class<? extends PageLifecycle>> comparator = new PriorityComparator();
        // Collections.sort is stable, so classes that compare equal keep their insertion order;
        // annotated classes move ahead of unannotated ones.
        Collections.sort(componentOrder, comparator);
    }

    // 初始化组件
    public static void initComponents() {
        clearComponents();
        componentOrder.clear();
        // 确定组件以及优先级
        components.put(app.ui.sensor.SensorComponent.class, null);
        components.put(EnvironmentComponent.class, null);
        components.put(com.alibaba.security.biometrics.build.l_2.class, null);
        components.put(ScreenOffComponent.class, null);
        components.put(LivenessComponent.class, null);
        // 排序
        for (Map.Entry<Class<? extends PageLifecycle>, PageLifecycle> entry : components.entrySet()) {
            Class<? extends PageLifecycle> key = entry.getKey();
            componentOrder.add(key);
        }
        Comparator<Class<? extends PageLifecycle>> comparator = new PriorityComparator();
        Collections.sort(componentOrder, comparator);
        // 初始化
        for (Map.Entry<Class<? extends PageLifecycle>, PageLifecycle> entry : components.entrySet()) {
            Class<? extends PageLifecycle> key = entry.getKey();
            PageLifecycle component = entry.getValue();
            if (component == null) {
                component = createComponent(key);
            }
            // Replacing the value of an existing key is not a structural change, so this put does
            // not break the entry iteration.
            components.put(key, component);
        }
    }

    // 清除组件
    public static void clearComponents() {
        components.clear();
    }

    // 获取组件
    @SuppressWarnings("unchecked")
    public static <T extends PageLifecycle> T getComponent(Class<T> clazz) {
        // Creates and stores the instance when the class is absent or mapped to null, so
        // ScreenOffComponent and the permission handling reach the live LivenessComponent. A
        // failed creation stores and returns null.
        PageLifecycle component = null;
        if (components.containsKey(clazz)) {
            component = components.get(clazz);
        }
        if (component == null) {
            component = createComponent(clazz);
            components.put(clazz, component);
        }
        return (T) component;
    }

    // 创建组件
    @SuppressWarnings("unchecked")
    public static <T extends PageLifecycle> T createComponent(Class<? extends PageLifecycle> clazz) {
        // newInstance needs an accessible no-argument constructor. Reflection failures return
        // null, while an exception thrown inside the constructor propagates.
        try {
            return (T) clazz.newInstance();
        } catch (IllegalAccessException e) {
        } catch (InstantiationException e) {
        }
        return null;
    }

    // 启动组件
    public static void startComponents(Activity activity,
            ActivityCallback activityCallback, ResultCallback resultCallback,
            BiometricsCallback upgradeCallback) {
        initComponents();
        if (componentOrder != null && !componentOrder.isEmpty()) {
            for (Class<? extends PageLifecycle> key : componentOrder) {
                PageLifecycle component = components.get(key);
                if (component != null) {
                    // The first init that returns true stops the loop, so lower-priority
                    // components are then never initialised.
                    boolean init = component
                            .init(activity, activityCallback, resultCallback, upgradeCallback);
                    if (init) {
                        break;
                    }
                }
            }
        }
    }

    public static void dispatchStart() {
        if (componentOrder != null && !componentOrder.isEmpty()) {
            for (Class<? extends PageLifecycle> key : componentOrder) {
                PageLifecycle component = components.get(key);
                if (component != null) {
                    // checkEnvironment runs in order until one component returns true.
                    boolean checkEnv = component.checkEnvironment();
                    if (checkEnv) {
                        break;
                    }
                }
            }
        }
    }

    public static void dispatchResume() {
        if (componentOrder != null && !componentOrder.isEmpty()) {
            for (Class<? extends PageLifecycle> key : componentOrder) {
                PageLifecycle component = components.get(key);
                if (component != null && component.isBlocking()) {
                    break;
                }
            }
        }
    }

    public static void dispatchDestroy() {
        if (componentOrder != null && !componentOrder.isEmpty()) {
            for (Class<? extends PageLifecycle> key : componentOrder) {
                PageLifecycle component = components.get(key);
                // isVisible runs in order until one returns true, and later components are not
                // called. The map is then cleared, while componentOrder is kept.
                if (component != null && component.isVisible()) {
                    break;
                }
            }
            clearComponents();
        }
    }

    public static boolean dispatchKeyEvent(int keyCode, KeyEvent event) {
        // Returns true only when componentOrder is empty. Otherwise onKeyDown is offered to
        // components in order until one returns false, and the result is false.
        boolean canBack = true;
        if (componentOrder != null && !componentOrder.isEmpty()) {
            for (Class<? extends PageLifecycle> key : componentOrder) {
                PageLifecycle component = components.get(key);
                if (component != null) {
                    boolean fireKey = component.onKeyDown(keyCode, event);
                    if (!fireKey) {
                        break;
                    }
                }
            }
            canBack = false;
        }
        return canBack;
    }

}
