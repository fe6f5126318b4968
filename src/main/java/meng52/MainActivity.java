/*
 * Hosts the game in a full-screen WebView. At start it shows a splash dialog and fetches a JSON
 * config on a background thread, then hands the response to the main thread through urlHandler.
 * The config picks either a remote URL or a bundled game.html page; for the bundled page, script
 * URLs listed in the config are injected once the page finishes loading. Requests go through a
 * cache interceptor, and a BindingJs instance is exposed to page scripts. Lifecycle, permission
 * and activity-result events are forwarded to CHPlatform.
 */
package meng52;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.Log;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.DownloadListener;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.ixdevel.mwsdk.CHMethod;
import com.ixdevel.mwsdk.CHPlatform;

import java.io.File;
import java.io.IOException;
import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.Date;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import ren.yale.android.cachewebviewlib.WebViewCacheInterceptor;
import ren.yale.android.cachewebviewlib.WebViewCacheInterceptorInst;

public class MainActivity extends Activity {

	private WebView mWeb;
	public  static Splash mSplash;
    public static MainActivity self;
    /**
     * Created with no Looper argument while the activity is being built on the main thread, so
     * messages from OkHttp's background callbacks are handled there. msg.obj is either the string
     * "error" or the raw body of the config response.
     */
    Handler urlHandler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            String res = (String)msg.obj;
            if (res.equals("error")){
                showNormalDialog("网络异常，请检查网络重试");
            }
            else{
                getURLjson(res);
            }

        }
    };
    private JSONArray baseJs = null;
    private JSONArray addJs = null;

	/**
	 * Downloads are not handled in-app; the URL is handed to whichever activity can view it.
	 */
	private DownloadListener mDownloadListener = new DownloadListener(){

		@Override
		public void onDownloadStart(String url, String userAgent,
				String contentDisposition, String mimetype,
				long contentLength) {
			
			Intent intent = new Intent(Intent.ACTION_VIEW);
			Uri mUri = Uri.parse(url);
			intent.addCategory(Intent.CATEGORY_BROWSABLE);
			intent.setData(mUri);
			Tools.mMainActivity.startActivity(intent);
			
		}
		
	};



    private WebViewClient mWebViewClient = new WebViewClient() {

        @Override
        public void onPageFinished(WebView view, String url) {
            // Both arrays are set only when the config named a bundled page, so pages loaded from
            // a remote URL get no script injection.
            if(baseJs != null && addJs != null ){
                mWeb.loadUrl("javascript:"+gameJS());
            }
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            // Hides the splash about one second after the first page starts loading, not right
            // away.
            mSplash.dismissSplash();
        }

        @TargetApi(21)
        @Nullable
        @Override
        public WebResourceResponse shouldInterceptRequest(WebView view, WebResourceRequest request) {
            // A null result from the interceptor lets WebView load the request itself.
            return WebViewCacheInterceptorInst.getInstance().interceptRequest(request);
        }

        @Nullable
        @Override
        public WebResourceResponse shouldInterceptRequest(WebView view, String url) {
            return WebViewCacheInterceptorInst.getInstance().interceptRequest(url);
        }

        @Nullable
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
        
            // A "https" URL also starts with "http", so the second test never decides anything;
            // both stay inside the WebView because false is returned.
            if (url.startsWith("http") || url.startsWith("https")) {  
                return false;  
            } else {  
                try {  
                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));  
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                    Tools.mMainActivity.startActivity(intent);
                } catch (Exception e) {  
                    e.printStackTrace();  
                }  
                // Returning true stops WebView from loading the other scheme, even when no
                // activity could be started.
                return true;  
            } 
        }
    };

	private WebChromeClient mWebChromeClient = new WebChromeClient() {

		public void onProgressChanged(WebView view, int progress) {

		}
	};

	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		
		super.onCreate(savedInstanceState);
        // Tools.init below calls CHPlatform onCreate again with the same activity, so it runs
        // twice per creation.
        CHPlatform.getInstance().onCreate(this);
		requestWindowFeature(Window.FEATURE_NO_TITLE);

		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);

        // self and Tools.mMainActivity must be set before Tools.init, which passes
        // Tools.mMainActivity to the SDK.
        this.self = this;
        Tools.mMainActivity = this;
        Tools.init();

        initCache();

        mSplash = new Splash(this);

        mSplash.show();

        initCfg();


	}

    private void initCfg(){
        // The timestamp query, down to milliseconds, makes each request URL different so that no
        // cache along the way returns an old config.
        String mUrlVer ="https://cfg.example/static/h5/net_cfg.json?v="+new SimpleDateFormat("yyyy-MM-dd HH:mm:ss:SSS").format(new Date());

        sendRequestWithOkhttp(mUrlVer, new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {

                final Message msg =new Message();
                msg.obj = "error";

                // Runs on an OkHttp worker thread, so the result goes to the main thread through
                // the handler instead of touching views here.
                self.urlHandler.sendMessage(msg);
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                final Message msg =new Message();
                msg.what = 0;
                // string() reads the whole body at once, whatever the HTTP status; a non-JSON
                // error page then fails parsing in getURLjson and shows the retry dialog.
                msg.obj = response.body().string();
                self.urlHandler.sendMessage(msg);
            }
        });
    }
    public void sendRequestWithOkhttp(String address,Callback mCallback) {
        OkHttpClient client = new OkHttpClient();
        Request request = new Request.Builder().url(address).build();
        client.newCall(request).enqueue(mCallback);
    }


    /**
     * Reads the config as a JSON object keyed by package name plus Tools.chName_package. Example:
     * package "a.b" with an empty suffix looks up key "a.b". Any missing required key throws
     * JSONException and shows the retry dialog.
     */
    private void getURLjson(String json){
        try {
            JSONObject mJsonObject = new JSONObject(json);
            String mPackageName = getPackageName();
            String key_package = mPackageName + Tools.chName_package ;
            // Required even when a bundled page is used; a missing key aborts before localHtml is
            // read.
            String url = mJsonObject.getString(key_package);
            
            Boolean isInit = false;
            if (mJsonObject.has("localHtml")){
                JSONObject localHtml = mJsonObject.getJSONObject("localHtml");
                
                baseJs = localHtml.getJSONArray("js");
                // optJSONObject returns null when no entry exists for this package, which falls
                // back to the remote URL.
                JSONObject g_cfg = localHtml.optJSONObject(key_package);
                if (g_cfg != null){
                    isInit = true;
                    addJs = g_cfg.getJSONArray("js");
                    // The "cfg" string is appended to the bundled page path, so it carries a query
                    // or fragment such as "?id=1".
                    init(g_cfg.getString("cfg"),true);
                }
                
            }


            // With no bundled entry and an empty URL nothing is loaded, and no WebView is created.
            if (isInit==false&&!url.isEmpty()){

                init(url,isInit);

            }

        } catch (JSONException e1) {
            e1.printStackTrace();
            showNormalDialog("网络异常，请检查网络重试");
        }

    }

    /**
     * Builds one JavaScript string that appends a script element for each URL, baseJs first and
     * then addJs, so the browser requests them in that order. Example: baseJs ["a.js"] and addJs
     * ["b.js"] both use the name game_js0; the first element is appended before the name is
     * reused.
     */
    private String gameJS(){
        try {

            String jsStr = "";
            for (int i=0;i<baseJs.length();i++){
               
                jsStr += "var game_js"+i+" = document.createElement(\"script\");";
                jsStr += "game_js"+i+".src=\""+baseJs.getString(i)+"\";";
                jsStr += "document.body.appendChild(game_js"+i+");";
            }
            for (int i=0;i<addJs.length();i++){
               
                jsStr += "var game_js"+i+" = document.createElement(\"script\");";
                jsStr += "game_js"+i+".src=\""+addJs.getString(i)+"\";";
                jsStr += "document.body.appendChild(game_js"+i+");";
            }

            return jsStr;
        } catch (Exception e) {
            // Any error, such as a non-string array entry, yields an empty string, so no scripts
            // are injected.
            return "";
        }

    }

    private void initCache(){
        WebViewCacheInterceptor.Builder builder = new WebViewCacheInterceptor.Builder(this);
        // Cached responses are kept under the app's private files directory, capped at
        // 1024*1024*512 bytes (512 MiB).
        builder.setCachePath(new File(getApplicationContext().getFilesDir(),"game_cache"))
                .setCacheSize(1024 * 1024 * 512)
                .setConnectTimeoutSecond(30)
                .setReadTimeoutSecond(20);
        
        // Asset files in this directory can be served by the interceptor in place of network
        // requests.
        builder.setAssetsDir("game_local_assets");
        builder.isAssetsSuffixMod(true);
        WebViewCacheInterceptorInst.getInstance().init(builder);
        WebViewCacheInterceptorInst.getInstance().initAssetsData();
    }


    /**
     * Each call creates a new WebView and replaces the content view; the JavaScript bridge is
     * exposed to page scripts under the name "BindingJs". A retried config load that reaches here
     * again builds another WebView.
     */
    private void init(String url, Boolean haveLocal) {
        mWeb = new WebView(this);
        mWeb.setWebChromeClient(mWebChromeClient);
        mWeb.setWebViewClient(mWebViewClient);
        mWeb.addJavascriptInterface(new BindingJs(this), "BindingJs");

        WebSettings webSettings = mWeb.getSettings();
        webSettings.setJavaScriptEnabled(true);

        if (Build.VERSION.SDK_INT >= 21) {
            // MIXED_CONTENT_NEVER_ALLOW blocks http resources on https pages; the mode setting
            // exists only from API 21.
            webSettings.setMixedContentMode(WebSettings.MIXED_CONTENT_NEVER_ALLOW);
        }
        webSettings.setAllowContentAccess(true);
        webSettings.setAllowFileAccessFromFileURLs(false);
        webSettings.setAllowUniversalAccessFromFileURLs(false);

        webSettings.setAllowFileAccess(true);

        webSettings.setDomStorageEnabled(true);


        webSettings.setDatabaseEnabled(true);


        webSettings.setAppCacheEnabled(true);


        webSettings.setUseWideViewPort(true);
        webSettings.setSupportZoom(true);
        webSettings.setLoadWithOverviewMode(true);

        webSettings.setCacheMode(WebSettings.LOAD_DEFAULT);

        // Lets game audio and video start without a tap.
        webSettings.setMediaPlaybackRequiresUserGesture(false);

        setContentView(mWeb);

        if(haveLocal){
            // Loads the bundled page from the APK assets with the config's suffix appended.
            String local_url = "file:///android_asset/game.html"+url;
            mWeb.loadUrl(local_url);
        }
        else{
            mWeb.loadUrl(url);
        }

        mWeb.setDownloadListener(mDownloadListener);
    }

    public void reLoad(){
        if (this.mWeb != null) {
            this.mWeb.reload();
        }
    }

    /**
     * Sends a string to the page's global fromAndroidCall function. The work runs on the UI thread
     * because WebView calls must be made there.
     */
    public void callJs(final String str){
        runOnUiThread(new Runnable() {
            @TargetApi(Build.VERSION_CODES.KITKAT)
            @Override
            public void run() {
                String encodeURI = "";
                try {
                    // URL-encoding removes quotes and line breaks that would break the JavaScript
                    // string literal; spaces become '+', and the page must decode this itself.
                    encodeURI = URLEncoder.encode(str, "utf-8");
                } catch (Exception e) {
                    e.printStackTrace();
                    Log.e("===error===callJs1===", str);
                }
                // If encoding failed the page receives an empty string. The result of
                // evaluateJavascript is ignored.
                mWeb.evaluateJavascript("javascript:fromAndroidCall(\""+encodeURI+"\")", new ValueCallback<String>() {
                    @Override
                    public void onReceiveValue(String s) {

                    }
                });
            }
        });
    }
    private void showNormalDialog(String message){
        final AlertDialog.Builder normalDialog =
                new AlertDialog.Builder(this);
        normalDialog.setTitle("提示");
        normalDialog.setMessage(message);
        normalDialog.setPositiveButton("确定",
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        // Confirming the dialog starts the whole config fetch again.
                        initCfg();
                    }
                });
        // 显示
        normalDialog.show();
    }


	@Override
	protected void onDestroy() {
        // The WebView is destroyed and cleared before super.onDestroy, so reLoad and onDestroy see
        // null afterwards.
        if( this.mWeb != null ){
            this.mWeb.destroy();
            this.mWeb = null;
        }
        super.onDestroy();

        CHPlatform.getInstance().onDestroy(this);

    }

    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        CHPlatform.getInstance().onNewIntent(intent);
    }

    protected void onResume() {
        super.onResume();

        CHPlatform.getInstance().onResume(this);
    }

    protected void onPause() {
        super.onPause();

        CHPlatform.getInstance().onPause(this);
    }


    public void onBackPressed() {
        // When the SDK offers its own exit flow it replaces the local confirm dialog.
        if (CHPlatform.getInstance().isSupportMethod(CHMethod.Exit)) {
            CHPlatform.getInstance().exit(true);
        } else {
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setTitle("退出确认");
            builder.setMessage("现在还早，要不要再玩一会？");
            builder.setCancelable(true);
            builder.setPositiveButton("再玩一会", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    // The positive button only closes the dialog, so play continues.
                    Log.i("", "onClick: ");
                }
            });
            builder.setNeutralButton("一会再玩", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    MainActivity.this.finish();
                    // System.exit ends the whole process rather than just this activity.
                    System.exit(0);
                }
            });
            builder.show();
        }
    }

    public void onStart() {
        super.onStart();

        CHPlatform.getInstance().onStart(this);
    }

    public void onStop() {
        super.onStop();

        CHPlatform.getInstance().onStop(this);
    }

    public void onRestart() {
        super.onRestart();

        CHPlatform.getInstance().onRestart(this);
    }

    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);

        CHPlatform.getInstance().onConfigurationChanged(newConfig);
    }

    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        CHPlatform.getInstance().onActivityResult(this, requestCode, resultCode, data);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        CHPlatform.getInstance().onRequestPermissionsResult(requestCode, permissions, grantResults);
    }
}
