/*
 * Selector passed to IHDTools.getAvatorPath, with three constants.
 */
package com.alrebex.ucenter.interfaces.sdk;

public enum AvatorType {
    OSS_RELATIVE_URL,
    LOCAL_ABSOLUTE_PATH,
    OSS_ABSOLUTE_URL
}
