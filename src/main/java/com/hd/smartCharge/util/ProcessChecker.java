/*
 * Decides whether the caller runs in the app's main process by finding its own pid in the
 * running-process list and requiring that entry's name to equal the package name.
 */
package com.hd.smartCharge.util;

import android.app.ActivityManager;
import android.content.Context;

import java.util.List;

public class ProcessChecker {
    /**
     * 判断当前进程是否是主进程
     */
    public static boolean isMainProcess(Context context) {
        ActivityManager am = ((ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE));
        if (am != null) {
            List<ActivityManager.RunningAppProcessInfo> processInfos = am.getRunningAppProcesses();
            if (processInfos == null) {
                // No list to check: the manifest declares no other process, so this is the main one.
                return true;
            }
            String mainProcessName = context.getPackageName();
            int myPid = android.os.Process.myPid();
            for (ActivityManager.RunningAppProcessInfo info : processInfos) {
                if (info.pid == myPid && mainProcessName.equals(info.processName)) {
                    return true;
                }
            }
        }
        // Reached when there is no ActivityManager or no entry matches, e.g. a process named
        // "<package>:remote" that has our pid.
        return false;
    }
}
