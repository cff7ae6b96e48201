/*
 * Turns text into a QR code bitmap. ZXing encodes the text into a bit matrix of the requested
 * size, each set module becomes an opaque black pixel and each clear one an opaque white pixel,
 * and any encoding failure returns null.
 */
package com.car.chaopaoshenglang.Alipay;

import android.graphics.Bitmap;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

public class ZXingUtils {
    /** 生成二维码图片, 参数无效时返回 null */
    public static Bitmap createQRImage(String text, int w, int h) {
        try {
            BitMatrix matrix = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, w, h);
            int width = matrix.getWidth(), height = matrix.getHeight();
            int[] pixels = new int[width * height];
            for (int y = 0; y < height; y++) {
                for (int x = 0; x < width; x++) {
                    // Row-major index: pixel (x, y) sits at y*width + x, the layout setPixels
                    // reads with stride width.
                    pixels[y * width + x] = matrix.get(x, y) ? 0xff000000 : 0xffffffff;
                }
            }
            Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
            bitmap.setPixels(pixels, 0, width, 0, 0, width, height);
            return bitmap;
        } catch (Exception e) {
            return null;
        }
    }
}
