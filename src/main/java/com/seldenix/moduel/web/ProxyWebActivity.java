/*
 * Hosts one WebView that shows a remote page or a local HTML file, chosen by the type and url
 * extras of the launching Intent. Static open helpers build that Intent; onCreate parses it,
 * builds the views, wires a DownloadHandler, ProxyWebChromeClient and ProxyWebViewClient to the
 * WebView, and then loads content in a way that depends on type. The two clients call back into
 * updateProgress, setTitleText and openFileChooser and read or write the package-visible fields
 * type, fileName, webView and the two upload callbacks, so those fields are shared state.
 * Lifecycle methods pause, resume and tear down the WebView, and onActivityResult returns a picked
 * image to the waiting upload callback.
 */
package com.seldenix.moduel.web;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.content.ClipData;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Keep;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.ValueCallback;
import android.webkit.WebSettings;
import android.widget.ImageButton;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.seldenix.base.BaseActivity;
import com.seldenix.net.ApiRequest;
import com.seldenix.net.RequestParams;
import com.seldenix.ui.widget.SdkWebView;
import com.seldenix.ui.widget.ToastUtil;
import com.seldenix.moduel.account2.UserInfo;
import com.seldenix.moduel.h5.StorageCache;
import com.seldenix.moduel.h5.WebBridge;
import com.seldenix.store.SdkState;
import com.seldenix.util.LogUtils;
import com.seldenix.util.NetworkUtils;
import com.seldenix.util.ViewUtils;

import java.io.File;

/**
 * 容器，承载需要的web页
 */
@Keep
public class ProxyWebActivity extends BaseActivity {

    /**
     * Also used as the log tag by ProxyWebViewClient.
     */
    static final String TAG = ProxyWebActivity.class.getSimpleName();
    //type: 
    //  1: 网络地址
    //  2: 加载本地资源文件
    //  3: 用户中心
    //  4: 我的账号截取地址
    //  5: 礼包中心
    //  7: 修改密码
    //  8: 商城
    private static final String KEY_TYPE = "type";
    private static final String KEY_URL = "url";
    private static final String KEY_EXTRA = "extra";
    private static final String KEY_FILE_NAME = "file_name";
    private static final String URL_CLOSE_WINDOW = "https://passport-sdk.sdkvendor.example/sdk/closeWindow";
    private static final String URL_ACCOUNT_CENTER = "https://passport-sdk.sdkvendor.example/account/accountCenter";
    private static final String URL_FORGET_PWD = "http://file/ForgetPwd.html";
    private static final String URL_FIND_ACCOUNT_LIST = "http://file/findAccountList.html";
    private static final int TYPE_URL = 1;
    private static final int TYPE_FILE = 2;
    /**
     * These two type values are package-visible because ProxyWebViewClient compares activity.type
     * against them to decide where links open.
     */
    static final int TYPE_USER_CENTER = 3;
    static final int TYPE_ACCOUNT_CENTER = 4;
    private static final int TYPE_GIFT = 5;
    private static final int TYPE_PASSWORD = 7;
    private static final int TYPE_SHOP = 8;
    /**
     * Identifies the image picker result in onActivityResult and handleFileChooserResult.
     */
    private static final int REQUEST_IMAGE_CHOOSER = 10000;

    /**
     * Created in initViews and set to null in onDestroy; ProxyWebViewClient adds and removes
     * JavaScript interfaces on it directly.
     */
    SdkWebView webView;
    private ProxyWebChromeClient chromeClient;

    /**
     * Starts from the Intent extra, may be changed to TYPE_ACCOUNT_CENTER in parseIntent, and is
     * then read by this class and by ProxyWebViewClient.
     */
    int type;
    private int extra;
    private String url;
    /**
     * Name of the local page whose WebBridge is registered as a JavaScript interface;
     * ProxyWebViewClient updates it when navigation moves to another local file, and onDestroy
     * removes the interface under this name.
     */
    String fileName;

    private WebBridge h5Interface;

    private RelativeLayout webLayout, titleBar;
    private ImageButton backButton;
    private TextView titleView;
    private ProgressBar progressBar, progressImage;

