// Stand-in for tkrefreshlayout's BallPulseView (com.lcodecore): the footer shown while loading more, a plain spinner.
package com.lcodecore.tkrefreshlayout.footer;

import android.content.Context;
import android.widget.ProgressBar;

public class BallPulseView extends ProgressBar {

    public BallPulseView(Context context) {
        super(context);
    }
}
