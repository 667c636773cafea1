/*
 * Profile of the signed-in user as read from the configuration response: identity, school, sex,
 * grade levels, stage type, roles and classes. Fields are package-private and reached through
 * getters and setters, while toString, equals and hashCode each cover only part of them.
 */
package com.xh.alsstu.net.bean;

import com.xh.module_base.bean.ClassInfo;

import java.util.List;

public class UserInfo {
    int sex;
    String schoolName;
    int schoolId;
    int grade;
    int specificGrade;
    int stageType; //学段类型

    /**
     * Prints sex, school name, school id, roles, name, id and classes; grade, specificGrade and
     * stageType are left out.
     */
    @Override
    public String toString() {
        return "UserInfo{" +
                "sex=" + sex +
                ", schoolName='" + schoolName + '\'' +
                ", schoolId=" + schoolId +
                ", roles=" + roles +
                ", NAME='" + name + '\'' +
                ", id=" + id +
                ", clazzs=" + clazzs +
                '}';
    }

    public List<ClassInfo> getClazzs() {

        return clazzs;
    }

    public void setClazzs(List<ClassInfo> clazzs) {
        this.clazzs = clazzs;
    }

    List<ClassInfo> clazzs;

    public int getId() {
        return id;
    }

    int id;

    public void setId(int id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    String name;

    public List<String> getRoles() {
        return roles;
    }

    public void setRoles(List<String> roles) {
        this.roles = roles;
    }

    List<String> roles;


    public int getSchoolId() {
        return schoolId;
    }

    public void setSchoolId(int schoolId) {
        this.schoolId = schoolId;
    }

    public String getSchoolName() {
        return schoolName;
    }

    public void setSchoolName(String schoolName) {
        this.schoolName = schoolName;
    }

    public int getSex() {
        return sex;
    }

    public void setSex(int sex) {
        this.sex = sex;
    }

    public int getGrade() {
        return grade;
    }

    public void setGrade(int grade) {
        this.grade = grade;
    }

    public int getSpecificGrade() {
        return specificGrade;
    }

    public void setSpecificGrade(int specificGrade) {
        this.specificGrade = specificGrade;
    }

    public UserInfo() {
    }

    /**
     * Sets seven fields; grade, specificGrade and stageType stay 0 until their setters run.
     */
    public UserInfo(List<ClassInfo> clazzs, int id, String name, List<String> roles, int schoolId, String schoolName, int sex) {
        this.clazzs = clazzs;
        this.id = id;
        this.name = name;
        this.roles = roles;
        this.schoolId = schoolId;
        this.schoolName = schoolName;
        this.sex = sex;
    }

    /**
     * Requires exactly the same class, then compares id, schoolId and sex as ints and classes,
     * name, roles and schoolName null-safely; grade, specificGrade and stageType are ignored, so
     * two users differing only in those are equal.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        UserInfo userInfo = (UserInfo) o;
        if (id != userInfo.id) return false;
        if (schoolId != userInfo.schoolId) return false;
        if (sex != userInfo.sex) return false;
        if (clazzs != null ? !clazzs.equals(userInfo.clazzs) : userInfo.clazzs != null)
            return false;
        if (name != null ? !name.equals(userInfo.name) : userInfo.name != null) return false;
        if (roles != null ? !roles.equals(userInfo.roles) : userInfo.roles != null) return false;
        return schoolName != null ? schoolName.equals(userInfo.schoolName) : userInfo.schoolName == null;
    }

    /**
     * Folds the same seven fields as equals in a fixed order with factor 31, a null reference
     * counting as 0; with every reference null, id 5, schoolId 0 and sex 0 the steps give 5, 155,
     * 4805, 148955, 4617605 and finally 143145755.
     */
    @Override
    public int hashCode() {
        int result = clazzs != null ? clazzs.hashCode() : 0;
        result = 31 * result + id;
        result = 31 * result + (name != null ? name.hashCode() : 0);
        result = 31 * result + (roles != null ? roles.hashCode() : 0);
        result = 31 * result + schoolId;
        result = 31 * result + (schoolName != null ? schoolName.hashCode() : 0);
        result = 31 * result + sex;
        return result;
    }

    public int getStageType() {
        return stageType;
    }

    public void setStageType(int stageType) {
        this.stageType = stageType;
    }
}
