package com.evranor.loan.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.View;

import com.evranor.loan.R;

/**
 * Picture source menu: take a photo, pick from the album, or cancel. Picking runs the matching
 * Runnable and leaves the dialog open (its owner dismisses it on return).
 */
public class CustomDialog extends Dialog {
    private Runnable mTakePhotoRunnable;
    private Runnable mTakePictureRunnable;

    public CustomDialog(Context context, int themeResId) {
        super(context, themeResId);
        setContentView(R.layout.dialog_custom);
        findViewById(R.id.tv_take_photo).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mTakePhotoRunnable != null) {
                    mTakePhotoRunnable.run();
                }
            }
        });
        findViewById(R.id.tv_take_picture).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mTakePictureRunnable != null) {
                    mTakePictureRunnable.run();
                }
            }
        });
        findViewById(R.id.tv_menu_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                cancel();
            }
        });
    }

    /**
     * Run when "拍照" (camera) is picked.
     */
    public void setTakePhotoRunnable(Runnable runnable) {
        mTakePhotoRunnable = runnable;
    }

    /**
     * Run when "从相册选择" (album) is picked.
     */
    public void setTakePictureRunnable(Runnable runnable) {
        mTakePictureRunnable = runnable;
    }
}
