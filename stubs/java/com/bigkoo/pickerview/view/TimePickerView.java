// Stand-in for Android-PickerView (com.bigkoo.pickerview.view.TimePickerView): one number wheel per
// chosen field (year, month, day, hours, minutes, seconds) within the date range, shown at the
// bottom of the screen in a dialog; returnData() hands the chosen date to the listener.
package com.bigkoo.pickerview.view;

import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.NumberPicker;

import com.bigkoo.pickerview.configure.PickerOptions;

import java.util.Calendar;
import java.util.Date;

public class TimePickerView {
    private static final int[] FIELDS = {Calendar.YEAR, Calendar.MONTH, Calendar.DAY_OF_MONTH,
            Calendar.HOUR_OF_DAY, Calendar.MINUTE, Calendar.SECOND};

    private final PickerOptions mPickerOptions;
    private final NumberPicker[] wheels = new NumberPicker[6];
    private final View rootView;
    private Dialog dialog;

    /**
     * Several collected options are never read by this stub: labels, title text and colour,
     * divider colour, outer text colour, line spacing, visible item count and the centre-label
     * setting. The library applies them to its picker. The wheels here are plain NumberPickers,
     * not the library's own wheel view.
     */
    public TimePickerView(PickerOptions pickerOptions) {
        this.mPickerOptions = pickerOptions;
        LinearLayout wheelBox = new LinearLayout(pickerOptions.context);
        wheelBox.setOrientation(LinearLayout.HORIZONTAL);
        wheelBox.setGravity(Gravity.CENTER);
        wheelBox.setBackgroundColor(pickerOptions.bgColorWheel);
        // A custom layout is used here whenever layoutRes is nonzero, even without a custom
        // listener. The wheels go into its view named "timepicker", or are appended at the
        // layout's root if there is no such view. The library uses the custom layout only when a
        // custom listener is set, and that layout must contain the timepicker view.
        if (pickerOptions.layoutRes != 0) {
            rootView = LayoutInflater.from(pickerOptions.context).inflate(pickerOptions.layoutRes, null);
            int id = pickerOptions.context.getResources().getIdentifier("timepicker", "id",
                    pickerOptions.context.getPackageName());
            View holder = id == 0 ? null : rootView.findViewById(id);
            ViewGroup target = holder instanceof ViewGroup ? (ViewGroup) holder : (ViewGroup) rootView;
            target.addView(wheelBox, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT));
            if (pickerOptions.customListener != null) {
                pickerOptions.customListener.customLayout(rootView);
            }
        } else {
            rootView = wheelBox;
        }
        Calendar date = pickerOptions.date != null ? pickerOptions.date : Calendar.getInstance();
        for (int i = 0; i < FIELDS.length; i++) {
            if (!pickerOptions.type[i]) {
                continue;
            }
            NumberPicker wheel = new NumberPicker(pickerOptions.context);
            wheel.setTextColor(pickerOptions.textColorCenter);
            wheel.setTextSize(pickerOptions.textSizeContent * pickerOptions.context.getResources().getDisplayMetrics().scaledDensity);
            wheel.setOnValueChangedListener((picker, oldVal, newVal) -> updateRanges());
            wheels[i] = wheel;
            wheelBox.addView(wheel, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        }
        setTime(date);
    }

    private void setTime(Calendar date) {
        Calendar start = mPickerOptions.startDate;
        Calendar end = mPickerOptions.endDate;
        if (start != null && date.before(start)) {
            date = start;
        } else if (end != null && date.after(end)) {
            date = end;
        }
        if (wheels[0] != null) {
            wheels[0].setMinValue(start != null ? start.get(Calendar.YEAR) : 1900);
            wheels[0].setMaxValue(end != null ? end.get(Calendar.YEAR) : 2100);
        }
        for (int i = 0; i < FIELDS.length; i++) {
            if (wheels[i] != null) {
                updateRanges();
                wheels[i].setValue(i == 1 ? date.get(FIELDS[i]) + 1 : date.get(FIELDS[i]));
            }
        }
        updateRanges();
    }

    /** Month 1-12, day 1..days of the chosen month, hours 0-23, minutes/seconds 0-59. */
    private void updateRanges() {
        int[][] ranges = {null, {1, 12}, {1, daysOfChosenMonth()}, {0, 23}, {0, 59}, {0, 59}};
        for (int i = 1; i < FIELDS.length; i++) {
            if (wheels[i] != null) {
                wheels[i].setMinValue(ranges[i][0]);
                wheels[i].setMaxValue(ranges[i][1]);
            }
        }
    }

    private int daysOfChosenMonth() {
        Calendar c = Calendar.getInstance();
        c.clear();
        c.set(wheels[0] != null ? wheels[0].getValue() : c.get(Calendar.YEAR),
                wheels[1] != null ? wheels[1].getValue() - 1 : 0, 1);
        return c.getActualMaximum(Calendar.DAY_OF_MONTH);
    }

    /** The date the wheels show; fields without a wheel are 0 (month January, day 1). */
    private Date getTime() {
        Calendar c = Calendar.getInstance();
        c.clear();
        for (int i = 0; i < FIELDS.length; i++) {
            if (wheels[i] != null) {
                c.set(FIELDS[i], i == 1 ? wheels[i].getValue() - 1 : wheels[i].getValue());
            }
        }
        return c.getTime();
    }

    /**
     * This stub always shows the picker in a Dialog. The library attaches it to the activity's
     * decor view unless dialog mode is set.
     */
    public void show() {
        if (dialog == null) {
            dialog = new Dialog(mPickerOptions.context);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setContentView(rootView);
            dialog.setCanceledOnTouchOutside(true);
            Window window = dialog.getWindow();
            if (window != null) {
                window.setGravity(Gravity.BOTTOM);
                window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            }
        }
        dialog.show();
    }

    public boolean isShowing() {
        return dialog != null && dialog.isShowing();
    }

    public void dismiss() {
        if (dialog != null) {
            dialog.dismiss();
        }
    }

    public void returnData() {
        if (mPickerOptions.timeSelectListener != null) {
            mPickerOptions.timeSelectListener.onTimeSelect(getTime(), rootView);
        }
    }
}
