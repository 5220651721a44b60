/*
 * Shows the user's profile QR code with two buttons that open the edit-info and change-password
 * pages. Both pages replace this fragment on the back stack, and the fragment records which button
 * last had focus. When the view is rebuilt on return, findView restores focus to that button.
 * createQrCode fetches the QR URL and image on first use, then regenerates the image from the
 * cached URL, and onGetProfileQrCode shows the bitmap.
 */
package com.welrirel.fxc.account.userprofile;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;

import com.foxconn.lib.log.FxcToast;
import com.foxconn.lib.tools.ScreenParameter;
import com.welrirel.fxc.account.R;
import com.welrirel.fxc.account.base.ProfileBaseFragment;
import com.welrirel.fxc.api.login.api.Account;
import com.welrirel.fxc.api.login.api.callback.IGetQRcodeImgCallBack;

public class ProfileFragment extends ProfileBaseFragment implements View.OnClickListener, View.OnFocusChangeListener {
    protected View mRootView;
    protected int  mLayoutID = R.layout.fragment_profile;

    private ImageView qrcodeImg;
    private Button    editInfoBtn, changePwBtn;

    /**
     * Empty until the first successful profile QR request. It is a field, so it outlives view
     * rebuilds while this fragment instance is kept.
     */
    private String qrCodeUrl;

    /**
     * Defaults to the edit-info button and is updated by onFocusChange, so focus lands there
     * unless change-password was the last focused button.
     */
    private int focusBtnId = R.id.btn_editinfo;

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_editinfo:
                editinfoPage();
                break;
            case R.id.btn_changepw:
                changePasswordPage();
                break;
        }
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        if (hasFocus) {
            // Only gaining focus is recorded; losing it leaves the stored id unchanged.
            focusBtnId = v.getId();
        }
    }

    private void editinfoPage() {
        fManager = getActivity().getSupportFragmentManager();
        if (fManager.isDestroyed()) {
            return;
        }
        fTransaction = fManager.beginTransaction();
        fTransaction.replace(R.id.fxc_mainframeLayout, new EditinfoFragment(), "FRAG_EDITINFO");
        fTransaction.addToBackStack(null);
        fTransaction.commitAllowingStateLoss();
    }

    private void changePasswordPage() {
        fManager = getActivity().getSupportFragmentManager();
        if (fManager.isDestroyed()) {
            return;
        }

        fTransaction = fManager.beginTransaction();
        fTransaction.replace(R.id.fxc_mainframeLayout, new ChangePwFragment(), "FRAG_MODIFYPW");
        fTransaction.addToBackStack(null);
        fTransaction.commitAllowingStateLoss();
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mRootView = inflater.inflate(mLayoutID, container, false);
        findView();
        setlistener();
        createQrCode();
        return mRootView;
    }

    private void findView() {
        qrcodeImg = mRootView.findViewById(R.id.id_img_qrcode);
        editInfoBtn = mRootView.findViewById(R.id.btn_editinfo);
        changePwBtn = mRootView.findViewById(R.id.btn_changepw);

        // This runs on each onCreateView, so returning from a sub-page restores focus to the
        // button last focused before leaving.
        if (focusBtnId == changePwBtn.getId()) {
            changePwBtn.requestFocus();
        } else {
            editInfoBtn.requestFocus();
        }
    }

    private void setlistener() {
        editInfoBtn.setOnClickListener(this);
        changePwBtn.setOnClickListener(this);

        editInfoBtn.setOnFocusChangeListener(this);
        changePwBtn.setOnFocusChangeListener(this);
    }

    private void createQrCode() {
        showProgressBar(true);
        // The first load asks the service for both the URL and the bitmap. Later loads skip that
        // and regenerate the image from qrCodeUrl.
        if (TextUtils.isEmpty(qrCodeUrl)) {
            Account.getInstance().asyncGetProfileQRcodeImg(getContext(), new IGetQRcodeImgCallBack() {
                @Override
                public void onResponseGetQRcodeImg(boolean reqSuccess, String value, String url, Bitmap bitmap) {
                    if (getActivity() == null) {
                        return;
                    }

                    if (reqSuccess) {
                        qrCodeUrl = url;
                        onGetProfileQrCode(bitmap);
                    } else {
                        showProgressBar(false);
                        // On failure the third callback argument is what the toast shows.
                        FxcToast.makeText(getContext(), url,false).show();
                    }
                }
            });
        } else {
            // Both width and height come from the same calculationSize(450) result, so the
            // regenerated image is square. A failure here only hides the progress bar, with no
            // message.
            Account.getInstance().GetQRcodeImg(getContext(), qrCodeUrl, ScreenParameter.calculationSize(450), ScreenParameter.calculationSize(450), new IGetQRcodeImgCallBack() {
                @Override
                public void onResponseGetQRcodeImg(boolean reqSuccess, String str, String msg, Bitmap bitmap) {
                    if (getActivity() == null) {
                        return;
                    }

                    if (reqSuccess) {
                        onGetProfileQrCode(bitmap);
                    } else {
                        showProgressBar(false);
                    }
                }
            });
        }
    }

    private void onGetProfileQrCode(final Bitmap bitmap) {
        // Only the ImageView update is posted to the UI thread; showProgressBar below runs on the
        // caller's thread.
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                qrcodeImg.setImageBitmap(bitmap);
            }
        });
        showProgressBar(false);
    }
}
