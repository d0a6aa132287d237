package com.belvalix.monitor.oss;

import com.blankj.utilcode.util.FileUtils;
import com.blankj.utilcode.util.NetworkUtils;
import com.blankj.utilcode.util.TimeUtils;
import com.blankj.utilcode.util.ZipUtils;
import com.elvishew.xlog.XLog;
import com.belvalix.monitor.AppApplication;
import com.belvalix.monitor.BelvalixFileUtils;

import io.reactivex.Observable;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;

/**
 * @Description 文件上传封装类
 */
public class UploadService {

    private static UploadService sUploadService;

    private CountDownLatch mLatch;

    public static UploadService getInstance() {
        if (sUploadService == null) {
            sUploadService = new UploadService();
        }
        return sUploadService;
    }

    private UploadService() {
    }


    /**
     * 上传工作记录和数据库文件，文件名为：2019-03-21_DeviceID_record.zip
     */
    public void uploadRecordsFile(final UploadCallback callback) {
        // Checked on the calling thread, so "当前无网络" reaches the callback synchronously, before
        // anything is zipped.
        if (!NetworkUtils.isConnected()) {
            callback.onFailure("当前无网络");
            return;
        }
        // The yyyy-MM-dd date and the device id name the zip. The same name is used for the local
        // file under the root dir and as the last part of the object key.
        String dateStr = TimeUtils.getNowString(TimeUtils.getSafeDateFormat("yyyy-MM-dd"));
        String outputName = dateStr + "_" + AppApplication.getDeviceId_2() + "_record.zip";
        String dstZipFile = BelvalixFileUtils.getRootDir() + File.separator + outputName;
        // observeOn moves the zipping and the blocking upload onto an io thread. Callers must not
        // expect the later callbacks on the thread that called this method.
        Observable.just("")
                .observeOn(Schedulers.io())
                .subscribe(new Consumer<String>() {
                    @Override
                    public void accept(String s) {
                        try {
                            List<String> filePaths = new ArrayList<>();
                            List<File> file = FileUtils.listFilesInDir(BelvalixFileUtils.getRecordsDir(), true);
                            for (File f : file) {
                                // Only today's record files are taken: the name must start with
                                // the yyyy-MM-dd string, and ".txt" may appear anywhere in it.
                                if (f.isFile() && f.getName().contains(".txt") && f.getName().startsWith(dateStr)) {
                                    filePaths.add(f.getAbsolutePath());
                                }
                            }
                            //数据库文件
                            List<File> dbFiles = FileUtils.listFilesInDir(BelvalixFileUtils.getDataBaseDir(), true);
                            for (File f : dbFiles) {
                                // Every .db file under the database dir is added, whatever its
                                // date.
                                if (f.isFile() && f.getName().contains(".db")) {
                                    filePaths.add(f.getAbsolutePath());
                                }
                            }
                            // If zipping returns false, neither callback is called and no upload
                            // happens.
                            boolean isOk = ZipUtils.zipFiles(filePaths, dstZipFile);
                            if (isOk) {
                                String fileKeyPrefix = OssService.getRecordFilePrefix() + outputName;
                                final PhotoBean physicalDirName = new PhotoBean(fileKeyPrefix, dstZipFile);
                                OssService.getInstance().uploadFile(physicalDirName, new OssService.ProgressCallback() {
                                    @Override
                                    public void onSuccess(String url) {
                                        XLog.d(url);
                                        // The local zip is deleted on both outcomes. The upload
                                        // has ended by then, because uploadFile waits for it.
                                        FileUtils.delete(dstZipFile);
                                        callback.onSuccess(url);
                                    }

                                    @Override
                                    public void onFailure(String errorMessage) {
                                        XLog.d(errorMessage);
                                        FileUtils.delete(dstZipFile);
                                        callback.onFailure(errorMessage);
                                    }

                                    @Override
                                    public void onProgressCallback(int percentage) {

                                    }
                                });
                            }
                        } catch (IOException e) {
                            // Only IOException is caught here. Any other exception thrown in
                            // accept reaches the error consumer below, which also deletes the zip.
                            e.printStackTrace();
                            FileUtils.delete(dstZipFile);
                            callback.onFailure(e.getMessage());
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        XLog.d(throwable.getMessage());
                        FileUtils.delete(dstZipFile);
                        callback.onFailure(throwable.getMessage());
                    }
                });
    }

    /**
     * 上传备份日志文件
     */
    public void uploadBackupLogFile(final String productCode, final UploadCallback callback) {
        if (!NetworkUtils.isConnected()) {
            callback.onFailure("当前无网络");
            return;
        }
        String dateStr = TimeUtils.getNowString(TimeUtils.getSafeDateFormat("yyyy-MM-dd"));
        // This is the same local zip name as in uploadLogFile, so both methods write to the same
        // file path.
        String outputName = dateStr + "_" + AppApplication.getDeviceId_2() + "_log.zip";
        String dstZipFile = BelvalixFileUtils.getRootDir() + File.separator + outputName;
        Observable.just("")
                .observeOn(Schedulers.io())
                .subscribe(new Consumer<String>() {
                    @Override
                    public void accept(String s) {
                        try {
                            List<String> filePaths = new ArrayList<>();
                            //历史txt记录文件
                            List<File> file = FileUtils.listFilesInDir(BelvalixFileUtils.getCachesDir(), true);
                            for (File f : file) {
                                // Only the .txt test requires a regular file; names containing
                                // ".log" or ".db" are taken even when they are directories.
                                if ((f.isFile() && f.getName().contains(".txt"))
                                        || f.getName().contains(".log")
                                        || f.getName().contains(".db")) {
                                    filePaths.add(f.getAbsolutePath());
                                }
                            }
                            boolean isOk = ZipUtils.zipFiles(filePaths, dstZipFile);
                            if (isOk) {
                                // The key is "XTimer/<productCode>/<name>", grouped by productCode
                                // rather than by currentCmptId.
                                String fileKeyPrefix = "XTimer" + File.separator + productCode + File.separator + outputName;
                                final PhotoBean physicalDirName = new PhotoBean(fileKeyPrefix, dstZipFile);
                                OssService.getInstance().uploadFile(physicalDirName, new OssService.ProgressCallback() {
                                    @Override
                                    public void onSuccess(String url) {
                                        XLog.d(url);
                                        FileUtils.delete(dstZipFile);
                                        callback.onSuccess(url);
                                    }

                                    @Override
                                    public void onFailure(String errorMessage) {
                                        XLog.d(errorMessage);
                                        FileUtils.delete(dstZipFile);
                                        callback.onFailure(errorMessage);
                                    }

                                    @Override
                                    public void onProgressCallback(int percentage) {

                                    }
                                });
                            }
                        } catch (IOException e) {
                            e.printStackTrace();
                            FileUtils.delete(dstZipFile);
                            callback.onFailure(e.getMessage());
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        XLog.d(throwable.getMessage());
                        FileUtils.delete(dstZipFile);
                        callback.onFailure(throwable.getMessage());
                    }
                });
    }

    /**
     * 上传日志文件
     */
    public void uploadLogFile(final UploadCallback callback) {
        if (!NetworkUtils.isConnected()) {
            callback.onFailure("当前无网络");
            return;
        }
        String dateStr = TimeUtils.getNowString(TimeUtils.getSafeDateFormat("yyyy-MM-dd"));
        String outputName = dateStr + "_" + AppApplication.getDeviceId_2() + "_log.zip";
        String dstZipFile = BelvalixFileUtils.getRootDir() + File.separator + outputName;
        Observable.just("")
                .observeOn(Schedulers.io())
                .subscribe(new Consumer<String>() {
                    @Override
                    public void accept(String s) {
                        try {
                            List<String> filePaths = new ArrayList<>();
                            //历史txt记录文件
                            List<File> file = FileUtils.listFilesInDir(BelvalixFileUtils.getCachesDir(), true);
                            for (File f : file) {
                                // Same filter as in uploadBackupLogFile, including which tests
                                // require a regular file.
                                if ((f.isFile() && f.getName().contains(".txt"))
                                        || f.getName().contains(".log")
                                        || f.getName().contains(".db")) {
                                    filePaths.add(f.getAbsolutePath());
                                }
                            }
                            boolean isOk = ZipUtils.zipFiles(filePaths, dstZipFile);
                            if (isOk) {
                                // Differs from uploadBackupLogFile only in the key prefix, which
                                // comes from currentCmptId.
                                String fileKeyPrefix = OssService.getLogFilePrefix() + outputName;
                                final PhotoBean physicalDirName = new PhotoBean(fileKeyPrefix, dstZipFile);
                                OssService.getInstance().uploadFile(physicalDirName, new OssService.ProgressCallback() {
                                    @Override
                                    public void onSuccess(String url) {
                                        XLog.d(url);
                                        FileUtils.delete(dstZipFile);
                                        callback.onSuccess(url);
                                    }

                                    @Override
                                    public void onFailure(String errorMessage) {
                                        XLog.d(errorMessage);
                                        FileUtils.delete(dstZipFile);
                                        callback.onFailure(errorMessage);
                                    }

                                    @Override
                                    public void onProgressCallback(int percentage) {

                                    }
                                });
                            }
                        } catch (IOException e) {
                            e.printStackTrace();
                            FileUtils.delete(dstZipFile);
                            callback.onFailure(e.getMessage());
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        XLog.d(throwable.getMessage());
                        FileUtils.delete(dstZipFile);
                        callback.onFailure(throwable.getMessage());
                    }
                });
    }

    /**
     * 上传屏幕截屏文件
     */
    public void uploadScreenShotFile(final UploadCallback callback) {
        if (!NetworkUtils.isConnected()) {
            callback.onFailure("当前无网络");
            return;
        }
        Observable.just("")
                .observeOn(Schedulers.io())
                .subscribe(new Consumer<String>() {
                    @Override
                    public void accept(String s) {
                        try {
                            // The path is read at run time on the io thread. Nothing is zipped or
                            // deleted here, so the screenshot stays on disk after the upload.
                            File screenShot = new File(AppApplication.getLatestScreenShotPath());
                            String fileName = FileUtils.getFileName(screenShot);
                            // A missing screenshot is reported through onFailure.
                            if (screenShot.exists()) {
                                String fileKeyPrefix = OssService.getScreenshotFilePrefix() + fileName;
                                final PhotoBean physicalDirName = new PhotoBean(fileKeyPrefix, screenShot.getAbsolutePath());
                                OssService.getInstance().uploadFile(physicalDirName, new OssService.ProgressCallback() {
                                    @Override
                                    public void onSuccess(String url) {
                                        XLog.d(url);
                                        callback.onSuccess(url);
                                    }

                                    @Override
                                    public void onFailure(String errorMessage) {
                                        XLog.d(errorMessage);
                                        callback.onFailure(errorMessage);
                                    }

                                    @Override
                                    public void onProgressCallback(int percentage) {

                                    }
                                });
                            } else {
                                callback.onFailure("截屏文件不存在");
                            }
                        } catch (Exception e) {
                            // Any Exception is caught here, not only IOException, and reported
                            // through the callback.
                            e.printStackTrace();
                            callback.onFailure(e.getMessage());
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        XLog.d(throwable.getMessage());
                        callback.onFailure(throwable.getMessage());
                    }
                });
    }

    /**
     * 手动上传选择的文件
     *
     * @param physicalDirName 待上传的文件(OSS上的名字、本地路径)
     * @param callback        回调
     */
    public void manualUploadFile(final PhotoBean physicalDirName, final UploadCallback callback) {
        if (!NetworkUtils.isConnected()) {
            callback.onFailure("当前无网络");
            return;
        }
        // RxJava 2 rejects null in Observable.just, so a null bean throws NullPointerException on
        // the calling thread instead of reaching the callback.
        Observable.just(physicalDirName)
                .observeOn(Schedulers.io())
                .subscribe(new Consumer<PhotoBean>() {
                    @Override
                    public void accept(PhotoBean photoBean) {
                        try {
                            // The caller's file is uploaded as it is and is never deleted.
                            OssService.getInstance().uploadFile(photoBean, new OssService.ProgressCallback() {
                                @Override
                                public void onSuccess(String url) {
                                    XLog.d(url);
                                    callback.onSuccess(url);
                                }

                                @Override
                                public void onFailure(String errorMessage) {
                                    XLog.d(errorMessage);
                                    callback.onFailure(errorMessage);
                                }

                                @Override
                                public void onProgressCallback(int percentage) {

                                }
                            });
                        } catch (Exception e) {
                            e.printStackTrace();
                            callback.onFailure(e.getMessage());
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        XLog.d(throwable.getMessage());
                        callback.onFailure(throwable.getMessage());
                    }
                });
    }

}
