// Stand-in for xUtils 2's BitmapUtils: loads images from URLs into ImageViews through Picasso.
package com.lidroid.xutils;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.text.TextUtils;
import android.widget.ImageView;

import com.lidroid.xutils.bitmap.core.BitmapSize;
import com.squareup.picasso.MemoryPolicy;
import com.squareup.picasso.NetworkPolicy;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.RequestCreator;
import com.squareup.picasso.UrlConnectionDownloader;

import java.io.IOException;
import java.net.HttpURLConnection;

public class BitmapUtils {

    private static Picasso picasso;
    /** Picasso's downloader is shared, so the last timeout configured applies to every load. */
    private static volatile int connectTimeout = 15 * 1000;

    private final Context context;
    private int loadingImage;
    private int loadFailedImage;
    private Bitmap.Config bitmapConfig;
    private BitmapSize maxSize;
    private boolean memoryCacheEnabled = true;
    private boolean diskCacheEnabled = true;

    public BitmapUtils(Context context) {
        this.context = context.getApplicationContext();
    }

    public BitmapUtils configDefaultLoadingImage(int resId) {
        loadingImage = resId;
        return this;
    }

    public BitmapUtils configDefaultLoadFailedImage(int resId) {
        loadFailedImage = resId;
        return this;
    }

    public BitmapUtils configDefaultBitmapConfig(Bitmap.Config config) {
        bitmapConfig = config;
        return this;
    }

    public BitmapUtils configMemoryCacheEnabled(boolean enabled) {
        memoryCacheEnabled = enabled;
        return this;
    }

    public BitmapUtils configDiskCacheEnabled(boolean enabled) {
        diskCacheEnabled = enabled;
        return this;
    }

    public BitmapUtils configDefaultConnectTimeout(int timeout) {
        connectTimeout = timeout;
        return this;
    }

    public BitmapUtils configDefaultBitmapMaxSize(BitmapSize size) {
        maxSize = size;
        return this;
    }

    /**
     * Shows the loading image, then the image at url, or the failed image if it cannot be had.
     */
    public void display(ImageView imageView, String url) {
        if (TextUtils.isEmpty(url)) {
            if (loadFailedImage != 0) {
                imageView.setImageResource(loadFailedImage);
            }
            return;
        }
        RequestCreator request = picasso(context).load(url);
        if (loadingImage != 0) {
            request.placeholder(loadingImage);
        }
        if (loadFailedImage != 0) {
            request.error(loadFailedImage);
        }
        if (bitmapConfig != null) {
            request.config(bitmapConfig);
        }
        if (maxSize != null && maxSize.getWidth() > 0 && maxSize.getHeight() > 0) {
            request.resize(maxSize.getWidth(), maxSize.getHeight()).centerInside().onlyScaleDown();
        }
        if (!memoryCacheEnabled) {
            request.memoryPolicy(MemoryPolicy.NO_CACHE, MemoryPolicy.NO_STORE);
        }
        if (!diskCacheEnabled) {
            request.networkPolicy(NetworkPolicy.NO_CACHE, NetworkPolicy.NO_STORE);
        }
        request.into(imageView);
    }

    private static synchronized Picasso picasso(Context context) {
        if (picasso == null) {
            picasso = new Picasso.Builder(context).downloader(new UrlConnectionDownloader(context) {
                @Override
                protected HttpURLConnection openConnection(Uri uri) throws IOException {
                    HttpURLConnection connection = super.openConnection(uri);
                    connection.setConnectTimeout(connectTimeout);
                    return connection;
                }
            }).build();
        }
        return picasso;
    }
}
