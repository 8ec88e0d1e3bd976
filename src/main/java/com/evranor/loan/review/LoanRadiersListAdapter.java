/*
 * Recycler adapter that binds each RadiersInfo to the item layout: title, type name and publish
 * time as text, and the cover picture loaded through Glide into the row's image view.
 */
package com.evranor.loan.review;

import android.content.Context;
import android.support.annotation.LayoutRes;
import android.support.annotation.Nullable;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.evranor.loan.R;
import com.evranor.loan.bean.RadiersInfo;

import java.util.ArrayList;

public class LoanRadiersListAdapter extends BaseQuickAdapter<RadiersInfo, BaseViewHolder> {

    private Context mContext;
    public LoanRadiersListAdapter(Context context,@LayoutRes int layoutResId, @Nullable ArrayList<RadiersInfo> data) {
        super(layoutResId, data);
        mContext = context;
    }

    @Override
    protected void convert(BaseViewHolder helper, RadiersInfo item) {
        // Marks each bound holder as not recyclable, so RecyclerView keeps it instead of reusing
        // it for other rows.
        helper.setIsRecyclable(false);
        helper.setText(R.id.tv_radiers_title,item.getTitle());
        helper.setText(R.id.tv_type_name,item.getTypeName());
        helper.setText(R.id.tv_push_time,item.getPublishTime());
        // Glide is bound to the context passed at construction, not to the holder's view.
        Glide.with(mContext).load(item.getCoverPic()).into((ImageView) helper.getView(R.id.iv_radiers));
    }
}
