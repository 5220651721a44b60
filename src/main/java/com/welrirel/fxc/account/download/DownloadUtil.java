/*
 * Downloads one file asynchronously through a single shared OkHttpClient. The body is streamed
 * into the app cache directory under "/fxc_home/", named after the last URL segment, and any
 * earlier file of that name is overwritten. Percent progress is reported while bytes arrive. The
 * file's MD5 is then compared with the expected value, and a mismatched file is deleted. Listener
 * calls from the network path run on the OkHttp callback thread, not the UI thread.
 */
package com.welrirel.fxc.account.download;

import android.content.Context;
import android.support.annotation.NonNull;

import com.foxconn.lib.log.LogUtil;
import com.foxconn.lib.util.MD5Util;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

public class DownloadUtil {
    private static DownloadUtil downloadUtil;
    private final OkHttpClient okHttpClient;
    /**
     * Appended directly to the cache directory path, so the leading slash supplies the path
     * separator.
     */
    public static final String JSONCACHE = "/fxc_home/";

    /**
     * Lazily creates the single instance on first call; later calls return that instance.
     */
    public static DownloadUtil get() {
        if (downloadUtil == null) {
            downloadUtil = new DownloadUtil();
        }
        return downloadUtil;
    }

    private DownloadUtil() {
        okHttpClient = new OkHttpClient();
    }

    //使用自定义的接口OnDownloadListener作为参数传入,实现接口里的方法,就可以得到相应的回调
    public void download(Context context, final String url, final String md5, final OnDownloadListener listener) {

        Request request;
        try {
            // A malformed or null URL throws here. Failure is then reported synchronously on the
            // caller's thread and no request is sent.
            request = new Request.Builder().url(url).build();
        } catch (Exception e) {
            e.printStackTrace();
            listener.onDownloadFailed();
            return;
        }

        okHttpClient.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                // Network failures such as timeouts or unreachable hosts arrive here before any
                // file is written.
                listener.onDownloadFailed();
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                InputStream is = null;
                byte[] buf = new byte[2048];
                int len = 0;
                FileOutputStream fos = null;
                // If mkdirs fails, the directory is still returned. The FileOutputStream below
                // then throws and the catch reports failure.
                String downloadpath = isExistDir(context, JSONCACHE);

                try {
                    is = response.body().byteStream();
                    long total = response.body().contentLength();
                    File file = new File(downloadpath, getNameFromUrl(url));
                    fos = new FileOutputStream(file);   //覆盖

                    long sum = 0;
                    while ((len = is.read(buf)) != -1) {
                        fos.write(buf, 0, len);
                        sum += len;
                        // Whole percent of contentLength. For example, 1024 bytes read of 4096
                        // gives 25.
                        // Not reported when the length is unknown.
                        if (total > 0) {
                            int progress = (int) (sum * 1.0f / total * 100);
                            //下载中
                            listener.onDownloading(progress);
                        }
                    }
                    fos.flush();

                    // Computed only after the loop has written every byte. The case-insensitive
                    // compare accepts upper- or lower-case hex, and a null expected md5 never
                    // matches.
                    String md5str = MD5Util.getFileMD5String(file);
                    LogUtil.d("files MD5 = " + md5str);
                    if (md5str.equalsIgnoreCase(md5)) {
                        LogUtil.d("MD5 is the same!!!!!");
                        listener.onDownloadSuccess();
                    } else {
                        LogUtil.d("MD5 not match!!!!!");
                        // Removing the file keeps a corrupt copy from being found under the
                        // expected name.
                        file.delete();
                        listener.onDownloadFailed();
                    }
                } catch (Exception e) {
                    // Covers read/write errors and a missing body; each is reported as failure.
                    listener.onDownloadFailed();
                } finally {
                    // Both streams are closed on success and on failure; close errors are ignored.
                    if (is != null) {
                        try {
                            is.close();
                        } catch (IOException e) {
                        }
                    }
                    if (fos != null) {
                        try {
                            fos.close();
                        } catch (IOException e) {
                        }
                    }
                }
            }

        });
    }


    private String isExistDir(Context context, String dirpath) throws IOException {
        String dir = context.getCacheDir().getAbsolutePath() + dirpath;
        File downloadFile = new File(dir);
        if (!downloadFile.exists()) {
            downloadFile.mkdirs();
        }
        return dir;
    }

    @NonNull
    public String getNameFromUrl(String url) {
        return url.substring(url.lastIndexOf("/") + 1);
    }

    //下载回调
    public interface OnDownloadListener {
        /**
         * 下载成功
         */
        void onDownloadSuccess();

        /**
         * @param progress 下载进度
         */
        void onDownloading(int progress);

        /**
         * 下载失败
         */
        void onDownloadFailed();
    }

}
