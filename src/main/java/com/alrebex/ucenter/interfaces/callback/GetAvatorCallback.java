/*
 * Result of IHDTools.getAvatorPath, delivered as a single path string.
 */
package com.alrebex.ucenter.interfaces.callback;

public interface GetAvatorCallback {
    void onResult(String path);
}
