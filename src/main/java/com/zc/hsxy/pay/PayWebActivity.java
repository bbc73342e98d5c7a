/*
 * Shows a payment page inside a WebView and closes once that page signals the end of payment.
 * onCreate configures the WebView first, then getPayInfo reads the order from the launching
 * intent, shows a wait dialog and starts one DataLoader request chosen by mPayType. The reply
 * arrives in taskFinished, where a JSON "data" string is loaded into the page as HTML. For group
 * buying, the first reply only triggers a second request. While the page runs,
 * shouldOverrideUrlLoading watches for a "zc_pay:" URL to end the flow and hands alipay and weixin
 * pay URLs to outside apps, reading the fields that getPayInfo set.
 */
package com.zc.hsxy.pay;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Build;
import android.os.Bundle;
import android.util.Base64;
import android.view.View;
import android.webkit.GeolocationPermissions;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;
import android.widget.Toast;

import com.model.DataLoader;
import com.model.EventManager;
import com.model.TaskType;
import com.util.ColorProgressBar;
import com.util.Utils;
import com.zc.hsxy.BaseActivity;
import com.zc.hsxy.R;
import com.zc.hsxy.StorePayFinishActivity;
import com.zc.hsxy.entity.PayResultEntity;

import java.nio.charset.StandardCharsets;
import java.util.HashMap;

import org.json.JSONObject;

/**
 * <pre>
 * Title:(支付WebView)
 * </pre>
 *
 */
public class PayWebActivity extends BaseActivity {

