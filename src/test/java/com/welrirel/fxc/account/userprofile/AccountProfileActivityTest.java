/*
 * Exercises the profile screen opened by the account manager action, against the stub server. It
 * covers the QR image, editing info, the birthday check and changing the password by SMS. Every
 * test logs in first; open then resolves the activity class from the action and starts it.
 * openEditPage clicks edit, enters the password and waits until the server's nickname fills the
 * form, and select drives spinners. Server effects are checked through the request log, toasts,
 * dialogs and, for the password, a fresh sign-in with the new one.
 */
package com.welrirel.fxc.account.userprofile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.WallpaperManager;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Looper;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;
import com.welrirel.fxc.account.R;
import com.welrirel.fxc.account.dialog.WrongPwDlg;
import com.welrirel.fxc.account.service.StandInTest;
import com.welrirel.fxc.api.login.api.Account;
import com.welrirel.fxc.api.login.api.AccountDB;

import java.util.concurrent.atomic.AtomicReference;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Profile page, edit info, change password. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = AccountProfileActivityTest.NoWallpaper.class)
public class AccountProfileActivityTest extends StandInTest {

    /** Robolectric's wallpaper shadow names a class sdk 35 lacks; the screen gets no wallpaper. */
    @Implements(WallpaperManager.class)
    public static class NoWallpaper {
        /**
         * Robolectric calls this instead of the real getDrawable for every WallpaperManager in
         * these tests, so the screen receives null.
         */
        @Implementation
        protected Drawable getDrawable() {
            return null;
        }
    }

    /** Opens the profile as the account centre does, through its action. */
    static Activity open(Application app) {
        Intent intent = new Intent("com.welrirel.fxc.intent.action.FxcSharpAccountManagerProfile");
        // The class name comes from the manifest entry that handles the action. If none matches,
        // resolveActivity returns null and this line throws.
        String cls = app.getPackageManager().resolveActivity(intent, 0).activityInfo.name;
        try {
            Activity a = (Activity) Robolectric.buildActivity(Class.forName(cls).asSubclass(Activity.class), intent).setup().get();
            // setup has already run the activity to resume; the looper still runs until the edit
            // button is in the layout, because callers click it next.
            waitFor(() -> a.findViewById(R.id.btn_editinfo) != null);
            return a;
        } catch (ClassNotFoundException e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * Reads the pixels of the image view's bitmap into an ARGB array and decodes them with ZXing's
     * QR reader. It throws if the drawable is not a BitmapDrawable or no QR code is found.
     */
    static String decode(ImageView img) throws Exception {
        Bitmap b = ((BitmapDrawable) img.getDrawable()).getBitmap();
        int[] px = new int[b.getWidth() * b.getHeight()];
        b.getPixels(px, 0, b.getWidth(), 0, 0, b.getWidth(), b.getHeight());
        RGBLuminanceSource src = new RGBLuminanceSource(b.getWidth(), b.getHeight(), px);
        return new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(src))).getText();
    }

    /** Profile page, edit info, password: the edit page with the stand-in's data filled in. */
    Activity openEditPage(String password) {
        Activity a = open(app);
        a.findViewById(R.id.btn_editinfo).performClick();
        waitFor(() -> a.findViewById(R.id.passwordEdit) != null);
        ((EditText) a.findViewById(R.id.passwordEdit)).setText(password);
        a.findViewById(R.id.nextStepBtn).performClick();
        // The wait is for a non-empty nickname, not just the field, so the server's data has been
        // loaded into the form before the caller reads or changes it.
        waitFor(() -> a.findViewById(R.id.id_edit_nickname) != null
                && ((EditText) a.findViewById(R.id.id_edit_nickname)).length() > 0);
        return a;
    }

    static String selected(Activity a, int id) {
        return ((Spinner) a.findViewById(id)).getSelectedItem().toString();
    }

    /**
     * Selects every position whose item equals the text, so the last match wins. If none matches,
     * the selection stays as it was and the wait fails after 10 s.
     */
    static void select(Activity a, int id, String item) {
        Spinner s = a.findViewById(id);
        for (int i = 0; i < s.getCount(); i++) {
            if (s.getItemAtPosition(i).equals(item)) s.setSelection(i);
        }
        waitFor(() -> selected(a, id).equals(item));
    }

    @Test
    public void profileShowsQrThenEditsInfo() throws Exception {
        AccountDB db = login("13700000001", "secret1");
        Activity a = open(app);
        ImageView qr = a.findViewById(R.id.id_img_qrcode);
        waitFor(() -> qr.getDrawable() != null);
        // The QR holds the server's base URL, the profile path and the account's UID as the uid
        // query parameter.
        assertEquals(server.baseUrl() + "/phone/profile?uid=" + db.getUID(), decode(qr));

        a = openEditPage("secret1");
        assertEquals("User0001", ((EditText) a.findViewById(R.id.id_edit_nickname)).getText().toString());
        ((EditText) a.findViewById(R.id.id_edit_nickname)).setText("Neo");
        select(a, R.id.id_spinner_year, "1990");
        select(a, R.id.id_spinner_month, "05");
        select(a, R.id.id_spinner_day, "15");
        select(a, R.id.id_spinner_gender, app.getString(R.string.fxc_gender_woman));
        a.findViewById(R.id.dlg_profile_change_ok_button).performClick();
        // Saving finishes the activity that hosts the edit page and shows the success toast.
        Activity edited = a;
        waitFor(edited::isFinishing);
        assertEquals(app.getString(R.string.resetprofilesuccess), ShadowToast.getTextOfLatestToast());

        // The page is opened again so its values are reloaded, which shows the edit was kept and
        // not only typed into the form.
        a = openEditPage("secret1");
        assertEquals("Neo", ((EditText) a.findViewById(R.id.id_edit_nickname)).getText().toString());
        assertEquals("1990", selected(a, R.id.id_spinner_year));
        assertEquals("05", selected(a, R.id.id_spinner_month));
        assertEquals("15", selected(a, R.id.id_spinner_day));
        assertEquals(app.getString(R.string.fxc_gender_woman), selected(a, R.id.id_spinner_gender));
    }

