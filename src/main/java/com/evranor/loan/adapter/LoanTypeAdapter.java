/*
 * Binds a list of LoanTypeInfo items to rows of a layout the caller supplies, writing each item's
 * getText() into the row's tv_loan_type view.
 */
package com.evranor.loan.adapter;

import android.support.annotation.LayoutRes;
import android.support.annotation.Nullable;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.evranor.loan.R;
import com.evranor.loan.bean.LoanTypeInfo;

import java.util.List;

public class LoanTypeAdapter extends BaseQuickAdapter<LoanTypeInfo, BaseViewHolder> {
    public LoanTypeAdapter(@LayoutRes int layoutResId, @Nullable List<LoanTypeInfo> data) {
        super(layoutResId, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, LoanTypeInfo item) {
        // Only this one view is bound, so any layout passed to the constructor must contain
        // tv_loan_type.
        helper.setText(R.id.tv_loan_type, item.getText());
    }
}
