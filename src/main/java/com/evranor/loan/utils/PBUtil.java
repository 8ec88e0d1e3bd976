package com.evranor.loan.utils;

import android.app.Activity;
import android.content.Context;

import com.evranor.loan.dialog.LoadingDialog;

/**
 * Keeps one loading dialog at a time: a new one closes the previous one.
 */
public class PBUtil {
    private static LoadingDialog sDialog;

    /**
     * Returns a new loading dialog for context, not yet shown, after closing the previous one.
     */
    public static LoadingDialog getPD(Context context) {
        dismissPB();
        sDialog = new LoadingDialog(context);
        return sDialog;
    }

    /**
     * Shows a loading dialog unless context is an activity that is finishing.
     */
    public static void showPB(Context context) {
        if (context instanceof Activity && ((Activity) context).isFinishing()) {
            return;
        }
        getPD(context).show();
    }

    /**
     * Closes the current dialog; a dialog whose window is already gone is just dropped.
     */
    public static void dismissPB() {
        LoadingDialog dialog = sDialog;
        sDialog = null;
        if (dialog == null) {
            return;
        }
        try {
            if (dialog.isShowing()) {
                dialog.dismiss();
            }
        } catch (RuntimeException e) {
            // the window was already detached
        }
    }
}
