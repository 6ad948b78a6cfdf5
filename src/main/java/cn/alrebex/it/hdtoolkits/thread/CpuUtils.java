/*
 * Returns the number of processors available to the Java runtime.
 */
package cn.alrebex.it.hdtoolkits.thread;

/**
 * CPU 信息
 */
public final class CpuUtils {

    private CpuUtils() {
    }

    public static int getCpuCount() {
        return Runtime.getRuntime().availableProcessors();
    }
}
