/*
 * Identity-check state of the user, with avatar, nickname and a failure reason, changeable through
 * setters and passable between Android components as a Parcelable. writeToParcel and the Parcel
 * constructor move the five fields as int, string, string, int, string in one order, so adding a
 * field means changing both.
 */
package com.calvimex.takeout.model.resp;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * The user's identity-check state of /user/auth/center (state 2 = verified).
 */
public class AuthResp implements Parcelable {

    /**
     * Android calls this when unpacking an Intent extra or Bundle; it rebuilds the object through
     * the protected Parcel constructor.
     */
    public static final Creator<AuthResp> CREATOR = new Creator<AuthResp>() {
        @Override
        public AuthResp createFromParcel(Parcel in) {
            return new AuthResp(in);
        }

        @Override
        public AuthResp[] newArray(int size) {
            return new AuthResp[size];
        }
    };

    private int state;
    private String avatar;
    private String failReason;
    private int isAuth;
    private String nickName;

    public int getState() {
        return state;
    }

    public void setState(int state) {
        this.state = state;
    }

    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public String getFailReason() {
        return failReason;
    }

    public void setFailReason(String failReason) {
        this.failReason = failReason;
    }

    public int getIsAuth() {
        return isAuth;
    }

    public void setIsAuth(int isAuth) {
        this.isAuth = isAuth;
    }

    public String getNickName() {
        return nickName;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Fields go out in the order the Parcel constructor reads them: state, avatar, failReason,
     * isAuth, nickName. Reading them in another order or as another type would corrupt every field
     * that follows.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.state);
        dest.writeString(this.avatar);
        dest.writeString(this.failReason);
        dest.writeInt(this.isAuth);
        dest.writeString(this.nickName);
    }

    public AuthResp() {
    }

    protected AuthResp(Parcel in) {
        this.state = in.readInt();
        this.avatar = in.readString();
        this.failReason = in.readString();
        this.isAuth = in.readInt();
        this.nickName = in.readString();
    }
}
