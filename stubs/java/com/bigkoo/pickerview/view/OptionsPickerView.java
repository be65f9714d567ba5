/* Stand-in for the Android-PickerView library (com.bigkoo.pickerview): only the members this app calls. */
package com.bigkoo.pickerview.view;

import android.view.View;

import com.bigkoo.pickerview.configure.PickerOptions;
import com.contrarywind.view.WheelView;

import java.util.ArrayList;
import java.util.List;

/** One wheel of options; confirm reports the selected index as options1. */
public class OptionsPickerView extends BasePickerView {
    private final WheelView wheel;
    private List<?> items = new ArrayList<>();

    public OptionsPickerView(PickerOptions options) {
        super(options);
        wheel = addWheel(items, null);
    }

    public void setPicker(List<?> options1Items) {
        items = options1Items;
        wheel.setItems(items);
    }

    @Override
    protected void returnData(View v) {
        if (mPickerOptions.optionsSelectListener != null && !items.isEmpty()) {
            mPickerOptions.optionsSelectListener.onOptionsSelect(wheel.getCurrentItem(), 0, 0, v);
        }
    }
}
