/*
 * Checks under Robolectric that DialogRemindLogin shows the label given for its second button, and
 * that a first-button listener which calls dismiss closes the popup and fires the dismiss listener
 * exactly once.
 */
package com.welrirel.fxc.share.dialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.view.View;
import android.widget.Button;

import com.welrirel.fxc.PopupWindow.basepopup.BasePopupWindow;
import com.welrirel.fxc.sharelib.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class DialogRemindLoginTest {

    @Test
    public void buttonThatDismissesReachesTheDismissListener() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // A one-element array lets the anonymous listener raise a count the test can read
        // afterwards, since a captured local int could not be changed.
        final int[] dismissed = {0};
        final DialogRemindLogin dialog = new DialogRemindLogin(activity);
        dialog.setOnDismissListener(new BasePopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                dismissed[0]++;
            }
        });
        dialog.setButtonOne(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        // Only this button's label is checked; its listener is left null.
        dialog.setButtonTwo("Not now", null);
        dialog.show();
        assertTrue(dialog.isShowing());

        // Robolectric records the most recent PopupWindow shown, so its content view holds the
        // dialog's buttons; this depends on show() having displayed one.
        View root = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        assertEquals("Not now", ((Button) root.findViewById(R.id.share_btn_two)).getText().toString());
        // The click runs the listener from setButtonOne, and its dismiss call is what should close
        // the popup and reach the dismiss listener.
        root.findViewById(R.id.share_btn_one).performClick();

        assertFalse(dialog.isShowing());
        assertEquals(1, dismissed[0]);
    }
}
