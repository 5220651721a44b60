/*
 * Hosts the user-profile screen: onCreate keeps the screen on, inflates the layout, paints the
 * system wallpaper behind it, starts a background fetch of the server's clock and adds
 * ProfileFragment into the main frame. The fetch reads the Date header of a connection to the
 * server URL, and back on the UI thread it stores that value in ServerTime, which stays -1 until a
 * usable value arrives. showProgressBar lets callers on any thread toggle the shared spinner. The
 * activity finishes itself whenever it stops, so leaving the screen ends it.
 */
package com.welrirel.fxc.account.userprofile;

import android.annotation.SuppressLint;
import android.app.WallpaperManager;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.view.WindowManager;
import android.widget.RelativeLayout;

import com.foxconn.lib.log.LogUtil;
import com.welrirel.fxc.account.R;
import com.welrirel.fxc.account.base.FxcBaseFragmentActivity;
import com.welrirel.fxc.api.login.api.FxcAccountAPI;
import com.welrirel.fxc.api.login.http.OkHttpsHelper;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLConnection;

public class AccountProfileActivity extends FxcBaseFragmentActivity {
    private static final String TAG = "AccountProfileActivity";
    private View progressBar;
    private RelativeLayout loginMainLayout;
    /**
     * Server clock in milliseconds since the epoch, taken from the HTTP Date header; -1 means not
     * yet known or the fetch failed. The fetch completes after onCreate returns, so readers must
     * check for -1.
     */
    public long ServerTime = -1;

    @Override
    protected void onStop() {
        super.onStop();
        // Finishing on stop means the activity never lingers in the background; coming back needs
        // a fresh start, which runs the server-time fetch again.
        finish();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        LogUtil.d(TAG,"---------onDestroy");
        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction ft = fm.beginTransaction();
        // Removal of each attached fragment is queued only while the manager is still alive.
        if (!fm.isDestroyed()) {
            LogUtil.d(TAG,"---------Destroyed fragments");
            if(fm.getFragments().size() != 0 ){
                for (int i = 0; i < fm.getFragments().size(); i++) {
                    ft.remove(fm.getFragments().get(i));
                }
            }
        }
        System.gc();
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        // The layout must be set before initView looks up views in it, and useSystemWallpaper
        // needs loginMainLayout from initView to be non-null.
        setContentView(R.layout.fragmentactivity_accountprofile);
        initView();
        useSystemWallpaper();
        // Runs asynchronously, so the profile fragment is added before ServerTime has a value.
        getServerTime();
        startProfileFragment();
    }

    private void initView() {
        loginMainLayout = (RelativeLayout) findViewById(R.id.loginMainLayout);
        progressBar = findViewById(R.id.progressBar);
    }

    private void useSystemWallpaper() {
        WallpaperManager wallpaperManager = WallpaperManager.getInstance(this);
        loginMainLayout.setBackground(wallpaperManager.getDrawable());
    }

    private void startProfileFragment() {
        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction ft = fm.beginTransaction();
        // The transaction is only committed while the manager is alive; commitAllowingStateLoss
        // lets the add go through even after state has been saved.
        if (fm.isDestroyed()) {
            return;
        }
        ProfileFragment ProfileLauncherFragment = new ProfileFragment();
        ft.add(R.id.fxc_mainframeLayout, ProfileLauncherFragment, "FRAG_PROFILELAUNCHER");
        ft.commitAllowingStateLoss();
    }

    /**
     * Each branch posts the change to the UI thread, so this can be called from network callbacks;
     * false uses GONE, so the spinner also gives up its layout space.
     */
    public void showProgressBar(boolean loading) {
        if (loading) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    progressBar.setVisibility(View.VISIBLE);
                }
            });
        } else {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    progressBar.setVisibility(View.GONE);
                }
            });
        }
    }

    private void getServerTime() {
        GetWebTimestampTask getWebTimestampTask = new GetWebTimestampTask();
        getWebTimestampTask.execute(new FxcAccountAPI(this).getURL_Server());
    }

    /**
     * A non-static inner task, so onPostExecute can write ServerTime; it keeps a reference to the
     * activity for as long as it runs.
     */
    @SuppressLint("StaticFieldLeak")
    private class GetWebTimestampTask extends AsyncTask<String, Void, Long> {

        @Override
        protected Long doInBackground(String... params) {
            URLConnection urlConn = null;
            try {
                URL url = new URL(params[0]);
                urlConn = url.openConnection();
                urlConn.setConnectTimeout(OkHttpsHelper.ConnectionTimeout);
                urlConn.connect();
                // getDate returns the Date header in milliseconds, or 0 when the response has
                // none.
                return urlConn.getDate();
            } catch (MalformedURLException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            } finally {
                // Only HTTP connections have disconnect; other URLConnection kinds are left as
                // they are.
                if (urlConn instanceof HttpURLConnection) {
                    ((HttpURLConnection) urlConn).disconnect();
                }
            }
            // Reached after either exception; -1 tells onPostExecute the fetch failed.
            return (long)-1;
        }

        @Override
        protected void onPostExecute(Long result) {
            // Both -1 (exception) and 0 (no Date header) are ignored, which leaves ServerTime at
            // its earlier value.
            if (result != -1 && result != 0) {
                ServerTime = result;
                LogUtil.v("ServerTime = " + ServerTime);
            }
        }
    }
}
