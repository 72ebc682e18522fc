package com.tortemex.news2.bean;

import java.io.Serializable;

/**
 * The answer of the personal info api: code and the personal data.
 */
public class UserPersonInfo implements Serializable {

    private static final long serialVersionUID = 1205329675751206811L;

    private int code;
    private Data data;

    public int getCode() {
        return code;
    }

    public Data getData() {
        return data;
    }

    /**
     * The data: the personal part.
     */
    public static class Data implements Serializable {

        private static final long serialVersionUID = -1851443389180889857L;

        private Personal personal;

        public Personal getPersonal() {
            return personal;
        }
    }

    /**
     * Gender, birthday, location (province, city), education, profession and introduction.
     */
    public static class Personal implements Serializable {

        private static final long serialVersionUID = -3556007790641587380L;

        private String gender;
        private String birthday;
        private String[] location;
        private String education;
        private String profession;
        private String introduction;

        public String getGender() {
            return gender;
        }

        public String getBirthday() {
            return birthday;
        }

        public String[] getLocation() {
            return location;
        }

        public String getEducation() {
            return education;
        }

        public String getProfession() {
            return profession;
        }

        public String getIntroduction() {
            return introduction;
        }
    }
}
