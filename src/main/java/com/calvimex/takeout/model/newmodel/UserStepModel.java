/*
 * Gson target for the registration-step replies. DataBean carries six pick lists whose items share
 * SelectBean's id and name, the points given on finishing, and the user's current name and gender.
 * code and msg have no getters, so callers read only data.
 */
package com.calvimex.takeout.model.newmodel;

import java.util.List;

/**
 * Reply envelope of the registration-step calls: the pick lists, the user's current name and
 * gender, and the points given for finishing.
 */
public class UserStepModel {

    private int code;
    private String msg;
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {

        /**
         * Each list is null when the reply omits it, so check it before iterating.
         */
        private List<TasteSelectBean> taste_select;
        private List<HometownSelectBean> hometown_select;
        private List<CollageSelectBean> collage_select;
        private List<MajorSelectBean> major_select;
        private List<GradeSelectBean> grade_select;
        private List<JobSelectBean> job_select;
        /**
         * Stays 0 when the reply lacks the field.
         */
        private int register_point;
        private UserBean user;

        public List<TasteSelectBean> getTaste_select() {
            return taste_select;
        }

        public List<HometownSelectBean> getHometown_select() {
            return hometown_select;
        }

        public List<CollageSelectBean> getCollage_select() {
            return collage_select;
        }

        public List<MajorSelectBean> getMajor_select() {
            return major_select;
        }

        public List<GradeSelectBean> getGrade_select() {
            return grade_select;
        }

        public List<JobSelectBean> getJob_select() {
            return job_select;
        }

        public int getRegister_point() {
            return register_point;
        }

        public UserBean getUser() {
            return user;
        }

        public static class UserBean {

            private String name;
            /** "male" or "female". */
            private String gender;

            public String getName() {
                return name;
            }

            public String getGender() {
                return gender;
            }
        }

        /** One pick of a list: its id and shown name. */
        public static class SelectBean {

            private int id;
            private String name;

            public int getId() {
                return id;
            }

            public String getName() {
                return name;
            }
        }

        /**
         * These empty subclasses give each list its own element type for Gson, while every field
         * comes from SelectBean.
         */
        public static class TasteSelectBean extends SelectBean {
        }

        public static class HometownSelectBean extends SelectBean {
        }

        public static class CollageSelectBean extends SelectBean {
        }

        public static class MajorSelectBean extends SelectBean {
        }

        public static class GradeSelectBean extends SelectBean {
        }

        public static class JobSelectBean extends SelectBean {
        }
    }
}
