/*
 * Deprecated value class for a user record: school, sex code, roles, name, numeric id and class
 * list, with a getter and setter for each. equals and hashCode cover all seven fields, including
 * both lists, so two records match only when every field and every list element, in order, is
 * equal.
 */
package com.xh.module_base.http.bean;

import com.xh.module_base.bean.ClassInfo;

import java.util.List;

@Deprecated
public class UserInfo {
    @Override
    public String toString() {
        return "UserInfo{" +
                "sex=" + sex +
                ", schoolName='" + schoolName + '\'' +
                ", schoolId=" + schoolId +
                ", roles=" + roles +
                ", name='" + name + '\'' +
                ", id=" + id +
                ", clazzs=" + clazzs +
                '}';
    }

    List<ClassInfo> clazzs;
    int id;
    String name;
    List<String> roles;
    int schoolId;
    String schoolName;
    int sex;

    public List<ClassInfo> getClazzs() {
        return clazzs;
    }

    public void setClazzs(List<ClassInfo> clazzs) {
        this.clazzs = clazzs;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getName() {
        return name;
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

    public UserInfo() {
    }

    /**
     * Stores both lists by plain assignment, so later changes made through the caller's lists show
     * up in this object.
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

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        // getClass() rather than instanceof means a subclass instance never equals a UserInfo.
        if (o == null || getClass() != o.getClass()) return false;

        UserInfo userInfo = (UserInfo) o;

        if (id != userInfo.id) return false;
        if (schoolId != userInfo.schoolId) return false;
        if (sex != userInfo.sex) return false;
        // Each reference field is compared null-safely: two nulls match, and a null never matches
        // a non-null value.
        if (clazzs != null ? !clazzs.equals(userInfo.clazzs) : userInfo.clazzs != null)
            return false;
        if (name != null ? !name.equals(userInfo.name) : userInfo.name != null) return false;
        if (roles != null ? !roles.equals(userInfo.roles) : userInfo.roles != null) return false;
        return schoolName != null ? schoolName.equals(userInfo.schoolName) : userInfo.schoolName == null;
    }

    @Override
    public int hashCode() {
        // Uses the same fields as equals, combined with the usual 31 multiplier; e.g. id 1 with
        // every other field null or 0 gives 31^5 = 28,629,151.
        int result = clazzs != null ? clazzs.hashCode() : 0;
        result = 31 * result + id;
        result = 31 * result + (name != null ? name.hashCode() : 0);
        result = 31 * result + (roles != null ? roles.hashCode() : 0);
        result = 31 * result + schoolId;
        result = 31 * result + (schoolName != null ? schoolName.hashCode() : 0);
        result = 31 * result + sex;
        return result;
    }

}
