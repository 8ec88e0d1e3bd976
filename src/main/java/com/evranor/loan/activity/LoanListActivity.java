/*
 * Shows a filterable list of loan products and, on a tap, opens the product's details page or web
 * page. The list starts with products passed in the launching intent. Three dropdown popups
 * (sorting, amount range, loan type) each set shared filter fields and a header label, then call
 * getRadiersList. That method posts all four filters and rebuilds the list adapter from the reply.
 * Loan types come from a separate request at start-up. When the web page opened from a product
 * returns an id, a follow-up request decides whether a popup dialog activity is shown.
 */
package com.evranor.loan.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.IdRes;
import android.support.annotation.Nullable;
import android.support.v4.util.ArrayMap;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.evranor.loan.R;
import com.evranor.loan.activity.mine.LoginActivity;
import com.evranor.loan.adapter.LoanTypeAdapter;
import com.evranor.loan.adapter.RadiersListAdapter;
import com.evranor.loan.base.BaseActivity;
import com.evranor.loan.bean.LoanTypeInfo;
import com.evranor.loan.bean.PopDataInfo;
import com.evranor.loan.bean.PopupDataListInfo;
import com.evranor.loan.bean.ProductInfo;
import com.evranor.loan.constant.Constants;
import com.evranor.loan.okgoutils.OkGoUtils;
import com.evranor.loan.okgoutils.callback.NetResultCallback;
import com.evranor.loan.okgoutils.utils.GsonFactory;
import com.evranor.loan.ui.CustomPopWindow;
import com.evranor.loan.utils.JsonFormatUtil;
import com.evranor.loan.utils.RefreshTokenUtils;
import com.evranor.loan.utils.SPUtil;
import com.evranor.loan.utils.ToastUtils;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements View.OnClickListener so the three header filter areas share one click handler,
 * onClick, which dispatches on the view id.
 */
public class LoanListActivity extends BaseActivity implements View.OnClickListener {
    private TextView mTvTitle;
    private LinearLayout mLlReturn;
    private RecyclerView mRvRadiers;
    private RadiersListAdapter mRadiersListAdapter;
    private CustomPopWindow mPopWindow;
    private RelativeLayout mLlSmartMatch;
    private RecyclerView mRvLoanType;
    private LinearLayout mLlComonSorting;
    private LinearLayout mLlLoanAmount;
    private LinearLayout mLlAllLoanType;
    private ImageView mIvLoanAmount;
    private ImageView mIvComSorting;
    private ImageView mIvAllloanType;
    /**
     * These labels hold the user's current choice as text. The sorting and amount popups compare
     * this text with string resources to restore their checked button on reopen, so a label must
     * hold exactly the resource text for its choice to be restored.
     */
    private TextView mTvComSorting;
    private TextView mTvLoanAmount;
    private TextView mTvLoanType;

    /**
     * All four filter fields start empty, meaning no filter. Popup listeners overwrite one or two
     * of them, and getRadiersList sends all four together, so choices made in separate popups
     * combine in one query.
     */
    private String sort = "";//排序方式
    private String amountMin = "";//筛选最小值
    private String amountMax = "";//筛选最大值
    private String type = "";//类型

