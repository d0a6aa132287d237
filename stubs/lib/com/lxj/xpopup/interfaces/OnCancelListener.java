// Stand-in for XPopup's OnCancelListener: the cancel button of a confirm popup was clicked.
package com.lxj.xpopup.interfaces;

public interface OnCancelListener {
    void onCancel();
}
