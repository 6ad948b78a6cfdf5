/*
 * Queries the device's MediaStore for non-empty JPEG, PNG and WebP images, newest first, through a
 * CursorLoader, and turns the cursor it delivers into a list of file paths. Callers build the
 * loader with createLoader and pass the loaded cursor to parseImagePaths.
 */
package com.hd.imageselector.util;

import android.content.Context;
import android.database.Cursor;
import android.provider.MediaStore;
import android.text.TextUtils;

import androidx.loader.content.CursorLoader;
import androidx.loader.content.Loader;

import java.util.ArrayList;
import java.util.List;

/**
 * 从 MediaStore 查询本机图片
 */
public final class ImageMediaUtils {

    private static final String[] PROJECTION = {
            MediaStore.Images.Media._ID,
            MediaStore.Images.Media.DATA,
            MediaStore.Images.Media.DATE_ADDED
    };

    /**
     * The first placeholder binds to the size bound "0" and the next three to the MIME types, so
     * SELECTION_ARGS must keep this order and exactly four values.
     */
    private static final String SELECTION = MediaStore.Images.Media.SIZE + ">? AND "
            + MediaStore.Images.Media.MIME_TYPE + " IN (?,?,?)";

    private static final String[] SELECTION_ARGS = {"0", "image/jpeg", "image/png", "image/webp"};

    private ImageMediaUtils() {
    }

    /**
     * 图片（jpeg、png、webp，非空文件），最新添加的在前
     */
    public static Loader<Cursor> createLoader(Context context) {
        return new CursorLoader(context, MediaStore.Images.Media.EXTERNAL_CONTENT_URI, PROJECTION,
                SELECTION, SELECTION_ARGS, MediaStore.Images.Media.DATE_ADDED + " DESC");
    }

    /**
     * 读出图片路径
     */
    public static List<String> parseImagePaths(Cursor cursor) {
        List<String> paths = new ArrayList<>();
        if (cursor == null || cursor.isClosed()) {
            return paths;
        }
        int dataIndex = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
        // Rewinds first so a cursor that an earlier reader has moved is still walked from its
        // first row. Rows with a null or empty path are skipped.
        cursor.moveToPosition(-1);
        while (cursor.moveToNext()) {
            String path = cursor.getString(dataIndex);
            if (!TextUtils.isEmpty(path)) {
                paths.add(path);
            }
        }
        return paths;
    }
}
