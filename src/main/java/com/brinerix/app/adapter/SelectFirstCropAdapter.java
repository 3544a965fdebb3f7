/*
 * Binds crop categories into recycler rows made from the potany_group_item layout, with an image
 * radio button and a name radio button. The row whose position equals clickPosition has both
 * buttons checked and every other row has both unchecked. The owner stores the tapped index with
 * setClickPosition, and the value is read whenever convert binds a row.
 */
package com.brinerix.app.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RadioButton;

import com.brinerix.app.R;
import com.brinerix.app.model.agricultural.cropKnowledge.CropCategory;

import notL.common.library.adapter.BaseRecyclerAdapter;

public class SelectFirstCropAdapter extends BaseRecyclerAdapter<CropCategory> {
    private Context mContext;
    /**
     * A value of -1 leaves every row unchecked, since no position is negative.
     */
    private int clickPosition = -1;

    public void setClickPosition(int clickPosition) {
        this.clickPosition = clickPosition;
    }

    public SelectFirstCropAdapter(Context  mContext) {
        this.mContext = mContext;
    }


    @Override
    public View initView() {
        return LayoutInflater.from(mContext).inflate(R.layout.potany_group_item, null);
    }

    @Override
    public void convert(ViewHolder holder, CropCategory model, int position) {
        if (model != null) {
            RadioButton ivGroupImg = holder.getView().findViewById(R.id.agricul_group_img);
            RadioButton tvGroupName = holder.getView().findViewById(R.id.agricul_group_name);
            // Both buttons are made non-clickable so taps go to the row's own handler instead of
            // toggling a button.
            tvGroupName.setClickable(false);
            // A null name leaves the button's text as it was.
            if (null !=model.getClassificationName()){
                tvGroupName.setText(model.getClassificationName());
            }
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
