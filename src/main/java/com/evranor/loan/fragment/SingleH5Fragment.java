/*
 * Hosts a full-screen WebView that loads the URL stored under "quick_ulr" and lets the page upload
 * an image from the camera or the photo album. When the page asks for a file, the WebChromeClient
 * keeps the page's callback and shows a CustomDialog. The dialog's two runnables go through
 * SingleH5FragmentPermissionsDispatcher, which calls getImgFromCamera or getImgFromAlbum once the
 * permissions are held. Those start an activity through MainActivity, and onActivityResult only
 * records the result. onResume then hands the Uri to the stored callback that matches the API
 * level and clears it. The dialog's cancel and dismiss listeners answer any callback still waiting
 * with null.
 */
package com.evranor.loan.fragment;

import android.Manifest;
import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.provider.Settings;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.content.FileProvider;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.CookieManager;
import android.webkit.DownloadListener;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.evranor.loan.MainActivity;
import com.evranor.loan.R;
import com.evranor.loan.base.BaseFragment;
import com.evranor.loan.dialog.CustomDialog;
import com.evranor.loan.dialog.LoadingDialog;
import com.evranor.loan.utils.CommenUtils;
import com.evranor.loan.utils.PBUtil;
import com.evranor.loan.utils.PhoneUtils;
import com.evranor.loan.utils.SPUtil;
import com.youth.banner.Banner;

import java.io.File;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import permissions.dispatcher.NeedsPermission;
import permissions.dispatcher.OnNeverAskAgain;
import permissions.dispatcher.OnPermissionDenied;
import permissions.dispatcher.OnShowRationale;
import permissions.dispatcher.PermissionRequest;
import permissions.dispatcher.RuntimePermissions;

@RuntimePermissions
public class SingleH5Fragment extends BaseFragment {

    public static final String TAG = HomeFragment.class.getSimpleName();

    /**
     * The single shared instance returned by both newsInstace and newInstance. The dialog
     * runnables and the permission result handler address this instance, not the current this.
     */
    private static SingleH5Fragment sFragment;
    private static HomeFragment sHomeFragment;
    /**
     * Activity request codes passed to MainActivity.startActivityForResult. onResume compares them
     * with mCode to choose the album or camera branch.
     */
    public static final int REQUEST_ALBUM = 100;
    private static final int REQUEST_CAMERA = 101;
    List<String> images;
    private View mView;
    private WebView mWebView;
    private LinearLayout mLlReturn;
    private LoadingDialog mPd;
    private Banner mBannerHome;
    private RecyclerView mRvProduct;
    private WebSettings mSettings;
    private String mUrl;
    /**
     * mIntent, mResultCode and mCode hold the latest activity result recorded by onActivityResult
     * until onResume uses it. An mCode of 0 means no result is waiting, and the dialog's dismiss
     * listener sets it back to 0.
     */
    private Intent mIntent;
    private int mResultCode;
    private int mCode;
    private CustomDialog menuDialog;
    /**
     * Set by onShowFileChooser on Lollipop and later, and answered with a Uri array.
     * mUploadMessage is the single-Uri callback from the openFileChooser overloads. Each is set to
     * null once answered, so that a callback is not invoked twice.
     */
    public ValueCallback<Uri[]> uploadMessage;
    private ValueCallback<Uri> mUploadMessage;
    private Intent mChooseIntent;
    /**
     * Target of the photo being taken, set by getImageFromCamera and delivered by onResume. It is
     * a FileProvider content Uri on Android N and later, and a file Uri before that.
     */
    private Uri cameraUri;
    private TextView mTvTitle;


