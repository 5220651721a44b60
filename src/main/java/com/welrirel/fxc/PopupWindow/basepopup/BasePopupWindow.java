/*
 * Base for popups built from a layout. The constructor inflates the layout into a focusable popup;
 * subclasses reach its views through findViewById, and showPopupWindow centres it over the
 * activity. Any dismissal of the popup reaches the listener that was set last, if there is one.
 */
package com.welrirel.fxc.PopupWindow.basepopup;

import android.app.Activity;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

/**
 * A full-screen, focusable popup over an activity; the back key and dismiss() close it.
 */
public abstract class BasePopupWindow {

    public interface OnDismissListener {
        void onDismiss();
    }

    protected final Activity mContext;
    private final PopupWindow mPopupWindow;
    private OnDismissListener mOnDismissListener;

    public BasePopupWindow(Activity context, int layoutId) {
        mContext = context;
        // Inflated with no parent, so the root's own layout params are dropped and the popup's
        // MATCH_PARENT size governs.
        View view = context.getLayoutInflater().inflate(layoutId, null);
        mPopupWindow = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT, true);
        // The inner listener reads mOnDismissListener at dismiss time, so setOnDismissListener may
        // be called before or after showing.
        mPopupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                if (mOnDismissListener != null) {
                    mOnDismissListener.onDismiss();
                }
            }
        });
    }

    protected View findViewById(int id) {
        return mPopupWindow.getContentView().findViewById(id);
    }

    public void setOnDismissListener(OnDismissListener listener) {
        mOnDismissListener = listener;
    }

    public void showPopupWindow() {
        // The decor view supplies the window token; Gravity.CENTER with offsets 0,0 places the
        // popup at the centre of the screen.
        mPopupWindow.showAtLocation(mContext.getWindow().getDecorView(), Gravity.CENTER, 0, 0);
    }

    public boolean isShowing() {
        return mPopupWindow.isShowing();
    }

    public void dismiss() {
        mPopupWindow.dismiss();
    }
}
