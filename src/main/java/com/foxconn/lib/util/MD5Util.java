/*
 * Hashes a file with MD5 by streaming it in 8 KB chunks, so the whole file is never held in
 * memory.
 */
package com.foxconn.lib.util;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class MD5Util {
    /** The file's MD5 as 32 lower-case hex digits. */
    public static String getFileMD5String(File file) throws IOException, NoSuchAlgorithmException {
        MessageDigest md = MessageDigest.getInstance("MD5");
        InputStream in = new FileInputStream(file);
        try {
            byte[] buf = new byte[8192];
            int len;
            // read returns -1 at end of file; only the first len bytes of each read are hashed,
            // because the last chunk is usually short.
            while ((len = in.read(buf)) != -1) {
                md.update(buf, 0, len);
            }
        } finally {
            // Closed in finally, so a failing read still releases the file.
            in.close();
        }
        StringBuilder sb = new StringBuilder();
        for (byte b : md.digest()) {
            // b & 0xff turns the signed byte into 0..255, so the byte 0xAB prints as ab and not as
            // a negative number; %02x pads 0x05 to 05.
            sb.append(String.format("%02x", b & 0xff));
        }
        return sb.toString();
    }
}
