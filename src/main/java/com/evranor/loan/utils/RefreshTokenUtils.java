/*
 * Requests a new token with a POST that carries no parameters. On success it stores the token
 * under "TOKEN" in preferences, sets it as the JPush alias, and calls the listener. On failure it
 * wipes the stored session, opens LoginActivity, and shows the server's error text as a toast. The
 * listener comes from the constructor or from setRefreshTokenListener, and must be set before a
 * success response arrives, since onSuccess calls it without a null check.
 */
package com.evranor.loan.utils;

import android.content.Context;
import android.content.Intent;

import cn.jpush.android.api.JPushInterface;

import com.evranor.loan.activity.mine.LoginActivity;
import com.evranor.loan.bean.RefreshTokenBean;
import com.evranor.loan.okgoutils.OkGoUtils;
import com.evranor.loan.okgoutils.callback.NetResultCallback;
import com.evranor.loan.okgoutils.utils.GsonFactory;

public class RefreshTokenUtils {
    private static final String TAG = "RefreshTokenUtils";

    private Context mContext;
    /**
     * Notified only after a successful refresh; nothing calls it on failure.
     */
    private onRefreshTokenListener mOnRefreshTokenListener;


    public RefreshTokenUtils(Context context, onRefreshTokenListener onRefreshTokenListener) {

        this.mContext = context;
        this.mOnRefreshTokenListener = onRefreshTokenListener;
    }


    public RefreshTokenUtils(Context context) {
        this.mContext = context;
    }

    /**
     * 刷新过token
     */
    public void refreshToken() {

        OkGoUtils.doStringPostRequest(mContext, null, "/v1/login/refreshToken", hashCode(), new NetResultCallback() {
            @Override
            public void onSuccess(String response) {

                // The response is parsed straight into the bean; no empty check is made here.
                RefreshTokenBean refreshTokenBean = GsonFactory.fromJson(response, RefreshTokenBean.class);

                // The application context is preferred, and the passed context is used only when
                // no application is held.
                if (ApplicationHolder.instance != null) {

                    SPUtil.put(ApplicationHolder.instance, "TOKEN", refreshTokenBean.getToken());
                    // The token itself becomes the push alias, so the alias changes with each
                    // refresh.
                    JPushInterface.setAlias(ApplicationHolder.instance, 100, refreshTokenBean.getToken());
                } else if(mContext != null){
                    SPUtil.put(mContext, "TOKEN", refreshTokenBean.getToken());
                    JPushInterface.setAlias(mContext, 100, refreshTokenBean.getToken());
                } else {
                    SPUtil.put(ApplicationHolder.instance, "TOKEN", refreshTokenBean.getToken());
                    JPushInterface.setAlias(ApplicationHolder.instance, 100, refreshTokenBean.getToken());
                }


                mOnRefreshTokenListener.refreshSuccess();

            }

            @Override
            public void onFail(String code, String err) {
                // Any failure, whatever its code, sends the user back to login.
                RefreshTokenUtils.toLoginActivity(mContext);
                ToastUtils.showSafeToast(ApplicationHolder.instance, err);
            }

        });
    }


    public void setRefreshTokenListener(onRefreshTokenListener onRefreshTokenListener) {
        this.mOnRefreshTokenListener = onRefreshTokenListener;
    }


    public interface onRefreshTokenListener {
        void refreshSuccess();
    }

    /**
     * Reads four keys, wipes all preferences and ListDataSave data, then writes the four back. The
     * contact numbers and stored IMEI therefore survive logout, while the token and every other
     * key are removed.
     */
    private static void toLoginActivity(Context context) {

        String qqPhone = SPUtil.getString(ApplicationHolder.instance, "QQ");
        String weixinPhone = SPUtil.getString(ApplicationHolder.instance, "WEXIN");
        String servicePhone = SPUtil.getString(ApplicationHolder.instance, "SERVICE_Phone");
        String imei = SPUtil.getString(ApplicationHolder.instance, "IMEI");
        // The kept values are read before this call because the clear removes them too.
        SPUtil.clear(ApplicationHolder.instance);

        ListDataSave.getInstance(context).clearData();

        SPUtil.put(ApplicationHolder.instance, "QQ", qqPhone);
        SPUtil.put(ApplicationHolder.instance, "WEXIN", weixinPhone);
        SPUtil.put(ApplicationHolder.instance, "SERVICE_Phone", servicePhone);

        SPUtil.put(ApplicationHolder.instance, "IMEI", imei);
        Intent intent = new Intent(ApplicationHolder.instance, LoginActivity.class).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // The application is used when the caller passed no context.
        if (context != null) {
            context.startActivity(intent);
        } else {
            ApplicationHolder.instance.startActivity(intent);
        }
    }
}
