/*
 * Shows the text of one server-listed agreement in a scrolling view, loading it from a local file
 * and downloading that file first if needed. getInstance stores the entry and copies its path and
 * MD5 into the arguments. onCreateView binds the views and calls initData. initData either reuses
 * text already read into protocalContext or works out the URL, then goes straight to loadProtocals
 * or goes through downloadProtocals first. The progress bar and the error or text views are
 * switched on the UI thread. protocalContext is shared by initData and loadProtocals, so a rebuilt
 * view shows the text without reading the file again.
 */
package com.welrirel.fxc.account.agreement;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ScrollView;
import android.widget.TextView;

import com.foxconn.lib.log.LogUtil;
import com.foxconn.lib.util.FileUtil;
import com.foxconn.lib.util.ViewFindUtils;
import com.welrirel.fxc.account.R;
import com.welrirel.fxc.account.download.DownloadUtil;
import com.welrirel.fxc.api.login.gson.queryProtocolsBySite.Datum;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;

public class DynamicAgreementTextPage extends Fragment {
    private ScrollView scrollView;
    public Datum protocal;
    public int viewType;
    /**
     * Cached agreement text. Empty means nothing has been read yet. It lives as long as the
     * fragment instance, so it outlasts view destruction inside a pager.
     */
    private String protocalContext = "";
    private TextView txt_info;
    private View progressBar;
    private View errorIcon;
    private TextView errorMsg;
    /**
     * Argument keys. getInstance writes them and initData reads them.
     */
    private static final String ARG_URL = "protocol_url";
    private static final String ARG_MD5 = "protocol_md5";

    /**
     * The Datum is kept in a plain field; its path and MD5 are also kept in the arguments so a
     * page recreated by the system can still load the agreement.
     */
    public static DynamicAgreementTextPage getInstance(Datum m) {
        DynamicAgreementTextPage page = new DynamicAgreementTextPage();
        page.protocal = m;
        if (m != null) {
            Bundle args = new Bundle();
            args.putString(ARG_URL, m.getFskProtocolPath());
            args.putString(ARG_MD5, m.getFskProtocolMd5());
            page.setArguments(args);
        }
        return page;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_agreement_text, container, false);
        txt_info = ViewFindUtils.find(view, R.id.id_info);
        scrollView = ViewFindUtils.find(view, R.id.id_scrollview);
        progressBar = ViewFindUtils.find(view, R.id.agreementprogress);
        errorIcon = ViewFindUtils.find(view, R.id.errorIcon);
        errorMsg = ViewFindUtils.find(view, R.id.errorMsg);
        initData();
        return view;
    }

    private void initData() {
        // If the view is recreated while the instance survives, the cached text is shown at once,
        // with no progress bar and no file access.
        if (!TextUtils.isEmpty(protocalContext)) {
            showsText(protocalContext);
        } else {
            showProgressBar(true);
            Bundle args = getArguments();
            // The Datum field wins when present. A fragment rebuilt by the system through its
            // no-argument constructor has a null protocal, so the saved arguments supply the
            // values instead.
            final String url = protocal != null ? protocal.getFskProtocolPath()
                    : (args != null ? args.getString(ARG_URL) : null);
            final String md5 = protocal != null ? protocal.getFskProtocolMd5()
                    : (args != null ? args.getString(ARG_MD5) : null);
            // Without a path there is neither a file name nor a download source, so the error UI
            // is shown directly.
            if (TextUtils.isEmpty(url)) {
                showFailUI();
                return;
            }
            LogUtil.d("stored path = " + getActivity().getApplicationInfo().dataDir);
            LogUtil.d("protocal url = " + url);
            LogUtil.d("protocal md5 = " + md5);
            // The local file name comes from the URL, and whether that file exists decides between
            // reading it and downloading it. The MD5 is only handed to the download.
            boolean bExist = FileUtil.IsFileExist(DownloadUtil.get().getNameFromUrl(url), getContext());
            if (bExist) {
                LogUtil.d("File is Exist! used local protocal");
                loadProtocals(url);
            } else {
                LogUtil.d("File not Exist! download from server!");
                downloadProtocals(url, md5);
            }
        }
    }

    /**
     * May be called from the download callback. Reading and view updates are posted to the UI
     * thread, and the progress bar is hidden before the detach checks, one before posting and one
     * when the post runs.
     */
    private void loadProtocals(final String url) {
        // The progress bar is hidden before the detach check, so a load that arrives after detach
        // leaves nothing to clean up.
        showProgressBar(false);
        if (getActivity() == null) return;
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (getContext() == null) return;
                // The file is read under the same URL-derived name that the existence check and
                // the download use.
                protocalContext = FileUtil.ReadFile2Json(DownloadUtil.get().getNameFromUrl(url), getContext());
                // An empty or unreadable file counts as a failure, and protocalContext stays
                // empty, so the next initData tries again.
                if (TextUtils.isEmpty(protocalContext)) {
                    showFailUI();
                } else {
                    showsText(protocalContext);
                }
            }
        });
    }

    /**
     * On success the same URL is passed to loadProtocals, which reads the file the download just
     * wrote. Progress reports are ignored, and a failure ends in the error UI.
     */
    private void downloadProtocals(final String url, String md5) {
        DownloadUtil.get().download(getContext(), url, md5, new DownloadUtil.OnDownloadListener() {
            @Override
            public void onDownloadSuccess() {
                LogUtil.d("agreement@test","下载完成");
                loadProtocals(url);
            }

            @Override
            public void onDownloading(int progress) {

            }

            @Override
            public void onDownloadFailed() {
                LogUtil.d("下载失敗");
                showFailUI();
            }
        });
    }

    /**
     * Hides the text and shows the error icon and message. The UI thread is needed because
     * download callbacks may arrive on another thread.
     */
    private void showFailUI() {
        if (getActivity() == null) return;
        showProgressBar(false);
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                errorIcon.setVisibility(View.VISIBLE);
                errorMsg.setVisibility(View.VISIBLE);
                txt_info.setVisibility(View.GONE);
            }
        });
    }

    /**
     * Changes views directly, so callers must already be on the UI thread. initData and the
     * runnable posted in loadProtocals both are.
     */
    private void showsText(String text) {
        errorIcon.setVisibility(View.GONE);
        errorMsg.setVisibility(View.GONE);
        txt_info.setText(text);
        txt_info.setVisibility(View.VISIBLE);
    }


    /**
     * Decodes the stream as UTF-8 line by line and adds "\n" after each line. For example,
     * "a\r\nb" becomes "a\nb\n", and an empty stream gives "". Read errors are printed, and
     * whatever was read before the error is returned.
     */
    public static String getString(InputStream inputStream) {
        InputStreamReader inputStreamReader = null;
        try {
            inputStreamReader = new InputStreamReader(inputStream, "UTF-8");
        } catch (UnsupportedEncodingException e1) {
            e1.printStackTrace();
        }
        BufferedReader reader = new BufferedReader(inputStreamReader);
        StringBuffer sb = new StringBuffer("");
        String line;
        try {
            while ((line = reader.readLine()) != null) {
                sb.append(line);
                sb.append("\n");
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        return sb.toString();
    }


    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    /**
     * Posts the visibility change to the UI thread. It does nothing once the fragment has no
     * activity.
     */
    public void showProgressBar(boolean isShow) {
        if (getActivity() == null) return;
        if (isShow) {
            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    progressBar.setVisibility(View.VISIBLE);
                }
            });
        } else {
            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    progressBar.setVisibility(View.GONE);
                }
            });
        }
    }
}
