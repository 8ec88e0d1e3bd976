/*
 * Shows a filterable loan product list with three header popups: sort order, amount range and loan
 * type. Each popup writes its choice into the sort, amountMin, amountMax and type fields, and
 * every choice re-posts all four to /v1/product/getProductList to rebuild the list. On start the
 * fragment registers for a sticky LoanTypeEvent that sets mType, fetches the type list, puts a
 * local all-types entry in front of it, and only then loads the products. Inside getRadiersList,
 * mType is turned into a type code by matching item text, and oldType keeps the mType of the last
 * successful load so that showing the fragment again reloads only when it changed. Both requests
 * answer code -999 by refreshing the token and repeating themselves.
 */
package com.evranor.loan.fragment;

import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.IdRes;
import android.support.annotation.Nullable;
import android.support.v4.util.ArrayMap;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.evranor.loan.MainActivity;
import com.evranor.loan.R;
import com.evranor.loan.activity.ProductDetailsActivity;
import com.evranor.loan.activity.SmartMatchActivity;
import com.evranor.loan.activity.WebViewActivity;
import com.evranor.loan.activity.mine.LoginActivity;
import com.evranor.loan.adapter.LoanTypeAdapter;
import com.evranor.loan.adapter.RadiersListAdapter;
import com.evranor.loan.base.BaseFragment;
import com.evranor.loan.bean.LoanTypeInfo;
import com.evranor.loan.bean.ProductInfo;
import com.evranor.loan.constant.Constants;
import com.evranor.loan.event.LoanTypeEvent;
import com.evranor.loan.okgoutils.OkGoUtils;
import com.evranor.loan.okgoutils.callback.NetResultCallback;
import com.evranor.loan.ui.CustomPopWindow;
import com.evranor.loan.utils.JsonFormatUtil;
import com.evranor.loan.utils.RefreshTokenUtils;
import com.evranor.loan.utils.SPUtil;
import com.evranor.loan.utils.ToastUtils;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class RadiersFragment extends BaseFragment implements View.OnClickListener {
    private View mView;
    private SwipeRefreshLayout mSlRefresh;
    private TextView mTvTitle;
    private LinearLayout mLlReturn;
    private RecyclerView mRvRadiers;
    private LinearLayout mLlComonSorting;
    private ImageView mIvComSorting;

    /**
     * Filter values sent as form fields on every list request, where an empty string leaves that
     * filter open; for example, the above-20000 option sends amountMin "20000" with amountMax "".
     */
    private String sort = "";
    private String amountMin = "";
    private String amountMax = "";
    /**
     * Code of the chosen loan type, set either by a tap in the type grid or from mType inside
     * getRadiersList.
     */
    private String type = "";
    private RadiersListAdapter mRadiersListAdapter;
    private ImageView mIvLoanAmount;
    private ImageView mIvAllloanType;
    private LinearLayout mLlLoanAmount;
    private LinearLayout mLlAllLoanType;
    private CustomPopWindow mPopWindow;
    private TextView mTvComSorting;
    private TextView mTvLoanAmount;
    private TextView mTvLoanType;
    private RecyclerView mRvLoanType;
    /**
     * Stays null until the type request succeeds. Index 0 is the locally added all-types entry, so
     * grid positions and list indexes line up.
     */
    private ArrayList<LoanTypeInfo> mLoanTypeInfos;
    /**
     * Index into mLoanTypeInfos of the cell highlighted when the type popup opens.
     */
    int selectPosition = 0;
    /**
     * Grid cell currently marked selected. A tap clears it before marking the new cell.
     */
    private View oldView;
    private View mViewBg;
    private String mUrl;
    private View mViewDarkBg;
    private RelativeLayout mLlSmartMatch;
    /**
     * Holds "0", "1" or "2" from the sticky event. It is set to null when the user picks a type by
     * hand, so that getRadiersList no longer overwrites type.
     */
    private String mType;
    private RelativeLayout mRlTitle;
    /**
     * Value of mType at the last successful list load, compared in onHiddenChanged.
     */
    private String oldType;
    /**
     * Creates the fragment with no arguments; its state comes from the sticky event and the
     * network responses.
     */
    public static RadiersFragment newInstance() {

        Bundle args = new Bundle();
        RadiersFragment fragment = new RadiersFragment();
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        mView = inflater.inflate(R.layout.fragment_raiders, container, false);
        // Registering comes before initData because EventBus delivers an already posted sticky
        // event during register(). That way mType can be set before setLoanType runs.
        EventBus.getDefault().register(this);
        // initView must resolve every view before setListener attaches listeners and initData
        // writes the title and label.
        initView(savedInstanceState);
        setListener();
        initData();
        Log.v("Radiers","onCreateView执行了");
        return mView;
    }
    //订阅
    @Subscribe(sticky = true)
    public void onLoanTypeEvent(LoanTypeEvent event){
        mType = event.getType();
        Log.v("Radiers","接收到了事件"+mType);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Pairs with the register in onCreateView.
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        Log.v("Radiers","onHidden执行了");
        // Reloads only for a new non-empty type. For example, oldType "0" and an event of "1"
        // trigger a request, while "0" again does not. After a manual pick mType is null, so
        // nothing reloads here.
        if (!hidden){
            setLoanType();
            if (!TextUtils.isEmpty(mType)&&!mType.equals(oldType)){
                getRadiersList(null);
            }
        }
    }

    @Override
    public void onClick(View v) {
        // Each header flips its arrow up here, and the dismiss listener of its popup sets the
        // arrow back down.
        switch (v.getId()){
            case R.id.ll_comon_sorting://默认排序
                mIvComSorting.setImageResource(R.drawable.arrow_up);
                showPopWindow();
                break;
            case R.id.ll_loan_amount:
                mIvLoanAmount.setImageResource(R.drawable.arrow_up);
                showLoanAmountWPop();
                break;
            case R.id.ll_all_loan_type:
                mIvAllloanType.setImageResource(R.drawable.arrow_up);
                showAllTypePop();
                break;
            case R.id.rl_title_smart_match:
                getBaseActivity().toActivity(SmartMatchActivity.class,null);
                break;
        }
    }
    /**
     * 全部贷款类型pop
     */
    private void showAllTypePop() {
        // Inflated with no parent because the popup window supplies its own container.
        View contentView = LayoutInflater.from(getBaseActivity()).inflate(R.layout.pop_amount_type, null);
        // The grid is filled before the window is built, so the content is complete when it is
        // first shown.
        handAllLoanType(contentView);
        mPopWindow = new CustomPopWindow.PopupWindowBuilder(getBaseActivity())
                .setView(contentView)
                .enableBackgroundDark(false) //弹出popWindow时，背景是否变暗
                .setBgDarkAlpha(1f)//背景透明度
                .size(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
                .setOnDissmissListener(new PopupWindow.OnDismissListener() {
                    @Override
                    public void onDismiss() {
                        Log.e("TAG", "onDismiss");
                        mIvAllloanType.setImageResource(R.drawable.arrow_down);
                        mViewDarkBg.setVisibility(View.GONE);
                        ((MainActivity)getBaseActivity()).setDarkViewBgGone();
                    }
                }).create();
        // All three popups anchor under the sorting header, so they open at the same spot below
        // the filter bar whichever header was tapped. mPopWindow always holds the last
        // popup built, and the item listeners dismiss that one.
        mPopWindow.showAsDropDown(mLlComonSorting,0,0);
        // The overlay is shown both in this fragment and in the activity, and both are hidden
        // again in onDismiss.
        mViewDarkBg.setVisibility(View.VISIBLE);
        ((MainActivity)getBaseActivity()).setDarkViewBgVisible();
    }
    /**
     * 处理全部贷款类型布局
     * @param contentView
     */
    private void handAllLoanType(View contentView) {
        TextView allTypeView = (TextView) contentView.findViewById(R.id.tv_all_type);
        TextView smallLoanView = (TextView) contentView.findViewById(R.id.tv_small_loan);
        TextView newProductView = (TextView) contentView.findViewById(R.id.tv_new_product);
        TextView sesameView = (TextView) contentView.findViewById(R.id.tv_sesame);
        mRvLoanType = (RecyclerView) contentView.findViewById(R.id.rv_loan_type);

        // Until the type request returns, the popup opens with an empty grid and no click
        // handling.
        if (mLoanTypeInfos != null) {
            final GridLayoutManager gridLayoutManager = new GridLayoutManager(getBaseActivity(), 3);
            mRvLoanType.setLayoutManager(gridLayoutManager);
            LoanTypeAdapter loanTypeAdapter = new LoanTypeAdapter(R.layout.item_loan, mLoanTypeInfos);
            mRvLoanType.setAdapter(loanTypeAdapter);

            //显示选中条目
            String loanType = mTvLoanType.getText().toString();
            // The highlight and the item click listener are both set up only when the header label
            // has text.
            if (!TextUtils.isEmpty(loanType)){
                if (!loanType.equals(getString(R.string.all_loan_type))){
                    for (int i = 0; i < mLoanTypeInfos.size(); i++) {
                        if (loanType.equals(mLoanTypeInfos.get(i).getText())){
                            selectPosition = i;
                            break;
                        }
                    }
                }else {
                    selectPosition = 0;
                }
                //先得到当前view
                //延时加载
                final int finalSelectPosition = selectPosition;
                // Delayed 100 ms so the grid has laid out its cells. findViewByPosition only
                // returns views that are already attached, else null, and then nothing is marked.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        oldView = gridLayoutManager.findViewByPosition(finalSelectPosition);
                        if (oldView != null) {
                            oldView.setSelected(true);
                        }
                    }
                },100);

                // A tap dismisses the popup, copies the item text to the header, moves the
                // highlight from oldView to the tapped cell and stores the item's code in type. It
                // then clears mType so the mapping in getRadiersList cannot replace that code, and
                // reloads.
                loanTypeAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
                    @Override
                    public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                        if (mPopWindow != null) {
                            mPopWindow.dissmiss();
                        }
                        mTvLoanType.setText(mLoanTypeInfos.get(position).getText());
                        selectPosition = position;
                        if (oldView != null){
                            oldView.setSelected(false);
                        }
                        view.setSelected(true);

                        oldView = view;

                        type = mLoanTypeInfos.get(position).getCode();
                        mType = null;
                        getRadiersList(null);
                    }
                });
            }
        }
    }

    /**
     * 贷款金额pop
     */
    private void showLoanAmountWPop() {
        View contentView = LayoutInflater.from(getBaseActivity()).inflate(R.layout.pop_loan_amount, null);
        // The radio group is set up before the window is built, so the current range is already
        // checked when it appears.
        handleAountPop(contentView);
        mPopWindow = new CustomPopWindow.PopupWindowBuilder(getBaseActivity())
                .setView(contentView)
                .enableBackgroundDark(false) //弹出popWindow时，背景是否变暗
                .setBgDarkAlpha(0.7f)//背景透明度
                .size(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
                .setOnDissmissListener(new PopupWindow.OnDismissListener() {
                    @Override
                    public void onDismiss() {
                        Log.e("TAG", "onDismiss");
                        mIvLoanAmount.setImageResource(R.drawable.arrow_down);
                        mViewDarkBg.setVisibility(View.GONE);
                        ((MainActivity)getBaseActivity()).setDarkViewBgGone();
                    }
                }).create();
        mPopWindow.showAsDropDown(mLlComonSorting,0,0);
        // Same overlay pairing as the type popup, undone in the dismiss listener above.
        mViewDarkBg.setVisibility(View.VISIBLE);
        ((MainActivity)getBaseActivity()).setDarkViewBgVisible();
    }
    /**
     * 处理筛选的布局
     * @param contentView
     */
    private void handleAountPop(View contentView) {
        RadioGroup rgLoanAmount = (RadioGroup) contentView.findViewById(R.id.rg_loan_amount);
        RadioButton rbAnyAmount = (RadioButton) contentView.findViewById(R.id.rb_any_amount);
        RadioButton rbZeroToOneThous = (RadioButton) contentView.findViewById(R.id.rb_zero_to_one_thous);
        RadioButton rbOneThousToFiveThous = (RadioButton) contentView.findViewById(R.id.rb_one_thous_to_five_thous);
        RadioButton rbFiveThousToTwentyThous = (RadioButton) contentView.findViewById(R.id.rb_five_thous_to_twenty_thous);
        RadioButton rbTwentyThousToAny = (RadioButton) contentView.findViewById(R.id.rb_twenty_thous_to_any);
        //默认选中时哪个
        String amountText = mTvLoanAmount.getText().toString();
        if (getString(R.string.zero_to_one_thousand).equals(amountText)){
            rbZeroToOneThous.setChecked(true);
        }else if (getString(R.string.one_thou_to_five_thousand).equals(amountText)){
            rbOneThousToFiveThous.setChecked(true);
        }else if (getString(R.string.five_thous_to_twenty_thousand).equals(amountText)){
            rbFiveThousToTwentyThous.setChecked(true);
        }else if (getString(R.string.more_than_twenty_thou).equals(amountText)){
            rbTwentyThousToAny.setChecked(true);
        }else {
            rbAnyAmount.setChecked(true);
        }

        // The listener is attached after the preselection, so restoring the checked state does not
        // fire a request.
        rgLoanAmount.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, @IdRes int checkedId) {
                // Dismissing first lets the dismiss listener reset the arrow and the overlay
                // before the list reloads.
                if (mPopWindow != null) {
                    mPopWindow.dissmiss();
                }
                // Each option stores its bounds as strings, with empty meaning unbounded. For
                // example, 1000 to 5000 sends amountMin "1000" and amountMax "5000", and any
                // amount sends both empty.
                switch (checkedId){
                    case R.id.rb_any_amount://任意金额
                        amountMax = "";
                        amountMin = "";
                        mTvLoanAmount.setText(getString(R.string.any_amount));
                        getRadiersList(null);
                        break;
                    case R.id.rb_zero_to_one_thous://0到1000元
                        mTvLoanAmount.setText(getString(R.string.zero_to_one_thousand));
                        amountMax = "1000";
                        amountMin = "0";
                        getRadiersList(null);
                        break;
                    case R.id.rb_one_thous_to_five_thous://1000到5000元
                        mTvLoanAmount.setText(getString(R.string.one_thou_to_five_thousand));
                        amountMax = "5000";
                        amountMin = "1000";
                        getRadiersList(null);
                        break;
                    case R.id.rb_five_thous_to_twenty_thous://5000到20000元
                        mTvLoanAmount.setText(getString(R.string.five_thous_to_twenty_thousand));
                        amountMax = "20000";
                        amountMin = "5000";
                        getRadiersList(null);
                        break;
                    case R.id.rb_twenty_thous_to_any://20000以上
                        mTvLoanAmount.setText(getString(R.string.more_than_twenty_thou));
                        amountMax = "";
                        amountMin = "20000";
                        getRadiersList(null);
                        break;
                }
            }
        });
    }

    /**
     * 显示默认排序的pop
     */
    private void showPopWindow() {
        View contentView = LayoutInflater.from(getBaseActivity()).inflate(R.layout.pop_com_sorting, null);
        // Radio buttons are set up before the window is built, so the current sort is already
        // checked.
        handleCommSorting(contentView);
        mPopWindow = new CustomPopWindow.PopupWindowBuilder(getBaseActivity())
                .setView(contentView)
                .enableBackgroundDark(false) //弹出popWindow时，背景是否变暗
                .setBgDarkAlpha(0.7f)//背景透明度
                .size(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
                .setOnDissmissListener(new PopupWindow.OnDismissListener() {
                    @Override
                    public void onDismiss() {
                        Log.e("TAG", "onDismiss");
                        mIvComSorting.setImageResource(R.drawable.arrow_down);
                        mViewDarkBg.setVisibility(View.GONE);
                        ((MainActivity)getBaseActivity()).setDarkViewBgGone();
                    }
                }).create();
        mPopWindow.showAsDropDown(mLlComonSorting,0,0);
        ((MainActivity)getBaseActivity()).setDarkViewBgVisible();
        mViewDarkBg.setVisibility(View.VISIBLE);
    }

    /**
     * 处理默认排序的View
     * @param contentView
     */
    private void handleCommSorting(View contentView) {
        RadioButton rbDefaultSort = (RadioButton) contentView.findViewById(R.id.rb_default_sort);
        RadioButton rbNextRate = (RadioButton) contentView.findViewById(R.id.rb_next_rate);
        RadioButton rbFastest = (RadioButton) contentView.findViewById(R.id.rb_the_fastest);
        RadioButton rbMaxAmount = (RadioButton) contentView.findViewById(R.id.rb_the_max_amount);
        RadioButton rbLowestRate = (RadioButton) contentView.findViewById(R.id.rb_lowest_rate);
        RadioGroup rgComSort = (RadioGroup) contentView.findViewById(R.id.rg_com_sort);
        //默认选中哪个
        if (getString(R.string.default_sort).equals(mTvComSorting.getText().toString())){
            rbDefaultSort.setChecked(true);
        }else if (getString(R.string.next_rate).equals(mTvComSorting.getText().toString())){
            rbNextRate.setChecked(true);
        }else if (getString(R.string.the_fastest).equals(mTvComSorting.getText().toString())){
            rbFastest.setChecked(true);
        }else if (getString(R.string.the_maximum_amount).equals(mTvComSorting.getText().toString())){
            rbMaxAmount.setChecked(true);
        }else if (getString(R.string.lowest_rate).equals(mTvComSorting.getText().toString())){
            rbLowestRate.setChecked(true);
        }
        // Attached after the preselection so that restoring the checked button does not reload.
        rgComSort.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, @IdRes int checkedId) {
                if (mPopWindow != null) {
                    mPopWindow.dissmiss();
                }
                // Server sort keys: "" for default, then "success", "speed", "amount" and "rate".
                // Each case also updates the header label before reloading.
                switch (checkedId){
                    case R.id.rb_default_sort:
                        sort = "";
                        mTvComSorting.setText("默认排序");
                        getRadiersList(null);
                        break;
                    case R.id.rb_next_rate:
                        mTvComSorting.setText("下款率最高");
                        sort = "success";
                        getRadiersList(null);
                        break;
                    case R.id.rb_the_fastest:
                        sort = "speed";
                        mTvComSorting.setText(getString(R.string.the_fastest));
                        getRadiersList(null);
                        break;
                    case R.id.rb_the_max_amount:
                        sort = "amount";
                        mTvComSorting.setText(getString(R.string.the_maximum_amount));
                        getRadiersList(null);
                        break;
                    case R.id.rb_lowest_rate:
                        sort = "rate";
                        mTvComSorting.setText(getString(R.string.lowest_rate));
                        getRadiersList(null);
                        break;
                }
            }
        });
    }

    @Override
    public void initView(Bundle savedInstanceState) {
        super.initView(savedInstanceState);
        mViewDarkBg = mView.findViewById(R.id.view_dark_bg);
        mSlRefresh = (SwipeRefreshLayout) mView.findViewById(R.id.sl_refresh);
        mTvTitle = (TextView) mView.findViewById(R.id.tv_title);
        mLlReturn = (LinearLayout) mView.findViewById(R.id.ll_return);
        // The title bar hides its back control on this page and shows the smart-match entry
        // instead.
        mLlReturn.setVisibility(View.GONE);

        mRvRadiers = (RecyclerView) mView.findViewById(R.id.rv_radiers);
        //智能匹配
        mLlSmartMatch = (RelativeLayout) mView.findViewById(R.id.rl_title_smart_match);
        mLlSmartMatch.setVisibility(View.VISIBLE);
        // Later replaced by the grid inside each type popup built in handAllLoanType.
        mRvLoanType = (RecyclerView) mView.findViewById(R.id.rv_loan_type);

        mLlComonSorting = (LinearLayout) mView.findViewById(R.id.ll_comon_sorting);
        mLlLoanAmount = (LinearLayout) mView.findViewById(R.id.ll_loan_amount);
        mLlAllLoanType = (LinearLayout) mView.findViewById(R.id.ll_all_loan_type);

        mIvLoanAmount = (ImageView) mView.findViewById(R.id.iv_loan_amount);
        mIvComSorting = (ImageView) mView.findViewById(R.id.iv_com_sorting);
        mIvAllloanType = (ImageView) mView.findViewById(R.id.iv_all_loan_type);

        mTvComSorting = (TextView) mView.findViewById(R.id.tv_com_sorting);
        mTvLoanAmount = (TextView) mView.findViewById(R.id.tv_loan_amount);
        mTvLoanType = (TextView) mView.findViewById(R.id.tv_loan_type);
    }

    @Override
    public void setListener() {
        super.setListener();
        mLlSmartMatch.setOnClickListener(this);
        mLlAllLoanType.setOnClickListener(this);
        mLlLoanAmount.setOnClickListener(this);
        mLlComonSorting.setOnClickListener(this);
        // The "refresh" tag skips the progress dialog. The spinner is stopped right after the
        // request is issued rather than in its callback.
        mSlRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                getRadiersList("refresh");
                mSlRefresh.setRefreshing(false);
            }
        });
    }

    @Override
    public void initData() {
        super.initData();
        // The type request also triggers the first list load. setLoanType here labels the header
        // from an mType that the sticky event may already have set.
        mTvTitle.setText("贷款大全");
        getProductTypeData();
        setLoanType();
    }

    /**
     * Maps "0", "1" and "2" to header labels. An empty or other value leaves the label as it is.
     */
    private void setLoanType() {
        if (!TextUtils.isEmpty(mType)) {
            switch (mType) {
                case "0":
                    mTvLoanType.setText("小额速贷");
                    break;
                case "1":
                    mTvLoanType.setText("新品推荐");
                    break;
                case "2":
                    mTvLoanType.setText("芝麻分贷");
                    break;
            }
        }
    }

    /**
     * 获取产品类型的数据
     */
    private void getProductTypeData() {
        OkGoUtils.doStringPostRequest(getBaseActivity(), null, "/v1/product/getTypeData", hashCode(), new NetResultCallback() {
            @Override
            public void onSuccess(String response) {
                // Built with an empty code, so picking all types sends type "". Inserting it at
                // index 0 keeps it first in the grid.
                LoanTypeInfo loanTypeInfo = new LoanTypeInfo();
                loanTypeInfo.setText("所有贷款类型");
                loanTypeInfo.setCode("");
                mLoanTypeInfos = JsonFormatUtil.parseNoHeaderJArrayFromLoanType(response);
                mLoanTypeInfos.add(0,loanTypeInfo);
                // The list loads only after the types arrive, so the mType-to-code mapping has
                // items to search.
                getRadiersList(null);
            }

            @Override
            public void onFail(String code, String error) {
                // On -999 the token is refreshed and this same request is repeated once the
                // refresh reports success. Any other code shows the error as a toast.
                if ("-999".equals(code)) {
                    final RefreshTokenUtils refreshTokenUtils = new RefreshTokenUtils(getBaseActivity());
                    refreshTokenUtils.refreshToken();
                    refreshTokenUtils.setRefreshTokenListener(new RefreshTokenUtils.onRefreshTokenListener() {
                        @Override
                        public void refreshSuccess() {
                            getProductTypeData();
                        }
                    });
                } else {
                    ToastUtils.showSafeToast(getBaseActivity(), error);
                }
            }
        });
    }
    /**
     * 获取全部产品的数据
     */
    private void getRadiersList(final String tag) {
        // Records an analytics event on every list load, including pull-to-refresh and token
        // retries.
        MobclickAgent.onEvent(getBaseActivity().getApplicationContext(),"loanlist");
        if (mLoanTypeInfos != null){
            // Turns mType into a server code by matching each item's text against a string
            // resource, for example "0" matches small_loan. Every item is scanned, so the last
            // match wins, and with no match type keeps its old value.
            if (!TextUtils.isEmpty(mType)){//处理首页点击进来请求
                for (int i = 0; i < mLoanTypeInfos.size(); i++) {
                    String text = mLoanTypeInfos.get(i).getText();
                    switch (mType) {
                        case "0"://贴合这边贷款类型
                            if (getString(R.string.small_loan).equals(text)) {
                                type = mLoanTypeInfos.get(i).getCode();
                            }
                            break;
                        case "1":
                            if (getString(R.string.new_product).equals(text)) {
                                type = mLoanTypeInfos.get(i).getCode();
                            }
                            break;
                        case "2":
                            if (getString(R.string.sesame_loan).equals(text)) {
                                type = mLoanTypeInfos.get(i).getCode();
                            }
                            break;
                    }
                }
            }
        }
        // Pull-to-refresh already shows its own spinner, so the progress dialog is shown only for
        // other loads.
        if (!"refresh".equals(tag)){
            getBaseActivity().pdShow();
        }
        // All four filters are always sent, even when they are empty strings.
        Map<String, String> map = new ArrayMap<>();
        map.put("sort", sort);
        map.put("amountMin", amountMin);
        map.put("amountMax", amountMax);
        map.put("type", type);
        OkGoUtils.doStringPostRequest(getBaseActivity(), map, "/v1/product/getProductList", hashCode(), new NetResultCallback() {
            @Override
            public void onSuccess(String response) {
                // oldType is recorded only on success, so after a failed load onHiddenChanged
                // still sees a change and tries again.
                oldType = mType;//记录旧标签
                getBaseActivity().pdDismiss();
                ArrayList<ProductInfo> productInfos = JsonFormatUtil.parseNoHeaderJArrayFromAllProduct(response);
                initRvRadiers(productInfos);
            }

            @Override
            public void onFail(String code, String error) {
                getBaseActivity().pdDismiss();
                if ("-999".equals(code)) {
                    final RefreshTokenUtils refreshTokenUtils = new RefreshTokenUtils(getBaseActivity());
                    refreshTokenUtils.refreshToken();
                    refreshTokenUtils.setRefreshTokenListener(new RefreshTokenUtils.onRefreshTokenListener() {
                        @Override
                        public void refreshSuccess() {
                            // The retry keeps the same tag, so a refresh retry also stays without
                            // a dialog.
                            getRadiersList(tag);
                        }
                    });
                } else {
                    ToastUtils.showSafeToast(getBaseActivity(), error);
                }
            }
        });
    }

    /**
     * 加载 默认的数据
     */
    private void initRvRadiers(final ArrayList<ProductInfo> radiersInfos) {
        // A null parse result leaves the previous list on screen. Otherwise a new adapter and
        // layout manager replace the old ones on each load.
        if (radiersInfos != null) {
            mRadiersListAdapter = new RadiersListAdapter(getActivity(), R.layout.item_product_list, radiersInfos);
            mRvRadiers.setLayoutManager(new LinearLayoutManager(getBaseActivity(),LinearLayoutManager.VERTICAL, false));
            mRvRadiers.setAdapter(mRadiersListAdapter);
            Log.v("BaseFragment","RADIERS"+radiersInfos.toString());
            mRadiersListAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
                @Override
                public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                    // Logs the tapped product as its name, the text "id", then its id.
                    MobclickAgent.onEvent(getBaseActivity().getApplicationContext(),"Browsing",radiersInfos.get(position).getName()+"id"+radiersInfos.get(position).getId());
                    // A stored preference picks the target: "0" opens native details with the
                    // product as a Parcelable, "1" opens a web view, and an empty or other value
                    // does nothing.
                    String productJump = SPUtil.getString(getBaseActivity(), "product_jump");
                    if (!TextUtils.isEmpty(productJump)){
                        if ("0".equals(productJump)){//跳转原生
                            Bundle bundle = new Bundle();
                            bundle.putParcelable("data",radiersInfos.get(position));
                            getBaseActivity().toActivity(ProductDetailsActivity.class,bundle);
                        }else if ("1".equals(productJump)){//跳转H5
                            int hasClicNum = SPUtil.getInt(getBaseActivity(), "has_force_num");
                            int forceNum = SPUtil.getInt(getBaseActivity(), "FORCE_NUM");
                            // Login is required only when no token is stored and has_force_num has
                            // reached FORCE_NUM. For example, with FORCE_NUM 3, a count of 3 goes
                            // to login while a count of 2 opens the page.
                            if (TextUtils.isEmpty(SPUtil.getString(getBaseActivity(),"TOKEN"))&&hasClicNum>=forceNum){
                                getBaseActivity().toActivity(LoginActivity.class,null);
                                ToastUtils.showSafeToast(getBaseActivity(),"请先登录");
                            }else {
                                Bundle bundle = new Bundle();
                                bundle.putString("title",radiersInfos.get(position).getName());
                                bundle.putString("url",radiersInfos.get(position).getUrl());
                                // Started for a result under Constants.TO_REQUEST_CODE, with the
                                // product name as title and its url.
                                getBaseActivity().toActivityForResult(WebViewActivity.class,Constants.TO_REQUEST_CODE,bundle);
                            }
                        }
                    }
                }
            });
        }
    }
    /**
     * Sets the alpha of the whole activity window, where 1.0 is opaque and 0.0 is fully
     * transparent.
     */
    public void changeWindowAlfa(float alfa) {
        WindowManager.LayoutParams params = getBaseActivity().getWindow().getAttributes();
        params.alpha = alfa;
        getBaseActivity().getWindow().setAttributes(params);
    }
}
