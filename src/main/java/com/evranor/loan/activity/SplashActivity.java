/*
 * Shows a full-screen launch page that posts to "/v1/init/getInitData" with no parameters, stores
 * the returned contact details and settings through SPUtil, then opens ShenHeActivity or
 * MainActivity and finishes. A "-999" failure refreshes the token and retries the same request.
 * Any other failure only shows a toast and leaves this page open.
 */
package com.evranor.loan.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.view.WindowManager;

import com.evranor.loan.MainActivity;
import com.evranor.loan.base.BaseActivity;
import com.evranor.loan.bean.InitDataInfo;
import com.evranor.loan.okgoutils.OkGoUtils;
import com.evranor.loan.okgoutils.callback.NetResultCallback;
import com.evranor.loan.okgoutils.utils.GsonFactory;
import com.evranor.loan.review.ShenHeActivity;
import com.evranor.loan.utils.RefreshTokenUtils;
import com.evranor.loan.utils.SPUtil;
import com.evranor.loan.utils.ToastUtils;
import com.umeng.analytics.MobclickAgent;

public class SplashActivity extends BaseActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Sets the full-screen flags on the window before the request starts, and the request
        // starts on every onCreate.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        MobclickAgent.setScenarioType(this, MobclickAgent.EScenarioType.E_UM_NORMAL);
        switchAorB();
    }

    /**
     * 根据AB
     * 判断是显示马甲页面，还是显示加载应用展示页面
     */
    private void switchAorB() {
        OkGoUtils.doStringPostRequest(this, null, "/v1/init/getInitData", hashCode(), new NetResultCallback() {
            @Override
            public void onSuccess(String result) {
                // GsonFactory maps the whole response body onto InitDataInfo before any value is
                // stored.
                InitDataInfo appDataBean = GsonFactory.fromJson(result, InitDataInfo.class);


                if (TextUtils.isEmpty(SPUtil.getString(SplashActivity.this, "IMEI"))) {
                    SPUtil.put(SplashActivity.this, "IMEI", appDataBean.getIMEI());
                }
                SPUtil.put(SplashActivity.this, "IMEI", appDataBean.getIMEI());
                // Each value is stored under these exact key strings, so any reader must use the
                // same spelling.
                SPUtil.put(SplashActivity.this, "SERVICE_Phone", appDataBean.getPhoneService());
                SPUtil.put(SplashActivity.this, "WEXIN", appDataBean.getWeixinService());
                SPUtil.put(SplashActivity.this, "QQ", appDataBean.getQqService());
                SPUtil.put(SplashActivity.this, "FORCE_NUM", appDataBean.getForceLoginProductNum());
                SPUtil.put(SplashActivity.this, "timer_valuer", appDataBean.getTimerValue());
                SPUtil.put(SplashActivity.this, "product_jump", appDataBean.getProductJumpType());
                SPUtil.put(SplashActivity.this, "quick_ulr", appDataBean.getQuickLoanTabUrl());

                // When isIsAuditing is true, ShenHeActivity opens through toActivity with no
                // bundle; otherwise MainActivity starts through a plain Intent.
                if (appDataBean.isIsAuditing()) {
                    toActivity(ShenHeActivity.class, null);
                } else {
                    Intent intent = new Intent(SplashActivity.this, MainActivity.class);
                    startActivity(intent);
                }


                // Runs after either branch, so back does not return to this page.
                finish();
            }

            @Override
            public void onFail(String errorCode, String errorMsg) {
                // On "-999" a successful token refresh calls switchAorB again from the start; any
                // other code only shows the server's message.
                if ("-999".equals(errorCode)) {
                    RefreshTokenUtils refreshTokenUtils = new RefreshTokenUtils(SplashActivity.this);
                    refreshTokenUtils.refreshToken();
                    refreshTokenUtils.setRefreshTokenListener(new RefreshTokenUtils.onRefreshTokenListener() {
                        @Override
                        public void refreshSuccess() {
                            switchAorB();
                        }
                    });
                } else {
                    ToastUtils.showSafeToast(SplashActivity.this, errorMsg);
                }
            }
        });

    }

    /**
     * Builds a dialog that cannot be dismissed by back or an outside tap; both of its buttons
     * finish this activity.
     */
    private void showNoNetDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("提示");
        builder.setMessage("无法连接网络，请检查网络");
        builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                finish();
            }
        });
        builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                finish();
            }
        });
        builder.setCancelable(false);
        builder.create().show();
    }

}
