/*
 * Wraps a PopupWindow configured through a builder. create() hands the builder to the private
 * constructor, which makes a focusable window from the view and size, gives it a transparent
 * background so outside touches and Back close it, and picks the activity window to dim.
 * showAsDropDown lowers that window's alpha before showing. The dismiss listener restores alpha 1
 * before calling the caller's listener. Dimming happens only when dark is enabled and the context
 * is an Activity.
 */
package com.evranor.loan.ui;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.PopupWindow;

/**
 * A PopupWindow built by PopupWindowBuilder. A touch outside or Back closes it; with
 * enableBackgroundDark(true) the activity window is dimmed to the bg alpha while it shows.
 */
public class CustomPopWindow {
    private final PopupWindow mPopupWindow;
    private final Window mDarkWindow;
    private final float mBgDarkAlpha;

    private CustomPopWindow(PopupWindowBuilder builder) {
        // The final true makes the popup focusable, so it receives the Back key.
        mPopupWindow = new PopupWindow(builder.mView, builder.mWidth, builder.mHeight, true);
        // A background drawable is set so that outside touches and Back can dismiss the popup;
        // transparent keeps the view's own look.
        mPopupWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        mPopupWindow.setOutsideTouchable(true);
        // Null when dimming is off or the context is not an Activity; setWindowAlpha then does
        // nothing.
        mDarkWindow = builder.mDark && builder.mContext instanceof Activity
                ? ((Activity) builder.mContext).getWindow() : null;
        mBgDarkAlpha = builder.mBgDarkAlpha;
        // Copied into a final local so the anonymous listener below can capture it.
        final PopupWindow.OnDismissListener listener = builder.mOnDismissListener;
        mPopupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                // Restores full opacity before the caller's listener runs, whether the popup
                // closed by touch, Back or dissmiss().
                setWindowAlpha(1f);
                if (listener != null) {
                    listener.onDismiss();
                }
            }
        });
    }

    private void setWindowAlpha(float alpha) {
        if (mDarkWindow != null) {
            // The alpha applies to the whole activity window; the default 0.7 leaves it at 70%
            // opacity until the popup closes.
            WindowManager.LayoutParams params = mDarkWindow.getAttributes();
            params.alpha = alpha;
            mDarkWindow.setAttributes(params);
        }
    }

    public CustomPopWindow showAsDropDown(View anchor, int xOff, int yOff) {
        setWindowAlpha(mBgDarkAlpha);
        mPopupWindow.showAsDropDown(anchor, xOff, yOff);
        return this;
    }

    public void dissmiss() {
        mPopupWindow.dismiss();
    }

    public static class PopupWindowBuilder {
        private final Context mContext;
        private View mView;
        /**
         * Width and height stay 0 if size() is never called.
         */
        private int mWidth;
        private int mHeight;
        private boolean mDark;
        /**
         * The default dim level, used only together with enableBackgroundDark(true).
         */
        private float mBgDarkAlpha = 0.7f;
        private PopupWindow.OnDismissListener mOnDismissListener;

        public PopupWindowBuilder(Context context) {
            mContext = context;
        }

        public PopupWindowBuilder setView(View view) {
            mView = view;
            return this;
        }

        /**
         * Width and height in pixels or ViewGroup.LayoutParams.MATCH_PARENT / WRAP_CONTENT.
         */
        public PopupWindowBuilder size(int width, int height) {
            mWidth = width;
            mHeight = height;
            return this;
        }

        public PopupWindowBuilder enableBackgroundDark(boolean dark) {
            mDark = dark;
            return this;
        }

        public PopupWindowBuilder setBgDarkAlpha(float alpha) {
            mBgDarkAlpha = alpha;
            return this;
        }

        public PopupWindowBuilder setOnDissmissListener(PopupWindow.OnDismissListener listener) {
            mOnDismissListener = listener;
            return this;
        }

        public CustomPopWindow create() {
            return new CustomPopWindow(this);
        }
    }
}
