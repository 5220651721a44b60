/*
 * Shows one agreement from text bundled in the app's raw resources, with the resource chosen by a
 * page type. getInstance stores the type in a field and in the arguments. onCreateView reads the
 * type back from the arguments, then initData opens the matching resource and loads it through
 * getString into the text view. A type with no branch in initData leaves the text view unchanged.
 */
package com.welrirel.fxc.account.agreement;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ScrollView;
import android.widget.TextView;

import com.foxconn.lib.util.SystemPropUtil;
import com.foxconn.lib.util.ViewFindUtils;
import com.welrirel.fxc.account.R;
import com.welrirel.fxc.account.utils.Utils;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;

public class NewAgreementTextPage extends Fragment {
    /**
     * Page type codes, used by NewAgreementDlg.setData when it builds the fallback tabs.
     */
    public static final int PAGE_FLNET = 0;
    public static final int PAGE_RENEWALS = 1;
    public static final int PAGE_PHONEVIP = 2;
    public static final int PAGE_PHONEVOD = 3;
    public static final int PAGE_PHONECIBNVIP = 4;
    private ScrollView scrollView;
    public int viewType;
    private TextView txt_info;

    /**
     * The type is kept in the field and in the arguments Bundle, so it is restored when the fragment
     * is recreated.
     */
    public static NewAgreementTextPage getInstance(int type) {
        NewAgreementTextPage page = new NewAgreementTextPage();
        page.viewType = type;
        Bundle args = new Bundle();
        args.putInt("viewType", type);
        page.setArguments(args);
        return page;
    }

    public int getViewType() {
        return viewType;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_agreement_text, container, false);
        txt_info = ViewFindUtils.find(view, R.id.id_info);
        scrollView = ViewFindUtils.find(view, R.id.id_scrollview);
        if (getArguments() != null) {
            // Reads the type back from the arguments, which are still there after the system
            // recreates the page. The field value is the default.
            viewType = getArguments().getInt("viewType", viewType);
        }
        initData();
        return view;
    }

    private void initData() {

        if (viewType == PAGE_FLNET) {
            // Here the property must equal the marker, ignoring case. NewAgreementDlg.setData only
            // tests whether the marker is contained, so a longer property value gets the general
            // file here.
            String server = SystemPropUtil.getprop("persist.sys.fxc.sdk", "");
            if (server.equalsIgnoreCase("IQIYI")) {
                InputStream in = getActivity().getResources().openRawResource(R.raw.gitv);
                txt_info.setText(getString(in));
            } else {
                InputStream in = getActivity().getResources().openRawResource(R.raw.all);
                txt_info.setText(getString(in));
            }
        } else if (viewType == PAGE_PHONEVIP) {
            InputStream in = getActivity().getResources().openRawResource(R.raw.phonevip);
            txt_info.setText(getString(in));
        } else if (viewType == PAGE_RENEWALS) {
            InputStream in = getActivity().getResources().openRawResource(R.raw.renewals);
            txt_info.setText(getString(in));
        } else if (viewType == PAGE_PHONECIBNVIP) {
            InputStream in = getActivity().getResources().openRawResource(R.raw.phonecibnvip);
            txt_info.setText(getString(in));
        }
    }

    /**
     * Decodes as UTF-8 and adds "\n" after every line, so "a\nb" comes back as "a\nb\n". The
     * reader is closed in finally, which also closes the wrapped resource stream.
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
        } finally {
            Utils.closeIO(reader);
        }
        return sb.toString();
    }

}
