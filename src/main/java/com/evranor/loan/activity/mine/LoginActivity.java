/*
 * Logs a user in with a phone number and a verification code requested from the server. Both
 * buttons go through onClick, which checks that the phone has 11 characters (and the code 6)
 * before any request is sent. Requesting a code posts the phone; on success it locks the send
 * button and runs a 60-second countdown on it, and onDestroy cancels that timer. Logging in posts
 * phone and code, parses the reply into UserInfo, stores the token and phone with SPUtil,
 * registers the token as a push alias, signs in to analytics with the stored IMEI and closes the
 * screen.
 */
package com.evranor.loan.activity.mine;

import android.os.Bundle;
import android.os.CountDownTimer;
import android.support.annotation.Nullable;
import android.support.v4.util.ArrayMap;
import android.text.InputType;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import cn.jpush.android.api.JPushInterface;

import com.evranor.loan.R;
import com.evranor.loan.base.BaseActivity;
import com.evranor.loan.bean.UserInfo;
import com.evranor.loan.dialog.LoadingDialog;
import com.evranor.loan.okgoutils.OkGoUtils;
import com.evranor.loan.okgoutils.callback.NetResultCallback;
import com.evranor.loan.okgoutils.utils.GsonFactory;
import com.evranor.loan.utils.PBUtil;
import com.evranor.loan.utils.SPUtil;
import com.evranor.loan.utils.ToastUtils;
import com.umeng.analytics.MobclickAgent;

import java.util.Map;

/**
 * Desciption:登陆页面
 */
public class LoginActivity extends BaseActivity implements View.OnClickListener {

    private EditText mEtPhone;
    private EditText mEtCheckCode;
    private TextView mTvSendCheckCode;
    private TextView mTvLogin;
    int REQUEST_CODE = 5;

    //验证码
    private CountDownTimer timer;
    /**
     * Countdown length in seconds; initTimer multiplies it by 1000 to get the timer's duration in
     * milliseconds.
     */
    int timeCount = 60;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
    }

    @Override
    public void initView(Bundle savedInstanceState) {
        super.initView(savedInstanceState);
        mEtPhone = (EditText) findViewById(R.id.et_phone);
        mEtCheckCode = (EditText) findViewById(R.id.et_check_code);
        mTvSendCheckCode = (TextView) findViewById(R.id.tv_send_check_code);
        mTvLogin = (TextView) findViewById(R.id.tv_login);

        // The phone input type brings up a dial-pad style keyboard for both the number and the
        // code.
        mEtPhone.setInputType(InputType.TYPE_CLASS_PHONE);
        mEtCheckCode.setInputType(InputType.TYPE_CLASS_PHONE);

    }

    @Override
    public void setListener() {
        super.setListener();
        mTvSendCheckCode.setOnClickListener(this);
        mTvLogin.setOnClickListener(this);
    }

    @Override
    public void initData() {
        super.initData();
        initTitle("登录");
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_send_check_code://获取验证码
                if (TextUtils.isEmpty(mEtPhone.getText().toString())) {
                    ToastUtils.showSafeToast(LoginActivity.this, "请输入手机号");
                } else if (mEtPhone.getText().length() != 11) {
                    ToastUtils.showSafeToast(LoginActivity.this, "请输入正确的手机号");
                } else {
                    getCheckCode();
                }
                break;

            case R.id.tv_login://登录

                if (TextUtils.isEmpty(mEtPhone.getText().toString())) {
                    ToastUtils.showSafeToast(LoginActivity.this, "请输入手机号");
                } else if (mEtPhone.getText().length() != 11) {
                    ToastUtils.showSafeToast(LoginActivity.this, "请输入正确的手机号");
                } else if (TextUtils.isEmpty(mEtCheckCode.getText().toString())) {
                    ToastUtils.showSafeToast(LoginActivity.this, "请输入验证码");
                } else if (mEtCheckCode.getText().length() != 6) {
                    ToastUtils.showSafeToast(LoginActivity.this, "请输入正确的验证码");
                } else {
                    getLoginInfo();
                }
                break;
        }
    }

    /**
     * 获取验证码
     */
    private void getCheckCode() {

        // The loading dialog is final so both callbacks can reach it; the success path and the
        // fail path each dismiss it.
        final LoadingDialog pd = PBUtil.getPD(this);
        pd.show();
        Map<String, String> paraMap = new ArrayMap<>();

        paraMap.put("phone", mEtPhone.getText().toString());

        OkGoUtils.doStringPostRequest(LoginActivity.this, paraMap, "/v1/login/sendPhoneCode", hashCode(), new NetResultCallback() {

            @Override
            public void onSuccess(String response) {
                ToastUtils.showSafeToast(LoginActivity.this, "验证码已发送");
                pd.dismiss();
                // Disabling the view and making it unclickable stops a second request during the
                // countdown; onFinish restores both.
                mTvSendCheckCode.setEnabled(false);
                mTvSendCheckCode.setClickable(false);
                initTimer();
            }

            @Override
            public void onFail(String code, String error) {
                ToastUtils.showSafeToast(LoginActivity.this, error);
                pd.dismiss();
            }
        });
    }

    private void initTimer() {
        // With timeCount 60 the timer runs 60000 ms and ticks every 1000 ms; a tick with 45300 ms
        // left shows "45", because integer division drops the remainder.
        timer = new CountDownTimer(1000 * timeCount, 1000) {
            public void onTick(long millisUntilFinished) {
                mTvSendCheckCode.setText((millisUntilFinished / 1000) + "");
            }

            public void onFinish() {
                mTvSendCheckCode.setClickable(true);
                mTvSendCheckCode.setEnabled(true);
                // Puts the label back after the countdown text replaced it on each tick.
                mTvSendCheckCode.setText("获取验证码");
            }
        }.start();
    }

    /**
     * 登录接口
     */
    private void getLoginInfo() {
        final LoadingDialog pd = PBUtil.getPD(this);
        pd.show();
        Map<String, String> map = new ArrayMap<>();
        map.put("phone", mEtPhone.getText().toString());
        map.put("code", mEtCheckCode.getText().toString());

        OkGoUtils.doStringPostRequest(LoginActivity.this, map, "/v1/login/submit", hashCode(), new NetResultCallback() {

            @Override
            public void onSuccess(String response) {

                pd.dismiss();
                // UserInfo is built from the raw response string; its token is what gets stored
                // and used as the push alias.
                UserInfo userInfo = GsonFactory.fromJson(response, UserInfo.class);
                //存储 token  phone
                SPUtil.put(LoginActivity.this, "TOKEN", userInfo.getToken());
                // The phone saved is whatever the field holds when the response arrives.
                SPUtil.put(LoginActivity.this, "USER_PHONE", mEtPhone.getText().toString());
                //极光推送设置别名
                JPushInterface.setAlias(getApplicationContext(),100,userInfo.getToken());

                //友盟登录
                MobclickAgent.onProfileSignIn(SPUtil.getString(LoginActivity.this,"IMEI"));

                ToastUtils.showSafeToast(LoginActivity.this, "登录成功");
                // Finishing returns to whichever screen opened login; no result is set.
                LoginActivity.this.finish();
            }

            @Override
            public void onFail(String code, String error) {
                ToastUtils.showSafeToast(LoginActivity.this, error);
                pd.dismiss();
            }
        });

    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The countdown must not outlive the screen whose button it updates.
        if (timer != null) {
            timer.cancel();
        }
    }
}
