/*
 * Provides process helpers for a multi-process app. getCurrentProcessName finds this process's
 * name by matching its pid against the running app processes, then caches it in a static field.
 * belongsToCurrentProcess compares a component's declared process with its application's default
 * process. stopProcesses first stops each running service hosted in the named processes, then
 * kills those processes by pid, then requests garbage collection. Failures are caught and logged
 * rather than thrown.
 */
package app.plugin.apk;

import android.app.ActivityManager;
import android.app.ActivityManager.RunningAppProcessInfo;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ComponentInfo;
import android.os.Process;
import android.text.TextUtils;
import android.util.Log;

import java.util.HashSet;
import java.util.List;

public class ProcessUtils {

    public static String currentProcessName;

    public static String getCurrentProcessName(Context context) {
        // The check is repeated inside the lock so the ActivityManager lookup runs only once. If
        // no running entry matches the pid, the field stays empty, null is returned, and the next
        // call searches again.
        if (TextUtils.isEmpty(currentProcessName)) {
            synchronized (ProcessUtils.class) {
                if (TextUtils.isEmpty(currentProcessName)) {
                    int pid = Process.myPid();
                    ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
                    final List<RunningAppProcessInfo> runningProcesses = (activityManager != null ? activityManager.getRunningAppProcesses() : null);
                    if (runningProcesses != null) {
                        for (final RunningAppProcessInfo processInfo : runningProcesses) {
                            if (processInfo.pid == pid) {
                                currentProcessName = processInfo.processName;
                                break;
                            }
                        }
                    }
                }
            }
        }

        return currentProcessName;
    }

    /**
     * Returns true when the component declares no process or the same one as its application. For
     * example, "com.x:remote" against an application process of "com.x" gives false.
     */
    public static boolean belongsToCurrentProcess(ComponentInfo component) {
        if (TextUtils.isEmpty(component.processName)
                || component.processName.equals(component.applicationInfo.processName)) {
            return true;
        }
        return false;
    }

    public static void stopProcesses(Context context, List<String> processNames) {
        try {
            //停止对应的进程的所有service
            try {
                // A failure anywhere in the service stage, including a null processNames list, is
                // logged, and the kill stage is still attempted.
                HashSet<String> processNamesSet = new HashSet<String>(processNames);
                ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
                if (activityManager != null) {
                    final String packageName = context.getPackageName();
                    // Asks for up to 4095 running services. Each one hosted in a named process is
                    // stopped with an explicit Intent naming its component and this app's package.
                    List<ActivityManager.RunningServiceInfo> serviceInfos = activityManager.getRunningServices(4095);
                    for (ActivityManager.RunningServiceInfo serviceInfo : serviceInfos) {
                        if (serviceInfo != null) {
                            if (processNamesSet.contains(serviceInfo.process)) {
                                Log.e("APlugin", "stop service: " + serviceInfo.service);
                                ComponentName componentName = serviceInfo.service;
                                Intent intent = new Intent();
                                intent.setComponent(componentName);
                                intent.setPackage(packageName);
                                context.stopService(intent);
                            }
                        }
                    }
                }
            } catch (Throwable e) {
                Log.e("APlugin", "stop all services fail, ", e);
            }

            HashSet<String> processNamesSet = new HashSet<String>(processNames);
            ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
            if (activityManager != null) {
                List<RunningAppProcessInfo> runningAppProcessInfos = activityManager.getRunningAppProcesses();
                // Each running process whose name is in the set is killed by pid; names that are
                // not running are simply absent from this list.
                for (int i = 0; i < runningAppProcessInfos.size(); i++) {
                    RunningAppProcessInfo runningAppProcessInfo = runningAppProcessInfos.get(i);
                    if (processNamesSet.contains(runningAppProcessInfo.processName)) {
                        Log.e("APlugin", "kill process name: " + runningAppProcessInfo.processName + " pid: " + runningAppProcessInfo.pid);
                        Process.killProcess(runningAppProcessInfo.pid);
                    }
                }
            }

            //force gc to collect memory.
            System.gc();
        } catch (Throwable t) {
            t.printStackTrace();
        }
    }
}
