/*
 * Shows the locally stored message list. initView gets the ListDataSave singleton, initData reads
 * the list saved under "messageBean" into mList and binds it to a vertical RecyclerView, and
 * pull-to-refresh reloads the same key. The refresh only rereads local storage; no network request
 * is made here.
 */
package com.evranor.loan.activity.mine;

import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.widget.RelativeLayout;

import com.evranor.loan.R;
import com.evranor.loan.adapter.MessageAdapter;
import com.evranor.loan.base.BaseActivity;
import com.evranor.loan.bean.Message;
import com.evranor.loan.event.ReceiverMessageEvent;
import com.evranor.loan.utils.ListDataSave;
import com.evranor.loan.utils.ToastUtils;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

/**
 * Desciption:消息页面
 */
public class MessageActivity extends BaseActivity {
    private final String TAG = getClass().getSimpleName();

    private RecyclerView mRecycleView;
    private SmartRefreshLayout mRefresh;
    private RelativeLayout mLayout;
    private MessageAdapter mAdapter;
    private List<Message> mList;
    private ListDataSave dataSave;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_message);
    }

    @Override
    public void initView(Bundle savedInstanceState) {
        super.initView(savedInstanceState);
        mRecycleView = (RecyclerView) findViewById(R.id.rv_message);
        mRefresh = (SmartRefreshLayout) findViewById(R.id.srl_message);
        dataSave = ListDataSave.getInstance(this);
    }

    @Override
    public void initData() {
        initTitle("消息中心");
        setBaseTitleColor(ContextCompat.getColor(this, R.color.c_333333));
        super.initData();

        // mList is the same object the adapter holds, so refreshes must refill it in place rather
        // than assign a new list.
        mList = new ArrayList<>();

        // If nothing has been saved the list starts empty; unlike refresh, the first load shows no
        // toast.
        mList.addAll(dataSave.getDataList("messageBean", Message.class));

        mAdapter = new MessageAdapter(R.layout.item_message, mList);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
        mRecycleView.setLayoutManager(linearLayoutManager);
        mRecycleView.setAdapter(mAdapter);
    }

    @Override
    public void setListener() {
        super.setListener();
        mRefresh.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshlayout) {
                // Clearing before addAll replaces the contents instead of appending a second copy
                // of every stored message.
                mList.clear();
                mList.addAll(dataSave.getDataList("messageBean", Message.class));
                mAdapter.notifyDataSetChanged();
                // When the list is empty a toast is shown as well.
                if (mList != null && mList.size() == 0) {
                    ToastUtils.showSafeToast(MessageActivity.this, getString(R.string.no_message));
                } else {
                    // A non-empty list posts a sticky event carrying false; because it is sticky,
                    // EventBus keeps it and also delivers it to subscribers that register later.
                    EventBus.getDefault().postSticky(new ReceiverMessageEvent(false));
                }

                // Passing true ends the refresh animation as successful; it runs on both branches,
                // so the header never stays spinning.
                mRefresh.finishRefresh(true);
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }
}
