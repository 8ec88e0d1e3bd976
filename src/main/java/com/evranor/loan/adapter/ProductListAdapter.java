/*
 * Binds ProductInfo items to product rows. Name, amount, applicant count, rate and short
 * description are copied into text views. The tag list is joined into one string that is cached on
 * the item. Glide loads the logo through the context passed to the constructor.
 */
package com.evranor.loan.adapter;

import android.content.Context;
import android.support.annotation.LayoutRes;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.evranor.loan.R;
import com.evranor.loan.bean.ProductInfo;

import java.util.List;

public class ProductListAdapter extends BaseQuickAdapter<ProductInfo, BaseViewHolder> {

    private Context mContext;

    public ProductListAdapter(Context context, @LayoutRes int layoutResId, @Nullable List<ProductInfo> data) {
        super(layoutResId, data);
        mContext = context;
    }

    @Override
    protected void convert(BaseViewHolder helper, ProductInfo item) {
        // No holder is recycled, so a tag view hidden for a product without tags is never reused
        // by a row whose product has tags.
        helper.setIsRecyclable(false);
        helper.setText(R.id.tv_name, item.getName());
        helper.setText(R.id.tv_money, item.getAmountDesc());
        helper.setText(R.id.tv_sqrs, item.getApplyCountDesc() + "人申请");
        helper.setText(R.id.tv_date_rate, item.getRateDesc());
        helper.setText(R.id.tv_desc, item.getShortDesc());
        String proTag = "";
        if (item.getTag().size() == 0) {
            helper.getView(R.id.tv_product_tag).setVisibility(View.GONE);
        }
        // Tags are joined with no separator: ["A","B"] stores "A", then "AB". An empty list never
        // calls setProTag, so the item keeps its earlier value.
        for (int i = 0; i < item.getTag().size(); i++) {
            proTag += item.getTag().get(i);
            item.setProTag(proTag);
        }
        helper.setText(R.id.tv_product_tag, item.getProTag());
        ImageView imageView = helper.getView(R.id.iv_image);

        Glide.with(mContext).load(item.getLogo()).into(imageView);
    }
}
