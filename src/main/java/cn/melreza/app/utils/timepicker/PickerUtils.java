package cn.melreza.app.utils.timepicker;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.widget.TextView;

import cn.melreza.app.base.R;
import cn.melreza.app.utils.HSADateUtils;

import g4.b_2;

import i4.a_2;
import i4.g_2;

import java.util.Calendar;
import java.util.Date;

import k4.c;

import ma.d_2;

public class PickerUtils {

    private static c pvCustomTime;

    private static void initCustomTimePicker(Context context, Calendar startDate, @d_2 final OnTimeSelectResultListener listener) {
        Calendar minDate = Calendar.getInstance();
        minDate.set(1870, 0, 1);
        Calendar maxDate = Calendar.getInstance();
        maxDate.set(2100, 11, 31);
        b_2 builder = new b_2(context, new g_2() {
            @Override
            public void onTimeSelect(Date date, View v) {
                long time = (date.getTime());
                Date result = HSADateUtils.getDateByLong(time,"yyyy-MM-dd");
                listener.onTimeSelect(result, pvCustomTime);
            }
        })
                .J(new boolean[]{true, true, true, false, false, false})
                .k(16)
                .I("")
                .x(minDate, maxDate)
                .l(Calendar.getInstance())
                .v(true)
                .n(Color.WHITE)
                .t(2.8f)
                .n(Color.parseColor("#CECECE"))
                .z(Color.parseColor("#3B71E8"))
                .i(Color.parseColor("#303133"))
                .F(Color.WHITE)
                .h(Color.WHITE)
                .q(5)
                .s(R.layout.m_base_pickerview_custom_time, new a_2() {
                    @Override
                    public void customLayout(View v) {
                        final TextView tvCancel = (TextView) v.findViewById(R.id.tvCancel);
                        TextView tvSubmit = (TextView) v.findViewById(R.id.tvSubmit);
                        tvSubmit.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                pvCustomTime.H();
                            }
                        });
                        tvCancel.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                pvCustomTime.f();
                            }
                        });
                    }
                })
                .r("","", "","","","0");
        if (startDate != null) {
            builder.l(startDate);
        }
        pvCustomTime = builder.b();

        pvCustomTime.x();
    }

    public static void showTimePicker(Context context, Calendar startDate, @d_2 final OnTimeSelectResultListener listener) {
        initCustomTimePicker(context, startDate, listener);
    }

    public interface OnTimeSelectResultListener {
        void onTimeSelect(Date date, c pvCustomTime);
    }
}
