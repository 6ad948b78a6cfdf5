/*
 * Shows device images in a grid where the user can pick up to a set count, take a photo or open a
 * full-screen preview, and reports each change to the host through ImageSelectCallback. Fragment
 * arguments set the column count, whether a camera cell appears and the selection limit. bindViews
 * builds the grid and adapter, a loader with id 100 fills the adapter from a media cursor, and
 * onItemClick sends taps to selection, camera or preview. Camera and preview results return
 * through onActivityResult, which relies on the cameraImageFile field and the
 * "image_preview_selected_list" extra.
 */
package com.hd.imageselector.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.loader.app.LoaderManager;
import androidx.loader.content.Loader;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.alrebex.it.common.ui.adapter.BaseMultiTypeAdapter;
import cn.alrebex.it.common.ui.base.BaseFragment;
import cn.alrebex.it.hdtoolkits.app.CameraIntentHelper;
import cn.alrebex.it.hdtoolkits.time.TimeUtils;
import cn.alrebex.it.hdtoolkits.toast.ToastUtils;

import com.hd.imageselector.R;
import com.hd.imageselector.activity.ImagePreviewActivity;
import com.hd.imageselector.adapter.ImageSelectorAdapter;
import com.hd.imageselector.imageloader.ImageLoaderManager;
import com.hd.imageselector.imageloader.PauseOnScrollListener;
import com.hd.imageselector.util.ImageMediaUtils;
import com.hd.smartCharge.base.AppInfo;
import com.hd.smartCharge.base.widget.GridSpacingItemDecoration;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class ImageSelectorFragment extends BaseFragment implements
        LoaderManager.LoaderCallbacks<Cursor>,
        BaseMultiTypeAdapter.OnItemClickListener{

    /**
     * Both request codes are matched in onActivityResult and must stay distinct.
     */
    private static final int REQUEST_CAMERA = 8192;

    private static final int REQUEST_IMAGE_PREVIEW = 8193;

    private ImageSelectCallback callback;

    private ImageSelectorAdapter adapter;

    private int maxCount;

    /**
     * Set by openCamera before the capture intent is sent and read when the result returns, so it
     * names the file the camera app was asked to write.
     */
    private File cameraImageFile;

    public static ImageSelectorFragment newInstance(Bundle bundle) {
        ImageSelectorFragment fragment = new ImageSelectorFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_multi_image_selector;
    }

    @Override
    protected void onLazyLoad() {
        // Uses adapter, which is only created in bindViews, so the views must be bound before this
        // runs. With a limit of 1 the select flags are hidden, and a tap on an image goes to the
        // callback's preview method instead of toggling selection.
        maxCount = getMaxCount();
        adapter.setShowSelectFlag(maxCount > 1);
    }

    /**
     * Toggles one path. A selected path is removed, and an unselected one is added only while the
     * count is below maxCount. Example with maxCount 3 and three paths chosen: tapping a fourth
     * shows the limit toast and changes nothing, while tapping a chosen one drops the count to 2.
     * The callback hears only about real changes.
     */
    private void selectImage(String imagePath, int position) {
        if (TextUtils.isEmpty(imagePath)) {
            return;
        }
        if (adapter.isSelected(imagePath)) {
            adapter.deselect(imagePath);
            if (callback != null) {
                callback.onSelectionChanged(adapter.getSelectedPaths());
            }
        } else if (adapter.getSelectedCount() >= maxCount) {
            ToastUtils.show(getString(R.string.image_select_limit, maxCount));
        } else {
            adapter.select(imagePath);
            if (callback != null) {
                callback.onSelectionChanged(adapter.getSelectedPaths());
            }
        }
        // Runs in every branch, including the limit case, so the tapped cell is always rebound.
        adapter.notifyItemChanged(position);
    }

    @Override
    public void onActivityCreated(@androidx.annotation.Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Id 100 must match the id passed to destroyLoader in onDestroy; onCreateLoader ignores
        // the null args.
        LoaderManager.getInstance(this).initLoader(100, null, this);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // On success the captured file goes to the host. On any other result the file is deleted
        // if it exists, so abandoned captures do not stay in the camera folder.
        if (requestCode == REQUEST_CAMERA) {
            if (resultCode == Activity.RESULT_OK) {
                if (cameraImageFile != null) {
                    if (callback != null) {
                        callback.onImageFileCaptured(cameraImageFile);
                    }
                }
            } else if (cameraImageFile != null && cameraImageFile.exists()) {
                cameraImageFile.delete();
            }
        } else if (requestCode == REQUEST_IMAGE_PREVIEW) {
            // OK sends the preview's list only to onPreviewSelectionChanged. Cancel also writes
            // the list back into the adapter, so the grid matches the selection the user left in
            // the preview.
            if (resultCode == Activity.RESULT_OK) {
                ArrayList<String> selectedPaths = data.getStringArrayListExtra("image_preview_selected_list");
                if (callback != null) {
                    callback.onPreviewSelectionChanged(selectedPaths);
                }
            } else if (resultCode ==  Activity.RESULT_CANCELED) {
                ArrayList<String> selectedPaths = data.getStringArrayListExtra("image_preview_selected_list");
                adapter.setSelectedPaths(selectedPaths);
                if (callback != null) {
                    callback.onSelectionChanged(selectedPaths);
                }
            }
        }

    }

    /**
     * Sends the full path list, the current selection, the start index and the limit. The preview
     * returns its selection under the same "image_preview_selected_list" key that onActivityResult
     * reads.
     */
    private void startImagePreview(ArrayList<String> itemList, ArrayList<String> selectedPaths, int position) {
        Intent intent = new Intent(getContext(), ImagePreviewActivity.class);
        intent.putStringArrayListExtra("image_preview_list", itemList);
        intent.putStringArrayListExtra("image_preview_selected_list", selectedPaths);
        intent.putExtra("image_preview_current_position", position);
        intent.putExtra("image_select_max_count", maxCount);
        startActivityForResult(intent, REQUEST_IMAGE_PREVIEW);
    }

    private boolean shouldShowCamera() {
        // When arguments are missing there is no camera cell, the limit is 1 and the grid has 3
        // columns.
        return getArguments() != null && getArguments().getBoolean("image_select_show_camera", false);
    }

    private int getMaxCount() {
        return getArguments() != null ? getArguments().getInt("image_select_max_count", 1) : 1;
    }

    private int getSpanCount() {
        return getArguments() != null ? getArguments().getInt("image_select_span_count", 3) : 3;
    }

    private void openCamera() {
        // Builds the target path as external files dir + "/image/camera/feedback_" + time string +
        // ".jpg". The parent directories are created before the capture intent is sent, so the
        // camera app can write there.
        String basePath = AppInfo.getInstance().getApplication().getExternalFilesDir(null) + "/image/camera/";
        String fileName = String.format(Locale.getDefault(), "feedback_%s.jpg", TimeUtils.nowString());
        cameraImageFile = new File(basePath, fileName);
        if (!cameraImageFile.getParentFile().exists()) {
            cameraImageFile.getParentFile().mkdirs();
        }
        startActivityForResult(CameraIntentHelper.createCaptureIntent(getContext(), cameraImageFile), REQUEST_CAMERA);
    }

    @NonNull
    @Override
    public Loader<Cursor> onCreateLoader(int id, @Nullable Bundle args) {
        return ImageMediaUtils.createLoader(getContext());
    }

    @Override
    public void onLoadFinished(@NonNull Loader<Cursor> loader, Cursor data) {
        // Each finished load replaces the adapter's contents with the paths parsed from the
        // cursor.
        List<String> imageList = ImageMediaUtils.parseImagePaths(data);
        adapter.setData(imageList);
    }


    @Override
    public void onLoaderReset(@NonNull Loader<Cursor> loader) {

    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Throws for any host that does not implement ImageSelectCallback, so a wrong host fails
        // when attached rather than on first use.
        if (context instanceof ImageSelectCallback) {
            callback = (ImageSelectCallback) context;
        } else {
            throw new RuntimeException(context.toString() + " must implement ImageSelectorFragment.ImageSelectCallback...");
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Releases loader 100 and clears image requests for activity.
        LoaderManager.getInstance(this).destroyLoader(100);
        ImageLoaderManager.clearRequests(activity);
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Cleared so that results arriving after detach do not reach the old host; every use
        // checks for null.
        callback = null;
    }

    @Override
    protected void bindViews(View view) {
        RecyclerView recyclerView = view.findViewById(R.id.recycler_view);
        int spanCount = getSpanCount();
        GridLayoutManager gridLayoutManager = new GridLayoutManager(view.getContext(), spanCount);
        recyclerView.setLayoutManager(gridLayoutManager);
        recyclerView.addItemDecoration(new GridSpacingItemDecoration(7, 10, true));
        // The camera flag and span count go to the adapter, whose isCameraPosition later decides
        // which cell opens the camera.
        adapter = new ImageSelectorAdapter(getContext(), shouldShowCamera(), spanCount);
        adapter.setOnItemClickListener(this);
        recyclerView.setAdapter(adapter);
        // Pauses image loading while the user drags the grid and resumes it when scrolling stops.
        recyclerView.addOnScrollListener(new PauseOnScrollListener(getActivity()));
    }

    @Override
    public void onItemClick(View view, RecyclerView.ViewHolder holder, int position) {
        // The camera cell is checked first because it has no image path.
        if (adapter.isCameraPosition(position)) {
            openCamera();
            return;
        }
        String itemPath = adapter.getItemPath(position);
        // A tap on the select flag toggles selection. Any other tap previews the image: in single
        // mode through the callback, in multi mode through ImagePreviewActivity.
        if (view.getId() == R.id.select_image_flag) {
            selectImage(itemPath, position);
        } else {
            if (!adapter.isShowSelectFlag()) {
                String imagePath = adapter.getItemPath(position);
                if (!TextUtils.isEmpty(imagePath) && callback != null) {
                    callback.onImagePreview(imagePath);
                }

            } else {
                startImagePreview(adapter.getItemList(), adapter.getSelectedPaths(), position);
            }
        }
    }

    @Override
    public boolean onItemLongClick(View view, RecyclerView.ViewHolder holder, int position) {
        return false;
    }

    /**
     * The host receives a captured photo file, selection changes from the grid or a cancelled
     * preview, a selection confirmed in the preview, and single-image preview requests.
     */
    public interface ImageSelectCallback {

        void onImageFileCaptured(File imageFile);

        void onSelectionChanged(ArrayList<String> currentSelection);

        void onPreviewSelectionChanged(ArrayList<String> currentSelection);

        void onImagePreview(String imagePath);
    }
}
