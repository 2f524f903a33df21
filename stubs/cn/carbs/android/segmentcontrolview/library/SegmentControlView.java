// Stand-in for SegmentControlView (cn.carbs): segments whose texts come from android:entries; a tap selects one and tells the listener.
package cn.carbs.android.segmentcontrolview.library;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;

/**
 * Segment texts come only from android:entries, and every segment is drawn in one fixed blue with
 * 16sp text. The cn.carbs library, by contrast, takes its texts, colours and text size from its
 * own scv_ layout attributes.
 */
public class SegmentControlView extends View {
    private final CharSequence[] mTexts;
    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private int mSelectedIndex;
    private OnSegmentChangedListener mListener;

    public SegmentControlView(Context context, AttributeSet attrs) {
        super(context, attrs);
        TypedArray a = context.obtainStyledAttributes(attrs, new int[]{android.R.attr.entries});
        CharSequence[] texts = a.getTextArray(0);
        a.recycle();
        this.mTexts = texts != null ? texts : new CharSequence[0];
        this.mPaint.setTextAlign(Paint.Align.CENTER);
        this.mPaint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 16, getResources().getDisplayMetrics()));
    }

    public interface OnSegmentChangedListener {
        void onSegmentChanged(int newSelectedIndex);
    }

    public void setOnSegmentChangedListener(OnSegmentChangedListener listener) {
        this.mListener = listener;
    }

    public int getSelectedIndex() {
        return this.mSelectedIndex;
    }

    public void setSelectedIndex(int index) {
        this.mSelectedIndex = index;
        invalidate();
    }

    // wrap_content 高度为两倍字高
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec), resolveSize((int) (this.mPaint.getTextSize() * 2), heightMeasureSpec));
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getActionMasked() == MotionEvent.ACTION_UP && this.mTexts.length > 0 && getWidth() > 0) {
            int index = Math.max(0, Math.min(this.mTexts.length - 1, (int) (event.getX() * this.mTexts.length / getWidth())));
            if (index != this.mSelectedIndex) {
                setSelectedIndex(index);
                if (this.mListener != null) {
                    this.mListener.onSegmentChanged(index);
                }
            }
        }
        return true;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float w = getWidth() / (float) Math.max(1, this.mTexts.length);
        for (int i = 0; i < this.mTexts.length; i++) {
            boolean selected = i == this.mSelectedIndex;
            this.mPaint.setStyle(selected ? Paint.Style.FILL : Paint.Style.STROKE);
            this.mPaint.setColor(Color.rgb(33, 150, 243));
            canvas.drawRect(i * w, 0, (i + 1) * w, getHeight(), this.mPaint);
            this.mPaint.setStyle(Paint.Style.FILL);
            this.mPaint.setColor(selected ? Color.WHITE : Color.rgb(33, 150, 243));
            canvas.drawText(this.mTexts[i].toString(), i * w + w / 2,
                    getHeight() / 2f - (this.mPaint.descent() + this.mPaint.ascent()) / 2, this.mPaint);
        }
    }
}