    private Intent mIntent;
    private String[] strarray;
    private String wait_pay_id;
    private WebView mWebView;// WebView
    private ColorProgressBar mColorProgressBar;
    /**
     * Read from the "pay_type" extra, default 0. It selects the request in getPayInfo and the
     * completion action in shouldOverrideUrlLoading.
     */
    private int mPayType;// 支付方式
    private PayResultEntity mPayResultEntity;
    private String name;
    private String orderNum;
    /**
     * Always set to 9 in getPayInfo and sent as the payment method with the requests. It is
     * separate from mPayType.
     */
    private int payType;
    /**
     * Read with default 0 when the extra is missing. It is used only by the wait-pay-center
     * request.
     */
    private double money;
    private String type;
    /**
     * Sent only by the GOODS_CITY_DEAL request, and passed on to the finish screen when payment
     * ends.
     */
    private String dealNumber;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_webview);
        // Must run before getPayInfo, so mWebView exists by the time a reply is passed to
        // loadHTML.
        initWebView();
        getPayInfo();
        TextView textview_title = (TextView) findViewById(R.id.textview_title);
        textview_title.setText(R.string.pay_web_title_name);
    }

    private void initWebView() {
        mColorProgressBar = (ColorProgressBar) findViewById(R.id.progress);
        mWebView = (WebView) findViewById(R.id.webview);
        WebSettings mWebSettings = mWebView.getSettings();
        mWebSettings.setUseWideViewPort(false); // ***设置此属性，可任意比例缩放。大视图模式
        mWebSettings.setLoadWithOverviewMode(true); // *** 和setUseWideViewPort(true)一起解决网页自适应问题
        mWebSettings.setSupportZoom(true); // ***是否支持缩放，默认为true。是setBuildInZoomControls的前提
        mWebSettings.setBuiltInZoomControls(false);
        mWebSettings.setJavaScriptEnabled(true); // 设置默认支持Javascript 脚本语言
        mWebSettings.setDomStorageEnabled(true); // 解决localStorage不能用的bug， DOM storage API
        mWebSettings.setLoadWithOverviewMode(true);
        // 在UserAgent后面加上标识
        String ua = mWebView.getSettings().getUserAgentString();
        // Appends "/ZC_WEB" to the default user agent, so every request from this page carries
        // that marker.
        mWebSettings.setUserAgentString(ua + "/ZC_WEB");
        mWebSettings.setAllowFileAccess(true); // 设置允许访问文件数据
        mWebSettings.setDatabaseEnabled(true);
        mWebSettings.setAppCacheEnabled(true);// 缓存
        mWebSettings.setGeolocationEnabled(true);
        mWebSettings.setJavaScriptCanOpenWindowsAutomatically(true); // js可以打开窗口，如弹出窗口或者alert对话框
        mWebSettings.setPluginState(WebSettings.PluginState.ON);// 支持插件
        // These two setters exist only from API 16, so older devices skip them.
        if (Utils.getAndroidSDKVersion() >= Build.VERSION_CODES.JELLY_BEAN) {
            mWebSettings.setAllowUniversalAccessFromFileURLs(false);
            mWebSettings.setAllowFileAccessFromFileURLs(false);
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // setMixedContentMode exists only from API 21. Compatibility mode lets an HTTPS page
            // load some HTTP content.
            mWebSettings.setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
        }
        mWebSettings.setRenderPriority(WebSettings.RenderPriority.HIGH); // 提高渲染的优先级
        mWebSettings.setJavaScriptCanOpenWindowsAutomatically(true);
        try {// 使用软件渲染
            // setLayerType exists only from API 11. Any exception is only logged, so a failure
            // here does not stop the activity from opening.
            if (Utils.getAndroidSDKVersion() >= Build.VERSION_CODES.HONEYCOMB) mWebView.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        } catch (Exception e) {
            e.printStackTrace();
        }

        // 加载进度条
        mColorProgressBar.setVisibility(View.VISIBLE);
        // Starting at 1 makes the bar visible with some progress before the first
        // onProgressChanged callback.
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
                super.onGeolocationPermissionsShowPrompt(origin, callback);
                // The user decides whether the requesting origin gets the location.
                Utils.askGeolocation(PayWebActivity.this, origin, callback);
            }
        });

        mWebView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
            }

            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                // The bar is hidden only here. onPageFinished leaves it as it is.
                mColorProgressBar.setVisibility(View.GONE);//加载失败，移除加载进度
            }

            @Override
            public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
                // Cancelling stops the load without asking the user, so a page with an invalid
                // certificate never shows.
                handler.cancel();//证书无效时停止加载
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // A null or empty URL skips the checks and takes the default handling.
                if (!Utils.isTextEmpty(url)){
                    if (url.contains("zc_pay:")) {
                        // Three pay types post a numeric event, with water and school fees sharing
                        // one id. Every other type opens StorePayFinishActivity.
                        switch (mPayType) {
                        case PayConfigs.PAY_TYPE_ONE_CAR_SOLUTION:
                            EventManager.getInstance().sendMessage(56);
                            break;
                        case PayConfigs.PAY_TYPE_GOODS_WATER_FEE:
                            EventManager.getInstance().sendMessage(55);
                            break;
                        case PayConfigs.PAY_TYPE_GOODS_SCHOOL_FEE:
                            EventManager.getInstance().sendMessage(55);
                            break;
                        case PayConfigs.PAY_TYPE_Repair://维修订单支付
                            EventManager.getInstance().sendMessage(65);
                            break;
                        default:
                            // dealNumber is passed on to the finish screen.
                            Intent intent = new Intent(PayWebActivity.this,StorePayFinishActivity.class);
                            intent.putExtra("dealNumber",dealNumber);
                            startActivity(intent);
                            break;
                        }
                        // Runs after every branch of the switch, so the payment page always closes
                        // once the marker is seen.
                        finish();//结束支付页面
                        // Returning true keeps the WebView from trying to load the marker URL
                        // itself.
                        return true;
                    }else  if (url.startsWith("alipay") || url.startsWith("weixin://wap/pay?")) {
                        try {
                            // startActivity throws when no installed app handles the URL's scheme,
                            // which leads to the catch below.
                            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                            startActivity(intent);
                        } catch (Exception e) {
                            new AlertDialog.Builder(PayWebActivity.this).setMessage("未检测到客户端，请安装后重试。").setPositiveButton("立即安装", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    Uri alipayUrl = null;
                                    // Only alipay URLs get a download page. For a weixin URL, the
                                    // positive button just closes the dialog.
                                    if (url.startsWith("alipay")) {
                                        alipayUrl = Uri.parse("https://d.alipay.com");
                                    }
                                    if (alipayUrl != null) {
                                        Intent intent = new Intent(Intent.ACTION_VIEW, alipayUrl);
                                        startActivity(intent);
                                    }
                                }
                            }).setNegativeButton("取消", null).show();
                        }
                        // Returned on success and on failure, so the WebView never loads these app
                        // schemes itself.
                        return true;
                    }
                    // Other URLs take the default handling and load inside this WebView.
                    return super.shouldOverrideUrlLoading(view, url);
                }else {
                    return super.shouldOverrideUrlLoading(view, url);
                }
            }
        });
    }

    /** 初始化数据获取 */
    private void getPayInfo() {
        if (getIntent() != null) {
            mPayType = getIntent().getIntExtra("pay_type", 0);
            dealNumber = getIntent().getStringExtra("dealNumber");
            // Fixed at 9 whatever the intent holds. The per-type difference travels in mPayType
            // and in the code strings below.
            payType = 9;
            name = getIntent().getStringExtra("name");
            orderNum = getIntent().getStringExtra("orderNum");
            type = getIntent().getStringExtra("type");
            money = getIntent().getDoubleExtra("money",0);
            // The dialog stays up until taskFinished removes it. A pay type with no case below
            // starts no request, so nothing is loaded into the page.
            showDialogCustom(1001);
            switch (mPayType) {
                case PayConfigs.PAY_TYPE_CORPOR:
                    // The last getPayData argument is a fixed code string that differs per pay
                    // type and is passed through as it is.
                    DataLoader.getInstance().startTaskForResult(TaskType.TaskOrMethod_GetPayDataParams,
                            DataLoader.getInstance().getPayData(orderNum, payType, name, "2"), PayWebActivity.this);
                    break;
                // Group buying first checks that the order exists, sending only orderNum.
                // taskFinished then asks for the pay parameters.
                case PayConfigs.PAY_TYPE_GROUP_BUYING:
                    HashMap<String, Object> groupOrderParams = new HashMap<>();
                    groupOrderParams.put("orderNum", orderNum);
                    DataLoader.getInstance().startTaskForResult(TaskType.TaskOrMethod_GroupBuyingOrderIsExist, groupOrderParams, PayWebActivity.this);
                    break;
                case PayConfigs.PAY_TYPE_COMMON_SERVICE:
                    DataLoader.getInstance().startTaskForResult(TaskType.TaskOrMethod_GetPayDataParams,
                            DataLoader.getInstance().getPayData(orderNum, payType, name, "18"), PayWebActivity.this);
                    break;
                case PayConfigs.PAY_TYPE_COMMON_WORKS:
                    DataLoader.getInstance().startTaskForResult(TaskType.TaskOrMethod_GetPayDataParams,
                            DataLoader.getInstance().getPayData(orderNum, payType, name, "19"), PayWebActivity.this);
                    break;
                case PayConfigs.PAY_TYPE_ONE_CAR_SOLUTION:
                    DataLoader.getInstance().startTaskForResult(TaskType.TaskOrMethod_GetPayDataParams,
                            DataLoader.getInstance().getPayData(orderNum, payType, name, "1"), PayWebActivity.this);
                    break;
                case PayConfigs.PAY_TYPE_GOODS_CITY_DEAL:
                    // The only case keyed by dealNumber instead of orderNum.
                    DataLoader.getInstance().startTaskForResult(TaskType.TaskOrMethod_GetPayTypeParams,
                            DataLoader.getInstance().getShopCarPayData(dealNumber, payType, name), PayWebActivity.this);
                    break;
                case PayConfigs.PAY_TYPE_GOODS_CITY_ORDER:
                    DataLoader.getInstance().startTaskForResult(TaskType.TaskOrMethod_GetPayTypeParams,
                            DataLoader.getInstance().getPayData(orderNum, payType, name, null), PayWebActivity.this);
                    break;
                case PayConfigs.PAY_TYPE_COST_DETAIL:
                // Three pay types share the wait-pay-center request, which also sends money and
                // the "type" extra.
                case PayConfigs.PAY_TYPE_GOODS_WATER_FEE:
                case PayConfigs.PAY_TYPE_GOODS_SCHOOL_FEE:
                    DataLoader.getInstance().startTaskForResult(TaskType.TaskOrMethod_GetWaitPayCenterParams,
                            DataLoader.getInstance().getWaitPayCenterData(orderNum,payType,money,type), PayWebActivity.this);
                    break;
                case PayConfigs.PAY_TYPE_GOODS_THIRD_SERVICE:
                    DataLoader.getInstance().startTaskForResult(TaskType.TaskOrMethod_GetPayDataParams,
                            DataLoader.getInstance().getPayData(orderNum, payType, name, "3"), PayWebActivity.this);
                    break;
                case PayConfigs.PAY_TYPE_CAMPUS_NET:
                    DataLoader.getInstance().startTaskForResult(TaskType.TaskOrMethod_GetPayDataParams,
                            DataLoader.getInstance().getPayData(orderNum, payType, name, "99"), PayWebActivity.this);
                    break;
                case PayConfigs.PAY_TYPE_Repair:
                    // Repair builds its parameter map here instead of using a DataLoader helper,
                    // sending orderNum and the fixed payType.
                    HashMap<String, Object> repairPayParams = new HashMap<>();
                    repairPayParams.put("orderNum",orderNum);
                    repairPayParams.put("payType",payType);
                    DataLoader.getInstance().startTaskForResult(TaskType.TaskOrMethod_RepairGetPayTypeParams,
                            repairPayParams, PayWebActivity.this);
                    break;
            }
        }
    }

    /**
     * html must not be null. An empty string is ignored and leaves the page blank.
     */
    private void loadHTML(String html) {
        if (html.length() > 0) {
            // Base64 keeps '%' and '#' in the page from being read as URL escapes.
            mWebView.loadData(Base64.encodeToString(html.getBytes(StandardCharsets.UTF_8), Base64.NO_WRAP), "text/html; charset=UTF-8", "base64");
        }
    }

    @Override
    public void taskStarted(TaskType taskType) {
        super.taskStarted(taskType);
    }

    @Override
    public void taskFinished(TaskType taskType, Object obj, boolean success) {
        // The dialog is removed for every reply, including null and error replies, before the
        // reply is checked.
        super.taskFinished(taskType, obj, success);
        removeDialogCustom();
        // A null reply loads nothing. Replies that are neither Error nor JSONObject are also
        // ignored.
        if (obj == null) return; // null return
        if (obj instanceof Error) { // Error return
            // An Error reply shows its message in a long toast and loads no page.
            Toast.makeText(this, ((Error) obj).getMessage(), Toast.LENGTH_LONG).show();
        } else if (obj instanceof JSONObject) {
            // For the existence check, any JSON reply counts as success and its content is not
            // read. The dialog is shown again and the second request's reply comes back through
            // the else branch.
            if (taskType == TaskType.TaskOrMethod_GroupBuyingOrderIsExist) {
                showDialogCustom(1001);
                HashMap<String, Object> orderInfo = new HashMap<>();
                orderInfo.put("orderNum", this.orderNum);
                orderInfo.put("payType", this.payType);
                DataLoader.getInstance().startTaskForResult(TaskType.TaskOrMethod_GroupBuyingGetPayTypeParams, orderInfo, PayWebActivity.this);
            } else {
                JSONObject mJson = (JSONObject) obj;
                // A reply without "data" is ignored, so the WebView stays empty.
                if (mJson.has("data")) {
                    loadHTML(mJson.optString("data"));
                }
            }
        }
    }

    @Override
    public void taskIsCanceled(TaskType taskType) {
        super.taskIsCanceled(taskType);
    }

}
