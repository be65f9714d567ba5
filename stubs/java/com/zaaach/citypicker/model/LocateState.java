/* Stand-in for the CityPicker library (com.zaaach.citypicker): only the members this app calls. */
package com.zaaach.citypicker.model;

public class LocateState {

    public static final int LOCATING = 0;
    public static final int SUCCESS = 1;
}
