/*
 * Base screen that turns setContentView into the setup entry point. Once the layout is in place it
 * runs initView with the state saved in onCreate, then setListener, then initData. It also sets up
 * the title bar through tv_title and ll_return, shows and hides a progress dialog through PBUtil,
 * and starts other screens with an optional bundle of extras. Subclasses override only the hooks
 * they need; the defaults do nothing.
 */
package com.evranor.loan.base;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.TextView;

import com.evranor.loan.R;
import com.evranor.loan.interf.IBaseViewInterface;
import com.evranor.loan.utils.PBUtil;

/**
 * Subclasses call setContentView(layout) in onCreate; the hooks initView, setListener and
 * initData then run in that order.
 */
public abstract class BaseActivity extends AppCompatActivity implements IBaseViewInterface {
    private Bundle mSavedInstanceState;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Stored before super.onCreate so a later setContentView can pass it to initView; it is
        // null on a first start.
        mSavedInstanceState = savedInstanceState;
        super.onCreate(savedInstanceState);
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        // The three hooks run on every setContentView call, so calling it twice runs the setup
        // twice.
        initView(mSavedInstanceState);
        setListener();
        initData();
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

    /**
     * Shows the title in the title bar; its return area closes this screen.
     */
    public void initTitle(String title) {
        TextView tvTitle = (TextView) findViewById(R.id.tv_title);
        // The null checks let layouts without a title bar call this safely.
        if (tvTitle != null) {
            tvTitle.setText(title);
        }
        View llReturn = findViewById(R.id.ll_return);
        if (llReturn != null) {
            llReturn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    finish();
                }
            });
        }
    }

    /**
     * Colours the title text.
     */
    public void setBaseTitleColor(int color) {
        TextView tvTitle = (TextView) findViewById(R.id.tv_title);
        if (tvTitle != null) {
            tvTitle.setTextColor(color);
        }
    }

    public void pdShow() {
        PBUtil.showPB(this);
    }

    public void pdDismiss() {
        PBUtil.dismissPB();
    }

    /**
     * A null bundle starts the screen without extras.
     */
    public void toActivity(Class<?> cls, Bundle bundle) {
        Intent intent = new Intent(this, cls);
        if (bundle != null) {
            intent.putExtras(bundle);
        }
        startActivity(intent);
    }

    public void toActivityForResult(Class<?> cls, int requestCode, Bundle bundle) {
        // The requestCode comes back in onActivityResult together with the callee's result code,
        // for example 2 from WebViewActivity.
        Intent intent = new Intent(this, cls);
        if (bundle != null) {
            intent.putExtras(bundle);
        }
        startActivityForResult(intent, requestCode);
    }

    /**
     * Opens cls (WebViewActivity) on url under title.
     */
    public void toWebViewActivity(Class<?> cls, String url, String title) {
        // A bundle is always built, so toActivity always attaches extras; a null url or title is
        // stored as null.
        Bundle bundle = new Bundle();
        bundle.putString("url", url);
        bundle.putString("title", title);
        toActivity(cls, bundle);
    }
}
