/*
 * Keeps one process-wide registry of activities by string key and notifies listeners when the
 * registry becomes empty. Callers register with setActivity and report destruction with onDestroy,
 * which removes an entry only if it still holds that same activity. clear finishes and removes
 * every entry without notifying listeners.
 */
package com.landaRen.support.utils;

import android.app.Activity;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;

/**
 * Description: activity 管理工单表
 */

public class ActivityManager {
    /**
     * WeakHashMap holds the String keys weakly and the activities strongly, so an entry stays
     * until it is removed or its key string is no longer referenced elsewhere.
     */
    public WeakHashMap<String, Activity> activities = new WeakHashMap<>();
    public List<OnActivityListener> subscriber = new ArrayList<>();

    public static ActivityManager getInstance() {
        return Holder.HOLDER;
    }


    public void setActivity(String key, Activity activity) {
        activities.put(key, activity);
    }

    public Activity getActivity(String key) {
        return activities.get(key);
    }

    public void clear() {
        Iterator<Map.Entry<String, Activity>> iterator = activities.entrySet().iterator();
        while (iterator.hasNext()) {
            Map.Entry<String, Activity> next = iterator.next();
            if (next.getValue() != null) {
                next.getValue().finish();
            }
            iterator.remove();
        }
        LogUtils.d("clear :" + activities.size());
    }

    /**
     * 仅移除被销毁的activity,对应activity已经恢复或者重新启动时则不移除
     */
    public void onDestroy(String key, Activity activity) {
        //仅移除对应的activity,而不是下一个activity
        Activity current = activities.get(key);
        // This is an identity check: if a newer activity was registered under the same key, as
        // with a recreated screen, the entry is kept and no listener fires.
        if (current == activity) {
            activities.remove(key);
            if (!hasActivity()) {
                for (OnActivityListener listener : subscriber) {
                    if (listener != null) {
                        listener.onActivityEmpty();
                    }
                }
            }
        }
    }

    /**
     * The holder class is initialised on the first getInstance call, so the single instance is
     * created lazily and only once.
     */
    public static class Holder {
        public final static ActivityManager HOLDER = new ActivityManager();
    }

    /**
     * manager中是否存在activity
     */
    public boolean hasActivity() {
        return !activities.isEmpty();
    }

    /**
     * 存在多个activity的情况下销毁最后一个activity时调用，可以监听
     */
    public interface OnActivityListener {
        void onActivityEmpty();
    }

    public void setActivityEmptyListener(OnActivityListener listener) {
        if (listener != null) {
            subscriber.add(listener);
        }
    }

    private ActivityManager() {

    }

}
