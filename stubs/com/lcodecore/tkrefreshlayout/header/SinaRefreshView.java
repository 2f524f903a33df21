// Stand-in for tkrefreshlayout's SinaRefreshView (com.lcodecore): the header shown while refreshing, a plain spinner.
package com.lcodecore.tkrefreshlayout.header;

import android.content.Context;
import android.widget.ProgressBar;

public class SinaRefreshView extends ProgressBar {

    public SinaRefreshView(Context context) {
        super(context);
    }
}
