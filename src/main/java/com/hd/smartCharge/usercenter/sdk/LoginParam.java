/*
 * Holds the routing target for a pending login: path and bundle go to the success route, and
 * isToken adds the token route. equals, hashCode and toString cover all four fields, the context
 * included, although no getter exposes the context.
 */
package com.hd.smartCharge.usercenter.sdk;

import android.content.Context;
import android.os.Bundle;

import kotlin.jvm.internal.Intrinsics;

public final class LoginParam {
    private final Context context;
    private final String path;
    private final boolean isToken;
    private final Bundle bundle;

    public final String getPath() {
        return this.path;
    }

    public final boolean isToken() {
        return this.isToken;
    }

    public final Bundle getBundle() {
        return this.bundle;
    }

    /**
     * The intrinsics throw if context or path is null; bundle may be null.
     */
    public LoginParam(Context context, String path, boolean isToken, Bundle bundle) {
        Intrinsics.checkParameterIsNotNull(context, "context");
        Intrinsics.checkParameterIsNotNull(path, "path");
        this.context = context;
        this.path = path;
        this.isToken = isToken;
        this.bundle = bundle;
    }

    @Override
    public boolean equals(Object other) {
        if(this != other) {
            if(other instanceof LoginParam) {
                LoginParam param = (LoginParam)other;
                if(Intrinsics.areEqual(this.context, param.context) && Intrinsics.areEqual(this.path, param.path) && this.isToken == param.isToken && Intrinsics.areEqual(this.bundle, param.bundle)) {
                    return true;
                }
            }

            return false;
        } else {
            return true;
        }
    }

    @Override
    public int hashCode() {
        Context context = this.context;
        // Folds the fields in order with multiplier 31, counting null as 0: ((c*31 + p)*31 + t)*31
        // + b, where t is 1 for a token param and 0 otherwise.
        int result = (context != null?context.hashCode():0) * 31;
        String path = this.path;
        result = (result + (path != null?path.hashCode():0)) * 31;
        int tokenFlag = this.isToken ? 1 : 0;
        result = (result + tokenFlag) * 31;
        Bundle bundle = this.bundle;
        return result + (bundle != null?bundle.hashCode():0);
    }

    @Override
    public String toString() {
        return "LoginParamBean(context=" + this.context + ", path=" + this.path + ", isToken=" + this.isToken + ", bundle=" + this.bundle + ")";
    }
}
