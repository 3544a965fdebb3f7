/*
 * Shows a bottom-anchored dialog with a four-column grid of problem categories, loaded from a
 * dictionary through the view model. onCreateDialog builds the views and the adapter.
 * onActivityCreated then creates the view model and requests the dictionary entries, and their
 * observer fills the grid and preselects the first entry. A grid click changes the selection, and
 * submit dismisses the dialog and passes the selection to the registered listener.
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
import com.brinerix.app.adapter.SelectProblemAdapter;
import com.brinerix.app.model.DictionaryData;
import com.brinerix.app.model.expert.DictionaryInfo;
import com.brinerix.app.util.RecyclerItemDecoration;
import com.brinerix.app.viewmodel.user.ExpertStrategyViewModel;

import java.util.ArrayList;
import java.util.List;

import notL.common.library.adapter.BaseRecyclerAdapter;
import notL.widgets.library.imagepicker.utils.Utils;

public class ProblemSelectFragment extends DialogFragment implements View.OnClickListener, BaseRecyclerAdapter.OnItemClickListener {
    private TextView tvCancle, tvSubmit, tvTitle;
    private RecyclerView recycleView;
    private SelectProblemAdapter mAdapter;
    /**
     * Entries behind the grid, replaced whenever the observer receives a non-empty list;
     * onItemClick indexes into it by position.
     */
    private List<DictionaryInfo> problemList = new ArrayList<>();
    /**
     * Entry that submit hands to the listener; it is null until the dictionary loads.
     */
    private DictionaryInfo selectProblem;
    private OnProblemClickListener onProblemClickListener;

    private ExpertStrategyViewModel mViewModel = null;

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        mViewModel = ViewModelProviders.of(this).get(ExpertStrategyViewModel.class);
        getQuestionClassify();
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
        recycleView.setLayoutManager(new GridLayoutManager(getActivity(), 4));
        tvCancle.setOnClickListener(this);
        tvSubmit.setOnClickListener(this);
        recycleView.addItemDecoration(new RecyclerItemDecoration(Utils.dip2px(getActivity(), 15), 1));
        mAdapter = new SelectProblemAdapter(getActivity());
        recycleView.setAdapter(mAdapter);
        mAdapter.setOnItemClickListener(this);
        tvTitle.setText("问题分类");
        dialog.addContentView(view, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT
                , ViewGroup.LayoutParams.MATCH_PARENT));
        Window window = dialog.getWindow();
        android.view.WindowManager.LayoutParams lp = window.getAttributes();
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        // Division comes first in integer math: a 1920 px tall screen gives 640 * 2 = 1280 px.
        lp.height = (getActivity().getResources().getDisplayMetrics().heightPixels) / 3 * 2;
        window.setAttributes(lp);
        window.setGravity(Gravity.BOTTOM);
        return dialog;
    }

    private void getQuestionClassify() {
        // Requests the dictionary under the fixed key shown, with this fragment as lifecycle
        // owner, so the observer is removed when the fragment is destroyed.
        LiveData<Object> cropCategory = mViewModel.getSelectDictionary("zwwtfl");
        cropCategory.observe(this, observer);

    }

    /**
     * Only DictionaryData values are handled. A null body or an empty list leaves the grid
     * untouched, and other values are ignored.
     */
    private Observer<Object> observer = new Observer<Object>() {
        @Override
        public void onChanged(Object o) {
            if (o instanceof DictionaryData) {
                DictionaryData dictionaryType = (DictionaryData) o;
                DictionaryInfo.DictionaryDataList body = dictionaryType.getBody();
                if (body == null) return;
                problemList = body.getDictionaryModuleDetailList();
                if (problemList == null || problemList.size() <= 0) return;
                // The first entry is highlighted and stored, so submit works without any tap.
                mAdapter.setClickPosition(0);
                selectProblem = problemList.get(0);
                mAdapter.refresh(problemList);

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
                // Dismisses first, then reports selectProblem, which is null if no entries
                // arrived.
                dismiss();
                if (onProblemClickListener != null) {
                    onProblemClickListener.onProblemClick(selectProblem);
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
        selectProblem = problemList.get(position);
    }

    public interface OnProblemClickListener {
        void onProblemClick(DictionaryInfo dictionaryInfo);
    }

    public void setOnProblemClickListener(OnProblemClickListener onProblemClickListener) {
        this.onProblemClickListener = onProblemClickListener;
    }

}
