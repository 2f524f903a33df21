/*
 * Compound view holding three NumberPickers for hours, minutes and seconds, inflated from
 * layout_hms_timer_picker into this LinearLayout. Every constructor funnels into the
 * three-argument one, which inflates the layout and then configures the pickers. Hours range over
 * 0–23 and minutes and seconds over 0–59, each shown as two digits. The time reads 12:30:12 until
 * a setter replaces it. The getters and setters pass straight through to the matching picker.
 */
package com.sylalin.dessert.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.NumberPicker;

import com.sylalin.dessert.R;

public class HmsTimerPickerView extends LinearLayout {

    public HmsTimerPickerView(Context context) {
        this(context, null);
    }

    public HmsTimerPickerView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public HmsTimerPickerView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // With this as the root, View.inflate attaches the layout to this view and returns this,
        // so the findViewById calls below search the view's own children.
        mRootView = View.inflate(context, R.layout.layout_hms_timer_picker, this);
        initView();
    }

    //初始化布局
    private void initView() {
        // The ids must exist in layout_hms_timer_picker; a missing id leaves the field null and
        // the setup calls below throw.
        mHourPicker = (NumberPicker) mRootView.findViewById(R.id.hourPicker);
        mMinutePicker = (NumberPicker) mRootView.findViewById(R.id.minutePicker);
        mSecondPicker = (NumberPicker) mRootView.findViewById(R.id.secondsPicker);

        //设置小时
        mHourPicker.setMinValue(0);
        mHourPicker.setMaxValue(23);
        mHourPicker.setFormatter(new NumberPicker.Formatter() {
            @Override
            public String format(int value) {
                // "%02d" pads single digits, so 7 displays as "07" while getValue still returns 7.
                String tempStr = String.format("%02d", value);
                return tempStr;
            }
        });
        mHourPicker.setValue(12);

        //设置分钟
        mMinutePicker.setMinValue(0);
        mMinutePicker.setMaxValue(59);
        mMinutePicker.setFormatter(new NumberPicker.Formatter() {
            @Override
            public String format(int value) {
                String tempStr = String.format("%02d", value);
                return tempStr;
            }
        });
        mMinutePicker.setValue(30);

        //设置秒
        mSecondPicker.setMinValue(0);
        mSecondPicker.setMaxValue(59);
        mSecondPicker.setFormatter(new NumberPicker.Formatter() {
            @Override
            public String format(int value) {
                String tempStr = String.format("%02d", value);
                return tempStr;
            }
        });
        mSecondPicker.setValue(12);
    }

    /**
     * Passes the value straight to NumberPicker without any range check of its own.
     */
    public void setHour(int hour) {
        this.mHourPicker.setValue(hour);
    }

    public void setMinute(int minute) {
        this.mMinutePicker.setValue(minute);
    }

    public void setSecond(int second) {
        this.mSecondPicker.setValue(second);
    }

    public int getHour() {
        return this.mHourPicker.getValue();
    }

    public int getMinute() {
        return this.mMinutePicker.getValue();
    }

    public int getSecond() {
        return this.mSecondPicker.getValue();
    }

    private static final String TAG = "HmsTimerPickerView";
    private View mRootView;
    private NumberPicker mHourPicker, mMinutePicker, mSecondPicker;
}
