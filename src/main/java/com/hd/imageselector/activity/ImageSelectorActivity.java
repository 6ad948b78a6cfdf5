/*
 * Hosts ImageSelectorFragment and turns its callbacks into this activity's result. The fragment
 * receives the launch extras unchanged. selectedPaths tracks the fragment's current selection, and
 * the confirm button in the title bar returns it. A camera capture or a single-image tap replaces
 * the selection with one path and finishes at once. A result is set only for a non-empty list,
 * under "image_select_result" with RESULT_OK.
 */
package com.hd.imageselector.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import cn.alrebex.it.common.ui.activity.BaseFragmentActivity;
import cn.alrebex.it.hdtoolkits.file.FileUtils;

import com.hd.imageselector.R;
import com.hd.imageselector.fragment.ImageSelectorFragment;

import java.io.File;
import java.util.ArrayList;

/**
 * 图片选择Activity
 *
 */
public class ImageSelectorActivity extends BaseFragmentActivity implements ImageSelectorFragment.ImageSelectCallback {
    //已选合集
    private ArrayList<String> selectedPaths;
    //最大可选数量
    private int maxCount;

    @Override
    protected void initFragment(Bundle savedInstanceState) {
        // Passing the extras unchanged lets the fragment read the same keys that ImageSelector
        // writes.
        showFragment(ImageSelectorFragment.newInstance(getIntent().getExtras()));
    }

    @Override
    public void onImageFileCaptured(File file) {
        if (file != null) {
            //通知相册刷新图片列表的广播
            Uri uri = FileUtils.getFileUri(this, file);
            // Asks the media scanner to index the new file, so it shows up in the gallery.
            Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, uri);
            sendBroadcast(intent);
            //单图直接关闭
            finishWithSingle(file.getAbsolutePath());
        }
    }

    @Override
    public void onSelectionChanged(ArrayList<String> strings) {
        if (strings != null) {
            //当前选择的图片
            selectedPaths = strings;
            updateConfirmButton(strings.size());
        }
    }

    @Override
    public void onPreviewSelectionChanged(ArrayList<String> strings) {
        // The preview screen's confirmed list ends the picker directly.
        finishWithResult(strings);
    }

    @Override
    public void onImagePreview(String path) {
        finishWithSingle(path);
    }

    /**
     * The list is reused when it exists, e.g. a selection [a, b] followed by capturing c becomes
     * [c].
     */
    private void finishWithSingle(String path) {
        //单图直接关闭
        if (selectedPaths == null) {
            selectedPaths = new ArrayList<String>();
        } else {
            selectedPaths.clear();
        }
        selectedPaths.add(path);
        finishWithResult(selectedPaths);
    }

    @Override
    protected void initViews() {
        super.initViews();
        maxCount = getIntent().getIntExtra("image_select_max_count", 1);

        setTitleText(R.string.image_select_title);

        //更新完成按钮文本
        updateConfirmButton(0);
    }

    @Override
    protected void onHeadRightClick() {
        // With nothing selected, this finishes without calling setResult.
        finishWithResult(selectedPaths);
    }

    private void finishWithResult(ArrayList<String> strings) {
        // For a null or empty list no result is set, so the caller gets the activity's default
        // canceled result.
        if (strings != null && strings.size() > 0) {
            //返回当前图片
            Intent intent = new Intent();
            intent.putStringArrayListExtra("image_select_result", strings);
            setResult(RESULT_OK, intent);
        }
        finish();
    }

    private void updateConfirmButton(int selectedCount) {
        //可选图片数量多于1才更新完成按钮
        if (maxCount > 1) {
            // The button is clickable only when at least one image is selected, and its text shows
            // the count against the maximum, e.g. 2 and 9.
            titleRightView.setClickable(selectedCount > 0);
            titleRightView.setText(getString(R.string.image_select_count_limit, selectedCount, maxCount));
        }
    }
}
