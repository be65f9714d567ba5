/*
 * Formats cent amounts as dollar strings and turns a yyyy-MM-dd date into a weekday label from
 * string resources.
 */
package com.calvimex.takeout.util;

import android.content.Context;

import com.calvimex.takeout.R;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class PriceUtil {

    public static String price2Str(int price) {
        String temp;
        // Whole dollars drop the fraction: 200 gives $ 2, while 250 gives $ 2.5 through double
        // division.
        if (price % 100 == 0) {
            temp = "$ " + price / 100;
        } else {
            temp = "$ " + price / 100.0;
        }
        return temp;
    }

    public static String getWeek(Context mContext, String sDate) {
        String week = "";
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
        Date date = null;
        Calendar c = Calendar.getInstance();
        try {
            // If parsing fails, the calendar keeps the current date, so today's weekday is used.
            date = format.parse(sDate);
            c.setTime(date);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        int dayOfWeek = c.get(Calendar.DAY_OF_WEEK);    //星期几
        // Only Monday to Friday have a label; Saturday and Sunday yield an empty string.
        if (dayOfWeek == Calendar.MONDAY) {
            week += mContext.getResources().getString(R.string.main_day1);
        }
        if (dayOfWeek == Calendar.TUESDAY) {
            week += mContext.getResources().getString(R.string.main_day2);
        }
        if (dayOfWeek == Calendar.WEDNESDAY) {
            week += mContext.getResources().getString(R.string.main_day3);
        }
        if (dayOfWeek == Calendar.THURSDAY) {
            week += mContext.getResources().getString(R.string.main_day4);
        }
        if (dayOfWeek == Calendar.FRIDAY) {
            week += mContext.getResources().getString(R.string.main_day5);
        }
        return week;
    }
}
