/* Stand-in for the CityPicker library (com.zaaach.citypicker): only the members this app calls. */
package com.zaaach.citypicker.adapter;

import com.zaaach.citypicker.model.City;

public interface OnPickListener {

    /** position is the row in the picker's list (0 is the located city). */
    void onPick(int position, City data);

    /** The picker wants a location; answer with CityPicker.locateComplete. */
    void onLocate();
}
