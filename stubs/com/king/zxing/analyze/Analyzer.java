// Stand-in for zxing-lite's Analyzer (com.king.zxing.analyze): turns one camera frame into a ZXing result or null.
package com.king.zxing.analyze;

import com.google.zxing.Result;

public interface Analyzer {
    Result analyze(byte[] luminance, int width, int height);
}
