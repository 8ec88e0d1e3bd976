/*
 * Hosts the main screen: a bottom RadioGroup picks one of four fragments, which are shown and
 * hidden inside fl_container, and a request to /v1/index/getPopupData opens PopDialogActivity with
 * the returned data. initView finds the views, setListener connects the tab group to
 * switchFragments, and initData builds the fragment list before the first switch, since
 * switchFragments reads mFragments. While registered on EventBus between onCreate and onDestroy,
 * the activity shows a message badge. The back key needs two presses within two seconds to kill
 * the process. Activity results either reload popup data or go to the H5 fragment.
 */
package com.evranor.loan;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.IdRes;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.util.ArrayMap;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Toast;

import com.evranor.loan.activity.PopDialogActivity;
import com.evranor.loan.base.BaseActivity;
import com.evranor.loan.bean.PopDataInfo;
import com.evranor.loan.bean.PopupDataListInfo;
import com.evranor.loan.constant.Constants;
import com.evranor.loan.event.ReceiverMessageEvent;
import com.evranor.loan.fragment.HomeFragment;
import com.evranor.loan.fragment.MineFragment;
import com.evranor.loan.fragment.RadiersFragment;
import com.evranor.loan.fragment.SingleH5Fragment;
import com.evranor.loan.okgoutils.OkGoUtils;
import com.evranor.loan.okgoutils.callback.NetResultCallback;
import com.evranor.loan.okgoutils.utils.GsonFactory;
import com.evranor.loan.service.ShowDialogService;
import com.evranor.loan.utils.RefreshTokenUtils;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.json.JSONException;
import org.json.JSONObject;

public class MainActivity extends BaseActivity {

