/*
 * Static helpers that build a directory tree on external storage, with the app data path as
 * fallback, and create each directory on demand. The tree has a root, a files directory under it
 * holding config, databases, logs, records and crashInfo, and screenShot, download and photo
 * beside files. Other helpers read one-value config text files into BelvalixMessage static fields,
 * append entries to day-named log and record files that are set aside once they pass 500 KB, and
 * open a file manager at a folder. Every directory getter rebuilds its path from getRootDir, so
 * each call checks and may create directories on disk.
 */
package com.belvalix.monitor;

import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;

import com.blankj.utilcode.util.FileIOUtils;
import com.blankj.utilcode.util.FileUtils;
import com.blankj.utilcode.util.PathUtils;
import com.blankj.utilcode.util.StringUtils;
import com.blankj.utilcode.util.TimeUtils;
import com.belvalix.monitor.gsocket.BelvalixMessage;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * 文件记录工具类
 */
public class BelvalixFileUtils {

    public final static String DB_NAME = "belvalix.db";   //数据库名
    public final static String CRASHINFO = "crashInfo";  //异常日志文件夹
    public static final String PHOTO = "photo"; //拍照
    /**
     * Each name ending in CONFIG is a file in getConfigDir holding one plain value; the loadFrom
     * methods read it and writeToConfigTxt overwrites it.
     */
    public final static String CMPTIDCONFIG = "cIdConfig.txt";  //计算机id配置文件名
    public final static String IPCONFIG = "ipConfig.txt";  //ip地址配置文件名
    public final static String INTERVALCONFIG = "intervalConfig.txt";   //间隔时间配置文件名
    public final static String UPINTERVALCONFIG = "upIvlConfig.txt";   //发送数据间隔时间配置文件名
    public final static String OUTPOWERCONFIG = "outPowerConfig.txt";   //输出功率配置文件名

