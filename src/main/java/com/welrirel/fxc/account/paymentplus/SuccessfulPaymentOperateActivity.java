/*
 * Displays a promotional image after a successful payment. When the user presses center or enter,
 * it launches an activity by action name, with extras built from the launching intent. The intent
 * supplies the action (aim), comma-separated keys (extra) and values (param), the image URL (pic)
 * and a package type. The image loads through Glide while a progress indicator shows. On stop, the
 * enter and leave times and whether a launch was attempted are reported as an analytics event.
 */
package com.welrirel.fxc.account.paymentplus;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.Target;
import com.foxconn.lib.log.FxcToast;
import com.welrirel.fxc.account.R;
import com.welrirel.fxc.account.utils.GlideApp;
import com.welrirel.fxc.analytics.Analytics;

import java.util.Arrays;
import java.util.List;

import org.json.JSONObject;

public class SuccessfulPaymentOperateActivity extends Activity {
    private static final String PACKAGE_TVBC = "TVBC";
    private ImageView imageLayout;
    private View progressBar;
    private TextView operaText;
    /**
     * All intent-derived fields default to empty strings, so the TextUtils.isEmpty checks treat
     * missing extras and empty values the same way.
     */
    private String aim = "";
    private String param = "";
    private String extra = "";
    private String pic = "";
    private String packageType = "";
    private long startTime = 0;
    /**
     * Kept as a string: "0" until intentToPage starts a launch, then "1"; it is sent as-is in the
     * analytics event.
     */
    private String click = "0";

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_operatepaysuccessful);
        imageLayout = (ImageView) findViewById(R.id.imageLayout);
        progressBar = findViewById(R.id.progressBar);
        operaText = (TextView)findViewById(R.id.operatext);
        // Startup order is read extras, stamp the entry time, then start the image load; with no
        // extras finish is only requested, so the later steps still run against empty fields.
        initBundleData();
        startTime = System.currentTimeMillis();
        setbackgroundUrl();
    }

    private void initBundleData() {
        Bundle bundle = this.getIntent().getExtras();
        if (bundle != null) {
            aim = bundle.getString("aim", "");
            param = bundle.getString("param", "");
            extra = bundle.getString("extra", "");
            pic = bundle.getString("pic", "");
            packageType = bundle.getString("packageType", "");
        } else {
            finish();
        }
    }

    private void setbackgroundUrl() {
        showProgressBar(true);
        // With an empty pic no request is made, and the progress views shown just above stay
        // visible.
        if (!TextUtils.isEmpty(pic)) {
            GlideApp.with(getBaseContext())
                    .load(pic)
                    .error(R.drawable.img_default)
                    .thumbnail(0.1f)
                    .transition(new DrawableTransitionOptions().crossFade())
                    .apply(new RequestOptions().transforms(new CenterCrop()))
                    .listener(new RequestListener<Drawable>() {
                        @Override
                        public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                            showProgressBar(false);
                            // A failed image closes the screen after a toast; returning false lets
                            // Glide still apply its error drawable.
                            FxcToast.makeText(getBaseContext(), getResources().getString(R.string.operateimgloadingfail), false).show();
                            finish();
                            return false;
                        }

                        @Override
                        public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                            showProgressBar(false);
                            // Returning false lets Glide put the image into imageLayout with its
                            // cross-fade.
                            return false;
                        }
                    })
                    .into(imageLayout);

        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_DPAD_CENTER||keyCode == KeyEvent.KEYCODE_ENTER) {
            intentToPage();
        }
        // The key is still passed on to the default handling after any launch.
        return super.onKeyDown(keyCode, event);
    }

    private void intentToPage() {
        // All three of aim, extra and param must be non-empty; otherwise the key press launches
        // nothing and the screen stays.
        if (!TextUtils.isEmpty(aim) && !TextUtils.isEmpty(extra) && !TextUtils.isEmpty(param)) {
            click = "1";
            Intent intent = new Intent(aim);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP);
            Bundle bundle = new Bundle();
            // Keys and values pair by index: extra "id,type" with param "7,show" gives id=7 and
            // type=show. split drops trailing empty pieces.
            List<String> extraList = Arrays.asList(extra.split(","));
            List<String> paramList = Arrays.asList(param.split(","));
            try {
                for (int i = 0; i < extraList.size(); i++) {
                    // If param has fewer pieces than extra, get throws, putExtras is skipped, and
                    // the intent goes out with no extras at all; param pieces beyond the key count
                    // are ignored.
                    bundle.putString(extraList.get(i), paramList.get(i));
                }
                intent.putExtras(bundle);

            } catch (IndexOutOfBoundsException e) {
                e.printStackTrace();
            }
            // Launch errors, such as no activity handling the action, are only logged; finish runs
            // either way.
            try {
                startActivity(intent);
            } catch (Exception e) {
                e.printStackTrace();
            }
            finish();
        }
    }

    /**
     * Posts the visibility change to the UI thread, so both Glide callbacks and onCreate can call
     * it; the progress bar and the text always change together.
     */
    public void showProgressBar(boolean isShow) {
        if (isShow) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    progressBar.setVisibility(View.VISIBLE);
                    operaText.setVisibility(View.VISIBLE);
                }
            });
        } else {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    progressBar.setVisibility(View.GONE);
                    operaText.setVisibility(View.GONE);
                }
            });
        }
    }

    @Override
    protected void onStop() {
        // Sent on each stop, so a screen stopped more than once reports more than one event, each
        // with the same enter time.
        sendAnalytics();
        super.onStop();
    }
    private void sendAnalytics(){
		try {
			long endTime = System.currentTimeMillis();
			JSONObject obj = new JSONObject();
			obj.put("enter", startTime);
			obj.put("leave", endTime);
			obj.put("click",click);
			// TVBC packages pass the package name as an extra argument to the event; all others
			// use the plain form.
			if (TextUtils.equals(packageType, PACKAGE_TVBC)) {
				Analytics.onEvent(this, "payment_success_operate", obj, PACKAGE_TVBC);
			} else {
				Analytics.onEvent(this, "payment_success_operate", obj);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
