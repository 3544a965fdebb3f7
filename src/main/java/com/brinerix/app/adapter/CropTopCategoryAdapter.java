/*
 * Binds crop categories into recycler rows, each holding an image radio button and a name radio
 * button. Only the row whose index equals clickPosition shows both buttons checked. The owner sets
 * clickPosition after a tap, and the value takes effect as each row is bound.
 */
package com.brinerix.app.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RadioButton;

import com.brinerix.app.R;
import com.brinerix.app.model.agricultural.cropKnowledge.CropCategory;

import notL.common.library.adapter.BaseRecyclerAdapter;

public class CropTopCategoryAdapter extends BaseRecyclerAdapter<CropCategory> {
    private Context mContext;
    /**
     * A value of -1 matches no row, because positions start at 0, so nothing is checked until
     * setClickPosition is called.
     */
    private int clickPosition = -1;

    public void setClickPosition(int clickPosition) {
        this.clickPosition = clickPosition;
    }

    public CropTopCategoryAdapter(Context mContext) {
        this.mContext = mContext;
    }


    @Override
    public View initView() {
        // The row is inflated without a parent, so the layout_ attributes on the layout's root are
        // not applied.
        return LayoutInflater.from(mContext).inflate(R.layout.produce_all_group_item, null);
    }

    @Override
    public void convert(ViewHolder holder, CropCategory model, int position) {
        if (model != null) {
            RadioButton ivGroupImg = holder.getView().findViewById(R.id.agricul_group_img);
            RadioButton tvGroupName = holder.getView().findViewById(R.id.agricul_group_name);
            tvGroupName.setText(model.getClassificationName());
            // Both buttons are made non-clickable so a tap cannot toggle them directly, and their
            // checked state follows only clickPosition.
            tvGroupName.setClickable(false);
            ivGroupImg.setClickable(false);
            if (clickPosition == position) {
                tvGroupName.setChecked(true);
                ivGroupImg.setChecked(true);
            } else {
                tvGroupName.setChecked(false);
                ivGroupImg.setChecked(false);
            }
        }
    }
}
