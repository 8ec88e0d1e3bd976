/*
 * Fills list rows from PopupDataListInfo.ListDataBean items. Each row shows the item's name and
 * success description as text, and Glide loads the item's logo into the row's image view.
 */
package com.evranor.loan.adapter;

import android.support.annotation.LayoutRes;
import android.support.annotation.Nullable;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.evranor.loan.R;
import com.evranor.loan.bean.PopupDataListInfo;

import java.util.List;

public class PopListAdapter extends BaseQuickAdapter<PopupDataListInfo.ListDataBean, BaseViewHolder> {

    public PopListAdapter(@LayoutRes int layoutResId, @Nullable List<PopupDataListInfo.ListDataBean> data) {
        super(layoutResId, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, PopupDataListInfo.ListDataBean item) {
        helper.setText(R.id.tv_product_pop_name, item.getName());
        helper.setText(R.id.tv_success_rate, item.getSuccessDesc());
        ImageView imageView = helper.getView(R.id.iv_pop_list);
        // Glide is tied to the image view's own context and loads asynchronously, so the picture
        // can appear after the row's text is already shown.
        Glide.with(imageView.getContext()).load(item.getLogo()).into(imageView);
    }
}
