/*
 * Collects a loan amount, a period in days or months and four yes/no conditions, then posts them
 * to the personal product list endpoint and opens LoanListActivity with the parsed products. Each
 * condition row opens a ConditionDialog and records which row was tapped in type. The chosen
 * answer comes back as an OnclickEvent over EventBus, and onClickEvent writes it into the TextView
 * that type selects. Tapping start match validates both input fields before getPersonalProduct
 * reads every view and builds the request. A "-999" failure refreshes the token and reruns the
 * same request.
 */
package com.evranor.loan.activity;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.util.ArrayMap;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evranor.loan.R;
import com.evranor.loan.base.BaseActivity;
import com.evranor.loan.bean.ProductInfo;
import com.evranor.loan.dialog.ConditionDialog;
import com.evranor.loan.event.OnclickEvent;
import com.evranor.loan.okgoutils.OkGoUtils;
import com.evranor.loan.okgoutils.callback.NetResultCallback;
import com.evranor.loan.utils.JsonFormatUtil;
import com.evranor.loan.utils.RefreshTokenUtils;
import com.evranor.loan.utils.ToastUtils;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

/**
 * 智能匹配
 */
public class SmartMatchActivity extends BaseActivity implements View.OnClickListener {
    private TextView mTvDay;
    private TextView mTvMonth;
    private RelativeLayout mRlCreditInfor;
    private RelativeLayout mRlSesameScore;
    private RelativeLayout mRlCreditCard;
    private RelativeLayout mRlReceiveTeleCall;
    private TextView mTvCreditInfo;
    private TextView mTvSesameScore;
    private TextView mTvCreditCard;
    private TextView mTvReceivePhone;
    private EditText mEtLoanPeriod;
    private EditText mEtAmount;
    private ConditionDialog mDialog;
    /**
     * Which condition row last opened a dialog: 0 credit info, 1 sesame score, 2 credit card, 3
     * phone callback. onClickEvent reads it to route the answer, so an event arriving before any
     * row is tapped lands on the credit info row, since the field starts at 0.
     */
    private int type;
    private TextView mTvStartMatch;


    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_smart_match);
    }

    public void initView(Bundle savedInstanceState) {
        super.initView(savedInstanceState);
        mTvDay = (TextView) findViewById(R.id.tv_day);
        // Day is the default unit, so getPersonalProduct sends the period unchanged unless month
        // is selected.
        mTvDay.setSelected(true);
        mTvMonth = (TextView) findViewById(R.id.tv_month);
        mRlCreditInfor = (RelativeLayout) findViewById(R.id.rl_credit_information);
        mRlSesameScore = (RelativeLayout) findViewById(R.id.rl_sesame_score);
        mRlCreditCard = (RelativeLayout) findViewById(R.id.rl_credit_card);
        mRlReceiveTeleCall = (RelativeLayout) findViewById(R.id.rl_receive_telephone_call);
        mTvStartMatch = (TextView) findViewById(R.id.tv_start_match);
        mTvCreditInfo = (TextView) findViewById(R.id.tv_credit_info);
        mTvSesameScore = (TextView) findViewById(R.id.tv_sesame_score);
        mTvCreditCard = (TextView) findViewById(R.id.tv_credit_card);
        mTvReceivePhone = (TextView) findViewById(R.id.tv_receive_phone_call);
        mEtAmount = (EditText) findViewById(R.id.et_amount);
        mEtLoanPeriod = (EditText) findViewById(R.id.et_loan_peroid);

    }

    /**
     * Needs initView to have run first, because every view dereferenced here is found there.
     */
    public void setListener() {
        super.setListener();
        mTvDay.setOnClickListener(this);
        mTvMonth.setOnClickListener(this);
        mRlCreditInfor.setOnClickListener(this);
        mRlCreditCard.setOnClickListener(this);
        mRlReceiveTeleCall.setOnClickListener(this);
        mTvStartMatch.setOnClickListener(this);
        mRlSesameScore.setOnClickListener(this);
    }

    public void initData() {
        super.initData();
        initTitle("智能匹配");
        EventBus.getDefault().register(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with the register in initData.
        EventBus.getDefault().unregister(this);
    }


    @Override
    public void onClick(View v) {
        // Day and month act as a pair of toggles: day starts selected and each tap selects one and
        // clears the other, so exactly one is selected at any time.
        switch (v.getId()) {
            case R.id.tv_day:
                mTvDay.setSelected(true);
                mTvMonth.setSelected(false);
                break;
            case R.id.tv_month:
                mTvDay.setSelected(false);
                mTvMonth.setSelected(true);
                break;
            case R.id.rl_credit_information:
                type = 0;
                // A new dialog is built on each tap, and mDialog only keeps the latest one.
                mDialog = new ConditionDialog(this, R.style.customDialogStyle);
                mDialog.show();
                mDialog.setTvTitle("是否征信良好？");
                break;
            //芝麻分
            case R.id.rl_sesame_score:
                type = 1;
                mDialog = new ConditionDialog(this, R.style.customDialogStyle);
                mDialog.show();
                mDialog.setTvTitle("芝麻分");
                break;
            //信用卡
            case R.id.rl_credit_card:
                type = 2;
                mDialog = new ConditionDialog(this, R.style.customDialogStyle);
                mDialog.show();
                mDialog.setTvTitle("有无信用卡？");
                break;
            //电话回访
            case R.id.rl_receive_telephone_call:
                type = 3;
                mDialog = new ConditionDialog(this, R.style.customDialogStyle);
                mDialog.show();
                mDialog.setTvTitle("是否接收电话回访？");
                break;
            //开始匹配
            case R.id.tv_start_match:
                // Each field must be non-empty, fit an int and not parse to exactly zero before
                // the request is sent; both fields are parsed as int.
                String amountText = mEtAmount.getText().toString();
                String periodText = mEtLoanPeriod.getText().toString();
                if (TextUtils.isEmpty(amountText)) {
                    ToastUtils.showSafeToast(this, "请输入贷款金额");
                    return;
                } else {
                    int amount;
                    try {
                        // Integer.valueOf rejects text such as "1.5" or a value beyond the int
                        // range, which shows the format toast instead.
                        amount = Integer.valueOf(amountText);
                    } catch (NumberFormatException e) {
                        ToastUtils.showSafeToast(this, "请输入正确的贷款金额");
                        return;
                    }
                    if (amount == 0) {
                        ToastUtils.showSafeToast(this, "输入贷款金额应该大于0");
                        return;
                    }
                }
                if (TextUtils.isEmpty(periodText)) {
                    ToastUtils.showSafeToast(this, "请输入贷款期限");
                    return;
                } else {
                    int period;
                    try {
                        period = Integer.valueOf(periodText);
                    } catch (NumberFormatException e) {
                        ToastUtils.showSafeToast(this, "请输入正确的贷款期限");
                        return;
                    }
                    if (period == 0) {
                        ToastUtils.showSafeToast(this, "输入贷款期限应该大于0");
                        return;
                    }
                }
                // The analytics event is recorded only once both fields have passed every check.
                MobclickAgent.onEvent(getApplicationContext(), "SmartMatch");
                getPersonalProduct();
                break;
        }

    }
    /**
     * 获取个性化贷款列表
     */

    private void getPersonalProduct() {
        // Each callback path calls pdDismiss first; after a token refresh the rerun shows the
        // progress again.
        pdShow();
        String isZhengxin;
        // A condition counts as "1" only when its text is exactly "是"; any other text, including
        // whatever the layout shows before a choice, sends "0". The same rule applies to the three
        // blocks below.
        if ("是".equals(mTvCreditInfo.getText().toString())) {
            isZhengxin = "1";
        }else{
            isZhengxin = "0";
        }
        String isZhima;
        if ("是".equals(mTvSesameScore.getText().toString())) {
            isZhima = "1";
        }else{
            isZhima = "0";
        }
        String isCredit;
        if ("是".equals(mTvCreditCard.getText().toString())) {
            isCredit = "1";
        }else {
            isCredit = "0";
        }
        String isCall;
        if("是".equals(mTvReceivePhone.getText().toString())){
            isCall = "1";
        }else {
            isCall = "0";
        }
        String day;
        // Example: with month selected and "3" typed, days is sent as "90"; with day selected and
        // "45" typed, "45" is sent as typed. The amount is sent as the raw field text.
        if (mTvDay.isSelected()){
            day = mEtLoanPeriod.getText().toString();
        }else {
            day = ""+ Integer.valueOf(mEtLoanPeriod.getText().toString())*30;
        }
        Map<String ,String > params = new ArrayMap<>();
        params.put("amount",mEtAmount.getText().toString());
        params.put("days",day);
        params.put("isZhengxin",isZhengxin);
        params.put("isZhimafen",isZhima);
        params.put("isCreditcard",isCredit);
        params.put("isCall",isCall);
        OkGoUtils.doStringPostRequest(this, params, "/v1/product/getPersonalProductList", hashCode(), new NetResultCallback() {
            @Override
            public void onSuccess(String result) {
                pdDismiss();
                // The parsed list goes to LoanListActivity under the "data" key in the bundle.
                ArrayList<ProductInfo> data = JsonFormatUtil.parseNoHeaderJArrayFromAllProduct(result);
                Bundle bundle = new Bundle();
                bundle.putParcelableArrayList("data",data);
                toActivity(LoanListActivity.class,bundle);
            }

            @Override
            public void onFail(String errorCode, String errorMsg) {
                pdDismiss();
                // On "-999" the listener is attached after refreshToken is called, and on success
                // the whole method reruns, rereading every field and condition. Any other code
                // only shows the server's message.
                if ("-999".equals(errorCode)){
                    RefreshTokenUtils refreshTokenUtils = new RefreshTokenUtils(SmartMatchActivity.this);
                    refreshTokenUtils.refreshToken();
                    refreshTokenUtils.setRefreshTokenListener(new RefreshTokenUtils.onRefreshTokenListener() {
                        @Override
                        public void refreshSuccess() {
                            getPersonalProduct();
                        }
                    });
                }else {
                    ToastUtils.showSafeToast(SmartMatchActivity.this,errorMsg);
                }

            }
        });

    }

    /**
     * Writes the dialog's action text into the row chosen by type; a type outside 0 to 3 leaves
     * every row unchanged.
     */
    @Subscribe
    public void onClickEvent(OnclickEvent event) {
        switch (type) {
            case 0:
                mTvCreditInfo.setText(event.getAction());
                break;
            case 1:
                mTvSesameScore.setText(event.getAction());
                break;
            case 2:
                mTvCreditCard.setText(event.getAction());
                break;
            case 3:
                mTvReceivePhone.setText(event.getAction());
                break;
        }

    }

}
