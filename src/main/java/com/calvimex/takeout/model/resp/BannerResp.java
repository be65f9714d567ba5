/*
 * Gson target for the banner list. Each BannerListBean holds a link, a cover image address and a
 * title, and is Parcelable so a single banner can be handed to another Android component; the
 * outer list class is not Parcelable.
 */
package com.calvimex.takeout.model.resp;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

/**
 * Banners of /main/banner/list.
 */
public class BannerResp {

    /**
     * Null when the reply has no bannerList, so check it before use.
     */
    private List<BannerListBean> bannerList;

    public List<BannerListBean> getBannerList() {
        return bannerList;
    }

    /**
     * One banner: a cover image and the page it opens (titile is the server's spelling).
     */
    public static class BannerListBean implements Parcelable {

        /**
         * Android uses this to rebuild a banner from a Parcel through the protected constructor.
         */
        public static final Creator<BannerListBean> CREATOR = new Creator<BannerListBean>() {
            @Override
            public BannerListBean createFromParcel(Parcel in) {
                return new BannerListBean(in);
            }

            @Override
            public BannerListBean[] newArray(int size) {
                return new BannerListBean[size];
            }
        };

        private String link;
        private String coverImgUrl;
        private String titile;

        public String getLink() {
            return link;
        }

        public String getCoverImgUrl() {
            return coverImgUrl;
        }

        public String getTitile() {
            return titile;
        }

        @Override
        public int describeContents() {
            return 0;
        }

        /**
         * Writes link, coverImgUrl and titile in the order the Parcel constructor reads them; both
         * sides must change together.
         */
        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(this.link);
            dest.writeString(this.coverImgUrl);
            dest.writeString(this.titile);
        }

        public BannerListBean() {
        }

        protected BannerListBean(Parcel in) {
            this.link = in.readString();
            this.coverImgUrl = in.readString();
            this.titile = in.readString();
        }
    }
}
