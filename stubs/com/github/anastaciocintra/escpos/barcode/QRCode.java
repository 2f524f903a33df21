// Stand-in for escpos-coffee's QRCode as the tree calls it: a QR image as ESC/POS raster bytes (GS v 0), matrix made by ZXing core.
package com.github.anastaciocintra.escpos.barcode;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

import java.util.Collections;

public class QRCode {

    public static byte[] getMatrixBytes(String data, int width, int height) {
        BitMatrix matrix;
        try {
            matrix = new QRCodeWriter().encode(data, BarcodeFormat.QR_CODE, width, height,
                    Collections.singletonMap(EncodeHintType.CHARACTER_SET, "UTF-8"));
        } catch (WriterException | IllegalArgumentException e) {
            return null;
        }
        int bytesPerRow = (matrix.getWidth() + 7) / 8;
        int rows = matrix.getHeight();
        byte[] out = new byte[8 + bytesPerRow * rows];
        out[0] = 0x1D;
        out[1] = 0x76;
        out[2] = 0x30;
        out[3] = 0;
        out[4] = (byte) (bytesPerRow & 0xFF);
        out[5] = (byte) (bytesPerRow >> 8);
        out[6] = (byte) (rows & 0xFF);
        out[7] = (byte) (rows >> 8);
        for (int y = 0; y < rows; y++) {
            for (int x = 0; x < matrix.getWidth(); x++) {
                if (matrix.get(x, y)) {
                    out[8 + y * bytesPerRow + x / 8] |= (byte) (0x80 >> (x % 8));
                }
            }
        }
        return out;
    }
}
