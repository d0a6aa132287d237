/*
 * Plain holder, not a View subclass, for an inflated error layout whose retry button forwards
 * clicks to an ErrorViewListener. The root is inflated with no parent, so the caller must add
 * mRootView to a container itself and then show or hide it through setErrorViewVisible.
 */
package com.neusoft.belvalix.timer.view;

import android.content.Context;
import android.view.View;
import android.widget.Button;

import com.neusoft.belvalix.timer.R;
import com.neusoft.belvalix.timer.imp.ErrorViewListener;

public class ErrorView {

    public Context context;
    private Button btn_retry;
    public View mRootView;
    private ErrorViewListener errorViewListener;

    /**
     * Expects a View visibility constant such as View.VISIBLE, View.INVISIBLE or View.GONE.
     */
    public void setErrorViewVisible(int visible) {
        mRootView.setVisibility(visible);
    }

    public ErrorView(Context context) {
        this.context = context;
        initViews();
    }

    private void initViews() {
        mRootView = View.inflate(context, R.layout.error_layout, null);
        btn_retry = mRootView.findViewById(R.id.btn_retry);
        btn_retry.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // The listener is optional; retry clicks before setErrorViewListener is
                        // called do nothing.
                        if (null != errorViewListener) {
                            errorViewListener.onErrorStatusChange();
                        }
                    }
                }
        );
    }

    public void setErrorViewListener(ErrorViewListener errorViewListener) {
        this.errorViewListener = errorViewListener;
    }
}
