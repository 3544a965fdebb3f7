/*
 * Supplies the three panels of a drop-down filter menu: a two-column crop category/crop list, a
 * single list of expertise areas (StrategyDetail), and a single ranking list. Data can arrive
 * before or after the menu builds its panels. The setters store a list and, when its panel already
 * exists, push it in directly; the create methods read the stored lists at build time. Picking an
 * entry first calls onFilterDone, which reports the column to OnFilterDoneListener, and then hands
 * the chosen item to the matching public callback field. Picking a category instead notifies
 * onCropCallbackListener and clears the crop column until setCropSecondLevel fills it.
 */
package com.brinerix.app.adapter;

import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;

import androidx.core.content.ContextCompat;

import com.brinerix.app.R;
import com.brinerix.app.model.agricultural.cropKnowledge.Crop;
import com.brinerix.app.model.agricultural.cropKnowledge.CropCategory;
import com.brinerix.app.model.expert.AdvisoryRanking;
import com.brinerix.app.model.expert.StrategyDetail;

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
 * 专家资询界面:下拉菜单数据适配
 */
public class AdvisoryDropMenuAdapter implements MenuAdapter {
    /**
     * Column titles. Their count is the column count reported to the menu, and each index selects
     * the panel in getView.
     */
    private String[] titles;
    private final Context mContext;
    private OnFilterDoneListener onFilterDoneListener;

    /**
     * Public callbacks assigned by the caller. Each is null-checked before use, so any of them may
     * be left unset.
     */
    public OnCropCallbackListener onCropCallbackListener;
    public OnSecondCallbackListener onSecondCallbackListener;
    public OnQuestionCallbackListener onQuestionCallbackListener;
    public OnRankingCallbackListener onRankingCallbackListener;

    /**
     * Panel views stay null until getView builds them. The setters check this to decide whether
     * the view needs updating too.
     */
    private SingleListView<StrategyDetail> questionListView;
    private List<StrategyDetail> questionList = new ArrayList<>();

    private DoubleListView<CropCategory, Crop> comTypeDoubleListView;
    private List<CropCategory> cropCategory = new ArrayList<>();
    /**
     * Right-hand list used when the double list is built. setCropSecondLevel never assigns it, so
     * it keeps its initial empty list.
     */
    private List<Crop> cropSecondLevel = new ArrayList<>();

    private SingleListView<AdvisoryRanking> rankingListView;
    private List<AdvisoryRanking> rankingList = new ArrayList<>();

    public AdvisoryDropMenuAdapter(Context context, String[] titles, OnFilterDoneListener onFilterDoneListener) {
        this.mContext = context;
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
        // The column at index 3 gets no bottom margin; every other column leaves 140 dp below its
        // panel.
        if (position == 3) {
            return 0;
        }
        return DpUtils.dpToPx(mContext, 140);

    }

    @Override
    public View getView(int position, FrameLayout parentContainer) {
        // For indexes 0 to 2 a new panel replaces whatever child is there. For any other index,
        // the child already at that index in the container is returned, or null if there is none.
        View view = parentContainer.getChildAt(position);
        switch (position) {
            case 0:
                view = createDoubleListView();
                break;
            case 1:
                view = createQuestionListView();
                break;
            case 2:
                view = createRankingListView();
                break;
        }

        return view;
    }

    /**
     * If the panel is not built yet, createQuestionListView picks up the stored list later.
     */
    public void setQuestionList(List<StrategyDetail> questionList) {
        this.questionList = questionList;
        if (questionListView != null) {
            questionListView.setList(questionList, 0);
        }
    }

    public void setCropCategory(List<CropCategory> cropCategory) {
        this.cropCategory = cropCategory;
        if (comTypeDoubleListView != null) {
            comTypeDoubleListView.setLeftList(cropCategory, 0);
        }
    }

    /**
     * Only reaches an already built double list. It refills the right column, which a category
     * click left empty.
     */
    public void setCropSecondLevel(List<Crop> cropSecondLevel) {
        if (comTypeDoubleListView != null) {
            comTypeDoubleListView.setRightList(cropSecondLevel, 0);
        }
    }

