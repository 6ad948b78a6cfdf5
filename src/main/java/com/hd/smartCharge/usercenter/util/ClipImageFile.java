package com.hd.smartCharge.usercenter.util;

import android.content.Context;

import cn.alrebex.it.hdtoolkits.app.ContextHolder;

import java.io.File;

/**
 * The files of the avatar flow: the camera's photo and the cropped image that is uploaded.
 */
public final class ClipImageFile {

    private ClipImageFile() {
    }

    private static File dir() {
        Context context = ContextHolder.getContext();
        File base = context.getExternalFilesDir(null);
        File dir = new File(base != null ? base : context.getFilesDir(), "avatar");
        dir.mkdirs();
        return dir;
    }

    /**
     * Where the crop page writes the clipped image and the upload reads it.
     */
    public static File getCropFile() {
        return new File(dir(), "avatar_crop.jpg");
    }

    /**
     * A new file for the camera to write its photo to.
     */
    public static File createCameraFile() {
        return new File(dir(), "avatar_camera_" + System.currentTimeMillis() + ".jpg");
    }
}
