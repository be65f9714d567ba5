/* Stand-in for the Android-PickerView library (com.bigkoo.pickerview): only the members this app calls. */
package com.bigkoo.pickerview.configure;

import android.content.Context;
import android.graphics.Color;

import com.bigkoo.pickerview.listener.OnOptionsSelectListener;
import com.bigkoo.pickerview.listener.OnTimeSelectListener;

import java.util.Calendar;

/** What the builders collect for the picker views. */
public class PickerOptions {
    public Context context;
    public OnOptionsSelectListener optionsSelectListener;
    public OnTimeSelectListener timeSelectListener;
    public String textContentTitle = "";
    public int textColorTitle = Color.BLACK, textColorConfirm = 0xFF057DFF, textColorCancel = 0xFF057DFF;
    public int textSizeTitle = 18;
    public float lineSpacingMultiplier = 1.6f;
    public boolean cyclic, cancelable = true, isCenterLabel = true, isDialog;
    /** Which of year, month, day, hours, minutes, seconds the time picker shows. */
    public boolean[] type = {true, true, true, false, false, false};
    public String[] labels;
    public Calendar date, startDate, endDate;
}
