/*
 * Receives success, a code, a URL or message, and the rendered QR bitmap.
 */
package com.welrirel.fxc.api.login.api.callback;

import android.graphics.Bitmap;

public interface IGetQRcodeImgCallBack {
    void onResponseGetQRcodeImg(boolean success, String code, String urlOrMessage, Bitmap bitmap);
}
