/*
 * Log folder path under external storage, computed once at class load.
 */
package cn.alrebex.it.logger.core;

import android.os.Environment;

public class LogDirectory {
    public static String directory = Environment.getExternalStorageDirectory().getAbsolutePath() + "/smartCharge/log";
}
