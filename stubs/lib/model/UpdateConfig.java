// Stand-in for UpdateAppUtils' UpdateConfig: how the update is offered and where the APK goes.
package model;

public class UpdateConfig {

    private boolean force;
    private boolean debug;
    private boolean checkWifi;
    private String apkSavePath;
    private boolean thisTimeShow;
    private boolean alwaysShowDownLoadDialog;

    /**
     * A forced update has no cancel button, cannot be dismissed and shows the download progress.
     */
    public void setForce(boolean force) {
        this.force = force;
    }

    public boolean isForce() {
        return force;
    }

    /**
     * Logs each step.
     */
    public void setDebug(boolean debug) {
        this.debug = debug;
    }

    public boolean isDebug() {
        return debug;
    }

    /**
     * Warns before downloading when the device is not on Wi-Fi.
     */
    public void setCheckWifi(boolean checkWifi) {
        this.checkWifi = checkWifi;
    }

    public boolean isCheckWifi() {
        return checkWifi;
    }

    /**
     * The folder the APK is saved in.
     */
    public void setApkSavePath(String apkSavePath) {
        this.apkSavePath = apkSavePath;
    }

    public String getApkSavePath() {
        return apkSavePath;
    }

    /**
     * Offers the update on this call even if it was put off before.
     */
    public void setThisTimeShow(boolean thisTimeShow) {
        this.thisTimeShow = thisTimeShow;
    }

    public boolean isThisTimeShow() {
        return thisTimeShow;
    }

    /**
     * Shows the download progress in a dialog; otherwise the download runs unseen.
     */
    public void setAlwaysShowDownLoadDialog(boolean alwaysShowDownLoadDialog) {
        this.alwaysShowDownLoadDialog = alwaysShowDownLoadDialog;
    }

    public boolean isAlwaysShowDownLoadDialog() {
        return alwaysShowDownLoadDialog;
    }
}
