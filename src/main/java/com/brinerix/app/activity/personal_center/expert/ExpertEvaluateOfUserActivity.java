/*
 * Shows the screen where a user rates an expert's answer to a question. initData builds the views,
 * reads the question id from the intent and fetches the question detail through
 * ExpertStrategyViewModel. One shared observer handles both LiveData results by their type: a
 * QuestionDetail fills the summary views, and a BaseModelStr from a submission is shown as a
 * toast. A status of "200" sets RESULT_OK, sends a local broadcast and closes the screen.
 * submitAction checks the comment and both star ratings before building the request parameters.
 */
package com.brinerix.app.activity.personal_center.expert;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProviders;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.brinerix.app.GlideOptions;
import com.brinerix.app.R;
import com.brinerix.app.activity.BaseActivity;
import com.brinerix.app.model.BaseModelStr;
import com.brinerix.app.model.QuestionDetail;
import com.brinerix.app.model.expert.QuestionInfo;
import com.brinerix.app.util.DateTimeUtil;
import com.brinerix.app.viewmodel.user.ExpertStrategyViewModel;
import com.bumptech.glide.Glide;

import java.util.HashMap;

import notL.common.library.entity.Header;
import notL.widgets.library.ratingstar.RatingBar;
import notL.widgets.library.ratingstar.SimpleRatingView;

import org.jetbrains.anko.ToastsKt;

public class ExpertEvaluateOfUserActivity extends BaseActivity implements View.OnClickListener {
    private TextView mHeaderContent;
    private RelativeLayout mHeaderBack;
    private TextView mTvQuestionName, mTvExpertName, mTvQuestionPrice, mTvQuestionStartTime;
    private ImageView mIvQuestion;

    private RatingBar mRbQuality, mRbEfficiency;
    private TextView mSubmitAction;
    private RadioGroup mRgEvalute;
    private RadioButton mRbEvaluteSatisfaction;
    private EditText mEtEvaluteContent;
    /**
     * Starts as "1" to match the satisfaction radio button that initData checks; the group
     * listener switches it between "1" and "0".
     */
    private String satisfactionId = "1";
    /**
     * Filled by the observer once the detail loads; submitAction reads the ticket id from it.
     */
    private QuestionInfo mQuestionInfo;
    private ExpertStrategyViewModel mViewModel;
    private String questionId;
    private LocalBroadcastManager laLocalBroadcastManager;

    @Override
    public void setLayoutId() {
        setContentView(R.layout.expert_evalute_activity);
    }

    protected void onResume() {
        super.onResume();
    }

    private void initView() {
        mHeaderBack = (RelativeLayout) findViewById(R.id.header_back);
        mHeaderContent = (TextView) findViewById(R.id.header_content);
        mIvQuestion = (ImageView) findViewById(R.id.iv_question);
        mTvQuestionName = (TextView) findViewById(R.id.tv_question_name);
        mTvExpertName = (TextView) findViewById(R.id.tv_expert_name);
        mTvQuestionPrice = (TextView) findViewById(R.id.tv_question_price);
        mTvQuestionStartTime = (TextView) findViewById(R.id.tv_question_start_time);

        mRbEvaluteSatisfaction = (RadioButton) findViewById(R.id.rb_evalute_satisfaction);
        mRgEvalute = (RadioGroup) findViewById(R.id.rg_evalute);
        mEtEvaluteContent = (EditText) findViewById(R.id.et_evalute_content);

        mRbQuality = (RatingBar) findViewById(R.id.rb_quality);
        mRbEfficiency = (RatingBar) findViewById(R.id.rb_efficiency);
        mSubmitAction = (TextView) findViewById(R.id.submit_action);
        setListener();

    }

    @Override
    public void initData() {
        laLocalBroadcastManager = LocalBroadcastManager.getInstance(this);
        initView();
        if (getIntent() != null) {
            questionId = getIntent().getStringExtra("questionId");
        }
        mHeaderContent.setText("评价");
        mViewModel = ViewModelProviders.of(this).get(ExpertStrategyViewModel.class);

        // The radio listener is registered in initView before this call, so checking the button
        // also sets satisfactionId to "1".
        mRbEvaluteSatisfaction.setChecked(true);
        mRbQuality.setRatingView(new SimpleRatingView());
        mRbQuality.setNumStars(5);
        // Both ratings start at 0, so submitAction forces the user to pick at least one star in
        // each.
        mRbQuality.setRating(0);

        mRbEfficiency.setRatingView(new SimpleRatingView());
        mRbEfficiency.setNumStars(5);
        mRbEfficiency.setRating(0);

        getQuestionDetail();
    }

    private void getQuestionDetail() {
        // Both requests feed the same observer; each call adds another observation tied to this
        // activity's lifecycle.
        mViewModel.getProblemDetail(questionId).observe(this, observer);
    }

    private void submitExpertEvluate(HashMap<String, String> params) {
        mViewModel.setExpertEvluate(params).observe(this, observer);
    }

