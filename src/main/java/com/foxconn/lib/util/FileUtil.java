package com.foxconn.lib.util;

import android.content.Context;

import org.apache.commons.io.FileUtils;

import java.io.File;
import java.io.IOException;

/**
 * Small text files. Names with a Context are files of the download cache, cacheDir/fxc_home/.
 */
public class FileUtil {
    private static File cacheFile(String fileName, Context context) {
        return new File(context.getCacheDir() + "/fxc_home/", fileName);
    }

    public static void WriteJson2File(String fileName, String content, Context context) {
        SaveStringtoFile(cacheFile(fileName, context).getAbsolutePath(), content);
    }

    /** "" when the file is missing or unreadable. */
    public static String ReadFile2Json(String fileName, Context context) {
        return LoadStringFromFile(cacheFile(fileName, context));
    }

    public static boolean IsFileExist(String fileName, Context context) {
        return cacheFile(fileName, context).exists();
    }

    /** "" when the file is missing or unreadable. */
    public static String LoadStringFromFile(File file) {
        try {
            return FileUtils.readFileToString(file, "UTF-8");
        } catch (IOException e) {
            return "";
        }
    }

    /** Creates or overwrites the file. */
    public static void SaveStringtoFile(String absolutePath, String content) {
        try {
            FileUtils.writeStringToFile(new File(absolutePath), content, "UTF-8");
        } catch (IOException e) {
            e.printStackTrace();
        }
    }
}
