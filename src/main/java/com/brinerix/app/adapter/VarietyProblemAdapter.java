/*
 * Binds crop info records into recycler rows that reuse the problem_select_item layout, each a
 * single radio button showing the subsection name. Only the row at clickPosition is checked;
 * setClickPosition stores the index, and convert reads it when binding each row.
 */
package com.brinerix.app.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RadioButton;

import com.brinerix.app.R;
import com.brinerix.app.model.agricultural.cropKnowledge.CropInfo;

import notL.common.library.adapter.BaseRecyclerAdapter;

public class VarietyProblemAdapter extends BaseRecyclerAdapter<CropInfo> {
    private Context  mContext;
    /**
     * A value of -1 matches no position, so all rows start unchecked.
     */
    private int clickPosition = -1;

    public void setClickPosition(int clickPosition) {
        this.clickPosition = clickPosition;
    }

    public VarietyProblemAdapter(Context  mContext) {
        this.mContext = mContext;
    }

    @Override
    public View initView() {
        return LayoutInflater.from(mContext).inflate(R.layout.problem_select_item, null);
    }

    @Override
    public void convert(ViewHolder holder, CropInfo model, int position) {
        if (model != null) {
            RadioButton button = holder.getView().findViewById(R.id.problem_name);
            // A null subsection name leaves the button's earlier text unchanged.
            if (null != model.getSubsectionConName()){
                button.setText(model.getSubsectionConName());
            }
            // Every row gets an explicit checked or unchecked state, so the selection depends only
            // on clickPosition.
            if (clickPosition == position) {
                button.setChecked(true);
            } else {
                button.setChecked(false);
            }
        }
    }
}
