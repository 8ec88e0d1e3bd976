/*
 * Drives the account tab of the app. It inflates a fixed layout, then reads the stored TOKEN and
 * USER_PHONE values through SPUtil to choose between a logged-in view and a logged-out view. In
 * the logged-in view the phone number is shown, the account row is set unclickable and the logout
 * row is visible. In the logged-out view the login prompt is shown and the logout row is hidden.
 * Row clicks all pass through one onClick switch, which opens other activities or builds dialogs.
 * A sticky EventBus subscription turns on the unread-message badge, and tapping the message row
 * turns it off again.
 */
package com.evranor.loan.fragment;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evranor.loan.MainActivity;
import com.evranor.loan.R;
import com.evranor.loan.activity.mine.AboutActivity;
import com.evranor.loan.activity.mine.CalculatorActivity;
import com.evranor.loan.activity.mine.IndicatorExpandActivity;
import com.evranor.loan.activity.mine.LoginActivity;
import com.evranor.loan.activity.mine.MessageActivity;
import com.evranor.loan.base.BaseFragment;
import com.evranor.loan.event.ReceiverMessageEvent;
import com.evranor.loan.utils.ListDataSave;
import com.evranor.loan.utils.SPUtil;
import com.evranor.loan.utils.ToastUtils;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class MineFragment extends BaseFragment {


    /**
     * Root of the inflated layout. Every findViewById in initView goes through it, so it must be
     * set before initView runs.
     */
    private View mView;
    private LinearLayout mLlAccount;
    private TextView mTvAccount;
    private RelativeLayout mRlLogOut;
    /**
     * 版本更新
     */
    private RelativeLayout mRlVersionUpdate;
    /**
     * 计算器
     */
    private RelativeLayout mRlCalculator;
    /**
     * 常见问题
     */
    private RelativeLayout mRlProblem;
    /**
     * 消息中心
     */
    private RelativeLayout mRlMessage;
    /**
     * 关于我们
     */
    private RelativeLayout mRlAboutUs;
    /**
     * 联系我们
     */
    private RelativeLayout mRlConnectUs;
    /**
     * Unread badge on the message row. onReceiveMessageEvent makes it visible, and the rl_message
     * click hides it.
     */
    private ImageView mIvMessage;

    /**
     * Builds the fragment with no arguments Bundle, so it carries no state of its own.
     */
    public static MineFragment newInstance() {
        MineFragment fragment = new MineFragment();

        return fragment;
    }


    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        // Passing false leaves attaching to the fragment manager, which adds the returned view to
        // container itself.
        mView = inflater.inflate(R.layout.fragment_mine, container, false);

        // The order matters. initView fills the view fields, and only then can setListener and
        // initData use them without hitting nulls.
        initView(savedInstanceState);
        setListener();
        initData();
        return mView;
    }

    @Override
    public void initView(Bundle savedInstanceState) {
        super.initView(savedInstanceState);

        mRlVersionUpdate =  mView.findViewById(R.id.rl_version_update);
        mLlAccount = mView.findViewById(R.id.ll_account);
        mTvAccount = mView.findViewById(R.id.tv_account);
        mRlCalculator = mView.findViewById(R.id.rl_calculator);
        mRlProblem = mView.findViewById(R.id.rl_problem);
        mRlMessage = mView.findViewById(R.id.rl_message);
        mRlAboutUs = mView.findViewById(R.id.rl_about_us);
        mRlConnectUs = mView.findViewById(R.id.rl_connect_us);
        mRlLogOut = mView.findViewById(R.id.rl_logout);
        mIvMessage = mView.findViewById(R.id.iv_message);


        // With a non-empty token the account row is set unclickable and the logout row keeps its
        // layout visibility. With an empty or missing token the row stays clickable and logout is
        // hidden.
        if (!TextUtils.isEmpty(SPUtil.getString(getActivity(), "TOKEN"))) {

            mLlAccount.setClickable(false);
        } else {
            mLlAccount.setClickable(true);
            mRlLogOut.setVisibility(View.GONE);
        }


    }

    @Override
    public void initData() {
        // Registration comes after initView so that mIvMessage already exists when the sticky
        // event is delivered during register.
        EventBus.getDefault().register(this);
        // The label follows TOKEN here. For example, a saved token with phone 138... shows that
        // phone, while no token shows the login prompt.
        if (!TextUtils.isEmpty(SPUtil.getString(getBaseActivity(), "TOKEN"))) {
            mTvAccount.setText(SPUtil.getString(getBaseActivity(), "USER_PHONE"));
        } else {
            mTvAccount.setText("注册/登录");
        }

    }

    @Override
    public void setListener() {
        super.setListener();
        mLlAccount.setOnClickListener(this);
        mRlCalculator.setOnClickListener(this);
        mRlProblem.setOnClickListener(this);
        mRlMessage.setOnClickListener(this);
        mRlAboutUs.setOnClickListener(this);
        mRlConnectUs.setOnClickListener(this);
        mRlLogOut.setOnClickListener(this);
        mRlVersionUpdate.setOnClickListener(this);
    }


    /**
     * Single click handler for every row, because setListener passes this fragment as the
     * listener. Each case is matched by view id.
     */
    @Override
    public void onClick(View v) {

        switch (v.getId()) {
            case R.id.ll_account:
                // Opens login with null extras, so LoginActivity receives no data from this tab.
                getBaseActivity().toActivity(LoginActivity.class, null);
                break;
            case R.id.rl_calculator:
                getBaseActivity().toActivity(CalculatorActivity.class, null);
                break;
            case R.id.rl_problem:
                getBaseActivity().toActivity(IndicatorExpandActivity.class, null);

                break;
            case R.id.rl_message:

                // The badge is cleared locally and in the host activity. The instanceof check
                // skips both when the host is not MainActivity, but the message screen still
                // opens.
                if (mIvMessage != null && getBaseActivity() instanceof MainActivity) {
                    mIvMessage.setVisibility(View.GONE);
                    ((MainActivity) getBaseActivity()).setIvMessageGone();
                }
                getBaseActivity().toActivity(MessageActivity.class, null);

                break;
            case R.id.rl_about_us:
                getBaseActivity().toActivity(AboutActivity.class, null);
                break;
            case R.id.rl_connect_us:

                // Shows the customer-contact dialog, whose copy and dial actions read the stored
                // contact values.
                showWindowsView();
                break;
            case R.id.rl_logout:
                // Only asks for confirmation. Nothing is cleared unless the positive button is
                // pressed.
                showDialog();
                break;

            default:
                break;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Unlike initView, this checks USER_PHONE rather than TOKEN; toLogActivity removes both,
        // so after logout the tab shows the login entry again.
        if (!TextUtils.isEmpty(SPUtil.getString(getBaseActivity(), "USER_PHONE"))) {
            mTvAccount.setText(SPUtil.getString(getBaseActivity(), "USER_PHONE"));
            mLlAccount.setClickable(false);
            mRlLogOut.setVisibility(View.VISIBLE);
        } else {
            mTvAccount.setText("注册/登录");
            mLlAccount.setClickable(true);
            mRlLogOut.setVisibility(View.GONE);
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Pairs with the register in initData, which runs again for a new view.
        EventBus.getDefault().unregister(this);
    }

    /**
     * Runs when the fragment is hidden or shown without a resume. The label follows USER_PHONE,
     * while clickability and logout visibility follow TOKEN. For example, a stored phone with no
     * token shows the phone, hides logout and leaves the row clickable.
     */
    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (!hidden) {
            if (!TextUtils.isEmpty(SPUtil.getString(getBaseActivity(), "USER_PHONE"))) {
                mTvAccount.setText(SPUtil.getString(getBaseActivity(), "USER_PHONE"));
            } else {
                mTvAccount.setText("注册/登录");
            }
            if (!TextUtils.isEmpty(SPUtil.getString(getBaseActivity(), "TOKEN"))) {
                mLlAccount.setClickable(false);
                mRlLogOut.setVisibility(View.VISIBLE);
            } else {
                mRlLogOut.setVisibility(View.GONE);
                mLlAccount.setClickable(true);
            }

        }
    }

    /**
     * 提示退出
     */
    private void showDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(getBaseActivity());
        builder.setMessage("确认要退出登录吗？");
        // A null listener means cancel only dismisses the dialog and leaves the stored login
        // values untouched.
        builder.setNegativeButton("取消", null);
        builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                toLogActivity();
            }
        });
        builder.create().show();
    }

    private void toLogActivity() {
        // Logout clears the token, the phone and the ListDataSave data, then hides the logout row
        // before opening login.
        SPUtil.remove(getBaseActivity(), "TOKEN");
        SPUtil.remove(getBaseActivity(), "USER_PHONE");
        ListDataSave.getInstance(getBaseActivity()).clearData();
        mRlLogOut.setVisibility(View.GONE);
        getBaseActivity().toActivity(LoginActivity.class, null);
    }

    private void showWindowsView() {
        //添加dialog
        AlertDialog.Builder builder = new AlertDialog.Builder(getBaseActivity());

        LayoutInflater inflater = LayoutInflater.from(getBaseActivity());
        // Inflated with no parent because the view becomes the dialog window's content rather than
        // a child of this layout.
        View view = inflater.inflate(R.layout.pop_customer, null);


        Button copyQq = (Button) view.findViewById(R.id.btn_copy_qq);
        Button copyWeixin = (Button) view.findViewById(R.id.btn_copy_weixin);
        Button ring = (Button) view.findViewById(R.id.btn_copy_ring);
        final TextView qq = (TextView) view.findViewById(R.id.tv_qq);
        final TextView weixin = (TextView) view.findViewById(R.id.tv_weixin);
        final TextView phone = (TextView) view.findViewById(R.id.tv_phone);

        ImageView exit = (ImageView) view.findViewById(R.id.iv_dismiss);

        // Each label is filled once from the stored keys QQ, WEXIN and SERVICE_Phone. A key with
        // no stored value shows whatever SPUtil returns for it.
        qq.setText(SPUtil.getString(getBaseActivity(), "QQ"));
        weixin.setText(SPUtil.getString(getBaseActivity(), "WEXIN"));
        phone.setText(SPUtil.getString(getBaseActivity(), "SERVICE_Phone"));
        Dialog dialog = builder.create();
        dialog.show();
        // This is set after show because AlertDialog installs its own content when first shown,
        // which would replace a view set earlier.
        dialog.getWindow().setContentView(view);
        copyQq.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The clipboard text is read from storage again at click time, not taken from the
                // TextView, so it matches the current stored value.
                ClipboardManager cm = (ClipboardManager) mActivity.getSystemService(Context.CLIPBOARD_SERVICE);
                cm.setText(SPUtil.getString(getBaseActivity(), "QQ"));
                ToastUtils.showSingleToast(getContext(), "复制成功");
            }
        });
        copyWeixin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ClipboardManager cm = (ClipboardManager) mActivity.getSystemService(Context.CLIPBOARD_SERVICE);
                cm.setText(SPUtil.getString(getBaseActivity(), "WEXIN"));
                ToastUtils.showSingleToast(getContext(), "复制成功");
            }
        });

        ring.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // ACTION_DIAL only opens the dialer with the number filled in and does not place
                // the call. An empty stored number yields a bare "tel:" URI.
                Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + SPUtil.getString(getBaseActivity(), "SERVICE_Phone")));
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(intent);
            }
        });


        exit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The anonymous listener can capture dialog because the local is never reassigned,
                // which makes it effectively final.
                dialog.dismiss();
            }
        });


    }

    /**
     * Because this is sticky, the last ReceiverMessageEvent posted before registration is
     * delivered as soon as initData registers, so the badge still appears for a message that
     * arrived while no view existed.
     */
    @Subscribe(sticky = true)    //关键Subscribe 注解
    public void onReceiveMessageEvent(ReceiverMessageEvent event) {    //需要将方法设置为 public
        // The guard covers delivery before initView has set the badge view.
        if (mIvMessage != null) {
            mIvMessage.setVisibility(View.VISIBLE);
        }
    }
}
