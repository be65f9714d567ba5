/*
 * Holds one person's profile as a plain mutable bean: identity, display fields, status flags kept
 * as ints, counts, and lists of guards, tags and photos. Every field has a matching getter and
 * setter with no checks or conversions, so whatever a caller or mapper sets comes back unchanged.
 * Numeric fields that were never set read 0, and strings and lists that were never set read null.
 */
package com.calvimex.takeout.model.resp;

import com.calvimex.takeout.model.entity.MyPhotoEntity;

import java.util.ArrayList;
import java.util.List;

public class PersonResp {

    /**
     * This flag, like isVip, isAuth, isFollow and isAnswer, is an int rather than a boolean; the
     * class gives no meaning to its values and never limits them to a range.
     */
    private int isBlack;
    private long userId;
    private String nickname;
    private String avatar;
    /**
     * Distance is kept as text, so its formatting and unit are decided wherever it is set; nothing
     * here parses it.
     */
    private String distance;
    private int sex;
    private int isVip;
    private int isAuth;
    /**
     * Kept as a long with no unit fixed by this class; the same holds for activeTime.
     */
    private long birthday;
    private String city;
    private String affectiveState;
    private String profession;
    private int stature;
    private String idiograph;
    private String accid;
    private long activeTime;
    private int isFollow;
    private int isAnswer;
    /**
     * The two counts are stored apart from the lists; setting pictureList does not update
     * pictureAmount, so the two can disagree.
     */
    private int pictureAmount;
    private int dynamicAmount;
    /**
     * Wildcard element type: readers get Object elements and must cast them, and the setter
     * accepts a list of any element type.
     */
    private List<?> guardList;
    private List<String> tagList;
    /**
     * Declared as ArrayList rather than List, so the setter accepts only an ArrayList.
     */
    private ArrayList<MyPhotoEntity> pictureList;
    private int chatPrice;

    public int getIsBlack() {
        return isBlack;
    }

    public void setIsBlack(int isBlack) {
        this.isBlack = isBlack;
    }

    public long getUserId() {
        return userId;
    }

    public void setUserId(long userId) {
        this.userId = userId;
    }

    public int getPictureAmount() {
        return pictureAmount;
    }

    public void setPictureAmount(int pictureAmount) {
        this.pictureAmount = pictureAmount;
    }

    public int getDynamicAmount() {
        return dynamicAmount;
    }

    public void setDynamicAmount(int dynamicAmount) {
        this.dynamicAmount = dynamicAmount;
    }

    public int getSex() {
        return sex;
    }

    public void setSex(int sex) {
        this.sex = sex;
    }

    public int getIsVip() {
        return isVip;
    }

    public void setIsVip(int isVip) {
        this.isVip = isVip;
    }

    public int getIsAuth() {
        return isAuth;
    }

    public void setIsAuth(int isAuth) {
        this.isAuth = isAuth;
    }

    public String getDistance() {
        return distance;
    }

    public void setDistance(String distance) {
        this.distance = distance;
    }

    public long getActiveTime() {
        return activeTime;
    }

    public void setActiveTime(long activeTime) {
        this.activeTime = activeTime;
    }

    public int getIsFollow() {
        return isFollow;
    }

    public void setIsFollow(int isFollow) {
        this.isFollow = isFollow;
    }

    public int getIsAnswer() {
        return isAnswer;
    }

    public void setIsAnswer(int isAnswer) {
        this.isAnswer = isAnswer;
    }

    public int getChatPrice() {
        return chatPrice;
    }

    public void setChatPrice(int chatPrice) {
        this.chatPrice = chatPrice;
    }

    public long getBirthday() {
        return birthday;
    }

    public void setBirthday(long birthday) {
        this.birthday = birthday;
    }

    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public String getAffectiveState() {
        return affectiveState;
    }

    public void setAffectiveState(String affectiveState) {
        this.affectiveState = affectiveState;
    }

    public String getProfession() {
        return profession;
    }

    public void setProfession(String profession) {
        this.profession = profession;
    }

    public int getStature() {
        return stature;
    }

    public void setStature(int stature) {
        this.stature = stature;
    }

    public String getIdiograph() {
        return idiograph;
    }

    public void setIdiograph(String idiograph) {
        this.idiograph = idiograph;
    }

    public String getAccid() {
        return accid;
    }

    public void setAccid(String accid) {
        this.accid = accid;
    }

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    /**
     * Returns the stored list itself, not a copy, so a caller that adds or removes photos also
     * changes this object.
     */
    public ArrayList<MyPhotoEntity> getPictureList() {
        return pictureList;
    }

    public void setPictureList(ArrayList<MyPhotoEntity> pictureList) {
        this.pictureList = pictureList;
    }

    public List<?> getGuardList() {
        return guardList;
    }

    public void setGuardList(List<?> guardList) {
        this.guardList = guardList;
    }

    public List<String> getTagList() {
        return tagList;
    }

    public void setTagList(List<String> tagList) {
        this.tagList = tagList;
    }

}