    @Test
    public void birthdayNotBeforeServerDayIsRefused() {
        login("13700000002", "secret1");
        Activity a = openEditPage("secret1");
        Spinner years = a.findViewById(R.id.id_spinner_year);
        // The last year the spinner offers, combined with month 12 and day 31, is the latest date
        // the form allows. The toast shows the form refuses it.
        select(a, R.id.id_spinner_year, years.getItemAtPosition(years.getCount() - 1).toString());
        select(a, R.id.id_spinner_month, "12");
        select(a, R.id.id_spinner_day, "31");
        // The request count before the click marks the start, so only requests made after the
        // click are searched for an edit call.
        int sent = requests().size();
        a.findViewById(R.id.dlg_profile_change_ok_button).performClick();
        assertEquals(app.getString(R.string.fxc_sharp_error_userbirthday), ShadowToast.getTextOfLatestToast());
        // The refusal must happen in the app: no request to the edit path follows the click.
        assertTrue(requests().subList(sent, requests().size()).stream().noneMatch(r -> r.startsWith("/account/userinfo/edit")));
    }

    @Test
    public void leavingThePageBeforeTheSmsIsSentIsNoCrash() throws Exception {
        login("13700000004", "secret1");
        Activity a = open(app);
        a.findViewById(R.id.btn_changepw).performClick();
        waitFor(() -> a.findViewById(R.id.returnBtn) != null);
        int sent = requests().size();
        a.findViewById(R.id.nextStepBtn).performClick();
        // One idle lets the click start its SMS request before the return button is pressed. The
        // next wait confirms that the request reached the server after the page changed.
        shadowOf(Looper.getMainLooper()).idle();
        a.findViewById(R.id.returnBtn).performClick();
        waitFor(() -> requests().subList(sent, requests().size()).stream().anyMatch(r -> r.startsWith("/account/sms/send")));
        // Fifty steps of 10 ms give the late reply time to be handled. The test passes if nothing
        // crashes and the code field never appears.
        idleUntil(50, 10, 10, () -> false);
        assertNull(a.findViewById(R.id.verifyscodeEdit));
    }

    @Test
    public void changePasswordWithSmsCode() {
        String phone = "13700000003";
        login(phone, "secret1");
        Activity a = open(app);
        a.findViewById(R.id.btn_changepw).performClick();
        waitFor(() -> a.findViewById(R.id.returnBtn) != null);
        a.findViewById(R.id.nextStepBtn).performClick();
        waitFor(() -> a.findViewById(R.id.verifyscodeEdit) != null);
        assertEquals(app.getString(R.string.phonenumber) + phone,
                ((TextView) a.findViewById(R.id.dlg_password_sms_account)).getText().toString());

        String code = server.account.smsCode(phone);
        EditText edit = a.findViewById(R.id.verifyscodeEdit);
        // Builds a wrong code of the same length by changing only the first digit: 9 becomes 0,
        // and any other digit goes up by one, so a code starting with 4 gets 5.
        edit.setText(code.charAt(0) == '9' ? "0" + code.substring(1) : (char) (code.charAt(0) + 1) + code.substring(1));
        a.findViewById(R.id.nextStepBtn).performClick();
        waitFor(() -> ShadowDialog.getLatestDialog() instanceof WrongPwDlg);
        assertEquals("Wrong verification code",
                ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.txtMsg)).getText().toString());
        ShadowDialog.getLatestDialog().dismiss();

        // With the right code the page moves on to the new-password field.
        edit.setText(code);
        a.findViewById(R.id.nextStepBtn).performClick();
        waitFor(() -> a.findViewById(R.id.id_edit_password) != null);
        ((EditText) a.findViewById(R.id.id_edit_password)).setText("newpass9");
        a.findViewById(R.id.dlg_password_sms_ok_button).performClick();
        waitFor(a::isFinishing);
        assertEquals(app.getString(R.string.resetpw_success), ShadowToast.getTextOfLatestToast());

        AtomicReference<Boolean> signedIn = new AtomicReference<>();
        // Signing in with the new password through the account API shows the server stored it.
        Account.getInstance().asyncSignInWithPhoneNumber(app, phone, "newpass9", (ok, c, t) -> signedIn.set(ok));
        waitFor(() -> signedIn.get() != null);
        assertTrue(signedIn.get());
    }
}
