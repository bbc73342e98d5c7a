/*
 * Hosts an in-app browser that either loads a page named by the launching intent or first asks the
 * backend for a URL or HTML and then renders it. Intent extras pick the path: isOpenBox waits for
 * TaskOrMethod_OpenBox before building the WebView, isInformBook and leaveSchoolId fetch content
 * that taskFinished renders, and any other launch loads the url extra (with token parameters
 * added) or the raw result HTML. A WebViewClient catches special URLs for dialing, payment
 * completion, page-started payments, in-app navigation, ID-card capture, payment apps and QR
 * scanning. File-chooser, camera, ID-card and scan results come back through shared callback
 * fields and onActivityResult, and most are handed to the page by calling JavaScript functions.
 */
package com.zc.hsxy;

import android.Manifest;
import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.net.http.SslError;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.util.Base64;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.GeolocationPermissions;
import android.webkit.JavascriptInterface;
import android.webkit.SslErrorHandler;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.TextView;
import android.widget.Toast;

import cmb.pb.util.CMBKeyboardFunc;

import com.priledor.PhotoAlbumDialog;
import com.priledor.qrcode.QRcodeCaptureActivity;
import com.model.CacheHandler;
import com.model.Configs;
import com.model.DataLoader;
import com.model.EventManager;
import com.model.SharedPreferenceHandler;
import com.model.TaskType;
import com.umeng.socialize.UMShareAPI;
import com.util.ColorProgressBar;
import com.util.Des3Utils;
import com.util.PhotoUtils;
import com.util.Utils;
import com.ixlevia.micropattern.moduleidcard.activity.IdcardCameraActivity;
import com.zc.hsxy.pay.CommodityDetails;
import com.zc.hsxy.pay.PayConfigs;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 内置网页浏览界面
 */
@SuppressLint({"SetJavaScriptEnabled", "DefaultLocale", "InflateParams"})
@TargetApi(12)
public class WebViewActivity extends BaseActivity {

    // Stays null on the open-box path until the backend returns a URL, which is why the back,
    // lifecycle and destroy methods check it before use.
    private WebView mWebView;
    private ColorProgressBar mColorProgressBar;
    // Filled from the url extra, or from a task result before initWebView or loadUrl reads it.
    private String mUrl = null;
    // Parameters of the last page-started third-party payment; the payment handler reads clienturl
    // and thirdordernum from it when the completion event arrives.
    private JSONObject mThirdPayObj;
    // True only when the intent carries isOpenBox=true; it decides whether onCreate builds the
    // WebView at once or waits for the backend.
    private boolean isOpenBox = false;
    // Used both as the activity request code for IdcardCameraActivity and as the permission
    // request code, so both result callbacks branch on it.
    private static final int TAG_IdCard = 1;
    /**
     * 拨打电话请求码
     */
    private static final int CALL_PHONE_REQUEST_CODE = 101;
    // Request code for QRcodeCaptureActivity; its result is passed to the page's
    // returnQrcodeResult function.
    private static final int SCAN_QR_CODE = 102;
    /**
     * 照片类型——二代证
     */
    public static final int PHOTO_TYPE_ID_CARD = 1;
    // Set to PHOTO_TYPE_ID_CARD when an ID-card capture starts and later handed to LoadImgDataTask
    // to choose the encoding and the JavaScript callback.
    private int currentType = -1;
    // Single-Uri callback from the openFileChooser path; it must get exactly one onReceiveValue
    // and then be cleared.
    ValueCallback mUploadMessage;