    /**
     * Only inflates the layout; the views every other method uses are looked up in initView.
     */
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_loan_list);
    }

    @Override
    public void initData() {
        super.initData();
        initTitle("贷款大全");
        // Products passed under "data" are shown at once; without extras the list stays empty
        // until a filter change calls getRadiersList.
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            ArrayList<ProductInfo> productInfos = bundle.getParcelableArrayList("data");
            initRvRadiers(productInfos);
        }
        // Loads loan types in the background. Until this succeeds, mLoanTypeInfos is null and the
        // type popup gets no grid adapter.
        getProductTypeData();
    }

    @Override
    public void setListener() {
        // Attaches to views found in initView, so it must run after initView has filled these
        // fields.
        super.setListener();
        mLlSmartMatch.setOnClickListener(this);
        mLlAllLoanType.setOnClickListener(this);
        mLlLoanAmount.setOnClickListener(this);
        mLlComonSorting.setOnClickListener(this);
    }

    @Override
    public void initView(Bundle savedInstanceState) {
        super.initView(savedInstanceState);
        mTvTitle = findViewById(R.id.tv_title);
        mLlReturn = findViewById(R.id.ll_return);
        mLlReturn.setVisibility(View.VISIBLE);
        mRvRadiers = findViewById(R.id.rv_radiers);
        mLlSmartMatch = findViewById(R.id.rl_title_smart_match);
        mLlSmartMatch.setVisibility(View.GONE);
        // handAllLoanType replaces this lookup with the popup's own recycler each time the type
        // popup opens.
        mRvLoanType = findViewById(R.id.rv_loan_type);
        //sort
        mLlComonSorting = findViewById(R.id.ll_comon_sorting);
        mLlLoanAmount = findViewById(R.id.ll_loan_amount);
        mLlAllLoanType = findViewById(R.id.ll_all_loan_type);
        mIvLoanAmount = findViewById(R.id.iv_loan_amount);
        mIvComSorting = findViewById(R.id.iv_com_sorting);
        mIvAllloanType = findViewById(R.id.iv_all_loan_type);
        mTvComSorting = findViewById(R.id.tv_com_sorting);
        mTvLoanAmount = findViewById(R.id.tv_loan_amount);
        mTvLoanType = findViewById(R.id.tv_loan_type);

    }

    @Override
    public void onClick(View v) {
        // Each of the three branches turns its arrow up before opening its popup, and that popup's
        // dismiss listener turns it back down, so the arrow shows whether the popup is open.
        switch (v.getId()) {
            case R.id.ll_comon_sorting:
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
            default:
                break;
        }


    }

    /**
     * Index into mLoanTypeInfos of the chosen type. It is kept across popup openings so the same
     * grid cell is marked again; 0 is the prepended all-types entry.
     */
    int selectPosition = 0;

    /**
     * Each open builds a new popup and overwrites mPopWindow. The item listeners close
     * whichever popup was stored last.
     */
    private void showAllTypePop() {
        //加载贷款类型
        final View contentView = LayoutInflater.from(this).inflate(R.layout.pop_amount_type, null);
        // Sets up the grid and all listeners on the inflated view before the view is handed to the
        // popup builder.
        handAllLoanType(contentView);
        //得到PopupWindowBuilder对象
        mPopWindow = new CustomPopWindow.PopupWindowBuilder(this)
                .setView(contentView)
                .enableBackgroundDark(false)//弹出popWindow时，背景是否变暗
                .setBgDarkAlpha(0.7f)//控制亮度
                .size(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
                .setOnDissmissListener(new PopupWindow.OnDismissListener() {
                    @Override
                    public void onDismiss() {
                        Log.e("TAG", "onDismiss");
                        // Turns the arrow back down whenever this popup is dismissed, whether by a
                        // pick or otherwise.
                        mIvAllloanType.setImageResource(R.drawable.arrow_down);
                    }
                })
                .create()
                .showAsDropDown(mLlComonSorting, 0, 0);
    }

    /**
     * The grid cell currently drawn as selected. It is cleared before a newly clicked cell is
     * marked, so clicks leave just one cell marked.
     */
    private View oldView;

    private void handAllLoanType(View contentView) {
        TextView tvAllType = contentView.findViewById(R.id.tv_all_type);
        final TextView tvSmallLoan = contentView.findViewById(R.id.tv_small_loan);
        final TextView tvNewProduct = contentView.findViewById(R.id.tv_new_product);
        final TextView tvSesame = contentView.findViewById(R.id.tv_sesame);
        // Points the field at the recycler inside the newly inflated popup view, because every
        // opening creates a fresh grid.
        mRvLoanType = contentView.findViewById(R.id.rv_loan_type);

        if (mLoanTypeInfos != null) {
            // Three columns, so with the all-types entry prepended, position 0 is the top-left
            // cell.
            final GridLayoutManager gridLayoutManager = new GridLayoutManager(this, 3);
            mRvLoanType.setLayoutManager(gridLayoutManager);
            LoanTypeAdapter loanTypeAdapter = new LoanTypeAdapter(R.layout.item_loan, mLoanTypeInfos);
            mRvLoanType.setAdapter(loanTypeAdapter);
            String loanType = mTvLoanType.getText().toString();
            // Cell marking and the item listener are set up only when the type label has text.
            // Comparing the label with all_loan_type resets the marked position to 0 when all
            // types is the current choice.
            if (!TextUtils.isEmpty(loanType)) {
                if (loanType.equals(getString(R.string.all_loan_type))) {
                    selectPosition = 0;
                }
                final int finalSelectPosition = selectPosition;
                Handler handler = new Handler();
                // 等列表布局完成后再标记当前选中项
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // findViewByPosition returns null for a position that has not been laid
                        // out, hence the null check. If layout takes longer than the delay, no
                        // cell is marked.
                        oldView = gridLayoutManager.findViewByPosition(finalSelectPosition);
                        if (oldView != null) {
                            oldView.setSelected(true);
                        }

                    }
                }, 100);

                loanTypeAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
                    @Override
                    public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                        // Closes the popup first; its dismiss listener then restores the down
                        // arrow.
                        if (mPopWindow != null) {
                            mPopWindow.dissmiss();
                        }
                        // Label, position, marked cell and type code are all updated before the
                        // request. The next opening then restores this choice, and getRadiersList
                        // sends this code. The all-types entry carries an empty code, which means
                        // no type filter.
                        mTvLoanType.setText(mLoanTypeInfos.get(position).getText());
                        selectPosition = position;
                        if (oldView != null) {
                            oldView.setSelected(false);
                        }
                        view.setSelected(true);
                        oldView = view;
                        type = mLoanTypeInfos.get(position).getCode();
                        getRadiersList();
                    }
                });
            }

        }

        // These four text views toggle so one of them appears selected. They change no filter
        // field and send no request.
        tvAllType.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                tvAllType.setSelected(true);
                tvSmallLoan.setSelected(false);
                tvNewProduct.setSelected(false);
                tvSesame.setSelected(false);
            }
        });


        tvNewProduct.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                tvAllType.setSelected(false);
                tvSmallLoan.setSelected(false);
                tvNewProduct.setSelected(true);
                tvSesame.setSelected(false);
            }
        });

        tvSmallLoan.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                tvAllType.setSelected(false);
                tvSmallLoan.setSelected(true);
                tvNewProduct.setSelected(false);
                tvSesame.setSelected(false);
            }
        });
        tvSesame.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                tvAllType.setSelected(false);
                tvSmallLoan.setSelected(false);

                tvNewProduct.setSelected(false);
                tvSesame.setSelected(true);
            }
        });
    }

    /**
     * Built like the other two popups and anchored below the sorting area as well, so all three
     * dropdowns open in the same place.
     */
    private void showLoanAmountWPop() {
        //加载贷款金额
        final View contentView = LayoutInflater.from(this).inflate(R.layout.pop_loan_amount, null);
        handleAountPop(contentView);
        //得到PopupWindowBuilder对象
        mPopWindow = new CustomPopWindow.PopupWindowBuilder(this)
                .setView(contentView)
                .enableBackgroundDark(false)//弹出popWindow时，背景是否变暗
                .setBgDarkAlpha(0.7f)//控制亮度
                .size(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
                .setOnDissmissListener(new PopupWindow.OnDismissListener() {
                    @Override
                    public void onDismiss() {
                        Log.e("TAG", "onDismiss");
                        mIvLoanAmount.setImageResource(R.drawable.arrow_down);
                    }
                })
                .create()
                .showAsDropDown(mLlComonSorting, 0, 0);
    }

    private void handleAountPop(View contentView) {
        RadioGroup rgLoanAmount = contentView.findViewById(R.id.rg_loan_amount);
        final RadioButton rbAnyAmount = contentView.findViewById(R.id.rb_any_amount);
        final RadioButton rbZeroToOneThous = contentView.findViewById(R.id.rb_zero_to_one_thous);
        final RadioButton rbOneThousToFiveThous = contentView.findViewById(R.id.rb_one_thous_to_five_thous);
        final RadioButton rbFiveThousToTwentyThous = contentView.findViewById(R.id.rb_five_thous_to_twenty_thous);
        final RadioButton rbTwentyThousToAny = contentView.findViewById(R.id.rb_twenty_thous_to_any);
        // Restores the checked button from the label. A label matching none of the four ranges,
        // including an empty one at start, checks any amount.
        String amountText = mTvLoanAmount.getText().toString();
        if (getString(R.string.zero_to_one_thousand).equals(amountText)) {
            rbZeroToOneThous.setChecked(true);
        } else if (getString(R.string.one_thou_to_five_thousand).equals(amountText)) {
            rbOneThousToFiveThous.setChecked(true);
        } else if (getString(R.string.five_thous_to_twenty_thousand).equals(amountText)) {
            rbFiveThousToTwentyThous.setChecked(true);
        } else if (getString(R.string.more_than_twenty_thou).equals(amountText)) {
            rbTwentyThousToAny.setChecked(true);
        } else {
            rbAnyAmount.setChecked(true);
        }
        // Attached after the restore above, so the setChecked call made in code does not fire it
        // and send a request. Tapping the button that is already checked fires no change either.
        rgLoanAmount.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, @IdRes int checkedId) {
                if (null != mPopWindow) {
                    mPopWindow.dissmiss();
                }
                // Bounds are sent as strings, and an empty string means unbounded. Picking 1000 to
                // 5000 sends amountMin = "1000" and amountMax = "5000"; more than 20000 sends
                // amountMin = "20000" with no maximum.
                switch (checkedId) {
                    case R.id.rb_any_amount:
                        amountMax = "";
                        amountMin = "";
                        mTvLoanAmount.setText(getString(R.string.any_amount));
                        getRadiersList();
                        break;
                    case R.id.rb_zero_to_one_thous:
                        mTvLoanAmount.setText(getString(R.string.zero_to_one_thousand));
                        amountMax = "1000";
                        amountMin = "0";
                        getRadiersList();
                        break;
                    case R.id.rb_one_thous_to_five_thous:
                        mTvLoanAmount.setText(getString(R.string.one_thou_to_five_thousand));
                        amountMax = "5000";
                        amountMin = "1000";
                        getRadiersList();
                        break;
                    case R.id.rb_five_thous_to_twenty_thous:
                        mTvLoanAmount.setText(getString(R.string.five_thous_to_twenty_thousand));
                        amountMax = "20000";
                        amountMin = "5000";
                        getRadiersList();
                        break;
                    case R.id.rb_twenty_thous_to_any:
                        mTvLoanAmount.setText(getString(R.string.more_than_twenty_thou));
                        amountMax = "";
                        amountMin = "20000";
                        getRadiersList();
                        break;
                    default:
                        break;

                }
            }
        });
    }

    private void showPopWindow() {
        //加载综合排序
        final View contentView = LayoutInflater.from(this).inflate(R.layout.pop_com_sorting, null);
        handleCommSorting(contentView);

        //得到PopupWindowBuilder对象
        mPopWindow = new CustomPopWindow.PopupWindowBuilder(this)
                .setView(contentView)
                .enableBackgroundDark(false)//弹出popWindow时，背景是否变暗
                .setBgDarkAlpha(0.7f)//控制亮度
                .size(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
                .setOnDissmissListener(new PopupWindow.OnDismissListener() {
                    @Override
                    public void onDismiss() {
                        Log.e("TAG", "onDismiss");
                        mIvComSorting.setImageResource(R.drawable.arrow_down);
                    }
                })
                .create()
                .showAsDropDown(mLlComonSorting, 0, 0);
    }

    //综合排序
    private void handleCommSorting(View contentView) {
        final RadioButton rbDefaultSort = contentView.findViewById(R.id.rb_default_sort);
        final RadioButton rbNextRate = contentView.findViewById(R.id.rb_next_rate);
        RadioGroup rgComSort = contentView.findViewById(R.id.rg_com_sort);

        // The popup state is recovered by comparing the label text with string resources. The
        // literals set in the listener below must equal default_sort and next_rate. Otherwise no button
        // is pre-checked on reopen. A latest_product label also leaves the group unchecked.
        if (getString(R.string.default_sort).equals(mTvComSorting.getText().toString())) {
            rbDefaultSort.setChecked(true);
        } else if (getString(R.string.next_rate).equals(mTvComSorting.getText().toString())) {
            rbNextRate.setChecked(true);
        } else if (getString(R.string.latest_product).equals(mTvComSorting.getText().toString())) {
        }

        // Attached after the restore, so pre-checking fires no request. The default order sets
        // sort to "" and the highest payout rate order sets it to "success".
        rgComSort.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, @IdRes int checkedId) {
                if (null != mPopWindow) {
                    mPopWindow.dissmiss();
                }
                switch (checkedId) {
                    case R.id.rb_default_sort:
                        sort = "";
                        mTvComSorting.setText("默认排序");
                        getRadiersList();
                        break;
                    case R.id.rb_next_rate:
                        mTvComSorting.setText("下款率最高");
                        sort = "success";
                        getRadiersList();
                        break;
                    default:
                        break;

                }
            }
        });

    }

    /**
     * 产品列表信息
     */
    private void getRadiersList() {
        // Shows the progress dialog; both callbacks dismiss it before doing anything else.
        pdShow();
        Map<String, String> map = new ArrayMap<>();
        map.put("sort", sort);
        map.put("amountMin", amountMin);
        map.put("amountMax", amountMax);
        map.put("type", type);
        OkGoUtils.doStringPostRequest(this, map, "/v1/product/getProductList", hashCode(), new NetResultCallback() {
            @Override
            public void onSuccess(String data) {
                pdDismiss();
                // The parsed list goes through initRvRadiers, which keeps the current list on
                // screen if the result is null.
                ArrayList<ProductInfo> productInfos = JsonFormatUtil.parseNoHeaderJArrayFromAllProduct(data);
                initRvRadiers(productInfos);
            }

            @Override
            public void onFail(String code, String msg) {
                pdDismiss();
                // Code "-999" starts a token refresh. Once it succeeds, the request is sent again
                // with the current filter fields. Any other failure is shown as a toast.
                if (("-999").equals(code)) {
                    final RefreshTokenUtils refreshTokenUtils = new RefreshTokenUtils(LoanListActivity.this);
                    refreshTokenUtils.refreshToken();
                    refreshTokenUtils.setRefreshTokenListener(new RefreshTokenUtils.onRefreshTokenListener() {
                        @Override
                        public void refreshSuccess() {
                            getRadiersList();
                        }
                    });
                } else {
                    ToastUtils.showSafeToast(LoanListActivity.this, msg);
                }
            }
        });

    }


    /**
     * 展示贷款产品列表
     *
     * @param radiersInfos 产品列表信息类
     */
    private void initRvRadiers(final ArrayList<ProductInfo> radiersInfos) {

        if (radiersInfos != null) {
            // Builds a new adapter for each list instead of updating the old one. The click
            // listener captures this list, so a tapped position indexes the products now shown.
            mRadiersListAdapter = new RadiersListAdapter(this, R.layout.item_product_list, radiersInfos);
            mRvRadiers.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
            mRvRadiers.setAdapter(mRadiersListAdapter);
            mRadiersListAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
                @Override
                public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                    // Logs a "Browsing" analytics event labelled with the product's name, the text
                    // "id", then its id.
                    MobclickAgent.onEvent(getApplicationContext(), "Browsing", radiersInfos.get(position).getName() + "id" + radiersInfos.get(position).getId());
                    // product_jump picks the target: "0" opens ProductDetailsActivity with the
                    // product, "1" opens WebViewActivity, and an empty or other value does
                    // nothing.
                    String productJump = SPUtil.getString(LoanListActivity.this, "product_jump");
                    if (!TextUtils.isEmpty(productJump)&&"0".equals(productJump)) {
                        Bundle bundle = new Bundle();
                        bundle.putParcelable("data", radiersInfos.get(position));
                        toActivity(ProductDetailsActivity.class, bundle);
                    } else if (!TextUtils.isEmpty(productJump)&&"1".equals(productJump)){
                        String token = SPUtil.getString(LoanListActivity.this, "TOKEN");
                        int hasClicNum = SPUtil.getInt(LoanListActivity.this, "has_force_num");
                        int forceNum = SPUtil.getInt(LoanListActivity.this, "FORCE_NUM");
                        // Without a token, web pages open until has_force_num reaches FORCE_NUM.
                        // With FORCE_NUM = 3 and a count of 0, three taps pass and the count
                        // becomes 3, then the fourth tap goes to login. With a token this check is
                        // skipped, but the count still grows.
                        if (TextUtils.isEmpty(token)&&(hasClicNum>=forceNum)){
                            toActivity(LoginActivity.class,null);
                            ToastUtils.showSafeToast(LoanListActivity.this,"请先登录");
                            return;
                        }
                        // The stored value is hasClicNum + 1. The counter is written before the page
                        // opens, so an open counts even if the page is left at once.
                        SPUtil.put(LoanListActivity.this,"has_force_num",hasClicNum + 1);
                        Bundle bundle = new Bundle();
                        bundle.putString("title", radiersInfos.get(position).getName());
                        bundle.putString("url", radiersInfos.get(position).getUrl());
                        bundle.putString("id", radiersInfos.get(position).getId());
                        // Started for a result so onActivityResult can read the returned id and
                        // ask for popup data.
                        toActivityForResult(WebViewActivity.class,Constants.TO_REQUEST_CODE, bundle);

                    }
                }
            });
        }

    }

    /**
     * Loan types for the type popup, with an all-types entry first; null until getProductTypeData
     * succeeds.
     */
    private ArrayList<LoanTypeInfo> mLoanTypeInfos;

    private void getProductTypeData() {
        // Sent with no parameters and, unlike getRadiersList, without a progress dialog.
        OkGoUtils.doStringPostRequest(this, null, "/v1/product/getTypeData", hashCode(), new NetResultCallback() {
            @Override
            public void onSuccess(String data) {
                LoanTypeInfo loanTypeInfo = new LoanTypeInfo();
                loanTypeInfo.setText("所有贷款类型");
                loanTypeInfo.setCode("");
                mLoanTypeInfos = JsonFormatUtil.parseNoHeaderJArrayFromLoanType(data);
                // Inserting at index 0 puts the all-types entry, whose empty code clears the type
                // filter, in the first grid cell, which matches selectPosition = 0.
                mLoanTypeInfos.add(0, loanTypeInfo);
            }

            @Override
            public void onFail(String code, String msg) {
                // On "-999" the token is refreshed and the type request is repeated; otherwise the
                // message is shown as a toast.
                if (("-999").equals(code)) {
                    final RefreshTokenUtils refreshTokenUtils = new RefreshTokenUtils(LoanListActivity.this);
                    refreshTokenUtils.refreshToken();
                    refreshTokenUtils.setRefreshTokenListener(new RefreshTokenUtils.onRefreshTokenListener() {
                        @Override
                        public void refreshSuccess() {
                            getProductTypeData();
                        }
                    });
                } else {
                    ToastUtils.showSafeToast(LoanListActivity.this, msg);
                }
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // TO_REQUEST_CODE is the request code used when WebViewActivity is launched from a product
        // click. A result without extras, or with no "id", shows no popup.
        if (requestCode == Constants.TO_REQUEST_CODE) {
            if (data!=null&&data.getExtras()!=null){
                getPopData("1",data.getExtras().getString("id"));
            }
        }
    }

    /**
     * type is sent under "type" and id under "applyedId"; onActivityResult passes "1" as the type.
     */
    private void getPopData(final String type, final String id) {
        Map<String, String> map = new ArrayMap<>();
        map.put("applyedId", id);
        map.put("type", type);
        OkGoUtils.doStringPostRequest(this, map, "/v1/index/getPopupData", hashCode(), new NetResultCallback() {
            @Override
            public void onSuccess(String data) {
                if (!TextUtils.isEmpty(data)) {
                    Log.v("Pro","data"+data);
                    try {
                        JSONObject jObject = new JSONObject(data);
                        // getString throws JSONException when "listData" is absent, and the catch
                        // below absorbs it, so no dialog opens. On Android, a JSON null comes back
                        // from getString as the text "null", so the isNull test is what catches
                        // it.
                        String listData = jObject.getString("listData");
                        // An empty or null "listData" means a single-item popup, sent with "from" =
                        // "1" and parsed as PopDataInfo. Otherwise a list popup is sent with
                        // "from" = "2" and parsed as PopupDataListInfo.
                        if (TextUtils.isEmpty(listData) || jObject.isNull("listData") || "[]".equals(listData)) {
                            Log.v("MainActivity", "记载了不是数据");
                            // No dialog is started while the static flag PopDialogActivity.isFront
                            // is true. The same check guards the list branch below.
                            if (!PopDialogActivity.isFront) {
                                Bundle bundle = new Bundle();
                                bundle.putString("from", "1");
                                PopDataInfo popDataInfo = GsonFactory.fromJson(data,PopDataInfo.class);
                                bundle.putParcelable("popDataInfo",popDataInfo);
                                toActivity(PopDialogActivity.class,bundle);
                            }
                        } else {

                            if (!PopDialogActivity.isFront) {
                                Log.v("MainActivity", "记载了列表数据");
                                Bundle bundle = new Bundle();
                                bundle.putString("from", "2");
                                PopupDataListInfo popupDataListInfo =GsonFactory.fromJson(data,PopupDataListInfo.class);
                                bundle.putParcelable("popDataInfo", popupDataListInfo);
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
                // Handles only "-999", by refreshing the token and repeating with the same type
                // and id; any other failure shows nothing to the user.
                if ("-999".equals(code)) {
                    final RefreshTokenUtils refreshTokenUtils = new RefreshTokenUtils(LoanListActivity.this);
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
}
