// Stand-in for zxing-lite's MultiFormatAnalyzer (com.king.zxing.analyze): decodes a frame with ZXing core's MultiFormatReader.
package com.king.zxing.analyze;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.NotFoundException;
import com.google.zxing.PlanarYUVLuminanceSource;
import com.google.zxing.Result;
import com.google.zxing.common.HybridBinarizer;
import com.king.zxing.DecodeConfig;

public class MultiFormatAnalyzer implements Analyzer {
    private final DecodeConfig mDecodeConfig;
    private final MultiFormatReader mReader = new MultiFormatReader();

    public MultiFormatAnalyzer(DecodeConfig config) {
        this.mDecodeConfig = config;
        this.mReader.setHints(config.getHints());
    }

    @Override
    public synchronized Result analyze(byte[] luminance, int width, int height) {
        PlanarYUVLuminanceSource source;
        if (this.mDecodeConfig.isFullAreaScan()) {
            source = new PlanarYUVLuminanceSource(luminance, width, height, 0, 0, width, height, false);
        } else {
            int size = (int) (Math.min(width, height) * this.mDecodeConfig.getAreaRectRatio());
            int left = (width - size) / 2 + this.mDecodeConfig.getAreaRectHorizontalOffset();
            int top = (height - size) / 2 + this.mDecodeConfig.getAreaRectVerticalOffset();
            source = new PlanarYUVLuminanceSource(luminance, width, height, left, top, size, size, false);
        }
        try {
            return this.mReader.decodeWithState(new BinaryBitmap(new HybridBinarizer(source)));
        } catch (NotFoundException e) {
            return null;
        } finally {
            this.mReader.reset();
        }
    }
}
