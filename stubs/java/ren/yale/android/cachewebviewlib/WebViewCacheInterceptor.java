// Stand-in for the cachewebviewlib WebView cache: only its Builder, which holds the settings
// WebViewCacheInterceptorInst reads (the assets dir and suffix mode); the cache settings are taken and not used.
package ren.yale.android.cachewebviewlib;

import android.content.Context;

import java.io.File;

public class WebViewCacheInterceptor {

    public static class Builder {

        public final Context context;
        public String assetsDir;
        public boolean assetsSuffixMod;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder setCachePath(File file) {
            return this;
        }

        public Builder setCacheSize(long size) {
            return this;
        }

        public Builder setConnectTimeoutSecond(long seconds) {
            return this;
        }

        public Builder setReadTimeoutSecond(long seconds) {
            return this;
        }

        public Builder setAssetsDir(String dir) {
            assetsDir = dir;
            return this;
        }

        public Builder isAssetsSuffixMod(boolean suffixMod) {
            assetsSuffixMod = suffixMod;
            return this;
        }
    }
}
