/*
 * Runs a repeating poll that, while neither PopDialogActivity nor WebViewActivity is in front,
 * asks the server for popup data and opens PopDialogActivity with the parsed result.
 * onStartCommand registers with EventBus, reads the poll interval in seconds from preferences, and
 * schedules the first poll on a Handler; each run then schedules the next. A PopDialogDissEvent
 * restarts the wait, so the next poll comes a full interval after the dialog closes. A "-999"
 * failure triggers a token refresh and then repeats the same request, and onDestroy unregisters
 * and drops the pending poll.
 */
package com.evranor.loan.service;

import android.app.Service;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.support.annotation.Nullable;
import android.support.v4.util.ArrayMap;
import android.text.TextUtils;
import android.util.Log;

import com.evranor.loan.activity.PopDialogActivity;
import com.evranor.loan.activity.WebViewActivity;
import com.evranor.loan.bean.PopDataInfo;
import com.evranor.loan.bean.PopupDataListInfo;
import com.evranor.loan.event.PopDialogDissEvent;
import com.evranor.loan.okgoutils.OkGoUtils;
import com.evranor.loan.okgoutils.callback.NetResultCallback;
import com.evranor.loan.okgoutils.utils.GsonFactory;
import com.evranor.loan.utils.ApplicationHolder;
import com.evranor.loan.utils.RefreshTokenUtils;
import com.evranor.loan.utils.SPUtil;

import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.json.JSONException;
import org.json.JSONObject;

public class ShowDialogService extends Service {

    /**
     * Poll interval in seconds, shared by the loop and the dismiss handler.
     */
    private int mTime;
    /**
     * Created with no Looper argument inside onStartCommand, so it binds to the main thread and
     * every poll runs there.
     */
    private Handler mHandler;

    private Runnable mRunnable;

    private Thread mThread;

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        // Returning null means the service can only be started, not bound.
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // EventBus throws when an already registered subscriber registers again, and this method
        // runs on every start.
        if (!EventBus.getDefault().isRegistered(this)){
            EventBus.getDefault().register(this);
        }

        // Read again on each start, so a changed value takes effect with the next start command.
        mTime = SPUtil.getInt(this, "timer_valuer");

        // A repeated start replaces the loop of the earlier one instead of adding a second loop.
        if (mHandler != null) {
            mHandler.removeCallbacks(mRunnable);
        }
        mHandler = new Handler();

        mRunnable = new Runnable() {
            @Override
            public void run() {
                Log.v("ShowDia", "状态" + PopDialogActivity.isFront + WebViewActivity.isFront);

                // The request is skipped while either screen is shown, but the loop still
                // reschedules, so polling resumes once they close.
                if (!PopDialogActivity.isFront && !WebViewActivity.isFront) {
                    getPopData("3", "");
                    Log.v("ShowDia", "请求了数据");
                }

                // Reposts itself, so the loop runs until its callbacks are removed (on a new start
                // or onDestroy). With mTime 30, the next poll is 30000 ms later.
                mHandler.postDelayed(this, mTime * 1000);
            }

        };

        // The first poll is always 5000 ms after a start, whatever mTime holds.
        mHandler.postDelayed(mRunnable, 5000);

        // START_STICKY asks the system to recreate the service after it is killed, and the intent
        // may then be null; this method never reads it.
        return START_STICKY;
    }

    /**
     * Removing and reposting restarts the countdown: with mTime 60, the next poll comes 60 s after
     * the event rather than when the earlier schedule would have fired.
     */
    @Subscribe
    public void onReceiveDialogDissEvent(PopDialogDissEvent event) {


        // Both stay null until the first start command, so an event before that does nothing.
        if (mHandler != null && mRunnable != null) {
            mHandler.removeCallbacks(mRunnable);
            mHandler.postDelayed(mRunnable, mTime * 1000);
        }

    }


    /**
     * 获得首页弹出数据
     */
    private void getPopData(final String type, final String id) {
        // The loop always sends type "3" with an empty id, and a retry after a token refresh
        // repeats the same values.
        Map<String, String> map = new ArrayMap<>();

        map.put("applyedId", id);
        map.put("type", type);

        OkGoUtils.doStringPostRequest(ApplicationHolder.instance, map, "/v1/index/getPopupData", hashCode(), new NetResultCallback() {
            @Override
            public void onSuccess(String response) {

                // An empty body shows nothing, and the loop goes on to its next poll.
                if (TextUtils.isEmpty(response)) {
                    return;
                }

                try {
                    JSONObject jsonObject = new JSONObject(response);
                    // A missing key throws into the catch below, so no popup appears. A JSON null
                    // yields the text "null" here instead of throwing, which is why isNull is
                    // checked separately.
                    String listData = jsonObject.getString("listData");
                    // An empty or null listData means the single-item PopDataInfo form ("from" = "1").
                    // Otherwise the response is parsed as PopupDataListInfo ("from" = "2"). Both
                    // use the "popDataInfo" key, so "from" tells them apart.
                    if (TextUtils.isEmpty(listData) || jsonObject.isNull("listData") || "[]".equals(listData)) {
                        // Checked again because the response arrives later than the loop's check,
                        // and the dialog may have opened in the meantime.
                        if (!PopDialogActivity.isFront) {

                            Bundle bundle = new Bundle();
                            bundle.putString("from", "1");
                            // The whole response is parsed, not only listData.
                            PopDataInfo popDataInfo = GsonFactory.fromJson(response, PopDataInfo.class);
                            bundle.putParcelable("popDataInfo", popDataInfo);
                            toActivity(PopDialogActivity.class, bundle);
                        }
                    } else {



                        if (!PopDialogActivity.isFront) {

                            Bundle bundle = new Bundle();
                            bundle.putString("from", "2");
                            PopupDataListInfo popupDataListInfo = GsonFactory.fromJson(response, PopupDataListInfo.class);
                            bundle.putParcelable("popDataInfo", popupDataListInfo);
                            toActivity(PopDialogActivity.class, bundle);
                        }
                    }
                } catch (JSONException e) {
                    // A malformed response is only logged; the next regular poll tries again.
                    e.printStackTrace();
                }

            }

            @Override
            public void onFail(String code, String err) {
                // Other failure codes are dropped, leaving the next regular poll to retry.
                if ("-999".equals(code)) {
                    // A new refresher is made for each failure. Its listener runs this same
                    // request again once the new token has been stored.
                    RefreshTokenUtils refreshTokenUtils = new RefreshTokenUtils(ApplicationHolder.instance);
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



    public void toActivity(Class<?> activityClass, Bundle extras) {
        // A service context has no task of its own, so NEW_TASK is needed to start an activity
        // from it.
        Intent intent = new Intent(this, activityClass).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        if (extras != null)
            intent.putExtras(extras);
        startActivity(intent);

    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // Pairs with the register in onStartCommand; the pending poll is dropped as well.
        EventBus.getDefault().unregister(this);
        if (mHandler != null) {
            mHandler.removeCallbacks(mRunnable);
        }
    }



}
