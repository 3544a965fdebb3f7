/*
 * Shows a bottom-anchored dialog with a single-column list of varieties for one crop, whose id
 * comes from the "cropId" argument. onCreateDialog builds the views and the adapter.
 * onActivityCreated then creates the view model, reads the argument and requests the varieties,
 * and the observer fills the list and preselects the first one. Tapping a row changes the
 * selection, and submit dismisses the dialog and hands the selection to the registered listener.
 */
package com.brinerix.app.fragment.dialog;

import android.app.Dialog;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProviders;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.brinerix.app.R;
import com.brinerix.app.adapter.VarietyProblemAdapter;
import com.brinerix.app.model.VarietyDetailList;
import com.brinerix.app.model.agricultural.cropKnowledge.CropInfo;
import com.brinerix.app.model.agricultural.cropKnowledge.VarietyList;
import com.brinerix.app.util.RecyclerItemDecoration;
import com.brinerix.app.viewmodel.agriculture.CropKnowLedgeViewModel;

import java.util.ArrayList;
import java.util.List;

import notL.common.library.adapter.BaseRecyclerAdapter;
import notL.widgets.library.imagepicker.utils.Utils;

public class VarietySelectFragment extends DialogFragment implements View.OnClickListener, BaseRecyclerAdapter.OnItemClickListener {
    private TextView tvCancle, tvSubmit, tvTitle;
    private RecyclerView recycleView;
    private VarietyProblemAdapter mAdapter;
    /**
     * Varieties behind the list, replaced whenever the observer receives a non-empty list;
     * onItemClick indexes into it by position.
     */
    private List<CropInfo> varietyList = new ArrayList<>();
    /**
     * Variety that submit hands to the listener; it is null until the list loads.
     */
    private CropInfo cropInfo;
    private OnVarietyClickListener onVarietyClickListener;

    private CropKnowLedgeViewModel mViewModel = null;
    /**
     * Crop id sent with the request; it stays empty when no arguments were set or the key is
     * absent.
     */
    private String cropId = "";

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        mViewModel = ViewModelProviders.of(this).get(CropKnowLedgeViewModel.class);
        // The arguments are read before getCropVariety because that request sends cropId.
        Bundle arguments = getArguments();
        if (arguments != null) {
            cropId = arguments.getString("cropId", "");
        }
        getCropVariety();

    }

    @NonNull
    @Override
    public Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {
        Dialog dialog = super.onCreateDialog(savedInstanceState);
        View view = LayoutInflater.from(getActivity()).inflate(R.layout.diseasea_select_view, null);
        tvCancle = view.findViewById(R.id.action_cancl);
        tvSubmit = view.findViewById(R.id.action_submit);
        recycleView = view.findViewById(R.id.recycle_view);
        tvTitle = view.findViewById(R.id.title);
        // One span makes the grid a single vertical list.
        recycleView.setLayoutManager(new GridLayoutManager(getActivity(), 1));
        tvCancle.setOnClickListener(this);
        tvSubmit.setOnClickListener(this);
        recycleView.addItemDecoration(new RecyclerItemDecoration(Utils.dip2px(getActivity(), 15), 1));
        mAdapter = new VarietyProblemAdapter(getActivity());
        recycleView.setAdapter(mAdapter);
        mAdapter.setOnItemClickListener(this);
        tvTitle.setText("品种分类");
        dialog.addContentView(view, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT
                , ViewGroup.LayoutParams.MATCH_PARENT));
        Window window = dialog.getWindow();
        android.view.WindowManager.LayoutParams lp = window.getAttributes();
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        // Division comes first in integer math: a 1920 px tall screen gives 640 * 2 = 1280 px, and
        // a 1000 px screen gives 333 * 2 = 666.
        lp.height = (getActivity().getResources().getDisplayMetrics().heightPixels) / 3 * 2;
        window.setAttributes(lp);
        window.setGravity(Gravity.BOTTOM);
        return dialog;
    }

    private void getCropVariety() {
        // Sends the crop id with the fixed key shown, with this fragment as lifecycle owner, so
        // updates stop once the fragment is destroyed.
        LiveData<Object> cropCategory = mViewModel.getCropVarietyInfo(cropId,"zppz");
        cropCategory.observe(this, observer);

    }

    /**
     * Only VarietyDetailList values are handled. A null body or an empty list leaves the list and
     * the selection unchanged, and other values are ignored.
     */
    private Observer<Object> observer = new Observer<Object>() {
        @Override
        public void onChanged(Object o) {
            if (o instanceof VarietyDetailList) {
                VarietyDetailList dictionaryType = (VarietyDetailList) o;
                VarietyList body = dictionaryType.getBody();
                if (body == null) return;
                varietyList = body.getCropConSubList();
                if (varietyList == null || varietyList.size() <= 0) return;
                // The first variety is highlighted and stored, so submit returns it if the user
                // never taps a row.
                mAdapter.setClickPosition(0);
                cropInfo = varietyList.get(0);
                mAdapter.refresh(varietyList);
            }
        }
    };

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.action_cancl:
                dismiss();
                break;
            case R.id.action_submit:
                // Dismisses first, then reports cropInfo, which is null if no varieties arrived.
                dismiss();
                if (onVarietyClickListener != null) {
                    onVarietyClickListener.onVarietyClick(cropInfo);
                }
                break;

            default:
                break;
        }
    }

    @Override
    public void onItemClick(View view, int position) {
        mAdapter.setClickPosition(position);
        mAdapter.notifyDataSetChanged();
        cropInfo = varietyList.get(position);
    }

    public interface OnVarietyClickListener {
        void onVarietyClick(CropInfo cropInfo);
    }

    public void setOnVarietyClickListener(OnVarietyClickListener onVarietyClickListener) {
        this.onVarietyClickListener = onVarietyClickListener;
    }

}