    private FrameLayout mFlContainer;
    private RadioGroup mRgContain;
    private RadioButton mRbHome;
    private RadioButton mRbLoan;
    private RadioButton mRbSingleH5;
    private RadioButton mRbPosition;
    private RadioButton mRbAccount;
    /**
     * Tab fragments in tab order; switchFragments and onActivityResult index it by position, so
     * position 2 must stay the H5 fragment.
     */
    private List<Fragment> mFragments;
    private LinearLayout mLlBottom;
    /**
     * Position in mFragments of the fragment now shown; it starts at 0, so the first switch hides
     * fragment 0 if it is not already hidden.
     */
    private int mCurrentIndex;
    private ImageView mIvMessage;
    /**
     * Time in milliseconds of the last back press that showed the exit toast; starting at 0 means
     * the first press only warns.
     */
    private long clickTime = 0;
    private View mDarkBg;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        EventBus.getDefault().register(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with the register in onCreate.
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void initView(Bundle savedInstanceState) {
        super.initView(savedInstanceState);
        mFlContainer = (FrameLayout) findViewById(R.id.fl_container);
        mRgContain = (RadioGroup) findViewById(R.id.rg_contain);
        mRbHome = (RadioButton) findViewById(R.id.rb_home);
        mRbSingleH5 = (RadioButton) findViewById(R.id.rb_single_h5);
        mRbPosition = (RadioButton) findViewById(R.id.rb_position);
        mRbAccount = (RadioButton) findViewById(R.id.rb_account);
        mIvMessage = (ImageView) findViewById(R.id.iv_message);
        mDarkBg = findViewById(R.id.view_bg);

    }

    @Override
    public void setListener() {
        super.setListener();
        mRgContain.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(RadioGroup group, @IdRes int checkedId) {
                // The checked button's position in the group is used as the fragment index, so the
                // group's children must be the tab buttons in the same order as mFragments.
                int index = group.indexOfChild(group.findViewById(checkedId));
                switchFragments(index);
            }
        });

    }

    public void switchFragments(int index) {
        Fragment fragment = mFragments.get(index);
        // Tab 0 is always re-shown; other tabs only switch when not already current
        if (index != 0 && index == mCurrentIndex) {
            return;
        }
        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        // The current fragment is hidden before the new one is shown; when tab 0 is re-shown, the
        // same transaction hides it and shows it again.
        if (!mFragments.get(mCurrentIndex).isHidden()) {
            ft.hide(mFragments.get(mCurrentIndex));
        }

        if (!fragment.isAdded()) {
            // A fragment is added on first use, tagged with its simple class name, and afterwards
            // only shown, so each tab keeps its view state between switches.
            ft.add(R.id.fl_container, fragment, fragment.getClass().getSimpleName());
            ft.show(fragment);
        } else {
            ft.show(fragment);
        }
        ft.commit();
        // Checking the button fires the group listener only if the check changes; that call
        // re-enters switchFragments with the same index, and tabs other than 0 return early.
        mCurrentIndex = index;
        ((RadioButton) mRgContain.getChildAt(index)).setChecked(true);
    }

    private void initFragments() {
        mFragments = new ArrayList<>();
        // Positions 0 to 3 are the tab indexes used by the RadioGroup listener and by
        // onActivityResult, so this order must match the buttons.
        mFragments.add(HomeFragment.newsInstace());
        mFragments.add(RadiersFragment.newInstance());
        mFragments.add(SingleH5Fragment.newInstance());
        mFragments.add(MineFragment.newInstance());
    }

    @Override
    public void initData() {
        super.initData();
        // Must come before switchFragments, which reads mFragments; the start-up popup request
        // uses type "2" and an empty id.
        initFragments();
        getPopData("2","");
        Intent intent = getIntent();
        Bundle extras = intent.getExtras();
        if (extras != null && "1".equals(extras.getString("mFrom"))) {
            // Opened with mFrom "1": the home tab is hidden and the app starts on tab 1; any other
            // start (a push notification's extras included) shows tab 0.
            mRbHome.setVisibility(View.GONE);
            switchFragments(1);
        } else {
            switchFragments(0);
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean isRun;
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                exit();
                // Back is always consumed, so the default handling never closes the activity; exit
                // decides what happens.
                isRun = true;
                break;
            default:
                isRun = super.onKeyDown(keyCode, event);
                break;
        }
        return isRun;
    }

    private void exit() {
        // Example: with clickTime 0, a press at 10000 ms gives 10000 > 2000, so the toast shows
        // and clickTime becomes 10000; a press at 11500 gives 1500 and ends the app.
        if ((System.currentTimeMillis() - clickTime) > 2000) {
            Toast.makeText(this, "再按一次退出程序", Toast.LENGTH_SHORT).show();
            clickTime = System.currentTimeMillis();
        } else {
            // The dialog service is stopped and the Umeng agent is told of the kill before the
            // process is killed.
            Intent intent = new Intent(this, ShowDialogService.class);
            stopService(intent);
            MobclickAgent.onKillProcess(getApplicationContext());
            android.os.Process.killProcess(android.os.Process.myPid());
            finish();
        }
    }

    /**
     * Sticky, so a message event posted before registration is still delivered when onCreate
     * registers; the null check covers delivery while mIvMessage is not yet set.
     */
    @Subscribe(sticky = true)
    public void onReceiveMessageEvent(ReceiverMessageEvent event) {
        if (mIvMessage != null) {
            mIvMessage.setVisibility(View.VISIBLE);
        }
    }


    /**
     * Hides the badge that onReceiveMessageEvent shows; the dark background setters below use the
     * same null-guarded visibility switch.
     */
    public void setIvMessageGone() {
        if (mIvMessage != null) {
            mIvMessage.setVisibility(View.GONE);
        }
    }
    public void setDarkViewBgVisible(){
        if (mDarkBg!=null){
            mDarkBg.setVisibility(View.VISIBLE);
        }
    }
    public void setDarkViewBgGone(){
        if (mDarkBg!=null){
            mDarkBg.setVisibility(View.GONE);
        }
    }


    /**
     * Called with type "2" and an empty id on start, and with type "1" and a returned id after
     * TO_REQUEST_CODE.
     */
    private void getPopData(final String type, final String id) {
        // Request body: the applied id, which is empty on the start-up call, and the popup type.
        Map<String, String> map = new ArrayMap<>();
        map.put("applyedId", id);
        map.put("type",type);

        OkGoUtils.doStringPostRequest(this, map, "/v1/index/getPopupData", hashCode(), new NetResultCallback() {

            @Override
            public void onSuccess(String s) {
                if (!TextUtils.isEmpty(s)) {
                    Log.v("Pro", "data" + s);
                    try {
                        JSONObject object = new JSONObject(s);
                        // getString throws when listData is absent, which lands in the catch so no
                        // popup opens; for a JSON null it returns the text "null", which is why
                        // isNull is checked below.
                        String listData = object.getString("listData");
                        // An empty or null listData means a single popup and is parsed as PopDataInfo
                        // with from "1". Otherwise it is a list, parsed as PopupDataListInfo
                        // with from "2".
                        if (TextUtils.isEmpty(listData) || object.isNull("listData") || "[]".equals(listData)){
                            Log.v("MainActivity", "记载了不是数据");
                            // No popup is started while PopDialogActivity.isFront is set, so a
                            // response does not open another popup over one already in front.
                            if (!PopDialogActivity.isFront) {
                                Bundle bundle = new Bundle();
                                bundle.putString("from","1");
                                // The whole response, not just listData, is parsed into the bean
                                // passed under "popDataInfo".
                                PopDataInfo popDataInfo = GsonFactory.fromJson(s, PopDataInfo.class);
                                bundle.putParcelable("popDataInfo",popDataInfo);
                                toActivity(PopDialogActivity.class,bundle);
                            }
                        }else {
                            if (!PopDialogActivity.isFront) {
                                Log.v("MainActivity", "记载了列表数据");
                                Bundle bundle = new Bundle();
                                bundle.putString("from","2");
                                PopupDataListInfo popupDataListInfo = GsonFactory.fromJson(s, PopupDataListInfo.class);
                                bundle.putParcelable("popDataInfo",popupDataListInfo);
                                toActivity(PopDialogActivity.class,bundle);
                            }
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }

            @Override
            public void onFail(String code, String msg) {
                // Code "-999" starts a token refresh and, when the listener reports success,
                // repeats the request with the same type and id; other failure codes are dropped
                // without any message to the user.
                if ("-999".equals(code)){
                    RefreshTokenUtils refreshTokenUtils = new RefreshTokenUtils(MainActivity.this);
                    refreshTokenUtils.refreshToken();
                    refreshTokenUtils.setRefreshTokenListener(new RefreshTokenUtils.onRefreshTokenListener() {
                        @Override
                        public void refreshSuccess() {
                            getPopData(type,id);
                        }
                    });
                }
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results for TO_REQUEST_CODE reload popup data for the returned "id"; the others are the
        // camera and album pickers that SingleH5Fragment starts on this activity.
        if (requestCode==Constants.TO_REQUEST_CODE){
            // With no result intent or no extras, nothing is reloaded.
            if (data!=null && data.getExtras()!=null){
                Bundle extras = data.getExtras();
                getPopData("1", extras.getString("id"));
            }
        } else {
            mFragments.get(2).onActivityResult(requestCode, resultCode, data);
        }
    }

}