    /**
     * 照片选择对话框
     */
    private PhotoAlbumDialog photoAlbumDialog;
    // Uri-array callback from onShowFileChooser; each one is answered once, with files or with
    // null, and then set to null so the WebView can open a chooser again.
    ValueCallback<Uri[]> mUploadMessageList;
    // All three are requested together, and all three must be granted before the ID-card camera is
    // opened from the page.
    private String[] permissions = {Manifest.permission.CAMERA,
            Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE};
    // Kept because a runtime permission result arrives later and must still know which number to
    // dial.
    private String phoneUrl = null;//拨打电话的URL
    // Absolute path of the file the camera writes to; the TAKE_PICTURE result builds its Uri from
    // this path, because the camera result may carry no data.
    private String picturePath = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_webview);

        // The close button is shown for every launch except those flagged isQues.
        if (!getIntent().getBooleanExtra("isQues", false)) {
            findViewById(R.id.ico_webclose).setVisibility(View.VISIBLE);
        }
        if (getIntent().getBooleanExtra("isAboutMe", false)) {
            findViewById(R.id.ico_share).setVisibility(View.VISIBLE);
        }

        // Merely having the isOpenBox extra shows the close button, even when its value is false;
        // only a true value switches to the open-box flow.
        if (getIntent().hasExtra("isOpenBox")) {
            isOpenBox = getIntent().getBooleanExtra("isOpenBox", false);
            findViewById(R.id.ico_webclose).setVisibility(View.VISIBLE);
        }

        ((TextView) findViewById(R.id.textview_title)).setText(getIntent().getStringExtra("title"));
        // On the open-box path initWebView is not called here; taskFinished calls it once
        // TaskOrMethod_OpenBox returns a URL.
        if (!isOpenBox) {
            ((TextView) findViewById(R.id.textview_title)).setText(getIntent().getStringExtra("title"));
            mUrl = getIntent().getStringExtra("url");
            initWebView();
        } else {
            initOpenBox();
        }
    }

    // Leaves the activity at once, whatever the page history, unlike onBackClick, which steps back
    // through history first.
    public void onWebCloseClick(View view) {
        finish();
    }

    public void onShareClick(View view) {

        JSONObject obj = new JSONObject();

        try {

            String appName = getApplication().getString(R.string.app_name);
            obj.put("android_download_url", "http://www.app.example/code/index.html");
            obj.put("name", appName);
            obj.put("content", "我已经使用" + appName + "来报名考试、查成绩、查课表、充值一卡通，你也一起来使用吧！\n");
        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

    /**
     * 弹出照片选择对话框
     */
    private void popChoosePirture() {
        // The dialog and its listener are created once and reused on later chooser requests.
        if (photoAlbumDialog == null) {
            photoAlbumDialog = new PhotoAlbumDialog(this);
            photoAlbumDialog.setItemSelectListener(new PhotoAlbumDialog.OnItemSelectListener() {
                @Override
                public void onItemClick(int id) {
                    switch (id) {
                        case R.id.dialog_item1:
                            // The target path is stored before the camera starts, so
                            // onActivityResult can find the photo.
                            File file = CacheHandler.getCameraImgPath(WebViewActivity.this);
                            picturePath = file.getAbsolutePath();
                            PhotoUtils.takePicture(WebViewActivity.this, file);
                            break;
                        case R.id.dialog_item2:
                            // Uses request code 10020, the same as the older openFileChooser path,
                            // so onActivityResult handles both in one branch.
                            PhotoUtils.openPic(WebViewActivity.this, 10020);
                            break;
                        case R.id.dialog_item3:
                            // Answering the pending callback with null on cancel lets the page
                            // request a file again; an unanswered callback would block later
                            // choosers.
                            clearPathCallback();
                            photoAlbumDialog.cancel();
                            break;
                    }
                }
            });
        }
        photoAlbumDialog.show();
    }

    /**
     * 清除回调
     */
    private void clearPathCallback() {
        // Answers any pending array callback with null before a new one replaces it, so no request
        // is left waiting.
        if (mUploadMessageList != null) {
            mUploadMessageList.onReceiveValue(null);
            mUploadMessageList = null;
        }
    }

    /**
     * 初始化开箱
     */
    private void initOpenBox() {

        // Only the phone extra is sent; the URL in the response becomes mUrl in taskFinished.
        HashMap<String, Object> map = new HashMap<String, Object>();
        map.put("phone", getIntent().getStringExtra("phone"));
        DataLoader.getInstance().startTaskForResult(TaskType.TaskOrMethod_OpenBox, map, WebViewActivity.this);
    }

    @SuppressLint("NewApi")
    private void initWebView() {

        // 加入 token
        if (mUrl != null && mUrl.length() > 0) {

            // Query flags inside the URL decide which parameters are added: a URL containing
            // needLogin=1 and needClientCode=1 gets token, XPS-UserId and XPS-ClientCode through
            // Utils.appendUrlParams.
            HashMap<String, String> param = new HashMap<String, String>();

            if (mUrl.contains("needLogin=1")) {
                param.put("token", SharedPreferenceHandler.getXPSToken(this));
                param.put("XPS-UserId", SharedPreferenceHandler.getXPSUserId(this));
            }

            //App代码，各接口通用
            if (mUrl.contains("needClientCode=1")) {
                param.put("XPS-ClientCode", Configs.ClientCode);
            }

            mUrl = Utils.appendUrlParams(param, mUrl);
        }

        mColorProgressBar = (ColorProgressBar) findViewById(R.id.progress);
        mWebView = (WebView) findViewById(R.id.webview);

        // Page scripts reach JsInteration as the global object Phone, for example
        // Phone.backToNative(url).
        mWebView.addJavascriptInterface(new JsInteration(), "Phone");

        if (Utils.getAndroidSDKVersion() >= Build.VERSION_CODES.HONEYCOMB) {
            // Removes the interface with this name on API 11 and above, so page scripts cannot
            // call it.
            mWebView.removeJavascriptInterface("searchBoxJavaBridge_");
        }

        WebSettings settings = mWebView.getSettings();
        settings.setUseWideViewPort(false);
        settings.setSupportZoom(true);
        settings.setBuiltInZoomControls(false);
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);
        settings.setLoadWithOverviewMode(true);
        settings.setAllowFileAccess(true);
        settings.setDatabaseEnabled(true);
        settings.setAppCacheEnabled(true);
        settings.setGeolocationEnabled(true);
        settings.setAllowFileAccessFromFileURLs(false);
        settings.setJavaScriptCanOpenWindowsAutomatically(true);
        settings.setPluginState(WebSettings.PluginState.ON);
        if (Utils.getAndroidSDKVersion() >= Build.VERSION_CODES.JELLY_BEAN) {
            settings.setAllowUniversalAccessFromFileURLs(false);
        }

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // On Lollipop and later, HTTPS pages may load HTTP subresources.
            settings.setMixedContentMode(WebSettings.MIXED_CONTENT_ALWAYS_ALLOW);
        }
        settings.setRenderPriority(WebSettings.RenderPriority.HIGH);
        settings.setJavaScriptCanOpenWindowsAutomatically(true);

        // Switches the WebView to software rendering; any exception from this call is only
        // printed, and setup goes on.
        try {
            if (Utils.getAndroidSDKVersion() >= Build.VERSION_CODES.HONEYCOMB) {
                mWebView.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Starting at 1 shows the bar before the first progress callback; onProgressChanged then
        // feeds it values from 0 to 100.
        mColorProgressBar.setVisibility(View.VISIBLE);
        mColorProgressBar.setProgress(1);

        mWebView.setWebChromeClient(new WebChromeClient() {

            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                mColorProgressBar.setProgress(newProgress);
            }

            @Override
            public void onShowCustomView(View view, CustomViewCallback callback) {
                super.onShowCustomView(view, callback);
            }

            @Override
            public void onGeolocationPermissionsShowPrompt(String origin, GeolocationPermissions.Callback callback) {
                // Utils.askGeolocation asks the user and reports the decision for this origin
                // through the callback.
                super.onGeolocationPermissionsShowPrompt(origin, callback);
                // 由用户决定是否向该网页提供位置
                Utils.askGeolocation(WebViewActivity.this, origin, callback);
            }

            //For Android 4.1
            public void openFileChooser(ValueCallback<Uri> uploadMsg, String acceptType, String capture) {
                // Called by older WebViews without an override annotation; any earlier pending
                // callback is answered with null before it is replaced.
                if (mUploadMessage != null) {
                    mUploadMessage.onReceiveValue(null);
                    mUploadMessage = null;
                }
                mUploadMessage = uploadMsg;
                Intent i = new Intent(Intent.ACTION_GET_CONTENT);
                i.addCategory(Intent.CATEGORY_OPENABLE);
                i.setType("*/*");
                startActivityForResult(Intent.createChooser(i, "File Chooser"), 10020);
            }

            //For Lollipop+
            @Override
            public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback, FileChooserParams fileChooserParams) {

                // Returning true tells the WebView the app will deliver the files through
                // filePathCallback, which the photo dialog and onActivityResult later answer.
                clearPathCallback();
                mUploadMessageList = filePathCallback;
                popChoosePirture();
                return true;
            }
        });

        mWebView.setWebViewClient(new WebViewClient() {

            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                mColorProgressBar.setVisibility(View.GONE);
            }

            @Override
            public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
                // Cancelling means a page with a certificate error never finishes loading; no
                // prompt is shown.
                handler.cancel(); // 证书无效时不继续加载
            }

            // Checks run in a fixed order, and the first match returns true so the WebView does
            // not navigate; only URLs that match no rule reach the default handling.
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, final String url) {

                //招商银行处理输入框
                CMBKeyboardFunc cmbKeyBoard = new CMBKeyboardFunc(WebViewActivity.this);
                // A new CMBKeyboardFunc is made for each URL; if it consumes the URL, no other
                // rule runs.
                if (cmbKeyBoard.HandleUrlCall(mWebView, url)) {
                    return true;
                }

                // The URL is stored first because checkPermission may have to wait for a
                // permission result before dialing.
                if (url.startsWith("tel:")) {
                    // 直接拨打电话
                    phoneUrl = url;
                    checkPermission(url);
                    return true;
                }

                // 支付结果完成
                if (url.toLowerCase().contains("localaccesshsej://paymentresult")) {
                    // For isTybs launches, event 29 is sent and the activity closes without
                    // setting a result.
                    if (getIntent().getBooleanExtra("isTybs", false)) {
                        // 统一报名的支付完成页面
                        EventManager.getInstance().sendMessage(29, new Object());
                        finish();
                        return true;
                    }

                    // With isNeedSuccessPage the finish page opens only when the URL carries
                    // dealNumber; the activity closes in every case. Other callers get RESULT_OK.
                    if (getIntent().getBooleanExtra("isNeedSuccessPage", false)) {

                        HashMap<String, String> urlParamsMap = DataLoader.getInstance().getUrlParamsMap(url);

                        if (urlParamsMap.containsKey("dealNumber")) {
                            Intent intent1 = new Intent(WebViewActivity.this, StorePayFinishActivity.class);
                            intent1.putExtra("dealNumber", urlParamsMap.get("dealNumber"));
                            startActivity(intent1);
                        }
                    } else {
                        setResult(RESULT_OK);
                    }
                    finish();
                    return true;
                }

                //accessResource://gotohtmlpay/description=xxxx&money=xxx&feetype=xxx&uniqueid=xxx&thirdordernum=xxx&clienturl=xxx&remark=xxxx&sign=xxxx

                // 网页发起的第三方支付
                if (url.toLowerCase().contains("accessresource://gotohtmlpay")) {

                    // The old listener is removed before the new one is registered, so this
                    // activity keeps a single payment listener.
                    EventManager.getInstance().removeHandlerListenner(mHandler);
                    mHandler = new Handler() {

                        @Override
                        public void handleMessage(Message msg) {
                            super.handleMessage(msg);

                            // Acts only on message 52 and only while a payment's parameters are
                            // held in mThirdPayObj.
                            if (msg.what == 52) {
                                if (mThirdPayObj != null) {

                                    //第三方支付成功支付 统一让网页返回
                                    if (!Utils.isTextEmptyNull(mThirdPayObj.optString("clienturl")) && mThirdPayObj.optString("clienturl").startsWith("http")) {
                                        StringBuffer urlBuffer = new StringBuffer();
                                        urlBuffer.append(mThirdPayObj.optString("clienturl"));
                                        urlBuffer.append(mThirdPayObj.optString("thirdordernum"));
                                        System.out.println(urlBuffer.toString());
                                        mWebView.loadUrl(mThirdPayObj.optString("clienturl") + "?orderno=" + mThirdPayObj.optString("thirdordernum"));
                                    } else {
                                        // Posting runs the script on the WebView's thread;
                                        // JSONObject.quote turns the order number into a
                                        // JavaScript string literal, so quotes inside it cannot
                                        // end the call.
                                        mWebView.post(new Runnable() {

                                            @Override
                                            public void run() {
                                                mWebView.loadUrl("javascript:apppaynotify(" + JSONObject.quote(mThirdPayObj.optString("thirdordernum")) + ")");
                                            }
                                        });
                                    }
                                }
                            }

                        }
                    };
                    EventManager.getInstance().setHandlerListenner(mHandler);


                    // The listener above is already registered, so it stays in place even when the
                    // parameters below are rejected.
                    HashMap<String, String> urlParamsMap = Utils.getUrlParamsMap(url);

                    if (urlParamsMap == null || urlParamsMap.size() == 0) {
                        return true;
                    }

                    // All seven keys must be present or the URL is consumed with no order; sign is
                    // optional, and a missing sign yields a null value, which JSONObject.put
                    // treats as removing the key.
                    if (!urlParamsMap.containsKey("description") || !urlParamsMap.containsKey("money")
                            || !urlParamsMap.containsKey("feetype")
                            || !urlParamsMap.containsKey("thirdordernum") || !urlParamsMap.containsKey("uniqueid")
                            || !urlParamsMap.containsKey("clienturl")
                            || !urlParamsMap.containsKey("remark")) {

                        return true;
                    }

                    mThirdPayObj = new JSONObject();
                    try {
                        mThirdPayObj.put("description", urlParamsMap.get("description"));
                        mThirdPayObj.put("money", urlParamsMap.get("money"));
                        mThirdPayObj.put("feetype", urlParamsMap.get("feetype"));
                        mThirdPayObj.put("thirdordernum", urlParamsMap.get("thirdordernum"));
                        mThirdPayObj.put("uniqueid", urlParamsMap.get("uniqueid"));
                        mThirdPayObj.put("clienturl", urlParamsMap.get("clienturl"));
                        mThirdPayObj.put("remark", urlParamsMap.get("remark"));
                        mThirdPayObj.put("sign", urlParamsMap.get("sign"));

                        HashMap<String, Object> map = new HashMap<String, Object>();
                        map.put("resourceType", 3);
                        // The whole parameter object is sent as a Des3Utils-encoded JSON string;
                        // the response opens CommodityDetails in taskFinished.
                        map.put("data", Des3Utils.encodeText(mThirdPayObj.toString()));

                        DataLoader.getInstance().startTaskForResult(TaskType.TaskOrMethod_SaveNewOrders, map, WebViewActivity.this);

                    } catch (JSONException e) {
                        e.printStackTrace();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    // The URL is consumed even when an exception stops the order request.
                    return true;
                }

                // 处理
                //accessResource://gotopage/type=xxx&reid=xxx
                //accessResource://gotopage/type=xxx&id=xxx
                if (url.contains("accessResource://gotopage") || url.contains("accessresource://gotopage")) {
                    HashMap<String, String> urlParamsMap1 = DataLoader.getInstance().getUrlParamsMap(url);

                    if (urlParamsMap1 == null || urlParamsMap1.size() == 0) {
                        return true;
                    }

                    if (!urlParamsMap1.containsKey("type")) {
                        return true;
                    }

                    DataLoader.getInstance().openQrcodeSources(WebViewActivity.this, urlParamsMap1, urlParamsMap1.get("type"), urlParamsMap1.get("id"), false);
                    return true;
                }

                if (url.startsWith("zxbank://direct.grcbank.com/carema/takePhoto/photoType/")) {
                    view.stopLoading();// 阻止web跳转
                    // Only the last character is read as the photo type: photoType/1 gives 1, and
                    // so does photoType/11.
                    String type = url.substring(url.length() - 1, url.length());
                    if (Integer.parseInt(type) == PHOTO_TYPE_ID_CARD) {

                        currentType = PHOTO_TYPE_ID_CARD;
                        // The camera opens at once only when all three permissions are held;
                        // otherwise they are requested, and onRequestPermissionsResult opens it
                        // after a grant.
                        if (ContextCompat.checkSelfPermission(WebViewActivity.this,
                                Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED
                                && ContextCompat.checkSelfPermission(WebViewActivity.this,
                                Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED
                                && ContextCompat.checkSelfPermission(WebViewActivity.this,
                                Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
                            Intent idcard_Intent = new Intent(WebViewActivity.this, IdcardCameraActivity.class);
                            startActivityForResult(idcard_Intent, TAG_IdCard);
                        } else {
                            ActivityCompat.requestPermissions(WebViewActivity.this, permissions, TAG_IdCard);
                        }
                    }
                    return true;
                }
                // 支付宝、微信支付请求
                if (url.startsWith("alipays:") || url.startsWith("alipay") || url.startsWith("weixin://wap/pay?")) {
                    try {
                        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
                    } catch (Exception e) {
                        new AlertDialog.Builder(WebViewActivity.this).setMessage("未检测到支付宝客户端，请安装后重试。")
                                .setPositiveButton("立即安装", new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int whichButton) {
                                        Uri alipayUrl = Uri.parse("https://d.alipay.com");
                                        startActivity(new Intent(Intent.ACTION_VIEW, alipayUrl));
                                    }
                                }).setNegativeButton("取消", null).show();
                    }
                    return true;
                }

                // Matches the text anywhere in the URL; the scan result comes back in
                // onActivityResult under SCAN_QR_CODE.
                if (url.contains("scanQrcode")) {
                    mWebView.stopLoading();

                    Intent intent = new Intent(mContext, QRcodeCaptureActivity.class);
                    intent.putExtra("isWebViewScanCode", true);
                    startActivityForResult(intent, SCAN_QR_CODE);
                    return true;
                }

                return super.shouldOverrideUrlLoading(view, url);
            }

            @Override
            public void onPageFinished(WebView view, String url) {

                // The page title replaces the header only when no title extra was given and the
                // launch is not inform-book mode, which sets its title from the task result.
                if (!getIntent().hasExtra("title")) {

                    if (getIntent().getBooleanExtra("isInformBook", false)) {
                    } else {
                        ((TextView) findViewById(R.id.textview_title)).setText(view.getTitle());
                    }
                }

            }

        });

        // Inform-book and leave-school launches show dialog 1001 and load their content after the
        // task returns; other launches prefer the result HTML extra over mUrl.
        if (getIntent().getBooleanExtra("isInformBook", false)) {
            //获得新生须知
            showDialogCustom(1001);
            HashMap<String, Object> param = DataLoader.getInstance().getInformBook(1);
            DataLoader.getInstance().startTaskForResult(TaskType.TaskOrMethod_GetNewcomersInform, param, WebViewActivity.this);

            // 离校引导页
        } else if (getIntent().getLongExtra("leaveSchoolId", -1) != -1) {

            showDialogCustom(1001);
            HashMap<String, Object> param = new HashMap<String, Object>();
            param.put("id", getIntent().getLongExtra("leaveSchoolId", 0));
            param.put("type", "1");
            DataLoader.getInstance().startTaskForResult(TaskType.TaskOrMethod_LeaveSchoolGetLeaveSchoolServiceInfo, param,
                    this);
        } else {
            if (getIntent().getStringExtra("result") != null) {
                mWebView.loadDataWithBaseURL("", getIntent().getStringExtra("result"), "text/html", "UTF-8", "");
            } else {
                mWebView.loadUrl(mUrl);
            }
        }
    }

    // Exposed to page scripts as Phone; its methods run on a WebView background thread, not the UI
    // thread.
    public class JsInteration {

        @JavascriptInterface
        public void backToNative(final String url) {
            // The WebView may only be touched on the UI thread, so the load is posted there; only
            // non-empty URLs starting with http (https included) are loaded.
            runOnUiThread(new Runnable() {

                @Override
                public void run() {

                    if (url != null && url.length() > 0 && url.startsWith("http")) {
                        mWebView.loadUrl(url);
                    }
                }
            });
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Every result is first passed to UMShareAPI, whatever its request code.
        UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);
        if (requestCode == 10020 || requestCode == PhotoUtils.TAKE_PICTURE) {
            // Returns when no chooser callback is pending, for example after the photo dialog was
            // cancelled.
            if (null == mUploadMessage && null == mUploadMessageList)
                return;
            try {
                // A non-OK result cancels the pending request; the array callback wins when both
                // are set.
                if (resultCode != RESULT_OK) {
                    if (mUploadMessageList != null) {
                        mUploadMessageList.onReceiveValue(null);
                        mUploadMessageList = null;
                    } else {
                        mUploadMessage.onReceiveValue(null);
                        mUploadMessage = null;
                    }
                } else {
                    Uri result = null;
                    // The camera can return null data, so result may stay null; the camera branch
                    // uses picturePath instead.
                    if (data != null && resultCode == RESULT_OK) {
                        result = data.getData();
                    }

                    if (requestCode == PhotoUtils.TAKE_PICTURE) {
                        if (picturePath != null) {
                            try {
                                Uri[] uris = {Uri.fromFile(new File(picturePath))};
                                mUploadMessageList.onReceiveValue(uris);
                                mUploadMessageList = null;
                                return;
                            } catch (Exception e) {
                                Log.d("", "");
                            }
                        }
                    } else if (mUploadMessageList != null) {
                        if (result == null) {
                            mUploadMessageList.onReceiveValue(null);
                            mUploadMessageList = null;
                        } else {
                            Uri[] uris = {result};
                            mUploadMessageList.onReceiveValue(uris);
                            mUploadMessageList = null;
                        }
                        return;
                    }

                    // The older single-Uri callback receives the chosen Uri, which may be null.
                    mUploadMessage.onReceiveValue(result);
                    mUploadMessage = null;
                }
            } catch (Exception e) {
                if (mUploadMessageList != null) {
                    mUploadMessageList.onReceiveValue(null);
                    mUploadMessageList = null;
                } else {
                    mUploadMessage.onReceiveValue(null);
                    mUploadMessage = null;
                }
            }
        }
        /**
         * 扫描二代证返回信息
         */
        if (requestCode == TAG_IdCard) {
            switch (resultCode) {
                // IdcardCameraActivity is expected to have saved both images at these fixed
                // external-storage paths; LoadImgDataTask reads and encodes them off the UI
                // thread.
                case RESULT_OK:
                    // 照片保存路径：/mp/faraccount/po_front.jpg与/mp/faraccount/ne_back.jpg
                    String front = Environment.getExternalStorageDirectory()
                            + "/mp/faraccount/po_front.jpg";// 正面照路径
                    String back = Environment.getExternalStorageDirectory()
                            + "/mp/faraccount/ne_back.jpg";// 反面照路径
                    if (!TextUtils.isEmpty(front) && !TextUtils.isEmpty(back)) {
                        new LoadImgDataTask(currentType, front, back).execute();
                    }
                    break;

                case RESULT_CANCELED:
                    Toast.makeText(WebViewActivity.this, "二代证检测取消", Toast.LENGTH_SHORT).show();
                    break;

                default:
                    break;
            }
        } else if (requestCode == SCAN_QR_CODE && data != null) {
            String result = data.getStringExtra("result");
            // 扫码内容作为 JS 字符串字面量传入
            mWebView.loadUrl("javascript:returnQrcodeResult(" + (result == null ? "'null'" : JSONObject.quote(result)) + ")");
        }
    }

    @Override
    public void onBackClick(View view) {
        // Steps back through the page history first and closes the activity only when there is
        // none.
        if (mWebView != null && mWebView.canGoBack()) {
            mWebView.goBack();
        } else {
            finish();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key is always consumed: it goes back in history or closes the activity.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
            if (mWebView != null && mWebView.canGoBack()) {
                mWebView.goBack();
            } else {
                finish();
            }

            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    // Calls a public no-argument WebView method by name through reflection; any failure, such as a
    // missing method, is ignored.
    private void callHiddenWebViewMethod(String name) {
        if (mWebView != null) {
            try {
                Method method = WebView.class.getMethod(name);
                method.invoke(mWebView);
            } catch (Exception e) {
            }
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (mWebView != null) {
            // Below API 11 timers are paused and the hidden onPause is called by name; when the
            // activity is finishing, a blank page is loaded and the layout is replaced first.
            if (Utils.getAndroidSDKVersion() < Build.VERSION_CODES.HONEYCOMB) {
                mWebView.pauseTimers();
                if (isFinishing()) {
                    mWebView.loadUrl("about:blank");
                    setContentView(new FrameLayout(this));
                }
                callHiddenWebViewMethod("onPause");
            } else {
                mWebView.onPause();
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (mWebView != null) {
            if (Utils.getAndroidSDKVersion() < Build.VERSION_CODES.HONEYCOMB) {
                // Below API 11 onResume is called by name; newer versions call it directly.
                callHiddenWebViewMethod("onResume");
            } else {
                mWebView.onResume();
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (mWebView != null) {
            mWebView.setVisibility(View.GONE);
            // The WebView is removed from the inherited main layout before destroy, and
            // removeAllViews is called, so destroy runs on a detached view.
            if (mMainLayout != null) {
                mMainLayout.removeView(mWebView);
            }

            mWebView.removeAllViews();
            mWebView.destroy();
        }

        UMShareAPI.get(this).release();
    }

    @Override
    public void taskFinished(TaskType type, Object resultObject, boolean isSuccess) {
        // The loading dialog is removed for every task, before the null and error checks.
        super.taskFinished(type, resultObject, isSuccess);

        removeDialogCustom();

        if (resultObject == null) {
            return;
        }

        // 失败
        if (resultObject instanceof Error) {
            Toast.makeText(this, ((Error) resultObject).getMessage(), Toast.LENGTH_SHORT).show();
            return;
        }

        switch (type) {

            case TaskOrMethod_GetNewcomersInform:

                if (resultObject instanceof JSONObject) {
                    JSONObject resultObj = (JSONObject) resultObject;

                    if (resultObj.has("item")) {
                        JSONObject obj = resultObj.optJSONObject("item");

                        mUrl = obj.optString("url");

                        try {
                            // The token is joined with ? or & depending on whether the URL already
                            // has a query: page?x=1 becomes page?x=1&token=T.
                            if (mUrl.contains("?")) {
                                mUrl += "&token=" + SharedPreferenceHandler.getXPSToken(this);
                            } else {
                                mUrl += "?token=" + SharedPreferenceHandler.getXPSToken(this);
                            }
                        } catch (Exception e) {

                        }

                        try {
                            mUrl += "&&userId=" + SharedPreferenceHandler.getXPSUserId(this);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                        // The result extra takes priority, then the returned info HTML, and only
                        // then the built URL.
                        if (getIntent().getStringExtra("result") != null) {
                            mWebView.loadDataWithBaseURL("", getIntent().getStringExtra("result"), "text/html", "UTF-8", "");
                        } else {

                            if (!TextUtils.isEmpty(obj.optString("info"))) {
                                mWebView.loadDataWithBaseURL("", obj.optString("info"), "text/html", "UTF-8", "");
                            } else {
                                mWebView.loadUrl(mUrl);
                            }
                        }
                        setTitleText(obj.optString("name"));
                    }
                }

                break;

            case TaskOrMethod_LeaveSchoolGetLeaveSchoolServiceInfo:

                if (resultObject instanceof JSONObject) {
                    JSONObject resultObj = (JSONObject) resultObject;

                    if (resultObj.has("items")) {
                        // Each <img tag gets sizing attributes so pictures fit the width: <img
                        // src=a becomes <img height="auto"; width="100%" src=a.
                        String data = resultObj.optString("items").replace("<img", "<img height=\"auto\"; width=\"100%\"");
                        mWebView.loadDataWithBaseURL("", data, "text/html", "UTF-8", "");
                    }
                }

                break;

            case TaskOrMethod_SaveNewOrders:

                if (resultObject instanceof JSONObject) {
                    JSONObject resultObj = (JSONObject) resultObject;

                    if (resultObj.has("item")) {
                        // Opens the payment screen with the order from item, while payTools is
                        // read from the top-level response.
                        Intent intent = new Intent(this, CommodityDetails.class);
                        intent.putExtra("name", resultObj.optJSONObject("item").optString("description"));
                        intent.putExtra("orderNum", resultObj.optJSONObject("item").optString("orderNum"));
                        intent.putExtra("money", resultObj.optJSONObject("item").optDouble("money"));
                        intent.putExtra("pay_show", resultObj.optString("payTools"));
                        intent.putExtra("pay_type", PayConfigs.PAY_TYPE_GOODS_THIRD_SERVICE);
                        startActivity(intent);
                    }
                }

                break;

            case TaskOrMethod_OpenBox:

                if (resultObject instanceof JSONObject) {
                    JSONObject resultObj = (JSONObject) resultObject;
                    // This is the point where the open-box flow first builds the WebView and loads
                    // the returned URL.
                    mUrl = resultObj.optString("url");
                    initWebView();
                }
                break;

            default:
                break;
        }
    }

    private void checkPermission(String url) {
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.CALL_PHONE)
                != PackageManager.PERMISSION_GRANTED) {

            // When a rationale should be shown, the app's settings page is opened instead of
            // asking again, and no dial happens in that case.
            if (ActivityCompat.shouldShowRequestPermissionRationale(this,
                    Manifest.permission.CALL_PHONE)) {
                Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                intent.setData(Uri.fromParts("package", getPackageName(), null));
                startActivity(intent);
            } else {
                ActivityCompat.requestPermissions(this,
                        new String[]{Manifest.permission.CALL_PHONE},
                        CALL_PHONE_REQUEST_CODE);
            }
        } else {
            // 直接拨打电话
            Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse(url));
            // ACTION_DIAL opens the dialer with the number filled in; the user still places the
            // call.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(intent);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        switch (requestCode) {
            case TAG_IdCard:
                // Only the first result is checked, which is CAMERA because of the order in the
                // permissions array.
                if (grantResults != null && grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    Intent idcard_Intent = new Intent(this, IdcardCameraActivity.class);
                    startActivityForResult(idcard_Intent, TAG_IdCard);
                }
                break;

            case CALL_PHONE_REQUEST_CODE:
                if (grantResults != null && grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    // 直接拨打电话
                    Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse(phoneUrl));
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    startActivity(intent);
                } else {
                    Toast.makeText(this, "权限被拒绝了", Toast.LENGTH_SHORT).show();
                }
                break;

            default:
                break;
        }
    }

    // Reads captured images on a background thread, Base64-encodes them and hands them to the
    // page's receiveImage function on the UI thread.
    private class LoadImgDataTask extends AsyncTask<String, Integer, Map<String, String>> {

        private int type;
        private String path;
        private String frontPath;
        private String backPath;

        /**
         * Single-image constructor; its type takes the else branch in doInBackground and fills
         * frontImage.
         */
        private LoadImgDataTask(int type, String path) {
            this.type = type;
            this.path = path;
        }

        private LoadImgDataTask(int type, String frontPath, String backPath) {
            this.type = type;
            this.frontPath = frontPath;
            this.backPath = backPath;
        }

        @Override
        protected Map<String, String> doInBackground(String... params) {

            Map<String, String> map = new HashMap<>();

            // ID-card type encodes both sides under two keys; any other type encodes path under
            // frontImage.
            if (type == PHOTO_TYPE_ID_CARD) {
                String frontImgBase64 = getBase64FromPath(frontPath);
                String backImgBase64 = getBase64FromPath(backPath);
                map.put("frontImgBase64", frontImgBase64);
                map.put("backImgBase64", backImgBase64);
            } else {
                String product = getBase64FromPath(path);
                map.put("frontImage", product);
            }

            return map;
        }

        /**
         * 读取文件内容并转为Base64字符串
         *
         * @param path 文件路径
         * @return Base64字符串，读取失败时为null
         */
        private String getBase64FromPath(String path) {
            String base64 = null;
            InputStream is = null;
            try {
                File file = new File(path);
                is = new FileInputStream(file);
                // The buffer is sized from the file length and filled by one read call; NO_WRAP
                // keeps the output on one line for the JavaScript call, and any failure returns
                // null.
                byte[] bytes = new byte[(int) file.length()];
                is.read(bytes);
                base64 = Base64.encodeToString(bytes, Base64.NO_WRAP);

            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                if (is != null) {
                    try {
                        is.close();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
            return base64;
        }

        @Override
        protected void onPostExecute(Map<String, String> result) {
            super.onPostExecute(result);
            // Only ID-card results reach the page; Base64 text contains only letters, digits, +, /
            // and =, so it fits inside the single quotes, while a failed read arrives as the text
            // null.
            if (type == PHOTO_TYPE_ID_CARD) {
                mWebView.loadUrl("javascript:receiveImage('" + type + "','" + result.get("frontImgBase64") + "','" + result.get("backImgBase64") + "')");
            }
        }
    }
}
