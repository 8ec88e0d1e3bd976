package com.evranor.loan.adapter;

import android.support.annotation.Nullable;
import android.text.TextUtils;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.evranor.loan.R;
import com.evranor.loan.bean.Message;

import java.util.List;

public class MessageAdapter extends BaseQuickAdapter<Message, BaseViewHolder> {


    /**
     * Rows always inflate R.layout.item_message.
     */
    public MessageAdapter(int layoutResId, @Nullable List<Message> data) {
        super(R.layout.item_message, data);
    }

    /**
     * The row's texts are cleared first, as a recycled row still shows the last message's; null or
     * empty fields then leave them empty. The author and time are set only when extras is present.
     */
    @Override
    protected void convert(BaseViewHolder helper, Message item) {
        helper.setText(R.id.tv_message_title, "");
        helper.setText(R.id.tv_message_content, "");
        helper.setText(R.id.tv_author, "");
        helper.setText(R.id.tv_time, "");
        if (item != null) {
            if (!TextUtils.isEmpty(item.title)) {
                helper.setText(R.id.tv_message_title, item.title);
            }
            if (!TextUtils.isEmpty(item.msg_content)) {
                helper.setText(R.id.tv_message_content, item.msg_content);
            }
            if (item.extras != null) {
                if (item.extras.author != null) {
                    helper.setText(R.id.tv_author, item.extras.author);
                }
                if (item.extras.pushTime != null) {
                    helper.setText(R.id.tv_time, item.extras.pushTime);
                }
            }
        }

    }
}
