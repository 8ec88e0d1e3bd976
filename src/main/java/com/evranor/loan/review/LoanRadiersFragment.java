/*
 * Fetches a list from the knowledge-list endpoint and shows it as a vertical list under the title
 * 攻略, with the return control hidden. The request is posted with no parameters. On success the
 * response string is parsed into RadiersInfo items and handed to a RecyclerView through
 * LoanRadiersListAdapter, and tapping a row opens WebViewActivity at that item's URL. A failed
 * request only toasts the message it returns.
 */
package com.evranor.loan.review;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.evranor.loan.R;
import com.evranor.loan.activity.WebViewActivity;
import com.evranor.loan.base.BaseFragment;
import com.evranor.loan.bean.RadiersInfo;
import com.evranor.loan.okgoutils.OkGoUtils;
import com.evranor.loan.okgoutils.callback.NetResultCallback;
import com.evranor.loan.utils.JsonFormatUtil;
import com.evranor.loan.utils.ToastUtils;

import java.util.ArrayList;

public class LoanRadiersFragment extends BaseFragment {


    private View mView;
    private TextView mTvTitle;
    private LinearLayout mLlReturn;
    private RecyclerView mRvRadiers;
    private LoanRadiersListAdapter mLoanRadiersListAdapter;


    public static LoanRadiersFragment newInstance() {

        LoanRadiersFragment fragment = new LoanRadiersFragment();
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Widgets are found first, then listeners and data; initData starts the request, and the
        // list is only set up once its success callback delivers parsed items.
        mView = inflater.inflate(R.layout.fragment_loan_raiders, container, false);
        initView(savedInstanceState);
        setListener();
        initData();
        return mView;
    }

    @Override
    public void onClick(View view) {

    }

    @Override
    public void initView(Bundle savedInstanceState) {
        super.initView(savedInstanceState);
        mTvTitle = (TextView) mView.findViewById(R.id.tv_title);
        mLlReturn = (LinearLayout) mView.findViewById(R.id.ll_return);
        mLlReturn.setVisibility(View.GONE);
        mRvRadiers = (RecyclerView) mView.findViewById(R.id.rv_radiers);
    }

    @Override
    public void setListener() {
        super.setListener();
    }

    @Override
    public void initData() {
        super.initData();
        mTvTitle.setText("攻略");
        /*调取攻略列表*/
        getRadiersList();
    }

    private void getRadiersList() {
        OkGoUtils.doStringPostRequest(getBaseActivity(), null, "/v1/knowledge/getKnowledgeList", hashCode(), new NetResultCallback() {
            @Override
            public void onSuccess(String response) {
                // When the parser returns null, initRvRadiers does nothing, so the list stays
                // empty and no toast is shown.
                final ArrayList<RadiersInfo> radiersInfos = JsonFormatUtil.parseNoHeaderJArrayFromRadiers(response);
                initRvRadiers(radiersInfos);
            }

            @Override
            public void onFail(String code, String msg) {
                ToastUtils.showSafeToast(getBaseActivity(), msg);
            }
        });
    }

    private void initRvRadiers(final ArrayList<RadiersInfo> radiersInfos) {
        if (radiersInfos!=null){
            // A new adapter and layout manager are built on each successful response rather than
            // updating an existing adapter.
            mLoanRadiersListAdapter = new LoanRadiersListAdapter(getBaseActivity(), R.layout.item_radiers, radiersInfos);
            mRvRadiers.setLayoutManager(new LinearLayoutManager(getBaseActivity(), LinearLayoutManager.VERTICAL, false));
            mRvRadiers.setAdapter(mLoanRadiersListAdapter);
            // Logs the whole list at verbose level under the BaseFragment tag.
            Log.v("BaseFragment", "RADIERS" + radiersInfos.toString());
            mLoanRadiersListAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
                @Override
                public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                    // The position indexes into the same list given to the adapter, so the row
                    // tapped and the URL opened stay in step.
                    getBaseActivity().toWebViewActivity(WebViewActivity.class, radiersInfos.get(position).getUrl(), null);
                }
            });
        }
    }
}
