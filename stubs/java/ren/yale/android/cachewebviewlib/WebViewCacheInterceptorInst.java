// Stand-in for the cachewebviewlib interceptor: serves a request from the Builder's assets dir when
// an asset there matches the URL path (suffix mode: the URL path ends with the asset's relative path),
// else returns null so the WebView loads it itself. No disk cache, no network.
package ren.yale.android.cachewebviewlib;

import android.content.Context;
import android.net.Uri;
import android.webkit.MimeTypeMap;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;

import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

public class WebViewCacheInterceptorInst {

    private static final WebViewCacheInterceptorInst INSTANCE = new WebViewCacheInterceptorInst();
    private static final Map<String, String> MIME = new HashMap<String, String>();

    static {
        MIME.put("html", "text/html");
        MIME.put("htm", "text/html");
        MIME.put("js", "application/javascript");
        MIME.put("css", "text/css");
        MIME.put("json", "application/json");
        MIME.put("txt", "text/plain");
        MIME.put("xml", "text/xml");
        MIME.put("png", "image/png");
        MIME.put("jpg", "image/jpeg");
        MIME.put("jpeg", "image/jpeg");
        MIME.put("gif", "image/gif");
        MIME.put("webp", "image/webp");
        MIME.put("svg", "image/svg+xml");
        MIME.put("mp3", "audio/mpeg");
        MIME.put("ogg", "audio/ogg");
        MIME.put("wav", "audio/wav");
        MIME.put("mp4", "video/mp4");
        MIME.put("wasm", "application/wasm");
    }

    private Context context;
    private String assetsDir;
    private boolean suffixMod;
    // Paths relative to the assets dir, e.g. "js/boot.js".
    public final List<String> assetFiles = new CopyOnWriteArrayList<String>();

    public static WebViewCacheInterceptorInst getInstance() {
        return INSTANCE;
    }

    public void init(WebViewCacheInterceptor.Builder builder) {
        context = builder.context.getApplicationContext();
        assetsDir = builder.assetsDir;
        suffixMod = builder.assetsSuffixMod;
        assetFiles.clear();
    }

    public void initAssetsData() {
        assetFiles.clear();
        if (context == null || assetsDir == null) {
            return;
        }
        listAssets(assetsDir, "");
    }

    // A name without children is a file.
    private void listAssets(String dir, String relative) {
        String[] names;
        try {
            names = context.getAssets().list(dir);
        } catch (IOException e) {
            return;
        }
        if (names == null || names.length == 0) {
            if (relative.length() > 0) {
                assetFiles.add(relative);
            }
            return;
        }
        for (String name : names) {
            listAssets(dir + "/" + name, relative.length() == 0 ? name : relative + "/" + name);
        }
    }

    public WebResourceResponse interceptRequest(WebResourceRequest request) {
        if (request == null || request.getUrl() == null) {
            return null;
        }
        return interceptRequest(request.getUrl().toString());
    }

    public WebResourceResponse interceptRequest(String url) {
        if (url == null || context == null || assetFiles.isEmpty()) {
            return null;
        }
        String path = Uri.parse(url).getPath();
        if (path == null) {
            return null;
        }
        String match = null;
        for (String file : assetFiles) {
            boolean hit = suffixMod ? path.endsWith("/" + file) : path.equals("/" + file);
            if (hit && (match == null || file.length() > match.length())) {
                match = file;
            }
        }
        if (match == null) {
            return null;
        }
        try {
            InputStream in = context.getAssets().open(assetsDir + "/" + match);
            return new WebResourceResponse(mimeType(match), "UTF-8", in);
        } catch (IOException e) {
            return null;
        }
    }

    private static String mimeType(String file) {
        int dot = file.lastIndexOf('.');
        String ext = dot < 0 ? "" : file.substring(dot + 1).toLowerCase();
        String mime = MIME.get(ext);
        if (mime == null) {
            mime = MimeTypeMap.getSingleton().getMimeTypeFromExtension(ext);
        }
        return mime != null ? mime : "application/octet-stream";
    }
}
