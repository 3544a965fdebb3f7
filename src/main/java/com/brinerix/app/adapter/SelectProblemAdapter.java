/*
 * Binds question dictionary entries into recycler rows, each a single radio button showing the
 * entry's name. Only the row at clickPosition is checked; setClickPosition stores the index, and
 * the value is read each time convert binds a row.
 */
package com.brinerix.app.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RadioButton;

import com.brinerix.app.R;
import com.brinerix.app.model.expert.DictionaryInfo;

import notL.common.library.adapter.BaseRecyclerAdapter;

public class SelectProblemAdapter extends BaseRecyclerAdapter<DictionaryInfo> {
    private Context mContext;
    /**
     * A value of -1 matches no position, so every row starts unchecked.
     */
    private int clickPosition = -1;

    public void setClickPosition(int clickPosition) {
        this.clickPosition = clickPosition;
    }

    public SelectProblemAdapter(Context mContext) {
        this.mContext = mContext;
    }

    @Override
    public View initView() {
        return LayoutInflater.from(mContext).inflate(R.layout.problem_select_item, null);
    }

    @Override
    public void convert(ViewHolder holder, DictionaryInfo model, int position) {
        if (model != null) {
            RadioButton button = holder.getView().findViewById(R.id.problem_name);
            // The text is set only when the name is non-null.
            if (null != model.getFName()){
                button.setText(model.getFName());
            }
            // Every row is explicitly set to checked or unchecked, so the result depends only on
            // clickPosition and not on the row's earlier state.
            if (clickPosition == position) {
                button.setChecked(true);
            } else {
                button.setChecked(false);
            }
        }
    }
}
