/*
 * Gson target for the current user's editable profile, with setters so fields can be changed in
 * place on the same object. sex and examineState have getters only, so they keep whatever the
 * server sent.
 */
package com.calvimex.takeout.model.resp;

/**
 * The current user's editable profile. birthday is in milliseconds; examineAvatar is an avatar
 * waiting for review (examineState 1).
 */
public class MeInfoResp {

    private String nickName;
    /**
     * Plain int with no unit stated here; 0 when the reply omits it.
     */
    private int stature;
    private String affectiveState;
    private String avatar;
    /**
     * Stays 0 when absent, which as milliseconds is the Unix epoch, so check for 0 before
     * formatting it as a date.
     */
    private long birthday;
    private String city;
    private String examineAvatar;
    /**
     * Has no setter, so changing avatar locally leaves this review state as the server reported
     * it.
     */
    private int examineState;
    private String failReason;
    private String idiograph;
    private String profession;
    /**
     * An int code here, unlike the string sex in MeBaseInfoResp; it has only a getter.
     */
    private int sex;

    public String getNickName() {
        return nickName;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    public int getStature() {
        return stature;
    }

    public void setStature(int stature) {
        this.stature = stature;
    }

    public String getAffectiveState() {
        return affectiveState;
    }

    public void setAffectiveState(String affectiveState) {
        this.affectiveState = affectiveState;
    }

    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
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

    public String getExamineAvatar() {
        return examineAvatar;
    }

    public void setExamineAvatar(String examineAvatar) {
        this.examineAvatar = examineAvatar;
    }

    public int getExamineState() {
        return examineState;
    }

    public String getFailReason() {
        return failReason;
    }

    public void setFailReason(String failReason) {
        this.failReason = failReason;
    }

    public String getIdiograph() {
        return idiograph;
    }

    public void setIdiograph(String idiograph) {
        this.idiograph = idiograph;
    }

    public String getProfession() {
        return profession;
    }

    public void setProfession(String profession) {
        this.profession = profession;
    }

    public int getSex() {
        return sex;
    }
}
