/*
 * Shows a popup screen in one of three layouts chosen from the launching extras: an advertising
 * image, a title-and-text dialog, or a product list. onCreate reads "from" to decide which
 * parcelable to keep. initView then picks the visible containers, setListener wires the clicks,
 * and initData fills the image or the list. That order matters because initView and initData both
 * read the parcelable stored in onCreate. Clicks either close the screen or open a web page or a
 * product details screen. The static isFront flag is raised on resume and cleared on destroy so
 * other screens can avoid stacking a second popup, and destroy also posts a dismissal event.
 */
package com.evranor.loan.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.evranor.loan.R;
import com.evranor.loan.adapter.PopListAdapter;
import com.evranor.loan.bean.PopDataInfo;
import com.evranor.loan.bean.PopupDataListInfo;
import com.evranor.loan.event.PopDialogDissEvent;
import com.evranor.loan.utils.SPUtil;
import com.lzy.okgo.OkGo;
import com.umeng.analytics.MobclickAgent;

import java.util.List;

import org.greenrobot.eventbus.EventBus;

/**
 * 仿土司弹出的 dialog
 */

public class PopDialogActivity extends AppCompatActivity implements View.OnClickListener {
    private ImageView mIvAdvertising;
    private ImageView mIvDismiss;
    private RelativeLayout mRlCommenlayout;
    private LinearLayout mLlTextLayout;
    private TextView mTvTitle, mTvCancel, mTvConfirm;
    private PopDataInfo mPopupDataInfo;
    private String mFrom;
    private TextView mTvDialogContent;
    private RecyclerView mRvPro;
    private RelativeLayout mRlRv;
    private ImageView mIvRvDiss;
    private PopupDataListInfo mPopListInfo;
    private TextView mTvTips;
    /**
     * Shared by all instances: true from the first onResume until onDestroy, so callers that check
     * it still see the popup as shown while it is only paused.
     */
    public static boolean isFront = false;//标记弹窗是否在前台

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Only one of mPopupDataInfo and mPopListInfo gets set: "from" "1" keeps the text/image
        // parcelable and "2" keeps the list parcelable. Any other value, or missing extras, leaves
        // both null, and the layout then keeps its inflated defaults.
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            mFrom = bundle.getString("from");
        }
        if (bundle != null && "1".equals(bundle.getString("from"))) {//弹窗是文本信息
            mPopupDataInfo = bundle.getParcelable("popDataInfo");
        } else if (bundle != null && "2".equals(bundle.getString("from"))) {
            mPopListInfo = bundle.getParcelable("popDataInfo");
        }

        // Views must exist before setListener and initData run, because both dereference the
        // fields filled in initView.
        setContentView(R.layout.activity_pop_dialog);
        initView(savedInstanceState);
        setListener();
        initData();


    }

    @Override
    protected void onResume() {
        super.onResume();
        isFront = true;
    }

    @Override
    protected void onPause() {
        super.onPause();
        Log.v("Pop", "onPause执行了");

    }

    public void initView(Bundle savedInstanceState) {
        mIvAdvertising = (ImageView) findViewById(R.id.iv_advertising);
        mIvDismiss = (ImageView) findViewById(R.id.iv_diss);
        mLlTextLayout = (LinearLayout) findViewById(R.id.ll_text_layout);
        mRlCommenlayout = (RelativeLayout) findViewById(R.id.rl_commen);
        mTvTitle = (TextView) findViewById(R.id.tv_dialog_title);
        mTvCancel = (TextView) findViewById(R.id.tv_cancel);
        mTvConfirm = (TextView) findViewById(R.id.tv_confirm);
        mTvDialogContent = (TextView) findViewById(R.id.tv_dialog_content);

        mRvPro = (RecyclerView) findViewById(R.id.rv_pro);
        mRlRv = (RelativeLayout) findViewById(R.id.rl_rv);
        mIvRvDiss = (ImageView) findViewById(R.id.iv_rv_diss);
        mTvTips = (TextView) findViewById(R.id.tv_tips);

        // With isText "1" the text dialog replaces the common image layout, and the list case
        // hides both and shows the list container. Any other isText, such as "0" for the image
        // popup, keeps the layout file's default visibility.
        if (mPopupDataInfo != null && "1".equals(mPopupDataInfo.getIsText())) {//是含有文本内容
            mRlCommenlayout.setVisibility(View.GONE);
            mLlTextLayout.setVisibility(View.VISIBLE);
            mTvTitle.setText(mPopupDataInfo.getTitle());
            mTvDialogContent.setText(mPopupDataInfo.getDescri());
        } else if (mPopListInfo != null && "2".equals(mPopListInfo.getIsText())) {//产品列表弹窗
            mRlCommenlayout.setVisibility(View.GONE);
            mLlTextLayout.setVisibility(View.GONE);
            mRlRv.setVisibility(View.VISIBLE);

        }
    }

    public void setListener() {
        mIvAdvertising.setOnClickListener(this);
        mIvDismiss.setOnClickListener(this);
        mTvConfirm.setOnClickListener(this);
        mTvCancel.setOnClickListener(this);
        mIvRvDiss.setOnClickListener(this);
    }

    /**
     * 这个弹窗是特定场景下使用的弹窗，根据跳转的类型跳转到相应的界面
     *
     * 跳转类型，0就是不跳转，1：跳转内部h5界面，2跳转到产品详情页
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_cancel:
                finish();
                break;
            // Confirm reads the numeric jump type from the text popup data. Type 0 and
            // unrecognised types keep the dialog open here, while types 1 and 2 open the target
            // screen and then finish.
            case R.id.tv_confirm:
                int type = Integer.valueOf(mPopupDataInfo.getType());
                switch (type) {
                    case 0://不跳转
                        break;
                    case 1://1：跳转内部h5界面
                        Bundle bundle = new Bundle();
                        bundle.putString("title", mPopupDataInfo.getTitle());
                        bundle.putString("url", mPopupDataInfo.getLinkUrl());
                        toActivity(WebViewActivity.class, bundle);
                        finish();
                        break;
                    case 2://2跳转到产品详情页
                        // Records an analytics event labelled with the product id, for example
                        // "id42". Details are then opened with "from" "1" so that screen fetches
                        // the product by id.
                        MobclickAgent.onEvent(getApplicationContext(), "clickdialog", "id" + mPopupDataInfo.getProductId());
                        Bundle bundle1 = new Bundle();
                        bundle1.putString("id", mPopupDataInfo.getProductId() + "");
                        bundle1.putString("from", "1");
                        toActivity(ProductDetailsActivity.class, bundle1);
                        finish();

                        break;
                    default:
                        break;
                }

                break;
            // Acts only when the text/image data exists. Unlike confirm, an unrecognised type
            // closes the dialog here, while type 0 still leaves it open.
            case R.id.iv_advertising://广告图点击
                if (mPopupDataInfo != null) {
                    int type1 = Integer.valueOf(mPopupDataInfo.getType());
                    switch (type1) {
                        case 0://不跳转
                            break;
                        case 1://1：跳转内部h5界面
                            Bundle bundle = new Bundle();
                            bundle.putString("title", mPopupDataInfo.getTitle());
                            bundle.putString("url", mPopupDataInfo.getLinkUrl());
                            toActivity(WebViewActivity.class, bundle);
                            finish();
                            break;
                        case 2://2跳转到产品详情页
                            MobclickAgent.onEvent(getApplicationContext(), "clickdialog", "id" + mPopupDataInfo.getProductId());
                            Bundle bundle1 = new Bundle();
                            bundle1.putString("id", mPopupDataInfo.getProductId() + "");
                            bundle1.putString("from", "1");
                            toActivity(ProductDetailsActivity.class, bundle1);
                            finish();

                            break;
                        default:
                            finish();
                            break;
                    }
                }
                break;
            case R.id.iv_diss:
                finish();
                break;
            case R.id.iv_rv_diss:
                finish();
                break;
            default:
                break;
        }
    }

    /**
     * The picture is loaded only when isText is "0". The list branch fills the tips title and the
     * recycler from the list parcelable.
     */
    public void initData() {
        if (mPopupDataInfo != null && "0".equals(mPopupDataInfo.getIsText())) {
            Glide.with(getApplicationContext())
                    .load(mPopupDataInfo.getPicUrl())
                    .into(mIvAdvertising);
        } else if (mPopListInfo != null && "2".equals(mPopListInfo.getIsText())) {
            Log.v("PopDialog", "加载了列表数据");
            mTvTips.setText(mPopListInfo.getTitle());
            initRvList(mPopListInfo.getListData());

        }
    }

    /**
     * 产品列表
     */
    private void initRvList(final List<PopupDataListInfo.ListDataBean> listData) {
        // Vertical list, and each row click decides its target from the stored product_jump
        // preference.
        PopListAdapter adapter = new PopListAdapter(R.layout.item_pop_list, listData);
        mRvPro.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        mRvPro.setAdapter(adapter);
        adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // An empty or missing preference and "0" both open native product details by id.
                // "1" opens the row's url in the web screen, titled with the row's name, and any
                // other value does nothing. The popup stays open in every case.
                String productJump = SPUtil.getString(PopDialogActivity.this, "product_jump");
                if (TextUtils.isEmpty(productJump)) {
                    Bundle bundle = new Bundle();
                    bundle.putString("from", "1");
                    bundle.putString("id", listData.get(position).getId());
                    toActivity(ProductDetailsActivity.class, bundle);
                } else {
                    // "0"表示跳转到原生界面，1：表示h5界面
                    if ("0".equals(productJump)) {
                        Bundle bundle = new Bundle();
                        bundle.putString("from", "1");
                        bundle.putString("id", listData.get(position).getId());
                        toActivity(ProductDetailsActivity.class, bundle);
                    } else if ("1".equals(productJump)) {
                        Bundle bundle = new Bundle();
                        bundle.putString("url",listData.get(position).getUrl());
                        bundle.putString("title", listData.get(position).getName());
                        toActivity(WebViewActivity.class, bundle);
                    }
                }


            }
        });
    }


    /**
     * Shared launcher for every jump in this screen; a null bundle starts the target with no
     * extras.
     */
    public void toActivity(Class<?> cls, Bundle bundle) {
        Intent intent = new Intent(this, cls);
        if (bundle != null) intent.putExtras(bundle);
        startActivity(intent);
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Clearing the flag here rather than in onPause means a new popup can be launched only
        // after this one is fully destroyed.
        isFront = false;
        Log.v("Pop", "onDestory执行了");
        //关闭dialog的时候，发送eventbus通知
        EventBus.getDefault().post(new PopDialogDissEvent());
        // Cancels any network requests tagged with this instance's hash code.
        OkGo.getInstance().cancelTag(hashCode());
    }
}
