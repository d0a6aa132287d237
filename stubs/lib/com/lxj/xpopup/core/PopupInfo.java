// Stand-in for XPopup's PopupInfo: the options XPopup.Builder sets on a popup.
package com.lxj.xpopup.core;

import android.view.View;

public class PopupInfo {
    public boolean isDismissOnTouchOutside = true;
    public boolean isDismissOnBackPressed = true;
    /** The view the popup shows next to; null shows it in the middle of the screen. */
    public View atView;
}
