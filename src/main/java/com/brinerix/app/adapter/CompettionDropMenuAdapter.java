/*
 * Supplies a drop-down filter menu with one panel per entry of titles. Position 0 gets a
 * two-column crop picker, with categories on the left and crops on the right, and position 1 gets
 * a single-column question-category list. The owner assigns the public listener fields and pushes
 * data through setQuestionList, setCropCategory and setCropSecondLevel. A category click goes to
 * onCropCallbackListener, so the owner can load that category's crops and feed them back through
 * setCropSecondLevel. Picking a crop or a question reports the filter as done for its menu
 * position, then hands the chosen item to its listener.
 */
package com.brinerix.app.adapter;

import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;

import androidx.core.content.ContextCompat;

import com.brinerix.app.R;
import com.brinerix.app.model.agricultural.cropKnowledge.Crop;
import com.brinerix.app.model.agricultural.cropKnowledge.CropCategory;
import com.brinerix.app.model.expert.DictionaryInfo;

import java.util.ArrayList;
import java.util.List;

import notL.widgets.library.dropDownMenu.adapter.MenuAdapter;
import notL.widgets.library.dropDownMenu.adapter.SimpleTextAdapter;
import notL.widgets.library.dropDownMenu.interfaces.OnFilterDoneListener;
import notL.widgets.library.dropDownMenu.typeview.DoubleListView;
import notL.widgets.library.dropDownMenu.typeview.SingleListView;
import notL.widgets.library.dropDownMenu.util.DpUtils;
import notL.widgets.library.dropDownMenu.util.MLog;
import notL.widgets.library.dropDownMenu.view.FilterCheckedTextView;

/**
 * 功能描述：下拉菜单adapter
 */

public class CompettionDropMenuAdapter implements MenuAdapter {
    private final Context mContext;
    /**
     * Both views stay null until getView builds them, which is why every setter checks for null
     * before pushing data.
     */
    private SingleListView<DictionaryInfo> singleListView;
    private DoubleListView<CropCategory, Crop> comTypeDoubleListView;
    /**
     * These lists are stored so that data set before a panel exists is shown once the create
     * methods run; they start empty rather than null.
     */
    private List<DictionaryInfo> questionList = new ArrayList<>();
    private List<CropCategory> cropCategory = new ArrayList<>();
    private List<Crop> cropSecondLevel = new ArrayList<>();
    /**
     * The length of titles fixes the number of menus, and getMenuTitle indexes it directly, so a
     * position must lie in 0..length-1.
     */
    private String[] titles;
    private OnFilterDoneListener onFilterDoneListener;

    public CompettionDropMenuAdapter(Context mContext, String[] titles, OnFilterDoneListener onFilterDoneListener) {
        this.mContext = mContext;
        this.titles = titles;
        this.onFilterDoneListener = onFilterDoneListener;
    }


    @Override
    public int getMenuCount() {
        return titles.length;
    }

    @Override
    public String getMenuTitle(int position) {
        return titles[position];
    }

    @Override
    public int getBottomMargin(int position) {
        // Position 3 sits flush with no bottom margin. Every other panel leaves 140 dp, converted
        // to pixels for the screen density, for example 420 px at density 3.
        if (position == 3) {
            return 0;
        }
        return DpUtils.dpToPx(mContext, 140);
    }

    @Override
    public View getView(int position, FrameLayout parentContainer) {
        // Positions 0 and 1 build a fresh view on every call and replace the stored view
        // reference. Any other position falls back to the child the container already holds at
        // that index, which may be null.
        View view = parentContainer.getChildAt(position);
        switch (position) {
            case 0:
                view = createDoubleListView();
                break;
            case 1:
                view = createSingleListView();
                break;
            default:
                break;
        }
        return view;
    }

    /**
     * 问题分类
     */
    public void setQuestionList(List<DictionaryInfo> questionList) {
        // The list is kept as well as pushed, so it is still available when the single list is
        // created later.
        this.questionList = questionList;
        if (null != singleListView){
            singleListView.setList(questionList, 0);
        }
    }

    /**
     * 作物一级分类
     */
    public void setCropCategory(List<CropCategory> cropCategory) {
        this.cropCategory = cropCategory;
        if (null != comTypeDoubleListView){
            comTypeDoubleListView.setLeftList(cropCategory, 0);
        }

    }


    /**
     * 作物二级分类
     */
    public void setCropSecondLevel(List<Crop> cropSecondLevel) {
        // The list goes only to a double list that already exists; when the panel has not been
        // built yet, the list is neither shown nor kept.
        if (null != comTypeDoubleListView) {
                comTypeDoubleListView.setRightList(cropSecondLevel, 0);
        }
    }

