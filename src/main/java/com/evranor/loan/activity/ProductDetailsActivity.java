/*
 * Shows one loan product's details and starts the application flow. initData either fetches the
 * product by id when "from" is "1" or reads a ready parcelable under "data", and both paths fill
 * the same views from mProductInfo. The apply button sends the user either to login or to the
 * product's web page for a result. When that returns result code 2, getPopData asks the server for
 * a follow-up popup and launches PopDialogActivity unless one is already in front. Requests that
 * fail with code "-999" refresh the token and then repeat themselves with the same arguments.
 */
package com.evranor.loan.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.util.ArrayMap;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.evranor.loan.R;
import com.evranor.loan.activity.mine.LoginActivity;
import com.evranor.loan.base.BaseActivity;
import com.evranor.loan.bean.PopDataInfo;
import com.evranor.loan.bean.PopupDataListInfo;
import com.evranor.loan.bean.ProductDetaInfo;
import com.evranor.loan.bean.ProductInfo;
import com.evranor.loan.okgoutils.OkGoUtils;
import com.evranor.loan.okgoutils.callback.NetResultCallback;
import com.evranor.loan.okgoutils.utils.GsonFactory;
import com.evranor.loan.utils.RefreshTokenUtils;
import com.evranor.loan.utils.SPUtil;
import com.evranor.loan.utils.ToastUtils;
import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 产品详情页
 */

public class ProductDetailsActivity extends BaseActivity {

    private ProductDetaInfo mProductDetaInfo;

