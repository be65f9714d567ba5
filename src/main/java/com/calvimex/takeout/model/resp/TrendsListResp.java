/*
 * Model classes for a list response of posts, each post holding author details, counters, flags
 * and a list of media resources. TrendsListResp only wraps the list, while DynamicListBean and its
 * nested ResourceVOBean implement Parcelable so single posts can be passed through an Intent or
 * Bundle. Each bean writes its fields in a fixed order in writeToParcel and reads them back in the
 * same order in its Parcel constructor, and its CREATOR ties the two together. The two sequences
 * must stay in step: adding, removing or reordering a field in one without the other shifts every
 * later read onto the wrong value.
 */
package com.calvimex.takeout.model.resp;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

/**
 * Plain holder for the list; it is not Parcelable itself, so only individual DynamicListBean
 * items, or a list of them, can travel in a Parcel.
 */
public class TrendsListResp {
    private List<DynamicListBean> dynamicList;

    public List<DynamicListBean> getDynamicList() {
        return dynamicList;
    }

    public void setDynamicList(List<DynamicListBean> dynamicList) {
        this.dynamicList = dynamicList;
    }

    /**
     * One post with its author, text, counters and media; the int fields named is* are stored and
     * parcelled as plain ints, with no meaning enforced here.
     */
    public static class DynamicListBean implements Parcelable {
        private String nickName;
        private long userId;
        private String avatar;
        private int dynamicId;
        private int type;
        private int state;
        private String content;
        private int isPrivate;
        private int favourCount;
        private int repliesCount;
        private int watchCount;
        private int giftCount;
        private int bambooCount;
        private int shareCount;
        /**
         * Written and read with writeLong/readLong, so the full 64-bit value survives parcelling.
         */
        private long timestamp;
        private int isFavour;
        private int isPay;

        public int getIsPay() {
            return isPay;
        }

        public void setIsPay(int isPay) {
            this.isPay = isPay;
        }

        public int getIsFollow() {
            return isFollow;
        }

        public void setIsFollow(int isFollow) {
            this.isFollow = isFollow;
        }

        /**
         * Declared after its accessors, but its place in the parcel is set by writeToParcel, where
         * it comes after isPay and before sex.
         */
        private int isFollow;
        private int sex;
        private String idiograph;
        /**
         * Typed as ArrayList because the Parcel constructor fills it with createTypedArrayList,
         * which returns an ArrayList.
         */
        private ArrayList<ResourceVOBean> resourceVO;

        public int getSex() {
            return sex;
        }

        public void setSex(int sex) {
            this.sex = sex;
        }

        public String getNickName() {
            return nickName;
        }

        public void setNickName(String nickName) {
            this.nickName = nickName;
        }

        public long getUserId() {
            return userId;
        }

        public void setUserId(long userId) {
            this.userId = userId;
        }

        public String getAvatar() {
            return avatar;
        }

        public void setAvatar(String avatar) {
            this.avatar = avatar;
        }

        public int getDynamicId() {
            return dynamicId;
        }

        public void setDynamicId(int dynamicId) {
            this.dynamicId = dynamicId;
        }

        public int getType() {
            return type;
        }

        public void setType(int type) {
            this.type = type;
        }

        public int getState() {
            return state;
        }

        public void setState(int state) {
            this.state = state;
        }

        public String getContent() {
            return content;
        }

        public void setContent(String content) {
            this.content = content;
        }

        public int getIsPrivate() {
            return isPrivate;
        }

        public void setIsPrivate(int isPrivate) {
            this.isPrivate = isPrivate;
        }

        public int getFavourCount() {
            return favourCount;
        }

        public void setFavourCount(int favourCount) {
            this.favourCount = favourCount;
        }

        public int getRepliesCount() {
            return repliesCount;
        }

        public void setRepliesCount(int repliesCount) {
            this.repliesCount = repliesCount;
        }

        public int getWatchCount() {
            return watchCount;
        }

        public void setWatchCount(int watchCount) {
            this.watchCount = watchCount;
        }

        public int getGiftCount() {
            return giftCount;
        }

        public void setGiftCount(int giftCount) {
            this.giftCount = giftCount;
        }

        public int getBambooCount() {
            return bambooCount;
        }

        public void setBambooCount(int bambooCount) {
            this.bambooCount = bambooCount;
        }

        public int getShareCount() {
            return shareCount;
        }

        public void setShareCount(int shareCount) {
            this.shareCount = shareCount;
        }

        public long getTimestamp() {
            return timestamp;
        }

        public void setTimestamp(long timestamp) {
            this.timestamp = timestamp;
        }

        public int getIsFavour() {
            return isFavour;
        }

        public void setIsFavour(int isFavour) {
            this.isFavour = isFavour;
        }

        public String getIdiograph() {
            return idiograph;
        }

        public void setIdiograph(String idiograph) {
            this.idiograph = idiograph;
        }

        public ArrayList<ResourceVOBean> getResourceVO() {
            return resourceVO;
        }

        public void setResourceVO(ArrayList<ResourceVOBean> resourceVO) {
            this.resourceVO = resourceVO;
        }

