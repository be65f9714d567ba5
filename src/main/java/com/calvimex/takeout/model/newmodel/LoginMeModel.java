package com.calvimex.takeout.model.newmodel;

import com.calvimex.takeout.model.resp.TLoginResp;

/**
 * The data of /api/logins/me: the logged-in user.
 */
public class LoginMeModel {

    private UserBean user;

    public UserBean getUser() {
        return user;
    }

    /** TLoginResp's user, plus how far the registration steps went. */
    public static class UserBean extends TLoginResp.UserBean {

        /** 0 until the registration steps are done. */
        private int user_extend;

        public int getUser_extend() {
            return user_extend;
        }
    }
}
