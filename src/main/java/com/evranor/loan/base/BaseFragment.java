package com.evranor.loan.base;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.View;

import com.evranor.loan.interf.IBaseViewInterface;

/**
 * Subclasses inflate their view in onCreateView and call initView, setListener and initData
 * themselves.
 */
public abstract class BaseFragment extends Fragment implements IBaseViewInterface, View.OnClickListener {
    protected Activity mActivity;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (context instanceof Activity) {
            mActivity = (Activity) context;
        }
    }

    /**
     * The hosting screen; every host is a BaseActivity.
     */
    public BaseActivity getBaseActivity() {
        return (BaseActivity) getActivity();
    }

    @Override
    public void initView(Bundle savedInstanceState) {
    }

    @Override
    public void setListener() {
    }

    @Override
    public void initData() {
    }

    @Override
    public void onClick(View v) {
    }
}
