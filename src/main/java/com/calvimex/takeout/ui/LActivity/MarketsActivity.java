/*
 * Shows markets on a Google map and in a list ordered by distance, and lets the user pick one or
 * search for a place to reorder them. onCreate reads the market list and the default market from
 * the intent. initSupportMap then sorts and lists the markets and requests the map, whose
 * readiness triggers onMapReady and marker drawing in initlocation. Tapping a list item posts a
 * MarketEvent on the EventBus and closes the screen. Picking a place re-sorts the list by distance
 * to that place, redraws the markers and adds one for the place.
 */
package com.calvimex.takeout.ui.LActivity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.os.Bundle;
import android.support.v7.widget.CardView;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.arlib.floatingsearchview.FloatingSearchView;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.google.android.gms.common.GooglePlayServicesNotAvailableException;
import com.google.android.gms.common.GooglePlayServicesRepairableException;
import com.google.android.gms.location.places.Place;
import com.google.android.gms.location.places.ui.PlacePicker;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.calvimex.takeout.R;
import com.calvimex.takeout.adapter.SearchMarketAdapter;
import com.calvimex.takeout.model.entity.TMarketBean;
import com.calvimex.takeout.model.event.MarketEvent;
import com.calvimex.takeout.util.LocationUtils;
import com.yinglan.scrolllayout.ScrollLayout;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class MarketsActivity extends RxCompatActivity implements OnMapReadyCallback {
    @BindView(R.id.recy_search_markets)
    RecyclerView recySearchMarkets;
    @BindView(R.id.floating_search_view)
    FloatingSearchView floatingSearchView;
    @BindView(R.id.card_track_order)
    CardView cardTrackOrder;
    @BindView(R.id.scroll_down_layout)
    ScrollLayout scrollDownLayout;
    private GoogleMap mMap;
    /**
     * Markets behind both the map and the list; it is replaced by the sorted copy from
     * sortDatabyLaLng, which is a fixed-size list.
     */
    private List<TMarketBean> dates;

    /**
     * Request code that onActivityResult matches to recognise the place picker's result.
     */
    int PLACE_PICKER_REQUEST = 1;

    /**
     * Market currently selected; initlocation compares ids against it while drawing markers.
     */
    private TMarketBean selectBean;


    /**
     * Passes the default market under "default" and the full list under "data"; onCreate reads
     * both keys back.
     */
    public static void startSearch(Context context, TMarketBean selectBean, ArrayList<TMarketBean> dates) {
        Intent starter = new Intent(context, MarketsActivity.class);
        starter.putExtra("default", selectBean);
        starter.putExtra("data", dates);
        context.startActivity(starter);
    }

    private SearchMarketAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ButterKnife.bind(this);
        // Either extra may be absent: a null list skips the list and markers, and a null default
        // is left to initlocation.
        dates = getIntent().getParcelableArrayListExtra("data");
        selectBean = getIntent().getParcelableExtra("default");
        if (selectBean!=null)
            updateMarketDetails(selectBean);

        // Runs after ButterKnife.bind because it uses the bound views.
        initSupportMap();
    }

    private void initHeader() {
        setBackEnable();
        setBackDrawable(R.drawable.ic_back);
        setTitle(getString(R.string.preorder_market_title));
        setLineVisiable(View.VISIBLE);

    }

    @Override
    protected int setLayoutId() {
        return R.layout.activity_maps;
    }

    @Override
    protected void initImmersionBar() {
        super.initImmersionBar();
        mImmersionBar.titleBar(R.id.header).init();
    }

    @Override
    protected void init() {
        super.init();
        initHeader();
    }

    @Override
    public void onMapReady(GoogleMap googleMap) {
        mMap = googleMap;

        // Returning false keeps the map's default marker behaviour (centring and the info window)
        // while recording the tapped market; only market markers carry a TMarketBean tag, so the
        // user and place markers change nothing.
        mMap.setOnMarkerClickListener(new GoogleMap.OnMarkerClickListener() {
            @Override
            public boolean onMarkerClick(Marker marker) {
                if (marker.getTag() instanceof TMarketBean)
                    updateMarketDetails((TMarketBean) marker.getTag());
                return false;
            }
        });
        // The first marker drawing happens here, because initlocation returns early while mMap is
        // still null.
        initlocation();
    }

    /**
     * Only records the market; nothing on screen is updated here.
     */
    private void updateMarketDetails(TMarketBean tag) {
        selectBean = tag;
    }


    /**
     * Redraws every marker from dates. clear() also drops any other marker, so callers add extra
     * markers after this call. Before the map is ready it draws nothing; onMapReady draws then.
     */
    private void initlocation() {
        if (dates == null || mMap == null)
            return;

        mMap.clear();

        // Bounds for the final camera animation; only the first two markets in the order of dates
        // and the user's position are included, e.g. with five markets sorted nearest-first the
        // view fits markets 0 and 1 plus the user.
        LatLngBounds.Builder builder = new LatLngBounds.Builder();

        for (int i = 0; i < dates.size(); i++) {
            TMarketBean temp = dates.get(i);
            LatLng sotre = new LatLng(temp.getLatitude(), temp.getLongitude());
            if (i < 2)
                builder.include(sotre);
            Marker marker = mMap.addMarker(new MarkerOptions()
                    .title(temp.getName())
                    .position(sotre)
                    .icon(BitmapDescriptorFactory.fromResource(R.drawable.store_position))
            );
            // The tag lets the marker click listener map a marker back to its market.
            marker.setTag(dates.get(i));
            //设置默认详情
            if (selectBean != null && selectBean.getId() == temp.getId()) {
                // The camera moves only when it is not already on this market.
                if (!mMap.getCameraPosition().target.equals(sotre))
                    mMap.moveCamera(CameraUpdateFactory.newLatLng(sotre));
                updateMarketDetails(temp);
            } else if (i == 0) {
                if (!mMap.getCameraPosition().target.equals(sotre))
                    mMap.moveCamera(CameraUpdateFactory.newLatLng(sotre));
                updateMarketDetails(temp);
                mMap.resetMinMaxZoomPreference();
            }
        }

        //显示我的位置
        Location location = LocationUtils.getInstance(this).showLocation();
        // The user marker is added after the loop and gets no tag, so tapping it selects nothing.
        if (location != null) {
            LatLng myLocation = new LatLng(location.getLatitude(), location.getLongitude());
            builder.include(myLocation);
            mMap.addMarker(new MarkerOptions().
                    position(myLocation)
                    .icon(BitmapDescriptorFactory.fromResource(R.drawable.my_position_markets)));
        }


        // Fits the included markets and, when known, the user's position, with 40 px padding, when
        // there is at least one; this animation runs after the moveCamera calls above.
        if (!dates.isEmpty() || location != null)
            mMap.animateCamera(CameraUpdateFactory.newLatLngBounds(builder.build(), 40));

    }


    /**
     * Sets up the list, the map request and the search bar; it needs dates already read and the
     * views bound. With no market list, only the map and search bar are set up.
     */
    private void initSupportMap() {

        if (dates != null) {
            // When a current position is known, the markets are sorted nearest-first before they
            // are listed.
            if (LocationUtils.getInstance(this).showLocation() != null) {
                LatLng location = new LatLng(LocationUtils.getInstance(this).showLocation().getLatitude(), LocationUtils.getInstance(this).showLocation().getLongitude());
                dates = sortDatabyLaLng(location, dates);
            }
            adapter = new SearchMarketAdapter(dates, this);
            recySearchMarkets.setLayoutManager(new LinearLayoutManager(this));
            adapter.bindToRecyclerView(recySearchMarkets);
            adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
                @Override
                public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                    TMarketBean item = MarketsActivity.this.adapter.getData().get(position);
                    // Hands the chosen market back through a MarketEvent with true, then closes
                    // this screen.
                    EventBus.getDefault().post(new MarketEvent(item, true));
                    finish();
                }
            });
        }


        // Obtain the SupportMapFragment and get notified when the map is ready to be used.
        SupportMapFragment mapFragment = (SupportMapFragment) getSupportFragmentManager()
                .findFragmentById(R.id.map);
        // Requires a SupportMapFragment under R.id.map in the layout; onMapReady is called later,
        // once the map is ready.
        mapFragment.getMapAsync(this);


        // Focusing the search bar opens the place picker instead of taking typed text, biased to a
        // zero-size bounds at the current position when one is known.
        floatingSearchView.setOnFocusChangeListener(new FloatingSearchView.OnFocusChangeListener() {
            @Override
            public void onFocus() {
                hideKeyboard(scrollDownLayout.findViewById(R.id.search_bar_text));
                PlacePicker.IntentBuilder builder = new PlacePicker.IntentBuilder();
                LocationUtils locationUtils = LocationUtils.getInstance(MarketsActivity.this);
                if (locationUtils.showLocation() != null) {
                    LatLngBounds latLngBounds
                            = LatLngBounds.builder().include(new LatLng(locationUtils.showLocation().getLatitude(), locationUtils.showLocation().getLongitude())).build();
                    builder.setLatLngBounds(latLngBounds);
                }


                // If Play services are missing or need repair, the exception is only printed and
                // no picker opens.
                try {
                    startActivityForResult(builder.build(MarketsActivity.this), PLACE_PICKER_REQUEST);
                } catch (GooglePlayServicesRepairableException e) {
                    e.printStackTrace();
                } catch (GooglePlayServicesNotAvailableException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFocusCleared() {
                recySearchMarkets.setVisibility(View.VISIBLE);
            }
        });
        // Links the scroll layout to the list so that scrolling the list and dragging the panel
        // work together.
        scrollDownLayout.setAssociatedRecyclerView(recySearchMarkets);

    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        // The place marker is added after initlocation, because initlocation's clear() would
        // remove it.
        if (requestCode == PLACE_PICKER_REQUEST) {
            if (resultCode == Activity.RESULT_OK) {
                Place place = PlacePicker.getPlace(this, data);

                if (dates != null) {
                    dates = sortDatabyLaLng(place.getLatLng(), dates);
                    // adapter exists whenever dates is non-null, because initSupportMap created it
                    // under the same condition.
                    adapter.setNewData(place.getLatLng(), dates);
                }
                initlocation();
                scrollDownLayout.setToOpen();


                if (mMap != null) {
                    floatingSearchView.hideProgress();
                    floatingSearchView.clearSearchFocus();
                    floatingSearchView.clearQuery();
                    floatingSearchView.clearSuggestions();
                    mMap.moveCamera(CameraUpdateFactory.newLatLng(place.getLatLng()));
                    mMap.addMarker(new MarkerOptions().title(place.getName().toString()).position(place.getLatLng()));
                }
            } else {
                // Any other result, such as backing out of the picker, resets the search bar and
                // closes the panel.
                floatingSearchView.hideProgress();
                floatingSearchView.clearSearchFocus();
                floatingSearchView.clearQuery();
                floatingSearchView.clearSuggestions();
                scrollDownLayout.setToClosed();
            }
        }
    }

    /**
     * Bubble sort of a copied array, ascending by distance from location, with ties kept in their
     * order; an empty list skips the loops. Distances are recomputed on each comparison, for
     * example 900, 200 and 500 m become 200, 500 and 900 m. The result is backed by the array, so
     * items can't be added or removed.
     */
    private List<TMarketBean> sortDatabyLaLng(LatLng location, List<TMarketBean> dates) {

        TMarketBean[] temp = new TMarketBean[dates.size()];
        dates.toArray(temp);


        for (int i = 0; i < temp.length - 1; i++) {
            for (int j = 0; j < temp.length - i - 1; j++) {
                if (getGoogleDistance(new LatLng(temp[j].getLatitude(), temp[j].getLongitude()), location)
                        > getGoogleDistance(new LatLng(temp[j + 1].getLatitude(), temp[j + 1].getLongitude()), location)) {
                    TMarketBean a = temp[j];
                    temp[j] = temp[j + 1];
                    temp[j + 1] = a;
                }
            }
        }

        return Arrays.asList(temp);
    }

    /**
     * 计算两个经纬度之间的距离 返回单位为米
     *
     * @param gp1
     * @param gp2
     */
    public double getGoogleDistance(LatLng gp1, LatLng gp2) {

        double EARTH_RADIUS = 6371;//地球平均半径
        double radLat1 = gp1.latitude * (Math.PI / 180);
        double radLat2 = gp2.latitude * (Math.PI / 180);
        double b = gp1.longitude * (Math.PI / 180) - gp2.longitude * (Math.PI / 180);
        double dst = Math.acos(Math.min(1.0, Math.sin(radLat1) * Math.sin(radLat2) + Math.cos(radLat1) * Math.cos(radLat2) * Math.cos(b))) * EARTH_RADIUS;
        return dst * 1000;
    }
}
