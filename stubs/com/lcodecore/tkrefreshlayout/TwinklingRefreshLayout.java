// Stand-in for tkrefreshlayout's TwinklingRefreshLayout (com.lcodecore): a pull past the top edge refreshes, past the bottom edge loads more.
package com.lcodecore.tkrefreshlayout;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;

public class TwinklingRefreshLayout extends FrameLayout {
    private final int mPullDistance;
    private final int mTouchSlop;
    private View mHeaderView;
    private View mBottomView;
    private RefreshListenerAdapter mListener;
    private boolean mEnableLoadmore = true;
    private boolean mRefreshing;
    private boolean mLoadingMore;
    private float mDownY;

    public TwinklingRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.mPullDistance = (int) (60 * getResources().getDisplayMetrics().density);
        this.mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public void setHeaderView(View headerView) {
        this.mHeaderView = this.replaceEdgeView(this.mHeaderView, headerView, Gravity.TOP);
    }

    public void setBottomView(View bottomView) {
        this.mBottomView = this.replaceEdgeView(this.mBottomView, bottomView, Gravity.BOTTOM);
    }

    private View replaceEdgeView(View oldView, View view, int gravity) {
        if (oldView != null) {
            removeView(oldView);
        }
        view.setVisibility(GONE);
        addView(view, new LayoutParams(LayoutParams.MATCH_PARENT, this.mPullDistance, gravity));
        return view;
    }

    public void setOnRefreshListener(RefreshListenerAdapter listener) {
        this.mListener = listener;
    }

    public void setEnableLoadmore(boolean enable) {
        this.mEnableLoadmore = enable;
    }

    public void finishRefreshing() {
        this.mRefreshing = false;
        showEdgeView(this.mHeaderView, false);
    }

    public void finishLoadmore() {
        this.mLoadingMore = false;
        showEdgeView(this.mBottomView, false);
    }

    private static void showEdgeView(View view, boolean show) {
        if (view != null) {
            view.setVisibility(show ? VISIBLE : GONE);
        }
    }

    private View getContentView() {
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child != this.mHeaderView && child != this.mBottomView) {
                return child;
            }
        }
        return null;
    }

    // 1 下拉刷新, -1 上拉加载, 0 不处理
    private int pullDirection(float dy) {
        View content = getContentView();
        if (dy > this.mTouchSlop && !this.mRefreshing && (content == null || !content.canScrollVertically(-1))) {
            return 1;
        }
        if (dy < -this.mTouchSlop && this.mEnableLoadmore && !this.mLoadingMore
                && (content == null || !content.canScrollVertically(1))) {
            return -1;
        }
        return 0;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
            this.mDownY = ev.getY();
        } else if (ev.getActionMasked() == MotionEvent.ACTION_MOVE) {
            return pullDirection(ev.getY() - this.mDownY) != 0;
        }
        return false;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        float dy = ev.getY() - this.mDownY;
        View content = getContentView();
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                this.mDownY = ev.getY();
                return true;
            case MotionEvent.ACTION_MOVE:
                if (content != null) {
                    content.setTranslationY(pullDirection(dy) != 0 ? dy / 2 : 0);
                }
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (content != null) {
                    content.setTranslationY(0);
                }
                int direction = pullDirection(dy);
                if (ev.getActionMasked() == MotionEvent.ACTION_UP && Math.abs(dy) >= this.mPullDistance && direction != 0) {
                    if (direction > 0) {
                        this.mRefreshing = true;
                        showEdgeView(this.mHeaderView, true);
                        if (this.mListener != null) this.mListener.onRefresh(this);
                    } else {
                        this.mLoadingMore = true;
                        showEdgeView(this.mBottomView, true);
                        if (this.mListener != null) this.mListener.onLoadMore(this);
                    }
                }
                return true;
            default:
                return super.onTouchEvent(ev);
        }
    }
}
