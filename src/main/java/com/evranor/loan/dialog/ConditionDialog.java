/*
 * Dialog with a question and two answer buttons. Both buttons share one click handler, which posts
 * the chosen answer on the default EventBus and then dismisses the dialog. The question is set
 * with setTvTitle after construction.
 */
package com.evranor.loan.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.evranor.loan.R;
import com.evranor.loan.event.OnclickEvent;

import org.greenrobot.eventbus.EventBus;

/**
 * Yes/no question; the answer ("是" or "否") is posted as an OnclickEvent and the dialog closes.
 */
public class ConditionDialog extends Dialog implements View.OnClickListener {
    private TextView mTvTitle;

    public ConditionDialog(Context context, int themeResId) {
        super(context, themeResId);
        setContentView(R.layout.dialog_condition);
        mTvTitle = (TextView) findViewById(R.id.tv_condition_title);
        findViewById(R.id.tv_yes).setOnClickListener(this);
        findViewById(R.id.tv_no).setOnClickListener(this);
    }

    public void setTvTitle(String title) {
        mTvTitle.setText(title);
    }

    @Override
    public void onClick(View v) {
        // Only tv_yes and tv_no use this listener, so any id other than tv_yes counts as "否". The
        // event is posted before dismiss.
        EventBus.getDefault().post(new OnclickEvent(v.getId() == R.id.tv_yes ? "是" : "否"));
        dismiss();
    }
}
