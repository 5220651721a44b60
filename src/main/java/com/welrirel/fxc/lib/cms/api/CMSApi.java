/*
 * Fetches system pictures, video details and a VIP video list as typed objects. The public methods
 * only build the URL; get posts onStart and onLoading, sends the request asynchronously and parses
 * the reply, and deliver posts one outcome callback followed by onComplete and onFinally. Both
 * post through the same main-looper Handler, so the start callbacks always run before the outcome.
 */
package com.welrirel.fxc.lib.cms.api;

import android.os.Handler;
import android.os.Looper;

import com.foxconn.lib.util.SystemPropUtil;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.welrirel.fxc.lib.cms.api.callback.ApiResponse;
import com.welrirel.fxc.lib.cms.api.parser.syspic.SysPic;
import com.welrirel.fxc.lib.cms.api.parser.video.info.VideoInfo;
import com.welrirel.fxc.lib.cms.api.parser.video.list.VideoList;

import java.io.IOException;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.HttpUrl;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Client of the CMS server (system pictures, video details, VIP video list). Its base URL is the
 * property persist.sys.fxc.cms.server. Replies are JSON with a code ("OK", "ParamError", "NoResult",
 * "Busy") beside the data. Every callback arrives on the main thread.
 */
public class CMSApi {
    /**
     * Static, so all CMSApi instances share one client and its connection pool.
     */
    private static final OkHttpClient client = new OkHttpClient.Builder()
            .connectTimeout(10, TimeUnit.SECONDS).readTimeout(10, TimeUnit.SECONDS).build();
    private final Handler main = new Handler(Looper.getMainLooper());
    private final Gson gson = new Gson();

    public void getSysPic(ApiResponse<SysPic> response, int type, String tag) {
        get(url("cms/syspic").addQueryParameter("type", String.valueOf(type))
                .addQueryParameter("tag", tag), SysPic.class, response);
    }

    public void getVideoInfo(ApiResponse<VideoInfo> response, String uuid) {
        get(url("cms/video/info").addQueryParameter("uuid", uuid), VideoInfo.class, response);
    }

    public void getVideoListVip(ApiResponse<VideoList> response, int page, int cid, int order, int pageSize, String vipCt) {
        get(url("cms/video/list/vip").addQueryParameter("page", String.valueOf(page))
                .addQueryParameter("cid", String.valueOf(cid)).addQueryParameter("order", String.valueOf(order))
                .addQueryParameter("pageSize", String.valueOf(pageSize)).addQueryParameter("vipCt", vipCt),
                VideoList.class, response);
    }

    private HttpUrl.Builder url(String path) {
        // Read on each request, so a changed property applies to the next call. A malformed value
        // makes HttpUrl.get throw here, on the caller's thread, before any callback is posted.
        String base = SystemPropUtil.getprop("persist.sys.fxc.cms.server", "http://127.0.0.1:8090");
        return HttpUrl.get(base).newBuilder().addPathSegments(path);
    }

    private <T> void get(HttpUrl.Builder url, final Class<T> type, final ApiResponse<T> r) {
        main.post(new Runnable() {
            @Override
            public void run() {
                r.onStart();
                r.onLoading();
            }
        });
        // Both methods below run on OkHttp's background threads, which is why every result goes
        // through deliver.
        client.newCall(new Request.Builder().url(url.build()).build()).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                deliver(r, "", null, e);
            }

            @Override
            public void onResponse(Call call, Response response) {
                try {
                    // Non-2xx replies become exceptions for the catch, e.g. status 500 reports CMS
                    // answered HTTP 500 through onError.
                    if (!response.isSuccessful()) throw new IOException("CMS answered HTTP " + response.code());
                    JsonObject body = gson.fromJson(response.body().string(), JsonObject.class);
                    // A body without code yields the empty string, which matches no known code and
                    // ends in onError.
                    String code = body.has("code") ? body.get("code").getAsString() : "";
                    // Only OK replies are mapped onto type; any other code passes null data so
                    // deliver chooses by code.
                    deliver(r, code, code.equals("OK") ? gson.fromJson(body, type) : null, null);
                } catch (Exception e) {
                    deliver(r, "", null, e);
                } finally {
                    response.close();
                }
            }
        });
    }

    /**
     * onSuccess wins whenever data is present; otherwise the code decides, and anything unknown
     * goes to onError with the exception or, lacking one, an IOException naming the code.
     */
    private <T> void deliver(final ApiResponse<T> r, final String code, final T data, final Throwable error) {
        main.post(new Runnable() {
            @Override
            public void run() {
                try {
                    if (data != null) r.onSuccess(data);
                    else if (code.equals("ParamError")) r.onParamError();
                    else if (code.equals("NoResult")) r.onNoResult();
                    else if (code.equals("Busy")) r.onBusy();
                    else r.onError(error != null ? error : new IOException("CMS answered " + code));
                    // Reached only if the outcome callback returned normally; onFinally runs even
                    // when either throws.
                    r.onComplete();
                } finally {
                    r.onFinally();
                }
            }
        });
    }
}