    /**
     * 当选择完筛选项的回调
     *
     * @param position 点击筛选项的位置
     */
    private void onFilterDone(int position) {
        // Positions 0 and 1 report fixed labels for the crop and question panels, and any other
        // position reports a fallback label. When no listener was given, the call only logs an
        // error.
        if (null != onFilterDoneListener) {
            if (position == 0) {
                onFilterDoneListener.onFilterDone(0, "作物", "");
            } else if (position == 1) {
                //问题
                onFilterDoneListener.onFilterDone(1, "问题分类", "");
            } else {
                onFilterDoneListener.onFilterDone(position, "代码错误", "");
            }
        } else {
            MLog.e("DropMenuAdapter中设置的监听不起作用--onFilterDoneListener==null");
        }
    }


    /**
     * 单一的支持条目checked的ListView
     */
    private View createSingleListView() {
        singleListView = new SingleListView<>(mContext);
        // The items are supplied by the setList call at the end of this method.
        SimpleTextAdapter<DictionaryInfo> questionAdapter = new SimpleTextAdapter<DictionaryInfo>(null, mContext) {
            @Override
            public String provideText(DictionaryInfo dictionaryInfo) {
                return dictionaryInfo.getFName();
            }

            @Override
            protected void initCheckedTextView(FilterCheckedTextView checkedTextView) {
                // The same 15 dp value pads the left, top and bottom of each row, with no right
                // padding.
                int vPadding = DpUtils.dpToPx(CompettionDropMenuAdapter.this.mContext, 15);
                checkedTextView.setPadding(vPadding, vPadding, 0, vPadding);
            }
        };
        singleListView.setSingleListAdapter(questionAdapter)
                .onSingleListClick(item -> {
                    onFilterDone(1);
                    onQuestionCallbackListener.onQuestionCallbackListener(item);
                });
        singleListView.setList(questionList, 0);
        return singleListView;
    }


    private View createDoubleListView() {
        comTypeDoubleListView = new DoubleListView<>(mContext);
        SimpleTextAdapter<CropCategory> cropCategoryAdapter = new SimpleTextAdapter<CropCategory>(null, mContext) {
            @Override
            public String provideText(CropCategory cropCategory) {
                return cropCategory.getClassificationName();
            }

            @Override
            protected void initCheckedTextView(FilterCheckedTextView checkedTextView) {
                // Category rows are indented 44 dp and crop rows 30 dp below, and both get 15 dp
                // top and bottom padding.
                checkedTextView.setPadding(DpUtils.dpToPx(CompettionDropMenuAdapter.this.mContext, 44),
                        DpUtils.dpToPx(CompettionDropMenuAdapter.this.mContext, 15),
                        0, DpUtils.dpToPx(CompettionDropMenuAdapter.this.mContext, 15));
            }
        };

        SimpleTextAdapter<Crop> cropAdapter = new SimpleTextAdapter<Crop>(null, mContext) {


            @Override
            public String provideText(Crop crop) {
                return crop.getCropName();
            }

            @Override
            protected void initCheckedTextView(FilterCheckedTextView checkedTextView) {
                checkedTextView.setPadding(DpUtils.dpToPx(CompettionDropMenuAdapter.this.mContext, 30),
                        DpUtils.dpToPx(CompettionDropMenuAdapter.this.mContext, 15),
                        0, DpUtils.dpToPx(CompettionDropMenuAdapter.this.mContext, 15));
                checkedTextView.setBackgroundResource(android.R.color.white);

            }
        };

        comTypeDoubleListView.leftAdapter(cropCategoryAdapter)
                .rightAdapter(cropAdapter)
                .onLeftItemClickListener((item, position) -> {
                    onCropCallbackListener.onCropCallbackListener(item);
                    return new ArrayList<>();
                }).onRightItemClickListener((item, crop) -> {
            // A crop click marks menu 0 as done, then passes the crop to onSecondCallbackListener.
            onFilterDone(0);
            onSecondCallbackListener.onSecondCallbackListener(crop);
        });
        // This loads any lists stored before the panel existed, and then the left column gets its
        // own background colour.
        comTypeDoubleListView.setLeftList(cropCategory, 0);
        comTypeDoubleListView.setRightList(cropSecondLevel, 0);
        comTypeDoubleListView.getLeftListView().setBackgroundColor(ContextCompat.getColor(mContext, R.color.b_c_fafafa));
        return comTypeDoubleListView;
    }

    /**
     * The three callback interfaces are implemented by the menu's owner and assigned to the public
     * fields that follow them. Each field must be set before the user can click the matching item.
     */
    public interface OnCropCallbackListener {
        /**
         * @param dropMenuModel 一级作物
         */
        void onCropCallbackListener(CropCategory dropMenuModel);
    }

    public OnCropCallbackListener onCropCallbackListener;

    public interface OnSecondCallbackListener {
        /**
         * @param dropMenuModel 二级作物
         */
        void onSecondCallbackListener(Crop dropMenuModel);
    }

    public OnSecondCallbackListener onSecondCallbackListener;


    public interface OnQuestionCallbackListener {
        /**
         * @param dropMenuModel 问题
         */
        void onQuestionCallbackListener(DictionaryInfo dropMenuModel);
    }

    public OnQuestionCallbackListener onQuestionCallbackListener;
}
