/* Stand-in for the CityPicker library (com.zaaach.citypicker): only the members this app calls. */
package com.zaaach.citypicker;

import android.app.AlertDialog;
import android.app.Dialog;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentManager;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.zaaach.citypicker.adapter.OnPickListener;
import com.zaaach.citypicker.model.City;
import com.zaaach.citypicker.model.HotCity;
import com.zaaach.citypicker.model.LocateState;
import com.zaaach.citypicker.model.LocatedCity;

import java.util.ArrayList;
import java.util.List;

/**
 * A shared city picker: a dialog listing the located city, the hot cities and a built-in list of
 * major cities. Picking a row reports it to the listener. Without a located city, showing asks
 * the listener to locate; tapping the located row retries.
 */
public class CityPicker {

    /**
     * The library lists its full bundled city data with an alphabet index bar and a search box;
     * this stub offers only these fixed names after the located and hot cities.
     */
    private static final String[] CITIES = {"北京", "上海", "广州", "深圳", "天津", "重庆", "杭州", "南京",
            "苏州", "武汉", "成都", "西安", "长沙", "郑州", "青岛", "厦门", "沈阳", "哈尔滨"};
    private static CityPicker instance;

    private FragmentManager fragmentManager;
    private List<HotCity> hotCities = new ArrayList<>();
    private OnPickListener listener;
    private LocatedCity locatedCity;
    private int locateState = LocateState.SUCCESS;
    private ArrayAdapter<String> shownRows;

    public static synchronized CityPicker getInstance() {
        if (instance == null) {
            instance = new CityPicker();
        }
        return instance;
    }

    public CityPicker setFragmentManager(FragmentManager fm) {
        fragmentManager = fm;
        return this;
    }

    /** The dialog uses the platform's own animation. */
    public CityPicker enableAnimation(boolean enable) {
        // The argument is ignored here, while the library uses it to switch its own enter and exit
        // animation on or off.
        return this;
    }

    public CityPicker setHotCities(List<HotCity> data) {
        hotCities = data;
        return this;
    }

    public CityPicker setOnPickListener(OnPickListener listener) {
        this.listener = listener;
        return this;
    }

    public CityPicker setLocatedCity(LocatedCity location) {
        locatedCity = location;
        locateState = LocateState.SUCCESS;
        return this;
    }

    public void show() {
        new PickerDialog().show(fragmentManager, "CityPicker");
        if (locatedCity == null) {
            locate();
        }
    }

    /** Shows the located city in the open picker; a state other than SUCCESS shows a retry row. */
    public void locateComplete(LocatedCity location, int state) {
        locatedCity = location;
        locateState = state;
        refresh();
    }

    private void locate() {
        locateState = LocateState.LOCATING;
        refresh();
        if (listener != null) {
            listener.onLocate();
        }
    }

    private List<City> cities() {
        List<City> cities = new ArrayList<>();
        cities.add(locateState == LocateState.SUCCESS ? locatedCity : null);
        cities.addAll(hotCities);
        for (String name : CITIES) {
            cities.add(new City(name, "", ""));
        }
        return cities;
    }

    private void refresh() {
        if (shownRows == null) {
            return;
        }
        shownRows.clear();
        for (City city : cities()) {
            shownRows.add(city != null ? city.getName()
                    : locateState == LocateState.LOCATING ? "定位中…" : "定位失败，点击重试");
        }
    }

    /** The picker dialog; it reads everything from the shared CityPicker. */
    public static class PickerDialog extends DialogFragment {

        @Override
        public Dialog onCreateDialog(Bundle savedInstanceState) {
            final CityPicker picker = getInstance();
            picker.shownRows = new ArrayAdapter<>(getActivity(), android.R.layout.simple_list_item_1, new ArrayList<String>());
            picker.refresh();
            ListView list = new ListView(getActivity());
            list.setAdapter(picker.shownRows);
            list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    City city = picker.cities().get(position);
                    if (city == null) {
                        picker.locate();
                        return;
                    }
                    dismiss();
                    if (picker.listener != null) {
                        picker.listener.onPick(position, city);
                    }
                }
            });
            return new AlertDialog.Builder(getActivity()).setTitle("选择城市").setView(list).create();
        }

        @Override
        public void onDestroy() {
            super.onDestroy();
            getInstance().shownRows = null;
        }
    }
}
