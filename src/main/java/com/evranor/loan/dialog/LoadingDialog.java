package com.evranor.loan.dialog;

import android.app.Dialog;
import android.content.Context;

import com.evranor.loan.R;

/**
 * Progress dialog: a spinner over "加载中...". Back closes it; a touch outside does not.
 */
public class LoadingDialog extends Dialog {

    public LoadingDialog(Context context) {
        super(context, R.style.customDialogStyle);
        setContentView(R.layout.dialog_loading);
        setCanceledOnTouchOutside(false);
    }
}
