/*
 * Offers to claim device VIP rights with a title and message. The left obtainrightnow button
 * reports false and the right notobtainrightnow button reports true.
 */
package com.welrirel.fxc.account.dialog;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;

import com.welrirel.fxc.account.R;

public class GetDeviceVipRightDlg extends BaseHintDlg {

    public GetDeviceVipRightDlg(@NonNull Context context,PriorityListener listener) {
        super(context, listener);
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setTitle(getContext().getResources().getString(R.string.getdeviceviprightsTitle));
        setMessagge(getContext().getResources().getString(R.string.getdeviceviprightsContent));
        setRightBtn(false,getContext().getResources().getString(R.string.notobtainrightnow));
        setLeftBtn(false,getContext().getResources().getString(R.string.obtainrightnow));
        super.onCreate(savedInstanceState);
    }
    /**
     * super.cancel() already runs BaseHintDlg's cancel, which dismisses and calls ResponseCancel,
     * so the listener is still notified. The second dismiss runs after that.
     */
    @Override
    public void cancel() {
        super.cancel();
        dismiss();
    }
}
