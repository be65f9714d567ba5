/*
 * Lists markets found by search with their name, address, hours, image and, when a location is
 * known, the distance in miles. The user's position is read from LocationUtils once, at
 * construction, and can be replaced through setNewData. convert computes the great-circle distance
 * from that position to each market.
 */
package com.calvimex.takeout.adapter;

import android.content.Context;
import android.support.annotation.Nullable;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestManager;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.google.android.gms.maps.model.LatLng;
import com.calvimex.takeout.R;
import com.calvimex.takeout.model.entity.TMarketBean;
import com.calvimex.takeout.util.LocationUtils;

import java.text.DecimalFormat;
import java.util.List;

public class SearchMarketAdapter extends BaseQuickAdapter<TMarketBean, BaseViewHolder> {
    private LatLng latLng;
    private LocationUtils locationUtils;
    private RequestManager requestManager;

    public SearchMarketAdapter(@Nullable List<TMarketBean> data, Context context) {
        super(R.layout.item_search_market, data);
        locationUtils = LocationUtils.getInstance(context);
        // When no location is available, latLng stays null and convert skips the distance text.
        if (locationUtils.showLocation() != null) {
            setLaLng(new LatLng(locationUtils.showLocation().getLatitude(), locationUtils.showLocation().getLongitude()));
        }
        // The Glide request manager is bound to the context passed to the constructor.
        requestManager = Glide.with(context);
    }

    private void setLaLng(LatLng latLng) {
        this.latLng = latLng;
    }

    @Override
    protected void convert(BaseViewHolder helper, TMarketBean item) {
        LatLng lt = new LatLng(item.getLatitude(), item.getLongitude());
        helper.setText(R.id.tv_market_name, item.getName())
                .setText(R.id.tv_market_address, item.getAddress())
                .setText(R.id.tv_market_time, String.format("%s%s-%s", mContext.getString(R.string.depress_time), item.getOpen_time(), item.getClose_time()));
        ImageView ivMaketDetail = helper.getView(R.id.iv_maket_detail);
        requestManager.load(item.getImage()).into(ivMaketDetail);
        if (this.latLng != null) {
            double dis = getGoogleDistance(new LatLng(latLng.latitude, latLng.longitude), lt);
            // metres to kilometres, then to miles
            String value = new DecimalFormat("#.0").format(dis / 1000 * 0.62);
            // For example, 1609 m gives 1.609 * 0.62 = 0.99758, shown as "1.0". Under the "#.0"
            // pattern a value below 1, such as 0.5, shows as ".5".
            helper.setText(R.id.tv_market_distance, String.format(mContext.getString(R.string.miles), value));
        }
    }


    /**
     * Replaces the location and the list together, so redrawn rows measure from the new position.
     */
    public void setNewData(LatLng latLng, @Nullable List<TMarketBean> data) {
        this.latLng = latLng;
        setNewData(data);
    }

    // great-circle distance in metres, mean earth radius 6371 km
    private double getGoogleDistance(LatLng from, LatLng to) {
        // Multiplying by π/180 turns degrees into radians.
        double fromLat1 = from.latitude * 0.017453292519943295;
        double toLat1 = to.latitude * 0.017453292519943295;
        double fromLon1 = from.longitude * 0.017453292519943295;
        double toLon1 = 0.017453292519943295 * to.longitude;

        // Uses the spherical law of cosines. Math.min caps the cosine at 1, because rounding for
        // nearly equal points can push it slightly above 1, where acos returns NaN.
        return Math.acos(Math.min(1.0, Math.sin(fromLat1) * Math.sin(toLat1) + Math.cos(fromLat1) * Math.cos(toLat1) * Math.cos(toLon1 - fromLon1))) * 6371.0 * 1000.0;
    }

}
