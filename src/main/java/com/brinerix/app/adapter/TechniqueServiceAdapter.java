/*
 * Binds strategy records into recycler rows that show name, diagnosis, price, expert and crop.
 * Each row has an action view that opens the strategy's detail screen. Each text is filled only
 * when its value is present, and the diagnosis, expert and crop texts get a string-resource prefix
 * placed in front of the value.
 */
package com.brinerix.app.adapter;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.brinerix.app.R;
import com.brinerix.app.activity.personal_center.grower.MyTechniqueDetailActivity;
import com.brinerix.app.model.expert.StrategyInfo;

import notL.common.library.adapter.BaseRecyclerAdapter;

public class TechniqueServiceAdapter extends BaseRecyclerAdapter<StrategyInfo> {
    private Context mContext;

    public TechniqueServiceAdapter(Context mContext) {
        this.mContext = mContext;
    }

    @Override
    public View initView() {
        return LayoutInflater.from(mContext).inflate(R.layout.technique_service_item, null);
    }

    @Override
    public void convert(ViewHolder holder, StrategyInfo model, int position) {
        if (model != null) {
            TextView tvTechniqueName = (TextView) holder.getView().findViewById(R.id.technique_name);
            TextView tvTechniqueDetail = (TextView) holder.getView().findViewById(R.id.technique_detail);
            TextView tvTechniquePrice = (TextView) holder.getView().findViewById(R.id.technique_price);
            TextView tvExpertName = (TextView) holder.getView().findViewById(R.id.technique_expert_name);
            TextView tvBiologyName = (TextView) holder.getView().findViewById(R.id.technique_biology_name);
            String fStrategyName = model.getFStrategyName();
            // An empty or null value leaves the view unchanged, and the same rule applies to each
            // field below.
            if (!TextUtils.isEmpty(fStrategyName)) {
                tvTechniqueName.setText(fStrategyName);
            }

            String fDiagnosisStrategy = model.getFDiagnosisStrategy();
            if (!TextUtils.isEmpty(fDiagnosisStrategy)) {
                String diagnosis = mContext.getString(R.string.diagnosis_hint);
                // concat joins the prefix and the value with nothing between them, so any
                // separator must be part of the resource text.
                tvTechniqueDetail.setText(diagnosis.concat(fDiagnosisStrategy));
            }

            Double fPrice = model.getFPrice();
            if (fPrice != null) {
                // The Double's default string form is used, so 12.5 shows as "¥ 12.5" and 30 shows
                // as "¥ 30.0".
                tvTechniquePrice.setText("¥ " + fPrice);
            }

            String fExpertName = model.getFExpertName();
            if (!TextUtils.isEmpty(fExpertName)) {
                String expert = mContext.getString(R.string.expert_hint);
                tvExpertName.setText(expert.concat(fExpertName));
            }

            String fCropName = model.getFCropName();
            if (!TextUtils.isEmpty(fCropName)) {
                String crop = mContext.getString(R.string.crop_hint);
                tvBiologyName.setText(crop.concat(fCropName));
            }

            TextView tvTechniqueDetailAction = holder.getView().findViewById(R.id.technique_detail_action);
            // The listener captures this row's model, so the id sent is the strategy bound here.
            // The edit flag under the long key is always true, and the id goes under "strategyId".
            tvTechniqueDetailAction.setOnClickListener(v -> {
                Intent intent = new Intent(mContext, MyTechniqueDetailActivity.class);
                intent.putExtra("com.brinerix.app.key.expert.scheme.is.edit",true);
                intent.putExtra("strategyId", model.getFStrategyId());
                mContext.startActivity(intent);
            });
        }
    }
}
