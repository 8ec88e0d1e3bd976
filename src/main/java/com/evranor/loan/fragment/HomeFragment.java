/*
 * Builds the home screen: a banner carousel, a rotating broadcast line and a list of hot products.
 * When the device is online, two POST requests fill them. onCreateView runs initView, setListener
 * and initData in that order, because the listeners and requests need the views found first. Both
 * requests send themselves again after a successful token refresh when the server returns the
 * refresh code; any other failure shows the server message as a toast. A QuoteHandler reposts a
 * runnable every three seconds to rotate the broadcast until onDestroyView clears it. That
 * runnable and onClick share mBroadcast, mSwitcherCount and mBrocastPosition to map the shown line
 * back to its product.
 */
package com.evranor.loan.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.text.TextUtils;
import android.util.Log;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextSwitcher;
import android.widget.TextView;
import android.widget.ViewSwitcher;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.evranor.loan.MainActivity;
import com.evranor.loan.R;
import com.evranor.loan.activity.ProductDetailsActivity;
import com.evranor.loan.activity.SmartMatchActivity;
import com.evranor.loan.activity.WebViewActivity;
import com.evranor.loan.activity.mine.LoginActivity;
import com.evranor.loan.adapter.ProductListAdapter;
import com.evranor.loan.base.BaseActivity;
import com.evranor.loan.base.BaseFragment;
import com.evranor.loan.bean.HomeDataInfo;
import com.evranor.loan.bean.ProductInfo;
import com.evranor.loan.constant.Constants;
import com.evranor.loan.event.LoanTypeEvent;
import com.evranor.loan.okgoutils.OkGoUtils;
import com.evranor.loan.okgoutils.callback.NetResultCallback;
import com.evranor.loan.okgoutils.utils.GsonFactory;
import com.evranor.loan.service.ShowDialogService;
import com.evranor.loan.utils.GlideImageLoader;
import com.evranor.loan.utils.JsonFormatUtil;
import com.evranor.loan.utils.NetUtils;
import com.evranor.loan.utils.RefreshTokenUtils;
import com.evranor.loan.utils.SPUtil;
import com.evranor.loan.utils.ToastUtils;
import com.umeng.analytics.MobclickAgent;
import com.youth.banner.Banner;
import com.youth.banner.BannerConfig;
import com.youth.banner.listener.OnBannerListener;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class HomeFragment extends BaseFragment implements View.OnClickListener {
    public static final String TAG = HomeFragment.class.getSimpleName();
    List<String> images;//缓存Banner网络加载得数据
    /**
     * banner组件
     */
    private Banner mBannerHome;
    /**
     * 热门推荐的产品列表
     */
    private RecyclerView mRvProduct;
    /**
     * 广播组件
     */
    private TextSwitcher mTvBroadCast;
    /**
     * 布局view
     */
    private View mView;
    private TextView mTvSmallLoan;
    private TextView mTvSesameLoan;
    private TextView mTvSmartMatch;
    private TextView mTvNewProduct;
    private SwipeRefreshLayout mSlRefresh;
    /**
     * Retry view shown when offline; clicking it runs initData again.
     */
    private TextView mTvNoNet;
    /**
     * Broadcast list from the last successful banner/broadcast response, null until then. onClick
     * reads it at mBrocastPosition to find the product id.
     */
    private List<HomeDataInfo.BroadcastBean> mBroadcast;

    /**
     * 广播索引
     */
    private int mSwitcherCount;
    /**
     * 匹配广播和操作
     */
    private QuoteHandler mQuoteHandler;
    /**
     * 获取广播位置
     */
    private int mBrocastPosition;

    /**
     * Creates the fragment with no arguments; all its data comes from the network once the view
     * exists.
     */
    public static Fragment newsInstace() {
        HomeFragment fragment = new HomeFragment();
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        mView = inflater.inflate(R.layout.fragment_home, container, false);
        // initView must run before setListener and initData, since both use the views it finds.
        initView(savedInstanceState);
        setListener();
        initData();
        // ShowDialogService is started only when the stored TIMER_VALUE is non-zero.
        if (SPUtil.getInt(getBaseActivity(), Constants.TIMER_VALUE) != 0) {
            Intent serviceIntent = new Intent(getBaseActivity(), ShowDialogService.class);
            getBaseActivity().startService(serviceIntent);
        }
        return mView;
    }

    @Override
    public void initView(Bundle savedInstanceState) {
        super.initView(savedInstanceState);
        mBannerHome = (Banner) mView.findViewById(R.id.banner_home);//轮播图
        mRvProduct = (RecyclerView) mView.findViewById(R.id.rv_product);//产品列表
        mTvBroadCast = (TextSwitcher) mView.findViewById(R.id.tv_broadcast);//广播
        mTvSmallLoan = (TextView) mView.findViewById(R.id.tv_small_loan);//小额贷款
        mTvSesameLoan = (TextView) mView.findViewById(R.id.tv_sesame_loan);//芝麻贷款
        mTvSmartMatch = (TextView) mView.findViewById(R.id.tv_smart_match);//智能推荐
        mTvNewProduct = (TextView) mView.findViewById(R.id.tv_new_product);//新品种类
        mSlRefresh = (SwipeRefreshLayout) mView.findViewById(R.id.sl_refresh);
        mTvNoNet = (TextView) mView.findViewById(R.id.tv_no_net);

        mTvBroadCast.setFactory(new ViewSwitcher.ViewFactory() {
            @Override
            public View makeView() {
                // The factory builds each TextView that the switcher alternates between when it
                // changes text.
                TextView textView = new TextView(getActivity().getApplicationContext());
                // getDimension returns pixels, so the unit is COMPLEX_UNIT_PX; any other unit
                // would scale the size a second time.
                textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.font_size));
                return textView;
            }
        });
        //设置Textswitcher进入和退出动画
        mTvBroadCast.setInAnimation(getActivity().getApplicationContext(), R.anim.enter_bottom);
        mTvBroadCast.setOutAnimation(getActivity().getApplicationContext(), R.anim.leave_top);


    }


    /**
     * Sends clicks from the four shortcuts, the broadcast line and the retry view to onClick.
     */
    @Override
    public void setListener() {
        super.setListener();
        mTvSesameLoan.setOnClickListener(this);
        mTvSmallLoan.setOnClickListener(this);
        mTvSmartMatch.setOnClickListener(this);
        mTvNewProduct.setOnClickListener(this);
        mTvBroadCast.setOnClickListener(this);
        mTvNoNet.setOnClickListener(this);
        mSlRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // A pull refresh reloads only the product list; the banner and broadcast keep
                // their current data.
                getHotProductList();
                // The spinner is hidden at once instead of when the request finishes.
                mSlRefresh.setRefreshing(false);
            }
        });
    }

    @Override
    public void initData() {
        super.initData();
        // When offline, only the retry view appears and no handler is made. The broadcast rotation
        // cannot start until tv_no_net runs this again, which hides the retry view once online.
        if (NetUtils.isConnected(getActivity())) {
            mTvNoNet.setVisibility(View.GONE);
            // Created before the requests so that initBoradCast, which runs in the response
            // callback, finds it non-null and starts the rotation.
            mQuoteHandler = new QuoteHandler(getBaseActivity());
            getBannerAndBroast();
            getHotProductList();
        } else {
            mTvNoNet.setVisibility(View.VISIBLE);
        }
    }

    private void getHotProductList() {
        // Logs a "hot" analytics event on every call, including pull refreshes and retries after a
        // token refresh.
        MobclickAgent.onEvent(getBaseActivity().getApplicationContext(), "hot");
        OkGoUtils.doStringPostRequest(getBaseActivity(), null, "/v1/index/getHotProduct",
                hashCode(), new NetResultCallback() {
                    @Override
                    public void onSuccess(String result) {
                        // The parsed list goes straight to initRvProduct, which builds a new
                        // adapter each time.
                        ArrayList<ProductInfo> productList = JsonFormatUtil.parseNoHeaderJArrayFromAllProduct(result);
                        initRvProduct(productList);
                    }

                    @Override
                    public void onFail(String errorCode, String msg) {
                        if (Constants.REFRSH_TOKEN_CODE.equals(errorCode)) {
                            RefreshTokenUtils tokenUtils = new RefreshTokenUtils(getBaseActivity());

                            tokenUtils.refreshToken();
                            tokenUtils.setRefreshTokenListener(new RefreshTokenUtils.onRefreshTokenListener() {
                                @Override
                                public void refreshSuccess() {
                                    getHotProductList();
                                }
                            });
                        } else {
                            ToastUtils.showSafeToast(getBaseActivity(), msg);
                        }
                    }
                });
    }

    /**
     * 初始化banner
     *
     * @param bannerInfos
     */
    private void initBanner(final List<HomeDataInfo.BannerBean> bannerInfos) {
        // images is rebuilt on every call. With a null or empty list, the banner is neither
        // configured nor started.
        images = new ArrayList<>();
        if (bannerInfos != null && bannerInfos.size() != 0) {
            for (int i = 0; i < bannerInfos.size(); i++) {
                Log.v(TAG, "BANNER" + bannerInfos.get(i).getCoverPic());
                images.add(bannerInfos.get(i).getCoverPic());
            }
            mBannerHome.setImages(images);
            mBannerHome.setImageLoader(new GlideImageLoader());
            mBannerHome.setBannerStyle(BannerConfig.CIRCLE_INDICATOR);
            mBannerHome.setDelayTime(3000);
            mBannerHome.setOnBannerListener(new OnBannerListener() {
                @Override
                public void OnBannerClick(int position) {
                    // position indexes bannerInfos directly; this works because images was filled
                    // in the same order, one image per banner.
                    String url = bannerInfos.get(position).getUrl();
                    Bundle bundle = new Bundle();
                    bundle.putString("title", bannerInfos.get(position).getTitle());
                    bundle.putString("url", url);
                    bundle.putString("id", bannerInfos.get(position).getId());
                    // Sends the same title, url and id extras and the same request code as a
                    // product click in jump mode 1.
                    getBaseActivity().toActivityForResult(WebViewActivity.class, Constants.TO_REQUEST_CODE, bundle);
                }
            });
            mBannerHome.start();
            mBannerHome.startAutoPlay();
        }
    }

    /**
     * 请求轮播图和广播
     */
    private void getBannerAndBroast() {
        // Both callbacks dismiss this progress dialog first, so it closes whether the request
        // succeeds or fails.
        getBaseActivity().pdShow();
        OkGoUtils.doStringPostRequest(getBaseActivity(), null, "/v1/index/getBannerBroadcastData",
                hashCode(), new NetResultCallback() {
                    @Override
                    public void onSuccess(String result) {
                        getBaseActivity().pdDismiss();
                        HomeDataInfo homeDataInfo = GsonFactory.fromJson(result, HomeDataInfo.class);
                        // Kept for onClick, which maps the shown broadcast line back to its
                        // product id.
                        mBroadcast = homeDataInfo.getBroadcast();
                        initBanner(homeDataInfo.getBanner());
                        initBoradCast(homeDataInfo.getBroadcast());
                    }

                    @Override
                    public void onFail(String errorCode, String msg) {
                        getBaseActivity().pdDismiss();
                        if (Constants.REFRSH_TOKEN_CODE.equals(errorCode)) {
                            RefreshTokenUtils tokenUtils = new RefreshTokenUtils(getBaseActivity());

                            tokenUtils.refreshToken();
                            tokenUtils.setRefreshTokenListener(new RefreshTokenUtils.onRefreshTokenListener() {
                                @Override
                                public void refreshSuccess() {
                                    getBannerAndBroast();
                                }
                            });
                        } else {
                            ToastUtils.showSafeToast(getBaseActivity(), msg);
                        }
                    }
                });
    }

    /**
     * Turns each broadcast into an HTML line and shows the first line at once. If a handler
     * exists, it then moves to the next line every three seconds. Example with three entries:
     * index 0 shows and the count becomes 1; the runnable then shows indexes 1, 2, 0, 1 and so on.
     */
    private void initBoradCast(List<HomeDataInfo.BroadcastBean> broadcast) {
        List<String> entries = new ArrayList<>();
        StringBuilder sb = new StringBuilder();
        // A response without a broadcast list gives no entries.
        for (int i = 0; broadcast != null && i < broadcast.size(); i++) {
            HomeDataInfo.BroadcastBean broad = broadcast.get(i);
            String phone = broad.getPhone();
            // Masks the middle of the first run of eleven digits, so 12345678901 becomes
            // 123****8901. Text without such a run stays as it is, and a null phone would throw
            // here.
            phone = phone.replaceAll("(\\d{3})\\d{4}(\\d{4})", "$1****$2");
            sb.append("<font color='red'>");
            sb.append(broad.getProductName() + "</font>");
            sb.append("<font color='black'>   恭喜" + phone + "成功下款</font>");
            sb.append("<font color='red'>" + broad.getAmount() + "</font>");
            sb.append("<font color='black'>元</font>");
            // One entry per broadcast, so a comma inside a field stays in its entry.
            entries.add(sb.toString());
            // Clears the builder so the next entry starts empty.
            sb.setLength(0);
        }
        // An empty list becomes one empty string, so index 0 and the modulo below never meet a
        // zero length.
        final String[] strinArrayBroadcast = entries.isEmpty() ? new String[]{""} : entries.toArray(new String[0]);
        mTvBroadCast.setText(Html.fromHtml(strinArrayBroadcast[0]));
        // Counts the first line as shown, so the first rotation moves on to index 1.
        mSwitcherCount++;
        // Without a handler only the first line is shown and nothing rotates.
        if (mQuoteHandler != null) {
            Runnable quote = new Runnable() {
                @Override
                public void run() {
                    // mSwitcherCount keeps growing past the array length and the modulo wraps it;
                    // with 3 entries, a count of 4 shows index 1.
                    mTvBroadCast.setText(Html.fromHtml(strinArrayBroadcast[mSwitcherCount % strinArrayBroadcast.length]));
                    // Recorded for onClick, which checks it against mBroadcast's size.
                    mBrocastPosition = mSwitcherCount % strinArrayBroadcast.length;
                    mSwitcherCount++;
                    // Reposts itself, so the rotation keeps going until onDestroyView removes all
                    // callbacks.
                    mQuoteHandler.postDelayed(this, 3000);
                }
            };
            mQuoteHandler.postDelayed(quote, 3 * 1000);

        }
    }

    /**
     * A null list does nothing. Each call sets a new adapter and a new layout manager, so a
     * refresh replaces the list instead of adding to it.
     */
    private void initRvProduct(final ArrayList<ProductInfo> productInfos) {
        if (productInfos != null) {
            final ProductListAdapter listAdapter = new ProductListAdapter(getActivity(), R.layout.item_product_list, productInfos);
            Log.v(TAG, "适配器" + productInfos.size());
            mRvProduct.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false) {
                @Override
                public boolean canScrollVertically() {
                    return false;
                }
            });
            mRvProduct.setAdapter(listAdapter);
            listAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
                @Override
                public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                    MobclickAgent.onEvent(getBaseActivity().getApplicationContext(), "Browsing",
                            productInfos.get(position).getName() + "id" + productInfos.get(position).getId());
                    // The stored PRODUCT_JUMP value chooses the target. "0" opens the native
                    // detail page with the whole ProductInfo, and "1" opens the product URL in a
                    // web view. An empty or other value does nothing.
                    String productJump = SPUtil.getString(getBaseActivity(), Constants.PRODUCT_JUMP);
                    if (!TextUtils.isEmpty(productJump)) {
                        if ("0".equals(productJump)) {
                            Bundle bundle = new Bundle();
                            bundle.putParcelable("data", productInfos.get(position));
                            getBaseActivity().toActivity(ProductDetailsActivity.class, bundle);
                        } else if ("1".equals(productJump)) {
                            int hasClicNum = SPUtil.getInt(getBaseActivity(), Constants.HAS_LOGINNUM);
                            int forceNum = SPUtil.getInt(getBaseActivity(), Constants.FORCELOGINNUM);
                            // In mode 1 a stored token always lets the page open. Without a token,
                            // it opens only while HAS_LOGINNUM is below FORCELOGINNUM; for example
                            // 2 against 3 opens, but 3 against 3 goes to login. Neither count
                            // changes here.
                            if (!TextUtils.isEmpty(SPUtil.getString(getBaseActivity(), Constants.TOKEN)) || hasClicNum < forceNum) {
                                Bundle bundle = new Bundle();
                                bundle.putString("title", productInfos.get(position).getName());
                                bundle.putString("url", productInfos.get(position).getUrl());
                                bundle.putString("id", productInfos.get(position).getId());
                                getBaseActivity().toActivityForResult(WebViewActivity.class, Constants.TO_REQUEST_CODE, bundle);
                            } else {
                                getBaseActivity().toActivity(LoginActivity.class, null);
                                ToastUtils.showSafeToast(getBaseActivity(), "请先登录");
                            }
                        }
                    }

                }
            });
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Stops the broadcast rotation that initBoradCast started.
        if (mQuoteHandler != null) {
            // Passing null removes every posted runnable and message, so the self-reposting
            // rotation stops and no longer touches the destroyed view.
            mQuoteHandler.removeCallbacksAndMessages(null);
        }
    }

    @Override
    public void onClick(View v) {
        // The cast assumes the host activity is MainActivity; the shortcut cases call its
        // switchFragments.
        MainActivity activity = (MainActivity) getActivity();
        switch (v.getId()) {
            //小额贷款
            case R.id.tv_small_loan:
                activity.switchFragments(1);
                // A sticky post also reaches a subscriber that registers after the tab switch, so
                // the target screen still gets the type code "0", "1" or "2".
                EventBus.getDefault().postSticky(new LoanTypeEvent("0"));
                break;
            //新品出街
            case R.id.tv_new_product:
                activity.switchFragments(1);
                EventBus.getDefault().postSticky(new LoanTypeEvent("1"));
                break;
            //芝麻当道
            case R.id.tv_sesame_loan:
                activity.switchFragments(1);
                EventBus.getDefault().postSticky(new LoanTypeEvent("2"));
                break;
            //智能推荐
            case R.id.tv_smart_match:
                getBaseActivity().toActivity(SmartMatchActivity.class, null);
                break;
            //广播点击跳转
            case R.id.tv_broadcast:
                Bundle bundle = new Bundle();
                // The broadcast click always opens ProductDetailsActivity with from=1. An id is
                // added only when mBroadcast has an entry at mBrocastPosition; before the first
                // rotation the position is 0, the first entry.
                bundle.putString("from", "1");
                if (mBroadcast != null && mBroadcast.size() != 0) {
                    Log.v("Home", "count" + mSwitcherCount);
                    Log.v("Home", "size" + mBroadcast.size());
                    // The rotation array matches mBroadcast in size when the list is non-empty;
                    // this check keeps the index inside mBroadcast in any case.
                    if (mBrocastPosition < mBroadcast.size()) {
                        Log.v("Home", "id" + mBroadcast.get(mBrocastPosition).getProductId());
                        bundle.putString("id", "" + mBroadcast.get(mBrocastPosition).getProductId());
                    }
                }
                getBaseActivity().toActivity(ProductDetailsActivity.class, bundle);
                break;
            case R.id.tv_no_net:
                // Retries loading; initData hides this view only if the device is now online.
                initData();
                break;
            default:
                break;
        }
    }

    /**
     * 处理广播
     */
    class QuoteHandler extends Handler {
        /**
         * The activity is held through a weak reference, so the handler does not keep it
         * reachable.
         */
        private WeakReference<BaseActivity> weakReference;

        /**
         * The implicit no-argument Handler constructor binds to the calling thread's looper.
         * initData runs on the main thread, so posted runnables may update views.
         */
        public QuoteHandler(BaseActivity baseActivity) {
            weakReference = new WeakReference<BaseActivity>(baseActivity);

        }

        /**
         * Only the base behaviour; the rotation is driven by posted runnables, not by messages.
         */
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
        }
    }
}
