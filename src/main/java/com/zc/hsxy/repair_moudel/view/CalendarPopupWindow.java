/*
 * Shows a CalendarView in a full width popup and keeps the picked date as text. Tapping a day
 * builds a year-month-day string, stores it in mSelectTime and closes the popup, so callers read
 * getSelectTime once the popup is gone. setSelectTime lets them seed or reset that value
 * beforehand.
 */
package com.zc.hsxy.repair_moudel.view;

import android.app.Activity;
import android.graphics.drawable.BitmapDrawable;
import android.support.annotation.NonNull;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CalendarView;
import android.widget.PopupWindow;

import com.util.Utils;
import com.zc.hsxy.R;

public class CalendarPopupWindow extends PopupWindow {
    /**
     * Null until a day is picked or setSelectTime is called; closing the popup by tapping outside
     * leaves this value as it was.
     */
    private String mSelectTime;

    public CalendarPopupWindow(Activity context) {
        super();
        init(context);
    }

    private void init(@NonNull Activity context) {
        View view = LayoutInflater.from(context).inflate(R.layout.pop_calendar, null);
        CalendarView calendarView = (CalendarView) view.findViewById(R.id.calendarView);
        calendarView.setOnDateChangeListener(new CalendarView.OnDateChangeListener() {
            // monthOfYear is zero-based. Month and day are padded to two digits, so monthOfYear = 2
            // and dayOfMonth = 5 give "03" and "05".
            @Override
            public void onSelectedDayChange(@NonNull CalendarView calendarView, int year, int monthOfYear, int dayOfMonth) {
                //获取当前月份  需要给monthOfYear+1
                String month = monthOfYear + 1 < 10 ? "0" + (monthOfYear + 1) : String.valueOf(monthOfYear + 1);
                String day = dayOfMonth < 10 ? "0" + dayOfMonth : String.valueOf(dayOfMonth);
                // The year is used as given, with no padding, and the three parts are joined with
                // hyphens.
                mSelectTime = year + "-" + month + "-" + day;
                // Dismissing right after storing the value makes one tap both pick the date and
                // close the popup.
                CalendarPopupWindow.this.dismiss();
            }
        });
        this.setContentView(view);
        this.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        this.setHeight(Utils.dipPx(context,350));
        // A background drawable lets the outside touches enabled next dismiss the popup, and
        // focusable lets it take touch and back key input.
        this.setBackgroundDrawable(new BitmapDrawable());
        this.setOutsideTouchable(true);
        this.setFocusable(true);
    }
    public void setSelectTime(String selectTime) {
        this.mSelectTime = selectTime;
    }
    public String getSelectTime() {
        return mSelectTime;
    }
}