    /**
     * Dispatches on the runtime type of the result, because the detail fetch and the submission
     * share this observer.
     */
    private Observer<Object> observer = result -> {
        if (result instanceof QuestionDetail) {
            QuestionDetail mDetails = (QuestionDetail) result;
            QuestionInfo.QuestionDetailData body = mDetails.getBody();
            // A response without a body leaves the summary views unchanged.
            if (body == null) {
                return;
            }
            mQuestionInfo = body.getData();
            bindData();
        }
        if (result instanceof BaseModelStr) {
            BaseModelStr data = (BaseModelStr) result;
            Header header = data.getHeader();
            if (header != null) {
                // The server message is toasted for any response with a header, but only status
                // "200" counts as success.
                ToastsKt.toast(this, "" + header.getStatusMessage());
                if (header.getStatusCode() != null && header.getStatusCode().equals("200")) {
                    setResult(RESULT_OK);
                    Intent broadcast = new Intent();
                    // Sent through LocalBroadcastManager, so it reaches only receivers inside this
                    // app's process.
                    broadcast.setAction("com.brinerix.app.action.expert.comment.success");
                    laLocalBroadcastManager.sendBroadcast(broadcast);
                    finish();
                }
            }
        }
    };

    private void bindData() {
        if (mQuestionInfo == null) return;
        String fUpImg = mQuestionInfo.getFUpImg();
        // fUpImg is a comma-separated list and only its first entry is shown; for example,
        // "a.jpg,b.jpg" loads "a.jpg" appended to the fixed image host prefix.
        if (!TextUtils.isEmpty(fUpImg)) {
            String[] imageArray = fUpImg.split(",");
            if (imageArray.length >= 1) {
                Glide.with(this).load("https://img-host.example/" + imageArray[0]).apply(GlideOptions.INSTANCE.pictureOption()).into(mIvQuestion);
            }
        }
        String fSymptomInfo = mQuestionInfo.getFSymptomInfo();
        if (fSymptomInfo != null) {
            mTvQuestionName.setText("咨询问题：" + fSymptomInfo);
        }

        String fExpertName = mQuestionInfo.getFExpertName();
        if (fExpertName != null) {
            mTvExpertName.setText("专家：" + fExpertName);
        }
        Double fPrice = mQuestionInfo.getFPrice();
        if (fPrice != null) {
            // The Double is appended as is, so 12.5 displays as "¥：12.5".
            mTvQuestionPrice.setText("¥：" + fPrice);
        }

        String fCreateTime = mQuestionInfo.getFCreateTime();
        if (!TextUtils.isEmpty(fCreateTime)) {
            // The creation time string is converted to milliseconds and then formatted by
            // DateTimeUtil for display.
            mTvQuestionStartTime.setText("咨询时间：" + DateTimeUtil.formatDateTime1(DateTimeUtil.getTimeMill(fCreateTime)));
        }
    }

    private void setListener() {
        mRgEvalute.setOnCheckedChangeListener((group, checkedId) -> {
            if (checkedId == R.id.rb_evalute_satisfaction) {
                satisfactionId = "1";
            } else if (checkedId == R.id.rb_evalute_nosatisfaction) {
                satisfactionId = "0";
            }
        });
        mSubmitAction.setOnClickListener(this);
        mHeaderBack.setOnClickListener(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.header_back: {
                finish();
                break;
            }
            case R.id.submit_action: {
                submitAction();
                break;
            }
            default:
                break;
        }
    }

    /**
     * The checks run in order, comment text first and then quality and efficiency; the first one
     * that fails shows a toast and stops the submission.
     */
    private void submitAction() {
        //评价内容
        if (TextUtils.isEmpty(mEtEvaluteContent.getText().toString())) {
            ToastsKt.toast(this, "评价内容不能为空");
            return;
        }
        //服务质量
        if (mRbQuality.getRating() < 1) {
            ToastsKt.toast(this, "请选择服务质量");
            return;
        }
        //服务效率
        if (mRbEfficiency.getRating() < 1) {
            ToastsKt.toast(this, "请选择服务效率");
            return;
        }

        HashMap<String, String> params = new HashMap<>();
        //专家问题ID
        if (mQuestionInfo != null) {
            if (mQuestionInfo.getFExpertTicketId() != null) {
                params.put("fId", mQuestionInfo.getFExpertTicketId());
            }
        }
        //满意程度
        params.put("fSatisfaction", satisfactionId);
        //评价内容
        params.put("fComment", mEtEvaluteContent.getText().toString());
        //效率获取
        params.put("fAnswerEfficiency", String.valueOf((int) mRbEfficiency.getRating()));
        //专业质量
        params.put("fAnswerQuality", String.valueOf((int) mRbQuality.getRating()));
        // The reply reaches the shared observer, which closes the screen on success.
        submitExpertEvluate(params);
    }
}
