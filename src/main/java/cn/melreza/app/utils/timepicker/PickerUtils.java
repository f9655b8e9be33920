/*
 * Shows a date-only picker (year, month and day wheels) with a custom layout that has cancel and
 * submit buttons. Each call builds a fresh picker, stores it in one static field, and shows it at
 * once. The chosen date is passed through HSADateUtils with a "yyyy-MM-dd" pattern before it
 * reaches the caller's listener, along with the picker so the caller can dismiss it.
 */
package cn.melreza.app.utils.timepicker;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.widget.TextView;

import cn.melreza.app.base.R;
import cn.melreza.app.utils.HSADateUtils;

import com.bigkoo.pickerview.builder.TimePickerBuilder;

import com.bigkoo.pickerview.listener.CustomListener;
import com.bigkoo.pickerview.listener.OnTimeSelectListener;

import java.util.Calendar;
import java.util.Date;

import com.bigkoo.pickerview.view.TimePickerView;

import org.jetbrains.annotations.NotNull;

public class PickerUtils {

    /**
     * Shared by every call; the click handlers read it at click time, so a newer call replaces the
     * picker they act on.
     */
    private static TimePickerView pvCustomTime;

    private static void initCustomTimePicker(Context context, Calendar startDate, @NotNull final OnTimeSelectResultListener listener) {
        Calendar minDate = Calendar.getInstance();
        // Calendar months are zero-based, so (1870, 0, 1) is January 1; the later (2100, 11, 31)
        // is December 31.
        minDate.set(1870, 0, 1);
        Calendar maxDate = Calendar.getInstance();
        maxDate.set(2100, 11, 31);
        TimePickerBuilder builder = new TimePickerBuilder(context, new OnTimeSelectListener() {
            @Override
            public void onTimeSelect(Date date, View v) {
                long time = (date.getTime());
                // Re-parses the millisecond value with a day-only pattern, so callers receive a
                // Date at the day level.
                Date result = HSADateUtils.getDateByLong(time,"yyyy-MM-dd");
                listener.onTimeSelect(result, pvCustomTime);
            }
        })
                .setType(new boolean[]{true, true, true, false, false, false})
                .setContentTextSize(16)
                .setTitleText("")
                .setRangDate(minDate, maxDate)
                .setDate(Calendar.getInstance())
                .isCenterLabel(true)
                .setDividerColor(Color.WHITE)
                .setLineSpacingMultiplier(2.8f)
                .setDividerColor(Color.parseColor("#CECECE"))
                .setTextColorCenter(Color.parseColor("#3B71E8"))
                .setTextColorOut(Color.parseColor("#303133"))
                .setTitleBgColor(Color.WHITE)
                .setBgColor(Color.WHITE)
                .setItemVisibleCount(5)
                .setLayoutRes(R.layout.m_base_pickerview_custom_time, new CustomListener() {
                    @Override
                    public void customLayout(View v) {
                        final TextView tvCancel = (TextView) v.findViewById(R.id.tvCancel);
                        TextView tvSubmit = (TextView) v.findViewById(R.id.tvSubmit);
                        tvSubmit.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // Triggers the onTimeSelect callback above with the current wheel
                                // selection.
                                pvCustomTime.returnData();
                            }
                        });
                        tvCancel.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                pvCustomTime.dismiss();
                            }
                        });
                    }
                })
                .setLabel("","", "","","","0");
        // Without a start date the picker stays on today, set earlier in the chain.
        if (startDate != null) {
            builder.setDate(startDate);
        }
        pvCustomTime = builder.build();

        pvCustomTime.show();
    }

    /**
     * The listener must not be null, since the select callback calls it directly.
     */
    public static void showTimePicker(Context context, Calendar startDate, @NotNull final OnTimeSelectResultListener listener) {
        initCustomTimePicker(context, startDate, listener);
    }

    /**
     * Receives the day-level date and the live picker, which is the one held in the static field.
     */
    public interface OnTimeSelectResultListener {
        void onTimeSelect(Date date, TimePickerView pvCustomTime);
    }
}
