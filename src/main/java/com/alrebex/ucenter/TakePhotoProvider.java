package com.alrebex.ucenter;

import androidx.core.content.FileProvider;

/**
 * Hands the camera app a content URI for the photo file (authority "&lt;package&gt;.takePhotoProvider",
 * paths in res/xml/uc_take_photo_paths.xml).
 */
public class TakePhotoProvider extends FileProvider {
}
