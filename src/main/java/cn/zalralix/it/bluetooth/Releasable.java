/*
 * Declares one no-argument release method, with no result, for implementers.
 */
package cn.zalralix.it.bluetooth;

public interface Releasable {
    void release();
}
