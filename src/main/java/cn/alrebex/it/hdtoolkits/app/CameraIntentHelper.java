/*
 * Builds an ACTION_IMAGE_CAPTURE intent that asks the camera app to save its photo into a given
 * file, shared through the URI from FileUtils.getFileUri.
 */
package cn.alrebex.it.hdtoolkits.app;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;

import java.io.File;

import cn.alrebex.it.hdtoolkits.file.FileUtils;

/**
 * 拍照 Intent
 */
public final class CameraIntentHelper {

    private CameraIntentHelper() {
    }

    /**
     * 调用系统相机拍照，照片写入 outputFile
     */
    public static Intent createCaptureIntent(Context context, File outputFile) {
        File dir = outputFile.getParentFile();
        // The parent directory is created first so the target path exists; a false result from
        // mkdirs is ignored.
        if (dir != null && !dir.exists()) {
            dir.mkdirs();
        }
        Uri uri = FileUtils.getFileUri(context, outputFile);
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
        // Both grants are needed because the camera app writes through the URI it is given.
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        return intent;
    }
}