    /**
     * 选择了 某一项之后，必须调用这个方法来 收起下面的列表 和 更新筛选的条件显示
     *
     * @param position 点击的那一列
     */
    private void onFilterDone(int position) {

        // Sends the column index with a fixed label for that column: crop, area of expertise or
        // ranking. Any other index gets a fallback label. Without a listener, only a log line is
        // written.
        if (onFilterDoneListener != null) {

            if (position == 0) {
                onFilterDoneListener.onFilterDone(0, "作物", "");
            } else if (position == 1) {
                onFilterDoneListener.onFilterDone(1, "擅长领域", "");
            } else if (position == 2) {
                onFilterDoneListener.onFilterDone(position, "排行", "");
            } else {
                onFilterDoneListener.onFilterDone(position, "代码错误", "");
            }

        } else {
            MLog.e("DropMenuAdapter中设置的监听不起作用--onFilterDoneListener==null");
        }
    }

    /**
     * 创建单列列表：擅长领域
     */
    private View createQuestionListView() {

        // The adapter starts without data. Each row shows getFName, with 15 dp padding on the
        // left, top and bottom and none on the right.
        SimpleTextAdapter<StrategyDetail> simpleTextAdapter = new
                SimpleTextAdapter<StrategyDetail>(null, mContext) {
                    @Override
                    public String provideText(StrategyDetail strategyDetail) {
                        return strategyDetail.getFName();
                    }

                    @Override
                    protected void initCheckedTextView(FilterCheckedTextView checkedTextView) {
                        int margin = DpUtils.dpToPx(mContext, 15);
                        checkedTextView.setPadding(margin, margin, 0, margin);
                    }
                };

        // Kept in a field so that setQuestionList can update the list after the panel is built.
        questionListView = new SingleListView<>(mContext)
                .setSingleListAdapter(simpleTextAdapter).
                        onSingleListClick(new SingleListView.OnSingleItemClickListener<StrategyDetail>() {
                            @Override
                            public void onSingleItemClick(StrategyDetail strategyDetail) {
                                // Column 1 is reported done before the chosen area reaches
                                // onQuestionCallbackListener.
                                onFilterDone(1);
                                // 擅长领域回调
                                if (onQuestionCallbackListener != null) {
                                    onQuestionCallbackListener.onQuestionCallbackListener(strategyDetail);
                                }
                            }
                        });

        // Applies the list stored so far, which is empty if setQuestionList has not been called
        // yet.
        questionListView.setList(questionList, 0);

        return questionListView;
    }

