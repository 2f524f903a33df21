// Stand-in for zxing-lite's ViewfinderView (com.king.zxing): the scan frame drawn over the preview, a plain view here.
package com.king.zxing;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

public class ViewfinderView extends View {

    public ViewfinderView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