    private ImageView mIvProductImg;
    private TextView mTvProductName;
    private TextView mTvProductDec;
    private TextView mTvLoanRange, mTvLoanLimt, mTvDayRate, mTvCondition, mTvApply;
    private TextView mTvProductTag;
    private TextView mTvApplyNum, mTvNextSpeed, mTvSuccessRateNext;
    private TextView mTvLoanPeroid;
    private TextView mTvOtherInfo;
    /**
     * Set by initData from the extras or by the detail request, so it stays null until that
     * request succeeds and apply clicks do nothing before then.
     */
    private ProductInfo mProductInfo;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_productdetails);
        Log.v("Pro", "onResum执行了");


    }

    @Override
    public void initView(Bundle savedInstanceState) {
        super.initView(savedInstanceState);
        mIvProductImg = (ImageView) findViewById(R.id.iv_produce_image);
        mTvProductName = (TextView) findViewById(R.id.tv_produce_name);
        mTvProductDec = (TextView) findViewById(R.id.tv_produce_desc);
        mTvLoanRange = (TextView) findViewById(R.id.tv_loan_range);
        mTvLoanLimt = (TextView) findViewById(R.id.tv_loan_peroid);
        mTvDayRate = (TextView) findViewById(R.id.tv_date_rate);
        mTvCondition = (TextView) findViewById(R.id.tv_condition);
        mTvApply = (TextView) findViewById(R.id.tv_applyfor);
        mTvProductTag = (TextView) findViewById(R.id.tv_prduct_tag);
        mTvApplyNum = (TextView) findViewById(R.id.tv_apply_num);
        mTvNextSpeed = (TextView) findViewById(R.id.tv_next_speed);
        mTvSuccessRateNext = (TextView) findViewById(R.id.tv_success_rate_next);
        mTvLoanPeroid = (TextView) findViewById(R.id.tv_loan_peroid);
        mTvOtherInfo = (TextView) findViewById(R.id.tv_other_info);
    }

    @Override
    public void setListener() {
        super.setListener();
        mTvApply.setOnClickListener(new View.OnClickListener() {//申请
            @Override
            public void onClick(View v) {
                if (mProductInfo != null) {
                    // Login is forced only when no token is stored and the stored click count has
                    // reached the stored FORCE_NUM threshold. For example, with has_force_num 3
                    // and FORCE_NUM 3 a user without a token goes to login, while with
                    // has_force_num 2 they go straight to the web page.
                    int hasClicNum = SPUtil.getInt(ProductDetailsActivity.this, "has_force_num");
                    int forceNum = SPUtil.getInt(ProductDetailsActivity.this, "FORCE_NUM");
                    if (TextUtils.isEmpty(SPUtil.getString(ProductDetailsActivity.this, "TOKEN")) && hasClicNum >= forceNum) {
                        toActivity(LoginActivity.class, null);
                        ToastUtils.showSafeToast(ProductDetailsActivity.this, "请先登录");

                    } else {
                        //申请跳转H5界面
                        Bundle bundle = new Bundle();
                        bundle.putString("url", mProductInfo.getUrl());
                        bundle.putString("title", mProductInfo.getName());
                        HashMap<String, String> map = new HashMap<>();
                        map.put("id", mProductInfo.getId());
                        map.put("pdname", mProductInfo.getName());
                        // The analytics label joins name, "id" and id, so a product named "Quick"
                        // with id 7 gives "Quickid7".
                        MobclickAgent.onEvent(getApplicationContext(), "apply", mProductInfo.getName() + "id" + mProductInfo.getId());
                        // onActivityResult reacts to result code 2 whatever the request code, so
                        // this web screen's result drives the follow-up popup.
                        toActivityForResult(WebViewActivity.class, 1, bundle);
                    }
                }
            }
        });
    }

    @Override
    public void initData() {
        super.initData();
        initTitle("产品详情");
        Bundle bundle = getIntent().getExtras();

        if (bundle != null) {
            String from = bundle.getString("from");
            // "from" "1" is what both popup screens send, and it means fetch by id. Any other
            // value expects a ProductInfo parcelable under "data".
            if ("1".equals(from)) {//传过来的id，然后根据id进行请求数据
                String id = bundle.getString("id");
                getProductDetails(id);
            } else {//其他的详情页
                mProductInfo = bundle.getParcelable("data");
                Glide.with(this)
                        .load(mProductInfo.getLogo())
                        .into(mIvProductImg);
                mTvProductName.setText(mProductInfo.getName());

                String tag = "";
                // Tags are concatenated with no separator, so ["Fast","Low"] shows "FastLow", and
                // an empty list hides the tag view instead.
                if (mProductInfo.getTag().size() == 0)
                    mTvProductTag.setVisibility(View.GONE);//标签隐藏
                for (int i = 0; i < mProductInfo.getTag().size(); i++) {
                    tag = tag + mProductInfo.getTag().get(i);
                }

                mTvProductTag.setText(tag);

                mTvProductDec.setText(mProductInfo.getShortDesc());
                mTvLoanRange.setText(mProductInfo.getAmountDesc());
                mTvDayRate.setText(mProductInfo.getRateDesc());
                mTvApplyNum.setText(mProductInfo.getApplyCountDesc() + "人");
                mTvNextSpeed.setText(mProductInfo.getSpeedDesc());
                mTvSuccessRateNext.setText(mProductInfo.getSuccessRate() + "%");
                mTvLoanPeroid.setText(mProductInfo.getTimeDesc());
                List<String> applyCondition = mProductInfo.getApplyCondition();
                String conition = "";
                // Conditions become a numbered list with one per line, so ["Age 18+","ID card"]
                // gives "1、Age 18+\n2、ID card\n".
                for (int i = 0; i < applyCondition.size(); i++) {
                    conition = conition + (i + 1) + "、" + applyCondition.get(i) + "\n";

                }
                mTvCondition.setText(conition);
                mTvOtherInfo.setText(mProductInfo.getOtherInfo());


            }
        }

    }

    /**
     * 获取产品的详情
     */
    private void getProductDetails(final String id) {
        // Shows progress before the POST, and both callbacks dismiss it before doing anything
        // else.
        pdShow();
        Map<String, String> map = new ArrayMap<>();
        map.put("id", id);
        OkGoUtils.doStringPostRequest(this, map, "/v1/product/detail", hashCode(), new NetResultCallback() {
            @Override
            public void onSuccess(String response) {
                pdDismiss();
                // Parses the whole response as the product and redraws the same fields as the
                // parcelable path in initData, so a change to one path should be mirrored in the
                // other.
                mProductInfo = GsonFactory.fromJson(response, ProductInfo.class);

                Glide.with(ProductDetailsActivity.this)
                        .load(mProductInfo.getLogo())
                        .into(mIvProductImg);
                mTvProductName.setText(mProductInfo.getName());

                String tag = "";
                if (mProductInfo.getTag().size() == 0)
                    mTvProductTag.setVisibility(View.GONE);//标签隐藏
                for (int i = 0; i < mProductInfo.getTag().size(); i++) {
                    tag = tag + mProductInfo.getTag().get(i);
                }

                mTvProductTag.setText(tag);

                mTvProductDec.setText(mProductInfo.getShortDesc());
                mTvLoanRange.setText(mProductInfo.getAmountDesc());
                mTvDayRate.setText(mProductInfo.getRateDesc());
                mTvApplyNum.setText(mProductInfo.getApplyCountDesc() + "人");
                mTvNextSpeed.setText(mProductInfo.getSpeedDesc());
                mTvSuccessRateNext.setText(mProductInfo.getSuccessRate() + "%");
                mTvLoanPeroid.setText(mProductInfo.getTimeDesc());
                List<String> applyCondition = mProductInfo.getApplyCondition();
                String conition = "";
                for (int i = 0; i < applyCondition.size(); i++) {
                    conition = conition + (i + 1) + "、" + applyCondition.get(i) + "\n";

                }
                mTvCondition.setText(conition);
                mTvOtherInfo.setText(mProductInfo.getOtherInfo());

            }

            @Override
            public void onFail(String code, String error) {
                pdDismiss();
                // On "-999" the token is refreshed and, once the listener reports success, the
                // same id is requested again. Other failures only show the server's message.
                if ("-999".equals(code)) {//需要刷新token
                    RefreshTokenUtils refreshTokenUtils = new RefreshTokenUtils(ProductDetailsActivity.this);
                    refreshTokenUtils.refreshToken();
                    refreshTokenUtils.setRefreshTokenListener(new RefreshTokenUtils.onRefreshTokenListener() {
                        @Override
                        public void refreshSuccess() {
                            getProductDetails(id);
                        }
                    });
                } else {
                    ToastUtils.showSafeToast(ProductDetailsActivity.this, error);
                }
            }
        });

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Result code 2 triggers a type "1" popup request for the product just applied for;
        // mProductInfo is set here because the apply click requires it.
        if (resultCode == 2) {//用户已经申请
            Log.v("Pro", "从申请");
            getPopData("1", mProductInfo.getId());
        }
    }

    private void getPopData(final String type, final String id) {

        Map<String, String> map = new ArrayMap<>();
        map.put("applyedId", id);
        map.put("type", type);
        // The response decides the popup kind. An empty or null "listData" opens the text popup with
        // "from" "1"; otherwise the list popup opens with "from" "2". Both send the parsed object
        // under "popDataInfo".
        OkGoUtils.doStringPostRequest(this, map, "/v1/index/getPopupData", hashCode(), new NetResultCallback() {
            @Override
            public void onSuccess(String response) {
                // An empty response means no popup is shown.
                if (!TextUtils.isEmpty(response)) {
                    Log.v("Pro", "data" + response);
                    try {
                        //获取data里面的listData的值
                        JSONObject jsonObject = new JSONObject(response);
                        // A response without a listData key makes getString throw, and the catch
                        // below swallows it, so no popup opens.
                        String listData = jsonObject.getString("listData");
                        if (TextUtils.isEmpty(listData) || jsonObject.isNull("listData") || "[]".equals(listData)) {//单文本内容
                            // Skipped while a popup is already in front, so repeated results never
                            // stack a second one.
                            if (!PopDialogActivity.isFront) {//弹窗未显示
                                Bundle bundle = new Bundle();
                                bundle.putString("from", "1");
                                PopDataInfo popDataInfo = GsonFactory.fromJson(response, PopDataInfo.class);
                                bundle.putParcelable("popDataInfo", popDataInfo);
                                toActivity(PopDialogActivity.class, bundle);
                            }
                        } else {
                            //列表数据
                            if (!PopDialogActivity.isFront) {//弹窗未显示
                                Bundle bundle = new Bundle();
                                bundle.putString("from", "2");
                                PopupDataListInfo popupDataListInfo = GsonFactory.fromJson(response, PopupDataListInfo.class);
                                bundle.putParcelable("popDataInfo", popupDataListInfo);
                                toActivity(PopDialogActivity.class, bundle);
                            }
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                }
            }

            @Override
            public void onFail(String code, String error) {
                // Only "-999" is handled, by refreshing the token and then retrying with the same
                // type and id. Other failures are silent.
                if ("-999".equals(code)) {//需要刷新token
                    RefreshTokenUtils refreshTokenUtils = new RefreshTokenUtils(ProductDetailsActivity.this);
                    refreshTokenUtils.refreshToken();
                    refreshTokenUtils.setRefreshTokenListener(new RefreshTokenUtils.onRefreshTokenListener() {
                        @Override
                        public void refreshSuccess() {
                            getPopData(type, id);
                        }
                    });
                }

            }
        });

    }


    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back always finishes this screen and consumes the event, so the base class never sees
        // it.
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {//点击了返回键
            Log.v("Pro", "点击了返回键");
            finish();
            return true;

        }

        return super.onKeyDown(keyCode, event);

    }
}
