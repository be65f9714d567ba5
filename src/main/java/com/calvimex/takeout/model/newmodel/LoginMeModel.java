package com.calvimex.takeout.model.newmodel;

/**
 * The data of /api/logins/me: the logged-in user.
 */
public class LoginMeModel {

    private UserBean user;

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
        /** 0 until the registration steps are done. */
        private int user_extend;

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

        public int getUser_extend() {
            return user_extend;
        }
    }
}
