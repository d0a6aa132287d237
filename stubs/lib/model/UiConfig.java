// Stand-in for UpdateAppUtils' UiConfig: the texts and colours of the update dialog.
package model;

public class UiConfig {

    private String uiType = "SIMPLE";
    private String cancelBtnText = "暂不更新";
    private String updateBtnText = "立即更新";
    private Integer updateBtnBgColor;
    private Integer updateBtnTextColor;

    /**
     * Only the "SIMPLE" dialog exists.
     */
    public void setUiType(String uiType) {
        this.uiType = uiType;
    }

    public String getUiType() {
        return uiType;
    }

    public void setCancelBtnText(String cancelBtnText) {
        this.cancelBtnText = cancelBtnText;
    }

    public String getCancelBtnText() {
        return cancelBtnText;
    }

    public void setUpdateBtnText(String updateBtnText) {
        this.updateBtnText = updateBtnText;
    }

    public String getUpdateBtnText() {
        return updateBtnText;
    }

    public void setUpdateBtnBgColor(Integer updateBtnBgColor) {
        this.updateBtnBgColor = updateBtnBgColor;
    }

    public Integer getUpdateBtnBgColor() {
        return updateBtnBgColor;
    }

    public void setUpdateBtnTextColor(Integer updateBtnTextColor) {
        this.updateBtnTextColor = updateBtnTextColor;
    }

    public Integer getUpdateBtnTextColor() {
        return updateBtnTextColor;
    }
}