    /**
     * Back presses are posted here as message 1, so goBack runs from this handler's queue after
     * the key listener has returned. Other message codes do nothing.
     */
    private Handler handler=new Handler(){
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what){
                case 1:
                    mWebView.goBack();
                    break;
                default:

            }

        }
    };
    /**
     * Creates the shared instance on the first call and returns it on every call; it behaves the
     * same as newInstance.
     */
    public static Fragment newsInstace() {
        if (sFragment == null) {
            sFragment = new SingleH5Fragment();
        }
        return sFragment;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The URL is read before initView because initWebView loads it at once. The loading dialog
        // created afterwards is closed by onPageFinished.
        mView = inflater.inflate(R.layout.fragment_single_h5, container, false);
        mUrl = SPUtil.getString(getBaseActivity(),"quick_ulr");
        initView(savedInstanceState);
        setListener();
        initData();
        mPd = PBUtil.getPD(getBaseActivity());
        mPd.show();
        return mView;
    }

    public static Fragment newInstance() {
        if (sFragment == null) {
            sFragment = new SingleH5Fragment();
        }
        return sFragment;
    }


    @Override
    public void initView(Bundle savedInstanceState) {
        super.initView(savedInstanceState);
        mWebView = (WebView) mView.findViewById(R.id.web);
        initWebView();
        mLlReturn = (LinearLayout) mView.findViewById(R.id.ll_return);
        mLlReturn.setVisibility(View.GONE);
        mTvTitle = (TextView) mView.findViewById(R.id.tv_title);
    }


    private void initWebView() {
        // These headers go only with the first load, and only when the URL matches the host
        // checked below. Later navigations through shouldOverrideUrlLoading call loadUrl without
        // them.
        Map headers = new HashMap<>();
        headers.put("APPCODE", "10056");
        headers.put("CHANNELCODE", "xiaomi");
        headers.put("PLATFORMVERSION", "" + Build.VERSION.SDK_INT);
        headers.put("VERSION", CommenUtils.getAppVersionName(getActivity()));
        headers.put("PLATFORM", "android");
        headers.put("TOKEN", SPUtil.getString(getActivity(), "TOKEN"));
        headers.put("IMEI", PhoneUtils.getIMEI(getActivity()));

        // Downloads are handed to another app through ACTION_VIEW instead of being saved by the
        // WebView.
        mWebView.setDownloadListener(new MyWebViewDownLoadListener());
        mSettings = mWebView.getSettings();
        mSettings.setJavaScriptEnabled(true);
        mSettings.setDomStorageEnabled(true);
        //开启 database storage API 功能
        mSettings.setDatabaseEnabled(true);
        mSettings.setJavaScriptCanOpenWindowsAutomatically(true);
        mSettings.setUseWideViewPort(true);
        mSettings.setLoadWithOverviewMode(true);
        //设置WebView使用缓存
        mSettings.setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);
        mSettings.setAppCacheEnabled(true);
        mSettings.setDefaultTextEncodingName("utf-8");

        /**
         * 禁止HTTPS页面加载HTTP资源
         */
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            mSettings.setMixedContentMode(WebSettings.MIXED_CONTENT_NEVER_ALLOW);
            // Third-party cookies are accepted for this WebView. Like the mixed-content setting,
            // this API exists only from Lollipop on.
            CookieManager.getInstance().setAcceptThirdPartyCookies(mWebView, true);
        }

        // 设置WebChromeClient
        mWebView.setWebChromeClient(new WebChromeClient() {

            // Hidden file chooser callbacks used by older WebView versions
            protected void openFileChooser(ValueCallback<Uri> valueCallback) {
                mUploadMessage = valueCallback;
                Log.e(TAG, "打开弹框执行了" );
                showMenuDialog();
            }

            protected void openFileChooser(ValueCallback<Uri> valueCallback, String acceptType) {
                mUploadMessage = valueCallback;
                showMenuDialog();
            }

            // Like the other two overloads, this keeps only the single-Uri callback. onResume
            // answers it in its pre-Lollipop branch.
            public void openFileChooser(ValueCallback<Uri> valueCallback, String acceptType, String capture) {
                 mUploadMessage = valueCallback;
                Log.e(TAG, "打开弹框执行了4.1" );
                showMenuDialog();
            }

            @TargetApi(Build.VERSION_CODES.LOLLIPOP)
            @Override
            public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback, FileChooserParams fileChooserParams) {
                // A callback still waiting from an earlier request is first answered with null,
                // because WebView expects each callback to be invoked once. Returning true tells
                // WebView that this fragment will invoke filePathCallback itself.
                if (uploadMessage != null) {
                    uploadMessage.onReceiveValue(null);
                    uploadMessage = null;
                }
                uploadMessage = filePathCallback;
                Log.e(TAG, "打开弹框执行了111" );
               showMenuDialog();
                return true;
            }

            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                super.onProgressChanged(view, newProgress);
            }
        });

        // Only pages of the partner host receive the app headers
        if(!TextUtils.isEmpty(mUrl) && mUrl.contains("partner-loans.example")){
            mWebView.loadUrl(mUrl,headers);
        }else {
            mWebView.loadUrl(mUrl);
        }
        mWebView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView webView, String url) {
                super.onPageFinished(webView, url);
                // Guarded because mPd is assigned in onCreateView only after loading has started.
                if (mPd != null){
                    mPd.dismiss();
                }

            }

            @Override
            public void onPageStarted(WebView webView, String url, Bitmap favicon) {
                super.onPageStarted(webView, url, favicon);

            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Any URL starting with "http", which includes "https", is loaded in this same
                // WebView, and returning true consumes the navigation. Other schemes get the
                // default handling.
                boolean result = true;
                if (!TextUtils.isEmpty(url) && (url.startsWith("http") || url.startsWith("https"))) {
                    mWebView.loadUrl(url);
                } else {
                    result = super.shouldOverrideUrlLoading(view, url);
                }
                return result;
            }

        });
    }


    /**
     * The dialog is built on first use, so its listeners and runnables are wired once and reused
     * for every chooser request.
     */
    private void showMenuDialog(){
        if(menuDialog == null){
            initMenuDialog();
        }
        menuDialog.show();
    }

    @Override
    public void setListener() {
        super.setListener();

        mWebView.setOnKeyListener(new View.OnKeyListener() {
                                      @Override
                                      public boolean onKey(View v, int keyCode, KeyEvent event) {

                                          // The back key is consumed only while the WebView has
                                          // history. Otherwise returning false lets the key reach
                                          // the host activity.
                                          if (keyCode == KeyEvent.KEYCODE_BACK && mWebView.canGoBack()) {
                                              handler.sendEmptyMessage(1);
                                              return true;

                                          }
                                          return false;
                                      }
                                  }

        );
    }

    @Override
    public void initData() {
        super.initData();
        mTvTitle.setText("下款口子");
    }

    @Override
    public void onClick(View v) {

    }

    /**
     * Both cancelling (touch outside or back) and dismissing answer pending callbacks with null,
     * so the page's upload is released instead of left waiting.
     */
    private void initMenuDialog(){
        menuDialog = new CustomDialog(getActivity(), R.style.customDialogStyle);
        menuDialog.setCanceledOnTouchOutside(true);
        menuDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialogInterface) {
                if(uploadMessage != null){
                    uploadMessage.onReceiveValue(null);
                    uploadMessage = null;
                }
                if(mUploadMessage != null){
                    mUploadMessage.onReceiveValue(null);
                    mUploadMessage = null;
                }
            }
        });
        menuDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialogInterface) {
                Log.e(TAG, "onDismiss: on dismiss" );
                Log.e(TAG, "onDismiss: on dismiss" );
                // Resetting mCode stops a later onResume from delivering the same stored result
                // again.
                mCode = 0;
                if(uploadMessage != null){
                    uploadMessage.onReceiveValue(null);
                    uploadMessage = null;
                }

                if(mUploadMessage != null){
                    mUploadMessage.onReceiveValue(null);
                    mUploadMessage = null;
                }
            }
        });
        menuDialog.setTakePhotoRunnable(new Runnable() {
            @Override
            public void run() {

                // Goes through the permission dispatcher on the shared instance, so
                // getImgFromCamera runs only once CAMERA and WRITE_EXTERNAL_STORAGE are granted.
                SingleH5FragmentPermissionsDispatcher.getImgFromCameraWithPermissionCheck((SingleH5Fragment) SingleH5Fragment.newsInstace());
            }
        });
        menuDialog.setTakePictureRunnable(new Runnable() {
            @Override
            public void run() {

                // The album pick needs READ_EXTERNAL_STORAGE and WRITE_EXTERNAL_STORAGE before
                // getImgFromAlbum runs.
                SingleH5FragmentPermissionsDispatcher.getImgFromAlbumWithPermissionCheck((SingleH5Fragment) SingleH5Fragment.newsInstace());
            }
        });

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if(mWebView != null){
            // The content is blanked and the history cleared first. The WebView is then removed
            // from its parent before destroy, because a WebView must be out of the view hierarchy
            // when destroyed. The field is set to null, so the check above skips a second pass.
            mWebView.loadDataWithBaseURL(null, "", "text/html", "utf-8", null);
            mWebView.clearHistory();
            ((ViewGroup) mWebView.getParent()).removeView(mWebView);
            mWebView.destroy();
            mWebView = null;
        }
        Log.e(TAG, "onDestory执行了");
    }


    /**
     * Reached only through the dispatcher, once both permissions are held.
     */
    @NeedsPermission({Manifest.permission.CAMERA,Manifest.permission.WRITE_EXTERNAL_STORAGE})
    void getImgFromCamera() {
        getImageFromCamera();
    }

    @NeedsPermission({Manifest.permission.READ_EXTERNAL_STORAGE,Manifest.permission.WRITE_EXTERNAL_STORAGE})
    void getImgFromAlbum() {
        getImageFromAlbum();
    }

    /**
     * Shown before camera permissions are asked for again after an earlier denial. The dialog's
     * buttons either proceed with the request or cancel it.
     */
    @OnShowRationale({Manifest.permission.CAMERA,Manifest.permission.WRITE_EXTERNAL_STORAGE})
    void showRationale(PermissionRequest request) {
        showRationaleDialog("拍照需要访问相机和sd卡的权限，不开启将无法正常工作", request);
    }

    /**
     * A denied album permission only shows a toast. Any pending upload callback is left to the
     * dialog's cancel or dismiss listener.
     */
    @OnPermissionDenied({Manifest.permission.READ_EXTERNAL_STORAGE,Manifest.permission.WRITE_EXTERNAL_STORAGE})
    void showStorageDenied() {
        Toast.makeText(getActivity(), "没有权限将无法正常使用", Toast.LENGTH_LONG).show();
    }

    @OnNeverAskAgain({Manifest.permission.CAMERA,Manifest.permission.WRITE_EXTERNAL_STORAGE})
    void showNeverAsk() {
        // The dialog cannot be cancelled. "取消" finishes the host activity, and the settings button
        // opens the system list of installed apps.
        new AlertDialog.Builder(getActivity()).setCancelable(false)
                .setTitle("权限申请")
                .setMessage("您已禁止不再询问，请前往设置-应用-当前应用权限中开启相机权限，以正常使用拍照")
                .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        getBaseActivity().finish();
                    }
                })
                .setPositiveButton("去设置", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        Intent intent = new Intent(Settings.ACTION_MANAGE_APPLICATIONS_SETTINGS);
                        startActivity(intent);
                        dialog.dismiss();
                    }
                })
                .show();
    }

    /**
     * Positive calls request.proceed, which asks for the permissions again. Negative calls
     * request.cancel.
     */
    private void showRationaleDialog(String message, final PermissionRequest request) {
        new AlertDialog.Builder(getActivity())
                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(@NonNull DialogInterface dialog, int which) {
                        request.proceed();
                    }
                })
                .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(@NonNull DialogInterface dialog, int which) {
                        request.cancel();
                    }
                })
                .setCancelable(false)
                .setMessage(message)
                .show();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // The dispatcher matches its own request codes, 0 for the album and 1 for the camera.
        // These are separate from REQUEST_ALBUM and REQUEST_CAMERA, which are activity request
        // codes.
        SingleH5FragmentPermissionsDispatcher.onRequestPermissionsResult((SingleH5Fragment) SingleH5Fragment.newInstance(), requestCode, grantResults);
    }

    private void getImageFromCamera() {
        File cameraDataDir;
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);   //action is capture
        // The photo goes to DCIM/browser-photos/<current millis>.jpg, and mkdirs creates the
        // folder if it is missing.
        File externalDataDir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM);
        cameraDataDir = new File(externalDataDir.getAbsolutePath() + File.separator + "browser-photos");
        cameraDataDir.mkdirs();
        String cameraFilePath = cameraDataDir.getAbsolutePath() + File.separator + System.currentTimeMillis() + ".jpg";

        cameraUri = Uri.fromFile(new File(cameraFilePath));
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);

        // From Android N a file Uri may not be handed to another app. The same path is therefore
        // wrapped in a FileProvider content Uri with the authority <package name>.fileprovider.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            cameraUri = FileProvider.getUriForFile(getBaseActivity(), getActivity().getPackageName() + ".fileprovider", new File(cameraFilePath));
        }

        intent.putExtra(MediaStore.EXTRA_OUTPUT, cameraUri);
        MainActivity activity = (MainActivity) getBaseActivity();
        // Started through MainActivity, so the result reaches the activity first and is then
        // passed to onActivityResult here. The photo itself is written to cameraUri rather than
        // returned in the Intent.
        activity.startActivityForResult(intent, REQUEST_CAMERA);
    }

    private void getImageFromAlbum() {
        Intent i = new Intent();
        // ACTION_PICK on the external images collection returns the chosen image's content Uri as
        // the result Intent's data.
        i.setAction(Intent.ACTION_PICK);
        i.setData(MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        mChooseIntent = Intent.createChooser(i, "File Chooser");
        MainActivity activity = (MainActivity) getBaseActivity();
        activity.startActivityForResult(mChooseIntent, REQUEST_ALBUM);
    }

    @Override
    public void onResume() {
        super.onResume();
        Log.e("Webview", "intent" + mIntent);
        Log.e("Webview", "mCode" + mCode);
        Log.e("Webview", "mResultCode" + mResultCode);
        // A recorded result means the chooser round trip is over, so the dialog is closed.
        if (menuDialog != null && mCode != 0){
            menuDialog.dismiss();
        }
        // Lollipop and later answer uploadMessage with a Uri array. Older versions answer
        // mUploadMessage with a single Uri.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            if (mCode == REQUEST_ALBUM) {
                Log.e("Webview", "从相册选择图片");
                Log.e("Webview", "从相册选择图片upl"+uploadMessage);
                if (uploadMessage == null || mIntent == null) {
                    return;
                }
                Uri galleryUri = mIntent.getData();
                if (galleryUri == null){
                    return;
                }
                Log.e("Webview", "ivUrl" + galleryUri);
                if (galleryUri.getPath().contains("/external/images/media/")){
                    String realPathFromUri = "file://" +getRealPathFromUri(getActivity(),galleryUri);
                    galleryUri = Uri.parse(realPathFromUri);
                }
                uploadMessage.onReceiveValue(new Uri[]{galleryUri});
                uploadMessage = null;

            } else if (mCode == REQUEST_CAMERA) {
                if (uploadMessage == null) {
                    return;
                }
                // The stored cameraUri is delivered and mResultCode and mIntent are not consulted
                // here. If cameraUri is null, the callback is cleared without being invoked.
                if (cameraUri != null) {
                    uploadMessage.onReceiveValue(new Uri[]{cameraUri});
                    cameraUri = null;
                }
                uploadMessage = null;
            }

        } else {
            if (mCode == REQUEST_ALBUM) {
                if (mUploadMessage == null) {
                    return;
                }
                // The result counts only with RESULT_OK and a non-null Intent. Otherwise null is
                // delivered, which ends the upload with no file.
                Uri result = mIntent == null || mResultCode != Activity.RESULT_OK ? null : mIntent.getData();
                mUploadMessage.onReceiveValue(result);
                mUploadMessage = null;

            } else if (mCode == REQUEST_CAMERA) {
                if (mUploadMessage == null) {
                    return;
                }
                Uri result = mIntent == null || mResultCode != Activity.RESULT_OK ? null : mIntent.getData();
                // When the camera returns no data Uri, the path prepared in getImageFromCamera is
                // delivered instead.
                if (result == null) {
                    mUploadMessage.onReceiveValue(cameraUri);
                } else {
                    mUploadMessage.onReceiveValue(result);
                }
                mUploadMessage = null;
            }

        }
        Log.e("Webview", "onActivityresult执行了");
        Log.v("Home", "onResume执行了");
    }

    /**
     * MainActivity hands on the camera and album results here; onResume gives them to the page.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only records the result for onResume. A request code other than REQUEST_ALBUM or
        // REQUEST_CAMERA matches neither branch there, but it still closes the dialog because
        // mCode is non-zero.
        mCode = requestCode;
        mResultCode = resultCode;
        mIntent = data;
    }

    /**
     * Queries the content Uri for the DATA column and returns the value in the first row. The
     * cursor is closed in finally even when the query or the column lookup throws.
     */
    public static String getRealPathFromUri(Context context, Uri contentUri) {
        Cursor cursor = null;
        try {
            String[] proj = { MediaStore.Images.Media.DATA };
            cursor = context.getContentResolver().query(contentUri,  proj, null, null, null);
            int column_index = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
            cursor.moveToFirst();
            return cursor.getString(column_index);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
    }

    /**
     * 捕获webview中的下载链接,供其他apk调用下载
     */
    private class MyWebViewDownLoadListener implements DownloadListener {

        /**
         * The URL is opened with ACTION_VIEW so that another installed app, such as a browser,
         * handles the download. The user agent, content disposition, MIME type and length are not
         * used.
         */
        @Override
        public void onDownloadStart(String url, String userAgent, String contentDisposition, String mimetype, long contentLength) {
            Uri uri = Uri.parse(url);
            Intent intent = new Intent(Intent.ACTION_VIEW,uri);
            startActivity(intent);
        }
    }
}
