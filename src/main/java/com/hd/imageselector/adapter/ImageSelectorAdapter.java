/*
 * Grid adapter for the picker: an optional camera cell at position 0, followed by one cell per
 * image path. Two item delegates pick the cell kind by position alone. When the camera cell is
 * shown, adapter positions are one ahead of data indexes and are shifted back before reaching the
 * data. The selection lives in selectedPaths. select and deselect change it without notifying, so
 * callers must refresh the cells themselves.
 */
package com.hd.imageselector.adapter;

import android.content.Context;
import android.widget.ImageView;

import androidx.annotation.NonNull;

import cn.alrebex.it.common.ui.adapter.BaseMultiTypeAdapter;
import cn.alrebex.it.common.ui.adapter.base.AdapterItem;
import cn.alrebex.it.common.ui.adapter.base.ItemViewDelegate;
import cn.alrebex.it.hdtoolkits.display.DisplayUtils;

import com.hd.imageselector.R;
import com.hd.imageselector.imageloader.ImageLoaderManager;

import java.util.ArrayList;
import java.util.List;

public class ImageSelectorAdapter extends BaseMultiTypeAdapter<String> {

    private final boolean showCamera;
    private final int spanCount;
    //图片显示选中标记
    private boolean showSelectFlag = true;
    //已选图片路径
    private ArrayList<String> selectedPaths = new ArrayList<>();
    private OnItemClickListener itemClickListener;

    public ImageSelectorAdapter(Context context, boolean showCamera, int spanCount) {
        super(context);
        this.showCamera = showCamera;
        this.spanCount = spanCount;


        // The view type ids 100 and 101 must match the values returned by getItemViewType.
        if (showCamera) {
            //添加相机条目
            addItemViewDelegate(100, new CameraItemDelegate());
        }

        //添加图片条目
        addItemViewDelegate(101, new ImageItemDelegate());
    }

    /**
     * 相机条目
     */
    private class CameraItemDelegate implements ItemViewDelegate<String> {

        @Override
        public int getLayoutId() {
            return R.layout.adapter_item_camera;
        }

        @Override
        public void convert(AdapterItem holder, String item, int position) {
        }

        @Override
        public boolean isForViewType(String objectBean, int position) {
            // Chosen by position, not content, because the camera cell has no path.
            return isCameraPosition(position);
        }
    }

    /**
     * 图片条目
     */
    private class ImageItemDelegate implements ItemViewDelegate<String> {

        @Override
        public int getLayoutId() {
            return R.layout.adapter_item_image_selector;
        }

        @Override
        public void convert(AdapterItem holder, String item, int position) {
            //是否显示图片选择标记
            holder.setVisible(R.id.select_image_flag, showSelectFlag);
            // Reports the raw adapter position, which still includes the camera offset.
            holder.setOnClickListener(R.id.select_image_flag, v -> {
                if (itemClickListener != null) {
                    itemClickListener.onItemClick(v, holder, holder.getAdapterPosition());
                }
            });

            //图片选择标记
            boolean selected = selectedPaths.contains(item);
            holder.setImageResource(R.id.select_image_flag, selected ? R.drawable.icon_image_selected : R.drawable.icon_image_unselected);

            //图片
            ImageView imageView = (ImageView) holder.getView(R.id.select_image);
            if (selected) {
                //选中后设置遮罩色
                imageView.setColorFilter(context.getResources().getColor(R.color.color_image_selected_fg));
            } else {
                //未选中时，不要设置遮罩色
                imageView.setColorFilter(null);
            }

            // The thumbnail decode width is a half cell, e.g. 1080 / 3 / 2 = 360 px for three
            // columns.
            int width = DisplayUtils.getScreenWidth() / spanCount / 2;
            ImageLoaderManager.displayImage(imageView, item, R.drawable.image_select_default_error, width);
        }

        @Override
        public boolean isForViewType(String objectBean, int position) {
            return !isCameraPosition(position);
        }
    }

    public void setSelectedPaths(ArrayList<String> selectedPaths) {
        // A null list is ignored. Otherwise all cells rebind to show the new marks.
        if (selectedPaths != null) {
            this.selectedPaths = selectedPaths;
            notifyDataSetChanged();
        }
    }

    @Override
    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        super.setOnItemClickListener(onItemClickListener);
        // Also kept here so the flag click in convert can reach the same listener.
        this.itemClickListener = onItemClickListener;
    }

    public void setShowSelectFlag(boolean showSelectFlag) {
        this.showSelectFlag = showSelectFlag;
    }

    public boolean isSelected(String path) {
        return selectedPaths.contains(path);
    }

    public void select(String path) {
        // Adds without a duplicate check or a refresh, so callers should check isSelected first.
        selectedPaths.add(path);
    }

    public void deselect(String path) {
        selectedPaths.remove(path);
    }

    public boolean isCameraPosition(int position) {
        // Only position 0, and only when the camera cell is shown.
        return showCamera && position == 0;
    }

    public String getItemPath(int position) {
        if (isCameraPosition(position) || mData == null) {
            return null;
        }
        // With the camera cell shown, position 3 maps to data index 2. Without it, the index
        // equals the position.
        return mData.get(showCamera ? position - 1 : position);
    }

    public ArrayList<String> getSelectedPaths() {
        return selectedPaths;
    }

    public int getSelectedCount() {
        return selectedPaths.size();
    }

    public boolean isShowSelectFlag() {
        return showSelectFlag;
    }

    public ArrayList<String> getItemList() {
        // The cast assumes the base adapter stores its data as an ArrayList.
        return (ArrayList<String>) super.getData();
    }

    @Override
    public List<String> getData() {
        return getItemList();
    }

    @Override
    public int getItemCount() {
        int count = super.getItemCount();
        // One extra slot for the camera cell.
        return count + (showCamera ? 1 : 0);
    }

    @Override
    public String getItem(int position) {
        return getItemPath(position);
    }

    @Override
    public void onBindViewHolder(@NonNull AdapterItem holder, int position) {
        // The camera cell goes to convert with a null item. Image cells reach the base class with
        // the data index, e.g. position 1 becomes 0.
        if (isCameraPosition(position)) {
            convert(holder, null, position);
        } else {
            super.onBindViewHolder(holder, showCamera ? position - 1 : position);
        }
    }

    @Override
    public int getItemViewType(int position) {
        // The type is decided by position alone, matching the delegate ids registered in the
        // constructor.
        if (isCameraPosition(position)) {
            return 100;
        }
        return 101;
    }
}
