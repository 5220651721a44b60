/*
 * Shows a full-screen promotional image taken from the launching intent and lays a square QR code
 * over it at positions the intent supplies. onResume reads the extras again each time and loads
 * the background. writeQRUrl then decides the code's text, and drawQRCode renders it into the main
 * layout. The two must run in that order, because drawQRCode reads the Url field that writeQRUrl
 * fills. onNewIntent only swaps the stored intent, so a relaunch with new extras takes effect at
 * the next onResume.
 */
package com.welrirel.fxc.account.activity;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.foxconn.lib.FxcDefine;
import com.foxconn.lib.ipc.SysDataHelper;
import com.foxconn.lib.log.LogUtil;
import com.foxconn.lib.tools.AndroidVuid;
import com.foxconn.lib.tools.ScreenParameter;
import com.foxconn.lib.unit.ComponentContext;
import com.welrirel.fxc.account.R;
import com.welrirel.fxc.analytics.log.FxcSharpInit;
import com.welrirel.fxc.analytics.logcat.LogcatHelper;
import com.welrirel.fxc.api.login.util.QrCodeApi;

public class PromotingActivity extends GlideBaseActivity {



    /**
     * Raw intent extras, refreshed on every resume; the three rect values stay as text and are
     * parsed only when the code is drawn.
     */
    private String bg;
    private String codeType;
    private String codeString;
    private String rectLeft;
    private String rectTop;
    private String rectSize;

    /**
     * Static, so the last client id read is shared by every instance of this activity.
     */
    private static String localPushClientId = "";
    /**
     * Text encoded into the QR code. It is not cleared between resumes, so a missing or unknown
     * codeType draws the previous value again, and no code is drawn while it is still empty.
     */
    private String Url = "";
    private String mProductName = "";
    private String mLocalSite = "";
    private String mDeviceEthMac = "";
    private String mPushClientId;


    /**
     * Created anew by each drawQRCode call and kept so that the next call can remove it from
     * mMainView before adding its own.
     */
    ImageView qrimageView;
    ImageView imageView;
    private RelativeLayout mMainView;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_advertising);
        mMainView=findViewById(R.id.fxc_id_main_advertising);
        imageView = findViewById(R.id.fxc_id_advertising_img);
        // Context registration, config setup and log capture happen once per creation, not once
        // per resume.
        ComponentContext.setContext(this);
        FxcSharpInit.getInstance().initAppConfig(getApplicationContext());
        LogcatHelper.init(this);
    }

    @Override
    protected void initHandler() {

    }


    @Override
    protected void onResume() {
        super.onResume();
        // Hidden first, so a background from an earlier intent does not stay visible when the new
        // intent carries none.
        imageView.setVisibility(View.INVISIBLE);

        bg = getIntent().getStringExtra("bg");
        codeType = getIntent().getStringExtra("codeType");
        codeString = getIntent().getStringExtra("codeString");
        rectLeft = getIntent().getStringExtra("rectLeft");
        rectTop = getIntent().getStringExtra("rectTop");
        rectSize = getIntent().getStringExtra("rectSize");

        if (bg != null && !TextUtils.isEmpty(bg)) {
            glideLoadFullScreenImage(bg,imageView, 0);
            imageView.setVisibility(View.VISIBLE);
        }
        writeQRUrl();
        drawQRCode();
    }



    /**
     * 拼接二维码url
     */
    private void writeQRUrl() {
        LogUtil.v("writeQRUrl");
        if(codeType != null && !codeType.isEmpty()) {
            if (codeType.equals("local")) {
                mProductName = (FxcDefine.getInstance(getBaseContext())).getProductModelName();
                mDeviceEthMac = AndroidVuid.getEth0Mac();
                mLocalSite = SysDataHelper.getProp(this, "persist.sys.fxc.sdk", "");
                mPushClientId = readPushClientId(getBaseContext());
                // Example: model X, MAC M, prop S and client id P give "X,M,S,P"; an empty prop or
                // stored id leaves an empty field between the commas instead of dropping it.
                Url = mProductName + "," + mDeviceEthMac + "," + mLocalSite + "," + mPushClientId;
            } else if (codeType.equals("parser")) {
                if (codeString != null && !codeString.isEmpty()) {
                    Url = codeString;
                }
            }
        }else {
            LogUtil.v("codeType is null or empty");
        }
        LogUtil.v("Url =" +Url);
    }

    private String readPushClientId(Context context) {
        LogUtil.v("readPushClientId");
        // Private preferences file; the read yields "" when no client id has been stored.
        SharedPreferences sp = context.getSharedPreferences("MyPUSHClientId", Context.MODE_PRIVATE);
        localPushClientId = sp.getString("push_clientId", "");
        LogUtil.v("localPushClientId =" +localPushClientId);
        return localPushClientId;
    }


    /**
     * 画二维码
     */
    public void drawQRCode() {
        LogUtil.v("genCode");
        LogUtil.v("rectLeft =" +rectLeft);
        LogUtil.v("rectTop =" +rectTop);
        LogUtil.v("rectSize =" +rectSize);

        // rectSize, rectLeft and rectTop must be decimal integer strings, because Integer.valueOf
        // throws on null or non-numeric text. The same size is used for width and height, so the
        // code is square. The last request's code goes first.
        if (qrimageView != null) mMainView.removeView(qrimageView);
        if (!Url.isEmpty()) {
            Bitmap bitmap = QrCodeApi.CreateImage(Url,
                    ScreenParameter.calculationSize(Integer.valueOf(rectSize)),
                    ScreenParameter.calculationSize(Integer.valueOf(rectSize)),
                    255,220,220,220);

            qrimageView = new ImageView(this.getBaseContext());

            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT);

            params.setMargins(ScreenParameter.calculationSize(Integer.valueOf(rectLeft)),
                    ScreenParameter.calculationSize(Integer.valueOf(rectTop)),
                    0,0);
            qrimageView.setImageBitmap(bitmap);
            mMainView.addView(qrimageView,params);
        }
    }



    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Replaces the intent that getIntent returns, so the onResume that follows reads the new
        // extras.
        setIntent(intent);
    }

}
