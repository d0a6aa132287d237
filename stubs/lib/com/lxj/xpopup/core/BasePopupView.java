// Stand-in for XPopup's BasePopupView: a view that shows itself over the current activity.
package com.lxj.xpopup.core;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.blankj.utilcode.util.ActivityUtils;

/**
 * The constructor inflates getPopupLayoutId() into the view. show() lays the view on a shade
 * added to the decor view of its activity (or of the top activity if its context is none); a click on the shade or the back key dismisses it if the
 * options allow.
 */
public class BasePopupView extends FrameLayout {

    public PopupInfo popupInfo = new PopupInfo();
    private FrameLayout shade;
    private boolean shown;

    public BasePopupView(Context context) {
        this(context, null);
    }

    public BasePopupView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public BasePopupView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        int layoutId = getPopupLayoutId();
        if (layoutId != 0) {
            LayoutInflater.from(context).inflate(layoutId, this, true);
        }
        // Clicks on the popup stay on it and do not reach the shade behind.
        setClickable(true);
    }

    /**
     * The layout the popup shows; 0 for a popup that builds its views itself.
     */
    protected int getPopupLayoutId() {
        return 0;
    }

    public BasePopupView show() {
        if (Looper.myLooper() != Looper.getMainLooper()) {
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    show();
                }
            });
            return this;
        }
        Activity activity = activityOf(getContext());
        if (shown || activity == null || activity.isFinishing()) {
            return this;
        }
        ViewGroup decor = (ViewGroup) activity.getWindow().getDecorView();
        shade = new FrameLayout(activity);
        shade.setBackgroundColor(popupInfo.atView == null ? 0x80000000 : Color.TRANSPARENT);
        shade.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (popupInfo.isDismissOnTouchOutside) {
                    dismiss();
                }
            }
        });
        shade.setFocusableInTouchMode(true);
        shade.setOnKeyListener(new OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                if (keyCode != KeyEvent.KEYCODE_BACK) {
                    return false;
                }
                if (event.getAction() == KeyEvent.ACTION_UP && popupInfo.isDismissOnBackPressed) {
                    dismiss();
                }
                return true;
            }
        });
        shade.addView(this, layoutParams(decor));
        decor.addView(shade, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        shade.requestFocus();
        shown = true;
        return this;
    }

    public void dismiss() {
        if (Looper.myLooper() != Looper.getMainLooper()) {
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    dismiss();
                }
            });
            return;
        }
        if (!shown) {
            return;
        }
        shown = false;
        ViewGroup parent = (ViewGroup) shade.getParent();
        if (parent != null) {
            parent.removeView(shade);
        }
        shade.removeView(this);
        shade = null;
    }

    public boolean isShow() {
        return shown;
    }

    /**
     * In the middle, or below the anchor view (above it when it sits in the lower half).
     */
    private FrameLayout.LayoutParams layoutParams(ViewGroup decor) {
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        View anchor = popupInfo.atView;
        if (anchor == null) {
            params.gravity = Gravity.CENTER;
            return params;
        }
        int[] location = new int[2];
        anchor.getLocationInWindow(location);
        params.leftMargin = location[0];
        int decorHeight = decor.getHeight() > 0 ? decor.getHeight() : getResources().getDisplayMetrics().heightPixels;
        if (location[1] + anchor.getHeight() / 2 < decorHeight / 2) {
            params.gravity = Gravity.TOP | Gravity.START;
            params.topMargin = location[1] + anchor.getHeight();
        } else {
            params.gravity = Gravity.BOTTOM | Gravity.START;
            params.bottomMargin = decorHeight - location[1];
        }
        return params;
    }

    private static Activity activityOf(Context context) {
        while (context instanceof ContextWrapper) {
            if (context instanceof Activity) {
                return (Activity) context;
            }
            context = ((ContextWrapper) context).getBaseContext();
        }
        return ActivityUtils.getTopActivity();
    }
}
