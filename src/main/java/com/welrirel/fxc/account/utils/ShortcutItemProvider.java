package com.welrirel.fxc.account.utils;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;
import android.os.ParcelFileDescriptor;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.foxconn.lib.log.LogUtil;
import com.foxconn.lib.util.FileUtil;
import com.google.gson.Gson;
import com.welrirel.fxc.lib.shortcut.provider.parse.ShortcutResponse;

import java.io.Closeable;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class ShortcutItemProvider extends ContentProvider {
    private static final String tag = "ShortcutItemProvider";

    public ShortcutItemProvider() {
    }

    /**
     * Reports the provider as loaded only when the cache directory exists at creation time.
     */
    @Override
    public boolean onCreate() {
        return getContext().getCacheDir().exists();
    }

    @Nullable
    @Override
    public ParcelFileDescriptor openFile(@NonNull Uri uri, @NonNull String mode) throws FileNotFoundException {
        LogUtil.v(tag, "uri=" + uri.toString() + ",filename=" + uri.getLastPathSegment());

        // A URI with no path segments makes getLastPathSegment return null, so this throws
        // NullPointerException. The match ignores case, but the file written and opened below is
        // always named ShortcutPlugin.json.
        if (uri.getLastPathSegment().equalsIgnoreCase("ShortcutPlugin.json")) {
            File file = new File(getContext().getCacheDir().getAbsolutePath() + "/" + uri.getLastPathSegment());
            LogUtil.v(tag, "file.exists() =" + file.exists());

            // The asset is recopied on every request, so changes made through an earlier
            // descriptor are overwritten before the version code is set again.
            copyFromAsset("ShortcutPlugin.json");
            file = new File(getContext().getCacheDir().getAbsolutePath() + "/ShortcutPlugin.json");
            String val = FileUtil.LoadStringFromFile(file);
            // The parsed response has its info version code set to 4010, then is serialized back
            // over the same cache file before that file is opened.
            ShortcutResponse response = new Gson().fromJson(val, ShortcutResponse.class);
            response.getInfo().setVersionCode(4010);
            String value = new Gson().toJson(response);
            FileUtil.SaveStringtoFile(getContext().getCacheDir().getAbsolutePath() + "/ShortcutPlugin.json", value);

            if (file.exists()) {
                LogUtil.v(tag, "file.exists()");
                // Opened read-write, so a caller may edit the cached copy, but the next request
                // for this name replaces it.
                return ParcelFileDescriptor.open(file, ParcelFileDescriptor.MODE_READ_WRITE);
            } else {
                LogUtil.v(tag, "second time File not exists,filename=" + uri.getLastPathSegment());
            }
        }
        else {
            // getCacheFile throws FileNotFoundException straight out of openFile when the name
            // resolves outside the cache directory.
            File file = getCacheFile(uri.getLastPathSegment());
            if (file.exists()) {
                LogUtil.v(tag, "file.exists()");
                return ParcelFileDescriptor.open(file, ParcelFileDescriptor.MODE_READ_WRITE);
            }
            else {
                LogUtil.v(tag, "first time File not exists,filename=" + uri.getLastPathSegment());

                // copyFileFromAssets swallows its own errors, so a missing asset shows up only as
                // the failed existence check after it.
                copyFileFromAssets(uri.getLastPathSegment());
                file = getCacheFile(uri.getLastPathSegment());
                if (file.exists()) {
                    LogUtil.v(tag, "file.exists()");
                    return ParcelFileDescriptor.open(file, ParcelFileDescriptor.MODE_READ_WRITE);
                }
                else {
                    LogUtil.v(tag, "second time File not exists,filename=" + uri.getLastPathSegment());
                }
            }
        }

        // Reached when no file exists even after copying. The exception carries the URI path
        // rather than the file name.
        throw new FileNotFoundException(uri.getPath());
    }

    /**
     * Copies the named asset in 1024-byte chunks, but the destination is always
     * cache/ShortcutPlugin.json, whatever filename is passed. Exceptions are printed and not
     * rethrown.
     */
    public void copyFromAsset(String filename) {
        FileOutputStream fileOutputStream = null;
        InputStream in = null;

        byte[] buf = new byte[1024];
        int len;
        try {
            LogUtil.v(tag, "getContext().getCacheDir()=" + getContext().getCacheDir().getAbsolutePath() + ",filename=" + filename);
            File downloadFile = new File(getContext().getCacheDir() + "/ShortcutPlugin.json");
            // Creating the output stream truncates any existing copy, even when the asset open on
            // the next line then fails, leaving an empty file.
            fileOutputStream = new FileOutputStream(downloadFile);
            in = getContext().getAssets().open(filename);

            while ((len = in.read(buf)) != -1) fileOutputStream.write(buf, 0, len);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            // Both streams are closed whatever happened; closeIO skips a stream left null because
            // its step never ran.
            closeIO(fileOutputStream);
            closeIO(in);
        }
    }

    /**
     * Same chunked copy as copyFromAsset, but it writes to the cache file of the same name, as
     * resolved by getCacheFile.
     */
    protected void copyFileFromAssets(String filename) {
        FileOutputStream fileOutputStream = null;
        InputStream in = null;

        byte[] buf = new byte[1024];
        int len;
        try {
            LogUtil.v(tag, "getContext().getCacheDir()=" + getContext().getCacheDir().getAbsolutePath() + ",filename=" + filename);
            // A FileNotFoundException from getCacheFile is caught below, so nothing is written for
            // a name that resolves outside the cache.
            File downloadFile = getCacheFile(filename);
            fileOutputStream = new FileOutputStream(downloadFile);
            in = getContext().getAssets().open(filename);

            while ((len = in.read(buf)) != -1) fileOutputStream.write(buf, 0, len);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            closeIO(fileOutputStream);
            closeIO(in);
        }
    }

    /**
     * Accepts cacheDir/filename only if its canonical path starts with the canonical cache path
     * plus a separator. For example, "../x" canonicalizes to the cache's parent and is rejected,
     * as is any name whose canonical path cannot be computed; both cases throw
     * FileNotFoundException.
     */
    private File getCacheFile(String filename) throws FileNotFoundException {
        File cacheDir = getContext().getCacheDir();
        File file = new File(cacheDir.getAbsolutePath() + "/" + filename);
        String basePath;
        String filePath;
        try {
            basePath = cacheDir.getCanonicalPath() + File.separator;
            filePath = file.getCanonicalPath();
        } catch (IOException e) {
            throw new FileNotFoundException(filename);
        }
        if (!filePath.startsWith(basePath)) {
            throw new FileNotFoundException(filename);
        }
        return file;
    }

    /**
     * Null is ignored, and any Throwable from close is printed, not rethrown.
     */
    private static void closeIO(Closeable closeable) {
        if (closeable == null) {
            return;
        }
        try {
            closeable.close();
        } catch (Throwable ignored) {
            ignored.printStackTrace();
        }
    }

    @Nullable
    @Override
    public String getType(@NonNull Uri uri) {
        // Uses the same case-insensitive name test as openFile; every other name is reported as a
        // generic image type.
        if (uri.getLastPathSegment().equalsIgnoreCase("ShortcutPlugin.json"))
            return "text/plain";
        else
            return "image/*";
    }

    /**
     * Only file access is supported; all table-style operations throw
     * UnsupportedOperationException.
     */
    @Nullable
    @Override
    public Cursor query(@NonNull Uri uri, @Nullable String[] projection, @Nullable String selection, @Nullable String[] selectionArgs, @Nullable String sortOrder) {
        throw new UnsupportedOperationException("Not supported by this provider");
    }

    @Nullable
    @Override
    public Uri insert(@NonNull Uri uri, @Nullable ContentValues values) {
        throw new UnsupportedOperationException("Not supported by this provider");
    }

    @Override
    public int delete(@NonNull Uri uri, @Nullable String selection, @Nullable String[] selectionArgs) {
        throw new UnsupportedOperationException("Not supported by this provider");
    }

    @Override
    public int update(@NonNull Uri uri, @Nullable ContentValues values, @Nullable String selection, @Nullable String[] selectionArgs) {
        throw new UnsupportedOperationException("Not supported by this provider");
    }
}
