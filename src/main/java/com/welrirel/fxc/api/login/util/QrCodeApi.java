/*
 * Encodes a string as a QR code with ZXing and paints it into a bitmap, set modules black over a
 * chosen background.
 */
package com.welrirel.fxc.api.login.util;

import android.graphics.Bitmap;
import android.graphics.Color;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

public class QrCodeApi {
    /** A QR code of url, black modules on the colour (a, r, g, b); null when url can't be encoded. */
    public static Bitmap CreateImage(String url, int width, int height, int a, int r, int g, int b) {
        BitMatrix matrix;
        try {
            matrix = new QRCodeWriter().encode(url, BarcodeFormat.QR_CODE, width, height);
        } catch (WriterException | IllegalArgumentException e) {
            e.printStackTrace();
            return null;
        }
        // The bitmap takes the matrix's size, which can differ from the requested width and
        // height.
        int w = matrix.getWidth(), h = matrix.getHeight();
        int background = Color.argb(a, r, g, b);
        int[] pixels = new int[w * h];
        for (int y = 0; y < h; y++) {
            for (int x = 0; x < w; x++) {
                // Row-major index: with w = 200, module x = 5, y = 2 lands at pixels[405].
                pixels[y * w + x] = matrix.get(x, y) ? Color.BLACK : background;
            }
        }
        return Bitmap.createBitmap(pixels, w, h, Bitmap.Config.ARGB_8888);
    }
}
