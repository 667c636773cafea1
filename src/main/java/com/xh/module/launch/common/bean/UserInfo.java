/*
 * Holds the signed-in user's profile from the combined response: identity, school, grade, roles
 * and classes. The text getters for name, school name and class name return an empty string in
 * place of null, while the list getters return the stored reference as it is. Equality and hashing
 * use the same eight fields, and toString prints only some of them.
 */
package com.xh.module.launch.common.bean;

import com.xh.module_base.bean.ClassInfo;

import java.util.List;

public class UserInfo {

    private int sex;
    private String schoolName;
    private int schoolId;
    private List<String> roles;
    private String name;
    private int id;
    private int grade;
    /**
     * Used as the key into the response's weight map, separate from grade.
     */
    private int specificGrade;
    private List<ClassInfo> clazzs;
    /**
     * Boxed, so it can be null; it is passed with clazzs to UserInfoUtil.saveClazzId.
     */
    private Integer clazzId;
    private boolean schoolFabricated;//是否自建校
    private String clazzName;

    /**
     * Returns grade, the same value as getGrade; StudentRequestList passes getGrade rather than
     * this method as the stage fallback.
     */
    public int getStageType() {
        return grade;
    }

    public List<ClassInfo> getClazzs() {
        return clazzs;
    }

    public void setClazzs(List<ClassInfo> clazzs) {
        this.clazzs = clazzs;
    }

    public UserInfo() {

    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    /**
     * Never returns null: a missing name reads as an empty string.
     */
    public String getName() {
        return name == null ? "" : name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public List<String> getRoles() {
        return roles;
    }

    public void setRoles(List<String> roles) {
        this.roles = roles;
    }

    public int getSchoolId() {
        return schoolId;
    }

    public void setSchoolId(int schoolId) {
        this.schoolId = schoolId;
    }

    public String getSchoolName() {
        return schoolName == null ? "" : schoolName;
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

    public Integer getClazzId() {
        return clazzId;
    }

    public boolean isSchoolFabricated() {
        return schoolFabricated;
    }

    public String getClazzName() {
        return clazzName == null ? "" : clazzName;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        // Uses exact class comparison, so a subclass instance never equals a UserInfo.
        if (o == null || getClass() != o.getClass()) return false;

        UserInfo userInfo = (UserInfo) o;

        // Only id, schoolId, sex, grade, clazzs, name, roles and schoolName are compared.
        // specificGrade, clazzId, schoolFabricated and clazzName are ignored.
        if (id != userInfo.id) return false;
        if (schoolId != userInfo.schoolId) return false;
        if (sex != userInfo.sex) return false;
        if (grade != userInfo.grade) return false;
        if (clazzs != null ? !clazzs.equals(userInfo.clazzs) : userInfo.clazzs != null)
            return false;
        if (name != null ? !name.equals(userInfo.name) : userInfo.name != null) return false;
        if (roles != null ? !roles.equals(userInfo.roles) : userInfo.roles != null) return false;
        return schoolName != null ? schoolName.equals(userInfo.schoolName) : userInfo.schoolName == null;

    }

    @Override
    public int hashCode() {
        // Mixes the same eight fields that equals compares, with 31 as the multiplier and 0 for a
        // null reference, so equal objects hash alike.
        int result = clazzs != null ? clazzs.hashCode() : 0;
        result = 31 * result + id;
        result = 31 * result + (name != null ? name.hashCode() : 0);
        result = 31 * result + (roles != null ? roles.hashCode() : 0);
        result = 31 * result + schoolId;
        result = 31 * result + (schoolName != null ? schoolName.hashCode() : 0);
        result = 31 * result + sex;
        result = 31 * result + grade;
        return result;
    }

    @Override
    public String toString() {
        // Prints sex, school, roles, name, id and classes only; grade and the later fields are
        // left out, and the raw name is printed, so a null name appears as null.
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
}