    /**
     * Computed once, when the class is first loaded, so loading the class already creates the logs
     * directory chain, and writeToLog keeps this path for the life of the process.
     */
    public final static String TXT_FILEPATH = BelvalixFileUtils.getLogsDir() + File.separator;  //日志路径
    /**
     * The yyyy-MM-dd pattern gives each writer a new file every calendar day; it is shared by all
     * writers and by getCurrSimpleDateFormat.
     */
    public static final SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA);

    public static String getRootDir() {
        String path = PathUtils.getExternalStoragePath();
        // An empty external storage path falls back to the external app data path; the folder name
        // is "Belvalix" followed by AppApplication.APP_NAME.
        String rootDir = StringUtils.isEmpty(path) ? PathUtils.getExternalAppDataPath() + File.separator
                + "Belvalix" + AppApplication.APP_NAME : path + File.separator
                + "Belvalix" + AppApplication.APP_NAME;
        File rootFile = new File(rootDir);
        if (!rootFile.exists()) {
            // mkdirs creates every missing level here; the other getters call mkdir, which makes
            // only the last level, and rely on their parent getter having created the rest.
            rootFile.mkdirs();
        }
        return rootDir;
    }

    /**
     * 获取配置目录
     */
    public static String getConfigDir() {
        // Resolves to the root, then files, then config; going through getCachesDir makes sure the
        // parent exists before mkdir.
        String configDir = getCachesDir() + File.separator + "config";
        File file = new File(configDir);
        if (!file.exists()) {
            file.mkdir();
        }
        return configDir;
    }

    /**
     * 获取数据库目录
     */
    public static String getDataBaseDir() {
        String configDir = getCachesDir() + File.separator + "databases";
        File file = new File(configDir);
        if (!file.exists()) {
            file.mkdir();
        }
        return configDir;
    }

    /**
     * 获取缓存目录
     */
    public static String getCachesDir() {
        // Resolves to the root, then files; this is the parent of the config, databases, logs,
        // records and crash directories.
        String cacheDir = getRootDir() + File.separator + "files";
        File file = new File(cacheDir);
        if (!file.exists()) {
            file.mkdir();
        }
        return cacheDir;
    }

    /**
     * 获取日志相关目录
     */
    public static String getLogsDir() {
        String logDir = getCachesDir() + File.separator + "logs";
        File file = new File(logDir);
        if (!file.exists()) {
            file.mkdir();
        }
        return logDir;
    }

    /**
     * 获取记录相关目录
     */
    public static String getRecordsDir() {
        String recordDir = getCachesDir() + File.separator + "records";
        File file = new File(recordDir);
        if (!file.exists()) {
            file.mkdir();
        }
        return recordDir;
    }

    /**
     * 获取截屏目录
     */
    public static String getScreenShotDir() {
        String screenShotDir = getRootDir() + File.separator + "screenShot";
        File file = new File(screenShotDir);
        if (!file.exists()) {
            file.mkdir();
        }
        return screenShotDir;
    }

    /**
     * 获取下载目录
     */
    public static String getDownloadDir() {
        String downloadDir = getRootDir() + File.separator + "download";
        File file = new File(downloadDir);
        if (!file.exists()) {
            file.mkdir();
        }
        return downloadDir;
    }

    /**
     * 获取Crash目录
     */
    public static File getCrashDir() {
        File file = new File(getCachesDir(), CRASHINFO);
        if (!file.exists()) {
            file.mkdirs();
        }
        return file;
    }

    /**
     * Returns the root directory itself, not the files subdirectory returned by getCachesDir, and
     * does not create it apart from the call to getRootDir.
     */
    public static File getCacheDir() {
        return new File(getRootDir());
    }

    public static File getPhotoRootDir() {
        File file = new File(getRootDir(), PHOTO);
        if (!file.exists()) {
            file.mkdirs();
        }
        return file;
    }

    public static File getPhotoDir(String folder) {
        // folder may hold separators, such as "a/b"; mkdirs then creates each nested level under
        // photo.
        File file = new File(getRootDir(), PHOTO + File.separator + folder);
        if (!file.exists()) {
            file.mkdirs();
        }
        return file;
    }

    /**
     * 加载ip配置实体
     *
     * @return 配置数据
     */
    private static String loadFromIpConfig() {

        // The file is created empty if missing; the result is its whole content, or "" when the
        // file is empty or any step throws.
        String configEntity = "";
        try {
            final File configFile = new File(getConfigDir() + "/" + IPCONFIG);
            FileUtils.createOrExistsFile(configFile);
            String content = FileIOUtils.readFile2String(configFile, "UTF-8");
            if (!StringUtils.isEmpty(content)) {
                configEntity = content;
                return configEntity;
            } else {
                return configEntity;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }

    /**
     * 加载计算机配置实体
     *
     * @return 配置数据
     */
    private static String loadFromCIdConfig() {
        // Defaults to "0". The content is returned only if it parses as a long above zero: "12"
        // gives "12", while "-5" gives "0", and "abc" or text with a trailing newline throws,
        // which the catch turns into "0".
        String configEntity = String.valueOf(0);
        try {
            final File configFile = new File(getConfigDir() + "/" + CMPTIDCONFIG);
            FileUtils.createOrExistsFile(configFile);
            String content = FileIOUtils.readFile2String(configFile, "UTF-8");
            if (!StringUtils.isEmpty(content)) {
                if (Long.parseLong(content) > 0) {
                    configEntity = content;
                    return configEntity;
                } else {
                    return configEntity;
                }
            } else {
                return configEntity;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return configEntity;
    }

    /**
     * 加载发记录间隔配置实体
     *
     * @return 配置数据
     */
    private static int loadFromUpIntervalConfig() {
        // Defaults to 30. "60" gives 60, and an empty file gives 30. Unparsable text throws
        // NumberFormatException and the method returns 30, while zero or a negative number is
        // returned unchecked.
        int configEntity = 30;
        try {
            final File configFile = new File(getConfigDir() + "/" + UPINTERVALCONFIG);
            FileUtils.createOrExistsFile(configFile);
            String content = FileIOUtils.readFile2String(configFile, "UTF-8");
            if (!StringUtils.isEmpty(content)) {
                configEntity = Integer.parseInt(content);
                return configEntity;
            } else {
                return configEntity;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return 30;
    }


    /**
     * 加载间隔时间配置实体
     *
     * @return 配置数据
     */
    private static int loadFromIntervalConfig() {
        // Works like loadFromUpIntervalConfig on INTERVALCONFIG: the default is 30, parsable text
        // is returned as is and a parse failure gives 30.
        int configEntity = 30;
        try {
            final File configFile = new File(getConfigDir() + "/" + INTERVALCONFIG);
            FileUtils.createOrExistsFile(configFile);
            String content = FileIOUtils.readFile2String(configFile, "UTF-8");
            if (!StringUtils.isEmpty(content)) {
                configEntity = Integer.parseInt(content);
                return configEntity;
            } else {
                return configEntity;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return 30;
    }

    /**
     * 从本地配置文件初始化 BelvalixMessage 中的常量值
     */
    public static boolean isLoadFromLocalConfig() {

        // Cleared first, so a missing or unusable address file leaves the address empty rather
        // than holding an earlier value.
        BelvalixMessage.LOCAL_SERVER_IP_ACTION = "";
        String ipAction = loadFromIpConfig();
        if (StringUtils.isEmpty(ipAction)) return false;
        // Without an address starting with "http", the other values are not read and keep whatever
        // BelvalixMessage already holds.
        if (!ipAction.startsWith("http")) return false; //不满足条件则没有ip配置
        BelvalixMessage.LOCAL_SERVER_IP_ACTION = ipAction;

        // Each loader catches its own errors and falls back to its own default, so one bad file
        // does not stop the others from loading.
        BelvalixMessage.LOCAL_CMPT_ID = loadFromCIdConfig();
        BelvalixMessage.UPLOAD_INTERVAL_VAL = loadFromUpIntervalConfig();
        BelvalixMessage.INTERVAL_TIME_VAL = loadFromIntervalConfig();
        BelvalixMessage.OUTPOWER_VAL = loadFromOutPower();
        return true;
    }

    /**
     * 加载输出功率配置
     */
    private static int loadFromOutPower() {
        // Same parsing as the interval loaders with a default of 30, but one return covers the
        // empty, parsed and failed cases.
        int configEntity = 30;
        try {
            final File configFile = new File(getConfigDir() + "/" + OUTPOWERCONFIG);
            FileUtils.createOrExistsFile(configFile);
            String content = FileIOUtils.readFile2String(configFile, "UTF-8");
            if (!StringUtils.isEmpty(content)) {
                configEntity = Integer.parseInt(content);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return configEntity;
    }

    /**
     * Static synchronized methods share the class lock, so this method, the record writers and
     * writeToConfigTxt never run at the same time and entries do not interleave. A new day file
     * starts with the entry as given; when the file already exists, the entry gets a leading CRLF.
     * Once the file passes 500 KB it is renamed aside and a fresh file is started.
     */
    public synchronized static void writeToLog(String outPutDesc) {
        //获得日志文件目录，如果日志目录不存在，则先创建文件夹
        //在日志文件名称中使用当前系统日志进行定义
        FileOutputStream fileOutputStream = null;
        try {
            String fileName = dateFormat.format(new Date()) + ".txt";
            File fBuffer = new File(TXT_FILEPATH + fileName);
            if (!fBuffer.exists()) {
                if (!fBuffer.getParentFile().exists()) {
                    fBuffer.getParentFile().mkdirs();
                }
                fBuffer.createNewFile();
            } else {
                //判断文件大小，当大于500k时，重命名文件
                long length = fBuffer.length() / 1024;
                if (length > 500) {
                    // The set-aside name appends epoch milliseconds to the day name, so several
                    // rotations in one day get distinct names.
                    String originFile = fileName + "." + new Date().getTime();
                    File fTmp = new File(TXT_FILEPATH + originFile);
                    fBuffer.renameTo(fTmp);
                }
                fBuffer = new File(TXT_FILEPATH + fileName);

                // createNewFile does nothing when the file was not renamed, and recreates it empty
                // after a rename.
                fBuffer.createNewFile();
                // The leading CRLF separates this entry from earlier ones; after a rename the
                // fresh file also starts with this separator.
                outPutDesc = "\r\n" + outPutDesc;
            }

            //添加新的日志，append：true
            fileOutputStream = new FileOutputStream(fBuffer, true);
            // getBytes without arguments uses the platform default charset.
            byte[] bytes = outPutDesc.getBytes();
            fileOutputStream.write(bytes, 0, bytes.length);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (fileOutputStream != null) {
                try {
                    fileOutputStream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * 写原始记录
     */
    public synchronized static void writeToOriginRecord(String errMsg) {
        //获得日志文件目录，如果日志目录不存在，则先创建文件夹
        //在日志文件名称中使用当前系统日志进行定义
        FileOutputStream fileOutputStream = null;
        try {
            // Same rotate-and-append steps as writeToLog, but the files go in the records
            // directory with the suffix _origin.
            String fileName = dateFormat.format(new Date()) + "_origin" + ".txt";
            // getRecordsDir is called again each time it is needed, so each call re-checks and may
            // recreate the directory chain.
            File fBuffer = new File(getRecordsDir(), fileName);
            if (!fBuffer.exists()) {
                if (!fBuffer.getParentFile().exists()) {
                    fBuffer.getParentFile().mkdirs();
                }
                fBuffer.createNewFile();
            } else {
                //判断文件大小，当大于500k时，重命名文件
                long length = fBuffer.length() / 1024;
                if (length > 500) {
                    String originFile = fileName + "." + new Date().getTime();
                    File fTmp = new File(getRecordsDir(), originFile);
                    fBuffer.renameTo(fTmp);
                }
                fBuffer = new File(getRecordsDir(), fileName);

                fBuffer.createNewFile();
                errMsg = "\r\n" + errMsg;
            }
            //添加新的日志，append：true
            fileOutputStream = new FileOutputStream(fBuffer, true);
            byte[] bytes = errMsg.getBytes();
            fileOutputStream.write(bytes, 0, bytes.length);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (fileOutputStream != null) {
                try {
                    fileOutputStream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * 写定时记录
     */
    public synchronized static void writeToRecord(String errMsg) {
        //获得日志文件目录，如果日志目录不存在，则先创建文件夹
        //在日志文件名称中使用当前系统日志进行定义
        FileOutputStream fileOutputStream = null;
        try {
            // Same steps as writeToOriginRecord, with the suffix _timer.
            String fileName = dateFormat.format(new Date()) + "_timer" + ".txt";
            File fBuffer = new File(getRecordsDir(), fileName);
            if (!fBuffer.exists()) {
                if (!fBuffer.getParentFile().exists()) {
                    fBuffer.getParentFile().mkdirs();
                }
                fBuffer.createNewFile();
            } else {
                //判断文件大小，当大于500k时，重命名文件
                long length = fBuffer.length() / 1024;
                if (length > 500) {
                    String originFile = fileName + "." + new Date().getTime();
                    File fTmp = new File(getRecordsDir(), originFile);
                    fBuffer.renameTo(fTmp);
                }
                fBuffer = new File(getRecordsDir(), fileName);

                fBuffer.createNewFile();
                errMsg = "\r\n" + errMsg;
            }
            //添加新的日志，append：true
            fileOutputStream = new FileOutputStream(fBuffer, true);
            byte[] bytes = errMsg.getBytes();
            fileOutputStream.write(bytes, 0, bytes.length);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (fileOutputStream != null) {
                try {
                    fileOutputStream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * 写简单定时记录
     */
    public synchronized static void writeToSimpleRecord(String errMsg) {
        //获得日志文件目录，如果日志目录不存在，则先创建文件夹
        //在日志文件名称中使用当前系统日志进行定义
        FileOutputStream fileOutputStream = null;
        try {
            // Same steps as writeToOriginRecord, with the suffix _simpletimer.
            String fileName = dateFormat.format(new Date()) + "_simpletimer" + ".txt";
            File fBuffer = new File(getRecordsDir(), fileName);
            if (!fBuffer.exists()) {
                if (!fBuffer.getParentFile().exists()) {
                    fBuffer.getParentFile().mkdirs();
                }
                fBuffer.createNewFile();
            } else {
                //判断文件大小，当大于500k时，重命名文件
                long length = fBuffer.length() / 1024;
                if (length > 500) {
                    String originFile = fileName + "." + new Date().getTime();
                    File fTmp = new File(getRecordsDir(), originFile);
                    fBuffer.renameTo(fTmp);
                }
                fBuffer = new File(getRecordsDir(), fileName);

                fBuffer.createNewFile();
                errMsg = "\r\n" + errMsg;
            }
            //添加新的日志，append：true
            fileOutputStream = new FileOutputStream(fBuffer, true);
            byte[] bytes = errMsg.getBytes();
            fileOutputStream.write(bytes, 0, bytes.length);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (fileOutputStream != null) {
                try {
                    fileOutputStream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * 写签到记录
     */
    public synchronized static void writeToCheckIn(String errMsg) {
        //获得日志文件目录，如果日志目录不存在，则先创建文件夹
        //在日志文件名称中使用当前系统日志进行定义
        FileOutputStream fileOutputStream = null;
        try {
            // Same steps as writeToOriginRecord, with the suffix _checkin.
            String fileName = dateFormat.format(new Date()) + "_checkin" + ".txt";
            File fBuffer = new File(getRecordsDir(), fileName);
            if (!fBuffer.exists()) {
                if (!fBuffer.getParentFile().exists()) {
                    fBuffer.getParentFile().mkdirs();
                }
                fBuffer.createNewFile();
            } else {
                //判断文件大小，当大于500k时，重命名文件
                long length = fBuffer.length() / 1024;
                if (length > 500) {
                    String originFile = fileName + "." + new Date().getTime();
                    File fTmp = new File(getRecordsDir(), originFile);
                    fBuffer.renameTo(fTmp);
                }
                fBuffer = new File(getRecordsDir(), fileName);

                fBuffer.createNewFile();
                errMsg = "\r\n" + errMsg;
            }
            //添加新的日志，append：true
            fileOutputStream = new FileOutputStream(fBuffer, true);
            byte[] bytes = errMsg.getBytes();
            fileOutputStream.write(bytes, 0, bytes.length);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (fileOutputStream != null) {
                try {
                    fileOutputStream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * 写配置文件（存当前配置）
     */
    public synchronized static void writeToConfigTxt(String fileName, String errMsg) {
        try {
            File fBuffer = new File(getConfigDir(), fileName);
            // append false replaces the whole file with the given text, which the matching loader
            // reads back on the next isLoadFromLocalConfig; errors are only printed.
            FileIOUtils.writeFileFromString(fBuffer, errMsg, false);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static String getCurrSimpleDateFormat() {
        // Formats the current time with the shared pattern, so the result matches the date part of
        // the day file names.
        return TimeUtils.getNowString(dateFormat);
    }

    /**
     * 跳到文件管理器指定文件夹
     */
    public static void openAssignFolder(Context context, String path) {
        try {
            Intent intent = new Intent();
            // The explicit component targets one file manager package. Where that activity does
            // not exist, startActivity throws ActivityNotFoundException, the catch prints it and
            // nothing opens.
            ComponentName comp = new ComponentName("com.mediatek.filemanager", "com.mediatek.filemanager.FileManagerOperationActivity");
            intent.setComponent(comp);
            // NEW_TASK lets the call work when context is not an Activity, such as an application
            // context.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.setAction("android.intent.action.VIEW");

            // The folder is passed as the select_path extra of the VIEW intent.
            intent.putExtra("select_path", path);

            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            e.printStackTrace();
        }
    }
}
