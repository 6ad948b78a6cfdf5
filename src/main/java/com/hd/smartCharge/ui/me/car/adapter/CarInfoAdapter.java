/*
 * Shows the user's saved cars plus an "add car" row in one list, choosing the row type by the
 * bean's uuid. A non-empty uuid is a saved car and an empty one is the add row; a null bean or
 * null uuid matches neither delegate. Saved-car rows fill in the logo, name, plate and the
 * optional VIN and engine number. They also choose between the violation and edit buttons and
 * route four buttons to one CarInfoClickListener. Companion holds no state.
 */
package com.hd.smartCharge.ui.me.car.adapter;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;

import kotlin.jvm.internal.DefaultConstructorMarker;

import com.hd.smartCharge.R;
import com.hd.smartCharge.base.util.ImageLoader;
import com.hd.smartCharge.ui.me.car.net.CarInfoBean;
import cn.alrebex.it.common.ui.adapter.BaseMultiTypeAdapter;
import cn.alrebex.it.common.ui.adapter.base.AdapterItem;
import cn.alrebex.it.common.ui.adapter.base.ItemViewDelegate;

public final class CarInfoAdapter extends BaseMultiTypeAdapter<CarInfoBean> {
    public static final CarInfoAdapter.Companion companion = new CarInfoAdapter.Companion(null);

    public CarInfoAdapter(Context context) {
        super(context);
        // 1000: saved car, 1001: "add car" entry
        this.addItemViewDelegate(1000, new CarInfoItem());
        this.addItemViewDelegate(1001, new AddCarItem());
    }

    /**
     * Binds a saved car; isForViewType decides which rows use it.
     */
    static final class CarInfoItem implements ItemViewDelegate<CarInfoBean> {
        public CarInfoItem() {
        }

        @Override
        public int getLayoutId() {
            return R.layout.item_view_car_info;
        }

        @Override
        public void convert(AdapterItem holder, CarInfoBean bean, int position) {
            if (bean != null) {
                // One listener serves all four buttons and tells them apart by view id; the same
                // bean is passed as both of its car arguments.
                View.OnClickListener listener = new CarInfoClickListener(bean, bean, holder);
                holder.setOnClickListener(R.id.car_info_edit, listener);
                holder.setOnClickListener(R.id.car_info_check_default, listener);
                holder.setOnClickListener(R.id.car_info_delete, listener);
                holder.setOnClickListener(R.id.car_info_violation, listener);
                ImageLoader.loadUrlImageSimple(holder.itemView.getContext(), (ImageView) holder.getView(R.id.car_info_logo), bean.getImage(), R.drawable.default_img_car);
                // Brand and vehicle names are joined without a separator.
                holder.setText(R.id.car_info_name, bean.getBrandName() + bean.getVehicleName());
                Context context = holder.itemView.getContext();
                holder.setText(R.id.car_info_plate_no, context.getString(R.string.car_list_licence, bean.getLicensePlate()));

                CharSequence vin = bean.getVin();
                // Visibility is set in both branches, so a recycled row never keeps the frame
                // number of the car it showed before.
                if (vin == null || vin.length() == 0) {
                    holder.setVisible(R.id.car_info_frame_no, false);
                } else {
                    holder.setVisible(R.id.car_info_frame_no, true);
                    holder.setText(R.id.car_info_frame_no, holder.itemView.getContext().getString(R.string.car_list_frame_num, bean.getVin()));
                }

                CharSequence esn = bean.getEsn();
                if (esn == null || esn.length() == 0) {
                    holder.setVisible(R.id.car_info_engine_no, false);
                } else {
                    holder.setVisible(R.id.car_info_engine_no, true);
                    holder.setText(R.id.car_info_engine_no, holder.itemView.getContext().getString(R.string.car_list_engine_num, bean.getEsn()));
                }

                // The violation lookup needs a VIN or an engine number; without both only editing is offered.
                CharSequence vinText = bean.getVin();
                // Example: an empty VIN with an engine number present shows the violation button
                // and hides edit; both empty gives the reverse.
                if (vinText == null || vinText.length() == 0) {
                    CharSequence esnText = bean.getEsn();
                    if (esnText == null || esnText.length() == 0) {
                        holder.setVisible(R.id.car_info_violation, false);
                        holder.setVisible(R.id.car_info_edit, true);
                    } else {
                        holder.setVisible(R.id.car_info_violation, true);
                        holder.setVisible(R.id.car_info_edit, false);
                    }
                } else {
                    holder.setVisible(R.id.car_info_violation, true);
                    holder.setVisible(R.id.car_info_edit, false);
                }

                // Only isDefault() == 1 checks the box; any other value unchecks it.
                holder.setChecked(R.id.car_info_check_default, bean.isDefault() == 1);
            }

        }

        @Override
        public boolean isForViewType(CarInfoBean bean, int position) {
            // An empty uuid does not match here; it belongs to AddCarItem.
            boolean matches = false;
            if (bean != null) {
                String uuid = bean.getUuid();
                if (uuid != null && uuid.length() > 0) {
                    matches = true;
                }
            }
            return matches;
        }
    }

    private static final class AddCarItem implements ItemViewDelegate<CarInfoBean> {
        public AddCarItem() {
        }

        @Override
        public int getLayoutId() {
            return R.layout.item_info_add_car;
        }

        /**
         * The add row's layout is static, so nothing is bound and the bean is unused.
         */
        @Override
        public void convert(AdapterItem holder, CarInfoBean bean, int position) {
        }

        @Override
        public boolean isForViewType(CarInfoBean bean, int position) {
            boolean matches = false;
            if (bean != null) {
                String uuid = bean.getUuid();
                // A null uuid is not treated as empty and matches neither delegate.
                if (uuid != null && uuid.length() == 0) {
                    matches = true;
                }
            }
            return matches;
        }
    }

    public static final class Companion {
        private Companion() {
        }

        /**
         * The marker argument is ignored and construction goes to the private constructor; the
         * static companion field is created through this path.
         */
        public Companion(DefaultConstructorMarker constructorMarker) {
            this();
        }
    }
}
