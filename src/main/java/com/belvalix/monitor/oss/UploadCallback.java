package com.belvalix.monitor.oss;

/**
 * Upload result without progress, unlike OssService.ProgressCallback.
 */
public interface UploadCallback {
    void onSuccess(String url);

    void onFailure(String errorMessage);
}
