/* Stand-in for the Android-PickerView library (com.bigkoo.pickerview): only the members this app calls. */
package com.bigkoo.pickerview.view;

import android.view.View;

import com.bigkoo.pickerview.configure.PickerOptions;
import com.contrarywind.view.WheelView;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/** Wheels for the date and time fields chosen by setType; confirm reports the date, kept in range. */
public class TimePickerView extends BasePickerView {
    private static final int[] FIELDS = {Calendar.YEAR, Calendar.MONTH, Calendar.DAY_OF_MONTH,
            Calendar.HOUR_OF_DAY, Calendar.MINUTE, Calendar.SECOND};
    private final WheelView[] wheels = new WheelView[6];
    /** Field values as shown (month 1-12); hidden fields keep the first date's values. */
    private final int[] values = new int[6];
    private final int[] min;
    private final Calendar start, end;

    public TimePickerView(PickerOptions options) {
        super(options);
        start = options.startDate != null ? options.startDate : date(1900, 0, 1);
        end = options.endDate != null ? options.endDate : date(2100, 11, 31);
        Calendar first = options.date != null ? options.date : Calendar.getInstance();
        min = new int[]{start.get(Calendar.YEAR), 1, 1, 0, 0, 0};
        int[] max = {end.get(Calendar.YEAR), 12, 31, 23, 59, 59};
        for (int i = 0; i < 6; i++) {
            values[i] = first.get(FIELDS[i]) + (i == 1 ? 1 : 0);
            if (options.type[i]) {
                List<Integer> items = new ArrayList<>();
                // Each wheel always offers the full range, so the day wheel lists 1 to 31 in every
                // month, and the month wheel is not cut at the ends of the date range. The
                // library's time picker shrinks the day wheel to the month's length and limits the
                // wheels at the range ends.
                for (int v = min[i]; v <= max[i]; v++) {
                    items.add(v);
                }
                wheels[i] = addWheel(items, options.labels == null ? null : options.labels[i]);
                wheels[i].setCurrentItem(values[i] - min[i]);
            }
        }
    }

    private static Calendar date(int year, int month, int day) {
        Calendar calendar = Calendar.getInstance();
        calendar.clear();
        calendar.set(year, month, day);
        return calendar;
    }

    @Override
    protected void returnData(View v) {
        for (int i = 0; i < 6; i++) {
            if (wheels[i] != null) {
                values[i] = min[i] + wheels[i].getCurrentItem();
            }
        }
        // For example, 31 February gives day 28 or 29, clamped to the month's last day. A date
        // outside the range is replaced by start or end.
        Calendar picked = date(values[0], values[1] - 1, 1);
        picked.set(Calendar.DAY_OF_MONTH, Math.min(values[2], picked.getActualMaximum(Calendar.DAY_OF_MONTH)));
        picked.set(Calendar.HOUR_OF_DAY, values[3]);
        picked.set(Calendar.MINUTE, values[4]);
        picked.set(Calendar.SECOND, values[5]);
        if (picked.before(start)) {
            picked = start;
        } else if (picked.after(end)) {
            picked = end;
        }
        if (mPickerOptions.timeSelectListener != null) {
            mPickerOptions.timeSelectListener.onTimeSelect(picked.getTime(), v);
        }
    }
}
