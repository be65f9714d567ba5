/*
 * Gson target shared by the login reply and the user calls: token is set on login, and user
 * carries id, name, phone, avatar, gender and points. LoginMeModel.UserBean extends this UserBean
 * to add the registration progress.
 */
package com.calvimex.takeout.model.resp;

/**
 * Login reply (token) and the user of /api/logins/me and /api/user/*.
 */
public class TLoginResp {

    private String token;
    private UserBean user;

    public String getToken() {
        return token;
    }

    public UserBean getUser() {
        return user;
    }

    public static class UserBean {

        private int id;
        private String name;
        private String phone_number;
        private String avatar;
        /** "male" or "female". */
        private String gender;
        /**
         * Stays 0 when the reply omits it.
         */
        private int points;

        public int getId() {
            return id;
        }

        public String getName() {
            return name;
        }

        public String getPhone_number() {
            return phone_number;
        }

        public String getAvatar() {
            return avatar;
        }

        public String getGender() {
            return gender;
        }

        public int getPoints() {
            return points;
        }
    }
}
