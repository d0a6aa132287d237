// Stand-in for UpdateAppUtils: offers a new version on the top activity, downloads the APK and opens it for installing.
package update;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Button;
import android.widget.Toast;

import com.blankj.utilcode.util.ActivityUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.HashSet;
import java.util.Set;

import model.UiConfig;
import model.UpdateConfig;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

public class UpdateAppUtils {

    private static final String TAG = "UpdateAppUtils";
    private static final UpdateAppUtils INSTANCE = new UpdateAppUtils();
    /** The APK addresses whose update was put off in this run. */
    private static final Set<String> PUT_OFF = new HashSet<String>();

    private String apkUrl;
    private CharSequence updateTitle;
    private CharSequence updateContent;
    private UiConfig uiConfig = new UiConfig();
    private UpdateConfig updateConfig = new UpdateConfig();

    public static UpdateAppUtils getInstance() {
        return INSTANCE;
    }

    public UpdateAppUtils apkUrl(String apkUrl) {
        this.apkUrl = apkUrl;
        return this;
    }

    public UpdateAppUtils updateTitle(CharSequence updateTitle) {
        this.updateTitle = updateTitle;
        return this;
    }

    public UpdateAppUtils updateContent(CharSequence updateContent) {
        this.updateContent = updateContent;
        return this;
    }

    public UpdateAppUtils uiConfig(UiConfig uiConfig) {
        this.uiConfig = uiConfig;
        return this;
    }

    public UpdateAppUtils updateConfig(UpdateConfig updateConfig) {
        this.updateConfig = updateConfig;
        return this;
    }

    /**
     * Shows the title and content with the update button (and, unless forced, the cancel button)
     * on the top activity.
     */
    public void update() {
        final String url = apkUrl;
        final UiConfig ui = uiConfig;
        final UpdateConfig config = updateConfig;
        final Activity activity = ActivityUtils.getTopActivity();
        if (activity == null || TextUtils.isEmpty(url) || (PUT_OFF.contains(url) && !config.isThisTimeShow())) {
            log(config, "update not shown: " + url);
            return;
        }
        AlertDialog.Builder builder = new AlertDialog.Builder(activity)
                .setTitle(updateTitle)
                .setMessage(updateContent)
                .setCancelable(!config.isForce())
                .setPositiveButton(ui.getUpdateBtnText(), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        download(activity, url, config);
                    }
                });
        if (!config.isForce()) {
            builder.setNegativeButton(ui.getCancelBtnText(), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    PUT_OFF.add(url);
                }
            });
        }
        AlertDialog dialog = builder.show();
        Button updateButton = dialog.getButton(DialogInterface.BUTTON_POSITIVE);
        if (ui.getUpdateBtnBgColor() != null) {
            updateButton.setBackgroundColor(ui.getUpdateBtnBgColor());
        }
        if (ui.getUpdateBtnTextColor() != null) {
            updateButton.setTextColor(ui.getUpdateBtnTextColor());
        }
        log(config, "update shown: " + url);
    }

    private void download(final Activity activity, final String url, final UpdateConfig config) {
        if (config.isCheckWifi() && !onWifi(activity)) {
            Toast.makeText(activity, "当前不是WiFi网络，下载将使用移动数据", Toast.LENGTH_LONG).show();
        }
        String name = Uri.parse(url).getLastPathSegment();
        final File apk = new File(config.getApkSavePath(), TextUtils.isEmpty(name) ? "update.apk" : name);
        final Context appContext = activity.getApplicationContext();
        final Handler main = new Handler(Looper.getMainLooper());
        final ProgressDialog progress;
        if (config.isAlwaysShowDownLoadDialog() || config.isForce()) {
            progress = new ProgressDialog(activity);
            progress.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
            progress.setTitle(updateTitle);
            progress.setCancelable(false);
            progress.show();
        } else {
            progress = null;
        }
        log(config, "download " + url + " to " + apk);
        new Thread(new Runnable() {
            @Override
            public void run() {
                final boolean done = fetch(url, apk, main, progress);
                main.post(new Runnable() {
                    @Override
                    public void run() {
                        if (progress != null) {
                            progress.dismiss();
                        }
                        if (!done) {
                            apk.delete();
                            Toast.makeText(appContext, "下载失败", Toast.LENGTH_LONG).show();
                            return;
                        }
                        Intent intent = new Intent(Intent.ACTION_VIEW);
                        intent.setDataAndType(Uri.fromFile(apk), "application/vnd.android.package-archive");
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        appContext.startActivity(intent);
                    }
                });
            }
        }, TAG).start();
    }

    private static boolean fetch(String url, File apk, Handler main, final ProgressDialog progress) {
        try (Response response = new OkHttpClient().newCall(new Request.Builder().url(url).build()).execute()) {
            if (!response.isSuccessful()) {
                return false;
            }
            ResponseBody body = response.body();
            final long total = body.contentLength();
            File parent = apk.getParentFile();
            if (parent != null && !parent.exists() && !parent.mkdirs()) {
                return false;
            }
            try (InputStream in = body.byteStream(); OutputStream out = new FileOutputStream(apk)) {
                byte[] buffer = new byte[64 * 1024];
                long current = 0;
                for (int read; (read = in.read(buffer)) != -1; ) {
                    out.write(buffer, 0, read);
                    current += read;
                    if (progress != null && total > 0) {
                        final int percent = (int) (current * 100 / total);
                        main.post(new Runnable() {
                            @Override
                            public void run() {
                                progress.setProgress(percent);
                            }
                        });
                    }
                }
            }
            return true;
        } catch (IOException | IllegalArgumentException e) {
            Log.w(TAG, "download failed: " + url, e);
            return false;
        }
    }

    private static boolean onWifi(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = manager == null ? null : manager.getActiveNetworkInfo();
        return info != null && info.getType() == ConnectivityManager.TYPE_WIFI;
    }

    private static void log(UpdateConfig config, String message) {
        if (config.isDebug()) {
            Log.d(TAG, message);
        }
    }
}
