/*
 * Shows a bottom-anchored dialog where the user picks a crop in two steps: a vertical list of
 * top-level categories, and a three-column grid of the crops in the chosen category.
 * onCreateDialog builds the views and the view model. onActivityCreated then calls setViewAttr,
 * which wires the adapters and click handlers and starts loading the top categories. One shared
 * observer handles every response: a top-category result fills the left list and loads the first
 * category's crops, and a second-category result fills the grid and preselects its first crop.
 * Submit passes the current crop to the registered callback.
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
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.brinerix.app.R;
import com.brinerix.app.adapter.SelectFirstCropAdapter;
import com.brinerix.app.adapter.SelectSecondCropAdapter;
import com.brinerix.app.model.SecondCropCategory;
import com.brinerix.app.model.TopCropCategory;
import com.brinerix.app.model.agricultural.cropKnowledge.Crop;
import com.brinerix.app.model.agricultural.cropKnowledge.CropCategory;
import com.brinerix.app.model.agricultural.cropKnowledge.CropCategoryList;
import com.brinerix.app.model.agricultural.cropKnowledge.CropSecondCategoryList;
import com.brinerix.app.util.RecyclerItemDecoration;
import com.brinerix.app.viewmodel.agriculture.CropKnowLedgeViewModel;

import java.util.ArrayList;
import java.util.List;

import notL.widgets.library.imagepicker.utils.Utils;

import org.jetbrains.anko.ToastsKt;

public class CropSelectNameFragment extends DialogFragment implements View.OnClickListener {
    private TextView tvCancle, tvSubmit;
    private RecyclerView mTypeRecycleView, mNameRecycleView;
    private SelectFirstCropAdapter mFirstAdapter;
    private SelectSecondCropAdapter mSecondAdapter;
    /**
     * Top categories as last delivered by the observer; category clicks index into this list by
     * position, so it has to match what the left adapter shows.
     */
    private List<CropCategory> mCropCategories = new ArrayList<>();
    /**
     * Crops of the selected category; grid clicks index into this list by position.
     */
    private List<Crop> mSecondCropCategory = new ArrayList<>();
    private OnSecondCropClick onSecondCropClick;
    /**
     * Crop that submit hands to the callback; it is null until a crop list loads or a grid item is
     * clicked.
     */
    private Crop mCrrentCrop;

    private CropKnowLedgeViewModel mViewModel = null;

    /**
     * DialogFragment calls onCreateDialog before this, so the views and view model that
     * setViewAttr uses already exist.
     */
    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        setViewAttr();
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {
        Dialog dialog = super.onCreateDialog(savedInstanceState);
        // Inflated with no parent, then attached to the dialog below at full width and height.
        View view = LayoutInflater.from(getActivity()).inflate(R.layout.crop_select_name_view, null);
        tvCancle = view.findViewById(R.id.action_cancl);
        tvSubmit = view.findViewById(R.id.action_submit);
        mTypeRecycleView = view.findViewById(R.id.type_recycle_view);
        mNameRecycleView = view.findViewById(R.id.name_recycle_view);
        dialog.addContentView(view, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT
                , ViewGroup.LayoutParams.MATCH_PARENT));
        Window window = dialog.getWindow();
        android.view.WindowManager.LayoutParams lp = window.getAttributes();
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        // Division comes first in integer math: a 1920 px tall screen gives 1920 / 3 = 640, times
        // 2 = 1280 px, and a 1000 px screen gives 333 * 2 = 666.
        lp.height = (getActivity().getResources().getDisplayMetrics().heightPixels) / 3 * 2;
        window.setAttributes(lp);
        // Together with the full width, this anchors the two-thirds-high dialog to the bottom of
        // the screen.
        window.setGravity(Gravity.BOTTOM);
        // Scoped to this fragment, so the view model lives only as long as this dialog fragment.
        mViewModel = ViewModelProviders.of(this).get(CropKnowLedgeViewModel.class);
        return dialog;
    }

    private void setViewAttr() {
        mTypeRecycleView.setLayoutManager(new LinearLayoutManager(getContext()));
        mNameRecycleView.setLayoutManager(new GridLayoutManager(getContext(), 3));
        // The 3 passed here matches the grid's span count.
        mNameRecycleView.addItemDecoration(new RecyclerItemDecoration(Utils.dip2px(getActivity(), 10), 3));
        mFirstAdapter = new SelectFirstCropAdapter(getContext());
        mSecondAdapter = new SelectSecondCropAdapter(getContext());
        tvCancle.setOnClickListener(this);
        tvSubmit.setOnClickListener(this);
        mTypeRecycleView.setAdapter(mFirstAdapter);
        mNameRecycleView.setAdapter(mSecondAdapter);

        // Highlights the first category before any data arrives, matching the category whose crops
        // the observer loads first.
        mFirstAdapter.setClickPosition(0);
        // Grid click: move the highlight and remember the crop at that position for submit.
        mSecondAdapter.setOnItemClickListener((view, position) -> {
            mSecondAdapter.setClickPosition(position);
            mSecondAdapter.notifyDataSetChanged();
            mCrrentCrop = mSecondCropCategory.get(position);
        });
        // Category click: move the highlight, then request that category's crops. A null entry or
        // a null classification id leaves the grid showing the previous category's crops.
        mFirstAdapter.setOnItemClickListener((view, position) -> {
            mFirstAdapter.setClickPosition(position);
            mFirstAdapter.notifyDataSetChanged();
            CropCategory cropCategory = mCropCategories.get(position);
            if (cropCategory == null) return;
            if (cropCategory.getClassificationId() != null) {
                getSecondCropCategory(cropCategory.getClassificationId());
            }
        });
        getCropCategory();
    }

    private void getCropCategory() {
        LiveData<Object> cropCategory = mViewModel.getTopCropCategory();
        cropCategory.observe(this, observer);
    }

    /**
     * Each call observes a new LiveData with the shared observer, so the crop list comes back
     * through the same type dispatch as the top categories.
     */
    private void getSecondCropCategory(String id) {
        LiveData<Object> cropCategory = mViewModel.getSecondCropCategory(id);
        cropCategory.observe(this, observer);

    }

    /**
     * Dispatches on the runtime type of the delivered value. A null body or an empty list returns
     * without touching the adapters, and any other type is ignored.
     */
    private Observer<Object> observer = (o) -> {

        if (o instanceof TopCropCategory) {
            TopCropCategory topCropCategory = (TopCropCategory) o;
            CropCategoryList body = topCropCategory.getBody();
            if (body == null) return;
            mCropCategories = body.getQueryAllCropCftList();
            if (mCropCategories == null || mCropCategories.isEmpty()) return;
            mFirstAdapter.refresh(mCropCategories);
            mFirstAdapter.setClickPosition(0);
            // Chains the second request so the grid shows the first category's crops without a
            // click.
            getSecondCropCategory(mCropCategories.get(0).getClassificationId());
        } else if (o instanceof SecondCropCategory) {
            SecondCropCategory secondCropCategory = (SecondCropCategory) o;
            CropSecondCategoryList body = secondCropCategory.getBody();
            if(body == null ) return;
            List<Crop> cropList = body.getCropList();
            if (cropList == null || cropList.size() <= 0) return;
            mSecondCropCategory = cropList;
            // Preselects the first crop so submit has a value even if the user never taps the
            // grid.
            mCrrentCrop = mSecondCropCategory.get(0);
            mSecondAdapter.refresh(mSecondCropCategory);
            mSecondAdapter.setClickPosition(0);
        } else if (o instanceof Exception) {
            // An Exception value stands for a failed request and only produces a toast.
            ToastsKt.toast(getContext(), getString(R.string.disconnect_server));
        }
    };

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.action_cancl:
                dismiss();
                break;
            // The dialog is dismissed before the callback runs; the callback receives null if no
            // crop list has loaded.
            case R.id.action_submit:
                dismiss();
                if (onSecondCropClick != null) {
                    onSecondCropClick.onCropClick(mCrrentCrop);

                }
                break;
            default:
                break;
        }
    }

    public interface OnSecondCropClick {
        void onCropClick(Crop secondCropCategory);
    }

    public void setOnSecondCropClick(OnSecondCropClick onSecondCropClick) {
        this.onSecondCropClick = onSecondCropClick;
    }

}
