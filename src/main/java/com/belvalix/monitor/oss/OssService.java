package com.belvalix.monitor.oss;

import android.content.Context;

import com.alibaba.sdk.android.oss.ClientConfiguration;
import com.alibaba.sdk.android.oss.ClientException;
import com.alibaba.sdk.android.oss.OSS;
import com.alibaba.sdk.android.oss.OSSClient;
import com.alibaba.sdk.android.oss.ServiceException;
import com.alibaba.sdk.android.oss.callback.OSSCompletedCallback;
import com.alibaba.sdk.android.oss.callback.OSSProgressCallback;
import com.alibaba.sdk.android.oss.common.auth.OSSCredentialProvider;
import com.alibaba.sdk.android.oss.common.auth.OSSPlainTextAKSKCredentialProvider;
import com.alibaba.sdk.android.oss.internal.OSSAsyncTask;
import com.alibaba.sdk.android.oss.model.PutObjectRequest;
import com.alibaba.sdk.android.oss.model.PutObjectResult;
import com.elvishew.xlog.XLog;
import com.belvalix.monitor.AppApplication;
import com.belvalix.monitor.gsocket.BelvalixMessage;

import java.io.File;

/**
 * Process-wide uploader. Each public uploadFile call replaces the stored bean, callback and OSS
 * client before it uploads.
 */
public class OssService {

    private static OssService sOssService;
    /**
     * endpoint，地址
     */
    private String endpoint;
    /**
     * bucketname，OSS上的存储空间
     */
    private String bucketName;
    /**
     * 身份识别 KeyId
     */
    private String accessKeyId;
    /**
     * 身份秘钥 KeySecret
     */
    private String accessKeySecret;

    /**
     * 默认的最大宽度
     */
    public static final int DEFAULT_MAX_WIDTH = 240;

    /**
     * 默认的最大高度
     */
    public static final int DEFAULT_MAX_HEIGHT = 320;

    /**
     * 默认文件图片的质量
     */
    public static final int DEFAULT_QUALITY = 100;

    private Context mContext;
    private PhotoBean photoBean;
    private OSS oss;
    private ProgressCallback mCallback;


    public interface ProgressCallback {
        void onSuccess(String url);

        void onFailure(String errorMessage);

        void onProgressCallback(int percentage);
    }

    /**
     * services目录名字：XTimer/cmptId/
     */
    public static String getRecordFilePrefix() {
        String dirName = "XTimer" + File.separator;
        // With currentCmptId 12 this gives "XTimer/12/"; with an id of 0 or below it gives
        // "XTimer/BelvalixDevice/".
        if (BelvalixMessage.currentCmptId > 0) {
            dirName += BelvalixMessage.currentCmptId;
        } else {
            dirName += "BelvalixDevice";
        }
        dirName += File.separator;
        return dirName;
    }

    /**
     * services目录名字：XTimer/cmptId/
     */
    public static String getLogFilePrefix() {
        String dirName = "XTimer" + File.separator;
        // Same rule as getRecordFilePrefix, so log and record zips share one folder.
        if (BelvalixMessage.currentCmptId > 0) {
            dirName += BelvalixMessage.currentCmptId;
        } else {
            dirName += "BelvalixDevice";
        }
        dirName += File.separator;
        return dirName;
    }

    /**
     * services目录名字：XTimer/Screenshot
     */
    public static String getScreenshotFilePrefix() {
        // Fixed prefix "XTimer/Screenshot/", not tied to currentCmptId.
        String dirName = "XTimer" + File.separator + "Screenshot" + File.separator;
        return dirName;
    }

    public static OssService getInstance() {
        if (sOssService == null) {
            sOssService = new OssService();
        }
        return sOssService;
    }

    /**
     * Settings are copied once, when the singleton is first built; later changes to the
     * AppApplication fields do not reach an existing instance.
     */
    private OssService() {
        //获取OSS配置信息
        endpoint = AppApplication.OSS_ENDPOINT;
        bucketName = AppApplication.BucketName;
        accessKeyId = AppApplication.AccessKey;
        accessKeySecret = AppApplication.AccessKeySecret;
    }

    /**
     * 初始化
     */
    public OssService init(Context context) {
        // Returns null instead of this when there is no application context, so chained calls need
        // a null check. This must run before any upload, since initOSSClient hands mContext to
        // OSSClient.
        if (context.getApplicationContext() == null) {
            return null;
        }
        mContext = context;
        return this;
    }

