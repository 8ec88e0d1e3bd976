/*
 * Offers a shared cached thread pool and a main-looper Handler for running work off or on the UI
 * thread, and shows centered toasts. showSafeToast posts to the main thread, so it can be called
 * from any thread, such as network callbacks. showSingleToast keeps one Toast and replaces its
 * text, so repeated calls update the same toast instead of queueing new ones.
 */
package com.evranor.loan.utils;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.widget.Toast;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class ToastUtils {
    /**
     * A cached pool creates threads as needed and reuses idle ones.
     */
    private static ExecutorService sPool = Executors.newCachedThreadPool();
    /**
     * Bound to the main looper, so anything posted through it runs on the UI thread whichever
     * thread posts it.
     */
    private static Handler sHandler = new Handler(Looper.getMainLooper());

    /**
     * 在一个后台线程中运行
     */
    public static void runOnThread(Runnable run) {
        sPool.execute(run);
    }


    public static Handler getMainHandler() {
        return sHandler;
    }

    /**
     * 执行在UI主线程中
     */
    public static void runOnUIThread(Runnable run) {
        sHandler.post(run);
    }

    public static void showSafeToast(final Context context, final String text) {
        runOnUIThread(new Runnable() {
            @Override
            public void run() {
                Toast toast = Toast.makeText(context, text, Toast.LENGTH_SHORT);
                toast.setGravity(Gravity.CENTER, 0, 0);
                toast.show();
            }
        });
    }

    private static Toast sToast;

    public static void showSingleToast(Context context, String text) {
        if (null == sToast) {
            // The application context, as the toast outlives the screen that first asked for it.
            sToast = Toast.makeText(context.getApplicationContext(), text, Toast.LENGTH_LONG);
        }
        // Text is set on every call, because the Toast is created only on the first call.
        sToast.setText(text);
        sToast.setGravity(Gravity.CENTER, 0, 0);
        sToast.show();

    }
}
