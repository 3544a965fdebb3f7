/*
 * Binds crops into recycler rows, each a single radio button showing the crop name. Only the row
 * whose index equals clickPosition is checked; the value comes from setClickPosition and is read
 * each time convert binds a row.
 */
package com.brinerix.app.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RadioButton;

import com.brinerix.app.R;
import com.brinerix.app.model.agricultural.cropKnowledge.Crop;

import notL.common.library.adapter.BaseRecyclerAdapter;

public class SelectSecondCropAdapter extends BaseRecyclerAdapter<Crop> {
    private Context mContext;
    /**
     * A value of -1 matches no row, so nothing is checked until an index is set.
     */
    private int clickPosition = -1;

    public void setClickPosition(int clickPosition) {
        this.clickPosition = clickPosition;
    }

    public SelectSecondCropAdapter(Context mContext) {
        this.mContext = mContext;
    }
    @Override
    public View initView() {
        return LayoutInflater.from(mContext).inflate(R.layout.diseasea_select_item, null);
    }

    @Override
    public void convert(ViewHolder holder, Crop model, int position) {
        if (model != null) {
            RadioButton button = holder.getView().findViewById(R.id.diseasea_name);
            // A null crop name leaves the button's earlier text in place.
            if (null != model.getCropName()){
                button.setText(model.getCropName());
            }
            // Every row is explicitly set to checked or unchecked on each bind.
            if (clickPosition == position) {
                button.setChecked(true);
            } else {
                button.setChecked(false);
            }
        }
    }
}