    private void initOSSClient() {
        // A new client is built for every upload, using the key pair copied at construction.
        OSSCredentialProvider credentialProvider = new OSSPlainTextAKSKCredentialProvider(accessKeyId, accessKeySecret);
        ClientConfiguration conf = new ClientConfiguration();
        // 60000 ms is 60 s for connecting and for socket reads. A failed request is retried at
        // most twice, so there are up to three attempts.
        conf.setConnectionTimeout(60000); //连接超时
        conf.setSocketTimeout(60000); //socket超时
        conf.setMaxConcurrentRequest(8); //最大并发请求数
        conf.setMaxErrorRetry(2); //失败后最大重试次数
        oss = new OSSClient(mContext, endpoint, credentialProvider, conf);
    }

    /**
     * OSS上传 (同步)
     *
     * @param serviceName 上传的图片名称(请尽量保证名称唯一)
     * @param localPath   上传的图片的本地地址
     */
    private void uploadFile(final String serviceName, final String localPath) {
        PutObjectRequest put = new PutObjectRequest(bucketName, serviceName, localPath);
        // 异步上传时，可以设置进度回调
        put.setProgressCallback(new OSSProgressCallback<PutObjectRequest>() {
            @Override
            public void onProgress(PutObjectRequest request, long currentSize, long totalSize) {
                // The multiplication by 1.0 makes this a double division: 512 of 2048 bytes gives
                // 25. A zero totalSize gives NaN or Infinity instead of throwing, and the cast
                // turns these into 0 or Integer.MAX_VALUE.
                mCallback.onProgressCallback((int) (currentSize * 1.0 / totalSize * 100));
            }
        });
        // 异步回调
        OSSAsyncTask<PutObjectResult> asyncTask = oss.asyncPutObject(put, new OSSCompletedCallback<PutObjectRequest, PutObjectResult>() {
            @Override
            public void onSuccess(PutObjectRequest request, PutObjectResult result) {
                // The returned URL is the configured base followed by the full object key.
                String url = AppApplication.OSS_CALLBACK_URL + request.getObjectKey();
                mCallback.onSuccess(url);
                XLog.i("压缩之后上传地址：" + url);
            }

            @Override
            public void onFailure(PutObjectRequest request, ClientException clientExcepion, ServiceException serviceException) {
                // 请求异常
                printErrorMsg(request, clientExcepion, serviceException);
            }
        });
        // Blocks this thread until the request ends and its callback has run, so the public
        // uploadFile returns only after onSuccess or onFailure has fired. UploadService calls it
        // on an io thread.
        asyncTask.waitUntilFinished();
    }

    // 常见异常打印
    private String printErrorMsg(PutObjectRequest request, ClientException clientExcepion, ServiceException serviceException) {
        // Either exception may be null, and both may be set; each one present adds its own
        // section. The text also goes to mCallback, so this is the caller's only failure report.
        StringBuffer msg = new StringBuffer("OSS上传失败");
        if (clientExcepion != null) {
            // 本地异常如网络异常等
            msg.append("UploadFailure：表示向OSS发送请求或解析来自OSS的响应时发生错误。\n" +
                    "  *例如，当网络不可用时，这个异常将被抛出");
            clientExcepion.printStackTrace();
        }
        if (serviceException != null) {
            // 服务异常
            msg.append("UploadFailure：表示在OSS服务端发生错误");
            msg.append("ErrorCode" + serviceException.getErrorCode());
            msg.append("RequestId" + serviceException.getRequestId());
            msg.append("HostId" + serviceException.getHostId());
            msg.append("RawMessage" + serviceException.getRawMessage());
        }
        XLog.e(msg.toString());
        mCallback.onFailure(msg.toString());
        XLog.d("" + "OssService---" + msg.toString());
        return msg.toString();
    }

    /**
     * 开始上传
     *
     * @param bean 文件实体(名字、地址)
     */
    public void uploadFile(PhotoBean bean, ProgressCallback callback) {
        // Bean and callback are stored before the client is built; the listeners in the private
        // uploadFile read mCallback when they fire.
        photoBean = bean;
        mCallback = callback;
        //初始化OSS Client
        initOSSClient();
        //开始上传
        uploadFile(photoBean.getPhotoName(), photoBean.getPhotoUrl());
    }

}