        /**
         * One media item of a post: three URL strings plus pixel height and width, parcelled in
         * that same order.
         */
        public static class ResourceVOBean implements Parcelable {
            private String url;
            private String thumUrl;
            private String blurryUrl;
            private int height;
            private int width;

            public String getUrl() {
                return url;
            }

            public void setUrl(String url) {
                this.url = url;
            }

            public String getThumUrl() {
                return thumUrl;
            }

            public void setThumUrl(String thumUrl) {
                this.thumUrl = thumUrl;
            }

            public Object getBlurryUrl() {
                return blurryUrl;
            }

            public void setBlurryUrl(String blurryUrl) {
                this.blurryUrl = blurryUrl;
            }

            public int getHeight() {
                return height;
            }

            public void setHeight(int height) {
                this.height = height;
            }

            public int getWidth() {
                return width;
            }

            public void setWidth(int width) {
                this.width = width;
            }

            @Override
            public int describeContents() {
                // No file descriptors are written, so the bit mask is 0.
                return 0;
            }

            @Override
            public void writeToParcel(Parcel dest, int flags) {
                dest.writeString(this.url);
                dest.writeString(this.thumUrl);
                dest.writeString(this.blurryUrl);
                dest.writeInt(this.height);
                dest.writeInt(this.width);
            }

            /**
             * Needed because the class also has the Parcel constructor, which would otherwise
             * leave it with no no-argument constructor.
             */
            public ResourceVOBean() {
            }

            protected ResourceVOBean(Parcel in) {
                this.url = in.readString();
                this.thumUrl = in.readString();
                this.blurryUrl = in.readString();
                this.height = in.readInt();
                this.width = in.readInt();
            }

            /**
             * Android looks up this static CREATOR field by name to rebuild ResourceVOBean items,
             * including those inside a typed list read by DynamicListBean.
             */
            public static final Parcelable.Creator<ResourceVOBean> CREATOR = new Parcelable.Creator<ResourceVOBean>() {
                @Override
                public ResourceVOBean createFromParcel(Parcel source) {
                    return new ResourceVOBean(source);
                }

                @Override
                public ResourceVOBean[] newArray(int size) {
                    // Returns an array of nulls of the requested size; the framework fills it.
                    return new ResourceVOBean[size];
                }
            };
        }

        @Override
        public int describeContents() {
            // No file descriptors are written, so the bit mask is 0.
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            // Strings go through writeString, which also accepts null and reads back as null.
            dest.writeString(this.nickName);
            dest.writeLong(this.userId);
            dest.writeString(this.avatar);
            dest.writeInt(this.dynamicId);
            dest.writeInt(this.type);
            dest.writeInt(this.state);
            dest.writeString(this.content);
            dest.writeInt(this.isPrivate);
            dest.writeInt(this.favourCount);
            dest.writeInt(this.repliesCount);
            dest.writeInt(this.watchCount);
            dest.writeInt(this.giftCount);
            dest.writeInt(this.bambooCount);
            dest.writeInt(this.shareCount);
            dest.writeLong(this.timestamp);
            dest.writeInt(this.isFavour);
            dest.writeInt(this.isPay);
            dest.writeInt(this.isFollow);
            dest.writeInt(this.sex);
            dest.writeString(this.idiograph);
            // writeTypedList writes a count and then each ResourceVOBean through its own
            // writeToParcel; a null list is written as a count of -1 and is read back as null, not
            // as an empty list.
            dest.writeTypedList(this.resourceVO);
        }

        public DynamicListBean() {
        }

        /**
         * Reads every field in the same order writeToParcel wrote it, ending with the typed list
         * rebuilt through ResourceVOBean.CREATOR.
         */
        protected DynamicListBean(Parcel in) {
            this.nickName = in.readString();
            this.userId = in.readLong();
            this.avatar = in.readString();
            this.dynamicId = in.readInt();
            this.type = in.readInt();
            this.state = in.readInt();
            this.content = in.readString();
            this.isPrivate = in.readInt();
            this.favourCount = in.readInt();
            this.repliesCount = in.readInt();
            this.watchCount = in.readInt();
            this.giftCount = in.readInt();
            this.bambooCount = in.readInt();
            this.shareCount = in.readInt();
            this.timestamp = in.readLong();
            this.isFavour = in.readInt();
            this.isPay = in.readInt();
            this.isFollow = in.readInt();
            this.sex = in.readInt();
            this.idiograph = in.readString();
            this.resourceVO = in.createTypedArrayList(ResourceVOBean.CREATOR);
        }

        /**
         * Android looks up this static CREATOR field by name to rebuild a DynamicListBean from a
         * Parcel, for example when it is read back from Intent extras.
         */
        public static final Parcelable.Creator<DynamicListBean> CREATOR = new Parcelable.Creator<DynamicListBean>() {
            @Override
            public DynamicListBean createFromParcel(Parcel source) {
                return new DynamicListBean(source);
            }

            @Override
            public DynamicListBean[] newArray(int size) {
                return new DynamicListBean[size];
            }
        };
    }
}