    /**
     * Lets onResume resume the WebView only after a real onPause, not on the first resume that
     * follows onCreate.
     */
    private boolean paused = false;

    /**
     * Callback from the single-URI openFileChooser overloads; uploadMessageAboveL below comes from
     * onShowFileChooser. Each is answered once and then set to null.
     */
    ValueCallback<Uri> uploadMessage;
    ValueCallback<Uri[]> uploadMessageAboveL;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The Intent is parsed before the layout is built because initViews and loadContent both
        // read type and url.
        super.onCreate(savedInstanceState);
        parseIntent();
        setContentView(ViewUtils.getLayoutId(this, "ch_activity_proxy_web"));
        initViews();
        loadContent();
    }

    private void parseIntent() {
        Intent intent = getIntent();
        if(intent == null){
            finish();
        }else {
            // A missing type gives 0, which matches none of the branches in loadContent and so
            // falls to a plain loadUrl.
            type = intent.getIntExtra(KEY_TYPE, 0);
            url = intent.getStringExtra(KEY_URL);
            extra = intent.getIntExtra(KEY_EXTRA, 0);
            if (TextUtils.isEmpty(url)) {
                finish();
            } else {
                // The file name is read only for local files; it later becomes the JavaScript
                // interface name for that page.
                if (type == TYPE_FILE) {
                    fileName = intent.getStringExtra(KEY_FILE_NAME);
                }
                // Any URL starting with the account-center address is treated as type 4 whatever
                // type was passed; for example openUrl with that address sends type 1, which
                // becomes 4, so the page reloads on resume and links outside that address open in
                // a new activity.
                if (url.startsWith(URL_ACCOUNT_CENTER)) {
                    type = TYPE_ACCOUNT_CENTER;
                }
                LogUtils.logDebug(TAG, "initData_loadUrl_" + url + ", type_" + type);
            }
        }
    }

    private void initViews() {
        titleBar = findViewByName("ch_web_title_bar");
        titleView = findViewByName("ch_web_title_tv");
        progressBar = findViewByName("ch_web_progress");
        webLayout = findViewByName("ch_web_layout");
        backButton = findViewByName("ch_web_title_back");
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        progressImage = findViewByName("ch_web_progress_img");
        // The WebView is built in code and inserted at index 0, so it is drawn beneath the title
        // bar and progress views that share the RelativeLayout.
        webView = new SdkWebView(this);
        webLayout.addView(webView, 0, new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        ViewGroup videoContainer = findViewByName("ch_web_video_layout");
        View loadingVideoView = this.getLayoutInflater().inflate(ViewUtils.getLayoutId(this, "ch_view_loading_video"), null);

        //初始化下载侦听
        DownloadHandler downloadHandler = new DownloadHandler(this);
        webView.setDownloadListener(downloadHandler);

        chromeClient = new ProxyWebChromeClient(this, webLayout, videoContainer, loadingVideoView, webView);
        chromeClient.setFullscreenListener(downloadHandler);

        webView.setWebChromeClient(chromeClient);
        webView.setWebViewClient(new ProxyWebViewClient(this));
        webView.setVerticalScrollBarEnabled(false);
        webView.setScrollContainer(false);

        WebSettings webSettings = webView.getSettings();
        configureWebSettings(webSettings);

        // Only the password type gets a fixed title at this point; the other types get their
        // titles later from setTitleText.
        if (type != TYPE_GIFT) {
            if (type == TYPE_PASSWORD) titleView.setText("手游中心");
        }
        // A query parameter title=1 hides the title bar, for example a URL ending in "?title=1";
        // any parse failure is swallowed and the bar stays visible.
        try{
            Uri uri = Uri.parse(url);
            if(uri != null){
                String title = uri.getQueryParameter("title");
                if("1".equals(title)){
                    titleBar.setVisibility(View.GONE);
                }
            }
        }catch (Exception e){

        }
    }

    /**
     * 同步一下cookie
     */
    @SuppressLint("NewApi")
    private void syncCookies() {
        if (Build.VERSION.SDK_INT < 21) {
            CookieSyncManager.getInstance().sync();
        } else {
            CookieManager.getInstance().flush();
        }
    }

    /**
     * 加载页面
     */
    private void loadContent() {
        // Shop and gift pages get JsBridge as "JSInterface" and a plain load; password and
        // user-center pages are posted with parameters built by RequestParams through
        // ApiRequest.postToWebView; local files get their WebBridge under fileName.
        if (type == TYPE_SHOP || type == TYPE_GIFT) {
            webView.addJavascriptInterface(new JsBridge(this), "JSInterface");
            webView.loadUrl(url);
        } else if (type == TYPE_PASSWORD) {
            RequestParams params = new RequestParams();
            params.setUrl(url);
            params.addDeviceNo();
            ApiRequest.postToWebView(webView, params);
        } else if (type == TYPE_USER_CENTER) {
            RequestParams params = new RequestParams();
            params.addAuthParams();
            params.addSourceInfo(true, false);
            params.addSessionId();
            params.setUrl(url);
            ApiRequest.postToWebView(webView, params);
        } else if (type == TYPE_FILE) {
            //本地资源文件
            h5Interface = WebBridge.createInstance(fileName, this, webView);
            if (h5Interface != null) {
                webView.addJavascriptInterface(h5Interface, fileName);
            }
            webView.loadUrl(url);
        } else {
            //网络地址
            webView.loadUrl(url);
        }
    }

    /**
     * 设置标题
     * @param title
     */
    void setTitleText(String title) {
        // User-center and password pages ignore the page title and always show the fixed title
        // text.
        if (type == TYPE_USER_CENTER) {
            title = "手游中心";
        } else if (type == TYPE_PASSWORD) {
            title = "手游中心";
        }
        if (!TextUtils.isEmpty(title) && !looksLikeUrl(title)) {
            titleView.setText(title);
        }
    }

    private boolean looksLikeUrl(String title) {
        // A plain, case-sensitive substring test, so a title such as "Visit site.cn today" also
        // counts as an address.
        return title.contains(".com") || title.contains(".cn") || title.contains("www.") || title.contains("wap.") || title.contains("sdkvendor.") || title.contains("http")
                || title.contains("https");
    }

    /**
     * 更新进度条
     * @param progress
     */
    void updateProgress(int progress) {
        // Bar and image are shown on the first update and hidden at 100; for the user center the
        // bar is hidden on every update, so at progress 40 only the image is visible.
        if (!progressBar.isShown()) {
            progressBar.setVisibility(View.VISIBLE);
            progressImage.setVisibility(View.VISIBLE);
        }
        progressBar.setProgress(progress);
        if (progress == 100) {
            progressBar.setVisibility(View.INVISIBLE);
            progressImage.setVisibility(View.GONE);
        }
        if (type == TYPE_USER_CENTER) {
            progressBar.setVisibility(View.INVISIBLE);
        }
    }

    @SuppressLint({"SetJavaScriptEnabled"})
    private void configureWebSettings(WebSettings webSettings) {
        webSettings.setAllowFileAccess(true);
        webSettings.setJavaScriptEnabled(true);
        webSettings.setSupportZoom(false);
        webSettings.setBuiltInZoomControls(false);
        webSettings.setDisplayZoomControls(false);
        webSettings.setDomStorageEnabled(true);
        webSettings.setAppCacheEnabled(true);
        // The application cache is capped at 8 * 1024 * 1024 = 8,388,608 bytes.
        webSettings.setAppCacheMaxSize(8 * 1024 * 1024);
        webSettings.setCacheMode(WebSettings.LOAD_DEFAULT);
        webSettings.setDatabaseEnabled(true);
        if (Build.VERSION.SDK_INT < 19) {
            // Below API 19 the database path is set to an app-private directory obtained through
            // getDir("databases").
            webSettings.setDatabasePath(webView.getContext().getDir("databases", Context.MODE_PRIVATE).getPath());
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // On API 21 and above, compatibility mode lets a secure page load some insecure
            // subresources.
            webSettings.setMixedContentMode(android.webkit.WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
        }
    }

    @Override
    public void onBackPressed() {
        // The password page always closes on back; other pages step back in history unless a video
        // is fullscreen, there is no history, or the current URL contains "Error.html", in which
        // case the activity closes.
        if (type == TYPE_PASSWORD) {
            super.onBackPressed();
        } else if (!chromeClient.isVideoFullscreen() && webView.canGoBack() && !webView.getUrl().contains("Error.html")) {
            webView.goBack();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        paused = true;
        // Below API 11 WebView.onPause is reached through reflection, and any failure is only
        // printed.
        if (Build.VERSION.SDK_INT >= 11) {
            webView.onPause();
        } else {
            try {
                webView.getClass().getMethod("onPause").invoke(webView, (Object[]) null);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // When offline only a toast is shown and paused stays true, so a later resume with a
        // connection still resumes the WebView.
        if(!NetworkUtils.isConnected(this)){
            ToastUtil.show(this, "请检查您当前的网络");
        }else {
            if (paused) {
                paused = false;
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                    webView.onResume();
                } else {
                    try {
                        webView.getClass().getMethod("onResume").invoke(webView, (Object[]) null);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                // The account-center page reloads every time the activity comes back from a pause.
                if (type == TYPE_ACCOUNT_CENTER) {
                    webView.reload();
                }
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Teardown removes the local JavaScript interface, detaches and clears the WebView, loads
        // a blank page, destroys it and drops the reference; StorageCache is cleared only when a
        // WebView existed.
        if (webView != null) {
            if(!TextUtils.isEmpty(fileName)) {
                webView.removeJavascriptInterface(fileName);
            }
            webView.setVisibility(View.GONE);
            webLayout.removeView(webView);
            webView.clearHistory();
            webView.clearCache(true);
            webView.loadUrl("about:blank");
            webView.freeMemory();
            webView.destroy();
            webView = null;

            StorageCache.clear();
        }
    }

    /**
     * 打开webActivity，访问地址
     *
     * @param url
     */
    public static void openUrl(Context activity, String url) {
        // An empty URL is ignored silently; otherwise a plain URL page (type 1) is opened.
        if (!TextUtils.isEmpty(url)) {
            Intent webIntent = new Intent();
            webIntent.putExtra(KEY_TYPE, TYPE_URL);
            webIntent.putExtra(KEY_URL, url);
            webIntent.setClass(activity, ProxyWebActivity.class);
            activity.startActivity(webIntent);
        }
    }

    /**
     * 打开用户中心
     *
     * @param activity
     */
    public static void openUserCenter(Context activity) {
        Intent intent = new Intent();
        intent.putExtra(KEY_TYPE, TYPE_USER_CENTER);
        intent.putExtra(KEY_URL, "https://passport-sdk.sdkvendor.example/wap/userCenter");
        intent.setClass(activity, ProxyWebActivity.class);
        activity.startActivity(intent);
    }

    /**
     * 打开账号修改密码
     *
     * @param activity
     */
    public static void openAccountPassword(Context activity) {
        Intent intent = new Intent();
        intent.putExtra(KEY_TYPE, TYPE_PASSWORD);
        intent.putExtra(KEY_URL, "https://passport-sdk.sdkvendor.example/wap/accountPasswd");
        intent.setClass(activity, ProxyWebActivity.class);
        activity.startActivity(intent);
    }

    /**
     * 打开商城
     *
     * @param activity
     */
    public static void openShop(Context activity) {
        UserInfo user = SdkState.getInstance().getUserAuth();
        String url;
        // Falls back to a fixed portal address when no user is signed in or the user has no shop
        // URL; openGift below follows the same rule with giftUrl.
        if(user != null && !TextUtils.isEmpty(user.shopUrl)){
            url = user.shopUrl;
        }else {
            url = "https://wap.gameportal.example";
        }
        Intent intent = new Intent();
        intent.putExtra(KEY_TYPE, TYPE_SHOP);
        intent.putExtra(KEY_URL, url);
        intent.setClass(activity, ProxyWebActivity.class);
        activity.startActivity(intent);
    }

    /**
     * 打开礼包中心
     *
     * @param activity
     */
    public static void openGift(Context activity) {
        UserInfo user = SdkState.getInstance().getUserAuth();
        String url;
        if(user != null && !TextUtils.isEmpty(user.giftUrl)){
            url = user.giftUrl;
        }else {
            url = "https://wap.gameportal.example/gift/index";
        }
        Intent intent = new Intent();
        intent.putExtra(KEY_TYPE, TYPE_GIFT);
        intent.putExtra(KEY_URL, url);
        intent.setClass(activity, ProxyWebActivity.class);
        activity.startActivity(intent);
    }

    /**
     * 打开本地资源
     *
     * @param webName
     */
    public static void openLocalFile(Context activity, String webName) {
        if (!TextUtils.isEmpty(webName)) {
            String filePath = SdkState.getInstance().getHtmlDir() + webName + ".html";
            File f = new File(filePath);
            if(!f.exists() || f.length() == 0){
                ToastUtil.show(activity, "未知错误,请您重新进入游戏重试");
            }else {
                Intent intent = new Intent();
                intent.putExtra(KEY_TYPE, TYPE_FILE);
                intent.putExtra(KEY_URL, "file:///" + filePath);
                intent.putExtra(KEY_FILE_NAME, webName);
                intent.setClass(activity, ProxyWebActivity.class);
                activity.startActivity(intent);
            }
        }
    }

    /**
     * 跳转到外部浏览器打开
     * @param activity activity
     * @param url 地址
     * @return boolean
     */
    public static boolean openInExternalApp(Context activity, String url) {
        // Returns true only when some app resolves the URL and the chooser is started;
        // ProxyWebViewClient falls back to the default handling when this returns false.
        Intent webIntent = new Intent(Intent.ACTION_VIEW);
        webIntent.setData(Uri.parse(url));
        if (webIntent.resolveActivity(activity.getPackageManager()) != null) {
            webIntent = Intent.createChooser(webIntent, "Select Application");
            if (webIntent != null) {
                activity.startActivity(webIntent);
                return true;
            }
        }
        return false;
    }

    /**
     * Always asks for images, whatever the page requested; the result comes back through
     * onActivityResult with REQUEST_IMAGE_CHOOSER.
     */
    final void openFileChooser() {
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.addCategory(Intent.CATEGORY_OPENABLE);
        intent.setType("image/*");
        startActivityForResult(Intent.createChooser(intent, "Image Chooser"), REQUEST_IMAGE_CHOOSER);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The array callback takes precedence; a cancelled or empty result is delivered as null so
        // the page's pending upload ends, and the callback is then cleared so the next chooser can
        // be used.
        if (requestCode == REQUEST_IMAGE_CHOOSER && (uploadMessage != null || uploadMessageAboveL != null)) {
            // This single URI is used only on the single-callback path; the array path reads the
            // Intent again in handleFileChooserResult.
            Uri result = data == null || resultCode != RESULT_OK ? null : data.getData();
            if (uploadMessageAboveL != null) {
                handleFileChooserResult(requestCode, resultCode, data);
            } else if (uploadMessage != null) {
                uploadMessage.onReceiveValue(result);
                uploadMessage = null;
            }
        }
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    private void handleFileChooserResult(int requestCode, int resultCode, Intent intent) {

        if (requestCode != REQUEST_IMAGE_CHOOSER || uploadMessageAboveL == null) {
            return;
        }
        Uri[] results = null;
        if (resultCode == RESULT_OK) {
            if (intent != null) {
                String dataString = intent.getDataString();
                ClipData clipData = intent.getClipData();
                // Several selections arrive as ClipData items; when getDataString is non-null, the
                // results become a one-element array holding that URI. A cancel leaves results
                // null.
                if (clipData != null) {
                    results = new Uri[clipData.getItemCount()];
                    for (int i = 0; i < clipData.getItemCount(); i++) {
                        ClipData.Item item = clipData.getItemAt(i);
                        results[i] = item.getUri();
                    }
                }

                if (dataString != null)
                    results = new Uri[]{Uri.parse(dataString)};
            }
        }
        uploadMessageAboveL.onReceiveValue(results);
        uploadMessageAboveL = null;
    }
}
