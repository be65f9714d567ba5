/* Stand-in for the CityPicker library (com.zaaach.citypicker): only the members this app calls. */
package com.zaaach.citypicker.model;

public class City {

    private final String name;

    /** Province and code are not shown by this stand-in. */
    public City(String name, String province, String code) {
        this.name = name;
    }

    public String getName() {
        return name;
    }
}