    /**
     * 创建双列列表：作物分类与作物
     */
    private View createDoubleListView() {

        // Category rows get a 44 dp left indent. Crop rows get 30 dp and a white background, which
        // sets them apart from the tinted left column set below.
        comTypeDoubleListView = new DoubleListView<>(mContext)
                .leftAdapter(new SimpleTextAdapter<CropCategory>(null, mContext) {
                    @Override
                    public String provideText(CropCategory cropCategory) {
                        return cropCategory.getClassificationName();
                    }

                    @Override
                    protected void initCheckedTextView(FilterCheckedTextView checkedTextView) {
                        checkedTextView.setPadding(DpUtils.dpToPx(mContext, 44),
                                DpUtils.dpToPx(mContext, 15), 0, DpUtils.dpToPx(mContext, 15));
                    }
                })
                .rightAdapter(new SimpleTextAdapter<Crop>(null, mContext) {
                    @Override
                    public String provideText(Crop crop) {
                        return crop.getCropName();
                    }

                    @Override
                    protected void initCheckedTextView(FilterCheckedTextView checkedTextView) {
                        checkedTextView.setPadding(DpUtils.dpToPx(mContext, 30),
                                DpUtils.dpToPx(mContext, 15), 0, DpUtils.dpToPx(mContext, 15));
                        checkedTextView.setBackgroundResource(android.R.color.white);
                    }
                })
                .onLeftItemClickListener(new DoubleListView.OnLeftItemClickListener<CropCategory, Crop>() {
                    @Override
                    public List<Crop> getRightList(CropCategory leftItem, int leftPosition) {
                        // Returning a new empty list clears the crop column on every category
                        // click. The crops arrive only when the caller answers the notification
                        // through setCropSecondLevel.
                        if (onCropCallbackListener != null) {
                            onCropCallbackListener.onCropCallbackListener(leftItem);
                        }

                        return new ArrayList<>();
                    }
                })
                .onRightItemClickListener(new DoubleListView.OnRightItemClickListener<CropCategory, Crop>() {
                    @Override
                    public void onRightItemClick(CropCategory leftItem, Crop rightItem) {
                        // Column 0 is reported done before the crop reaches
                        // onSecondCallbackListener.
                        onFilterDone(0);

                        if (onSecondCallbackListener != null) {
                            onSecondCallbackListener.onSecondCallbackListener(rightItem);
                        }
                    }
                });

        // Fills both columns from the stored fields; the right side starts from cropSecondLevel's
        // initial empty list.
        comTypeDoubleListView.setLeftList(cropCategory, 0);
        comTypeDoubleListView.setRightList(cropSecondLevel, 0);
        comTypeDoubleListView.getLeftListView().setBackgroundColor(ContextCompat.getColor(mContext,
                R.color.b_c_fafafa));

        return comTypeDoubleListView;
    }

    /**
     * 创建单列列表：排行
     */
    private View createRankingListView() {

        // Ranking rows use the same text source name and the same 15 dp padding as the expertise
        // rows.
        SimpleTextAdapter<AdvisoryRanking> simpleTextAdapter = new
                SimpleTextAdapter<AdvisoryRanking>(null, mContext) {
                    @Override
                    public String provideText(AdvisoryRanking strategyDetail) {
                        return strategyDetail.getFName();
                    }

                    @Override
                    protected void initCheckedTextView(FilterCheckedTextView checkedTextView) {
                        int margin = DpUtils.dpToPx(mContext, 15);
                        checkedTextView.setPadding(margin, margin, 0, margin);
                    }
                };

        rankingListView = new SingleListView<AdvisoryRanking>(mContext)
                .setSingleListAdapter(simpleTextAdapter).
                        onSingleListClick(new SingleListView.OnSingleItemClickListener<AdvisoryRanking>() {
                            @Override
                            public void onSingleItemClick(AdvisoryRanking strategyDetail) {
                                // Column 2 is reported done before the ranking reaches
                                // onRankingCallbackListener.
                                onFilterDone(2);

                                if (onRankingCallbackListener != null) {
                                    onRankingCallbackListener.onRankingCallbackListener(strategyDetail);
                                }
                            }
                        });

        // Only the list stored through setRankingList before this build is shown.
        rankingListView.setList(rankingList, 0);

        return rankingListView;
    }

    /**
     * Only stores the list. A ranking panel that is already built shows it only after getView
     * builds the panel again.
     */
    public void setRankingList(List<AdvisoryRanking> rankingList) {
        this.rankingList = rankingList;
    }

    /**
     * Called on a category click. The crop column stays empty until setCropSecondLevel is called.
     */
    public interface OnCropCallbackListener {
        void onCropCallbackListener(CropCategory cropCategory);
    }

    /**
     * Receives the chosen crop after column 0 has been reported through onFilterDone.
     */
    public interface OnSecondCallbackListener {
        void onSecondCallbackListener(Crop crop);
    }

    /**
     * Receives the chosen expertise area after column 1 has been reported through onFilterDone.
     */
    public interface OnQuestionCallbackListener {
        void onQuestionCallbackListener(StrategyDetail strategyDetail);
    }

    /**
     * Receives the chosen ranking entry after column 2 has been reported through onFilterDone.
     */
    public interface OnRankingCallbackListener {
        void onRankingCallbackListener(AdvisoryRanking ranking);
    }
}
