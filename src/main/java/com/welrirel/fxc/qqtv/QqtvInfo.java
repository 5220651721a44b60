/*
 * Fetches an API access token for this device and a film's playable info from an HTTP service
 * whose base URL is read from a system property. Both public calls build a URL with url() and send
 * it through get() on OkHttp's background threads. Every outcome reaches the caller through
 * deliver(), which posts to the main thread: code 0 calls onSuccess, any other code calls onError.
 */
package com.welrirel.fxc.qqtv;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.foxconn.lib.receiver.ImpCallback;
import com.foxconn.lib.tools.AndroidVuid;
import com.foxconn.lib.util.SystemPropUtil;

import org.json.JSONObject;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.HttpUrl;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Client of the Tencent video API (base URL: persist.sys.fxc.qqtv.server): an API access token for
 * this device, then the playable and price info of a film. Callbacks arrive on the main thread.
 */
public class QqtvInfo {
    /**
     * One client shared by every instance, and so one connection pool.
     */
    private static final OkHttpClient client = new OkHttpClient();
    private final Handler main = new Handler(Looper.getMainLooper());

    public QqtvInfo(Context context) {
    }

    public void getApiAccessToken(final ImpCallback cb) {
        get(url("qqtv/token").addQueryParameter("device", AndroidVuid.getEth0Mac()), cb, true);
    }

    public void QueryPlayableInfo(String accessToken, int vodType, String cid, String vid, ImpCallback cb) {
        get(url("qqtv/playable").addQueryParameter("access_token", accessToken)
                .addQueryParameter("vodType", String.valueOf(vodType))
                .addQueryParameter("cid", cid).addQueryParameter("vid", vid), cb, false);
    }

    /**
     * The property is read on each call, so a changed base URL applies to the next request.
     */
    private HttpUrl.Builder url(String path) {
        return HttpUrl.get(SystemPropUtil.getprop("persist.sys.fxc.qqtv.server", "http://127.0.0.1:8090"))
                .newBuilder().addPathSegments(path);
    }

    private void get(HttpUrl.Builder url, final ImpCallback cb, final boolean token) {
        client.newCall(new Request.Builder().url(url.build()).build()).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                // Network failures report -1; String.valueOf turns a null message into "null".
                deliver(cb, -1, String.valueOf(e.getMessage()));
            }

            @Override
            public void onResponse(Call call, Response response) {
                try {
                    String body = response.body().string();
                    JSONObject o = new JSONObject(body);
                    if (o.optInt("ret", -1) != 0) {
                        // A reply without ret fails too, through the -1 fallback, and then reports
                        // the HTTP status: a 502 with body {} gives onError(502, ""), while ret 7
                        // gives onError(7, msg).
                        deliver(cb, o.optInt("ret", response.code()), o.optString("msg"));
                    } else {
                        // Token calls hand over only access_token, whose absence throws into the
                        // catch as -1; playable calls hand over the raw body for the caller to
                        // parse.
                        deliver(cb, 0, token ? o.getString("access_token") : body);
                    }
                } catch (Exception e) {
                    deliver(cb, -1, String.valueOf(e.getMessage()));
                } finally {
                    response.close();
                }
            }
        });
    }

    private void deliver(final ImpCallback cb, final int code, final String msg) {
        main.post(new Runnable() {
            @Override
            public void run() {
                if (code == 0) cb.onSuccess(msg);
                else cb.onError(code, msg);
            }
        });
    }
}
