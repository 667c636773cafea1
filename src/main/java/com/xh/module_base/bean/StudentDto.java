/*
 * Serializable holder for a student's user, school and class fields plus a selection flag, with a
 * full constructor, a no-arg constructor, plain accessors and a field-by-field toString.
 */
package com.xh.module_base.bean;

import java.io.Serializable;

public class StudentDto implements Serializable {

  /**
   * Fixed so Java serialization accepts stored or sent instances while the field set stays
   * compatible; changing it stops older streams from being read.
   */
  private static final long serialVersionUID = -1598422274603884639L;

  private int fromClazzId;

  private String fromClazzName;

  private int fromClazzType;

  private int fromSchoolId;

  private String fromSchoolName;

  private boolean isSelected;

  private String studentNo;

  private int userId;

  private String userName;

  /**
   * Copies all nine values as given with no checks; argument order matches field order, so two
   * adjacent ints or Strings can be swapped without a compile error.
   */
  public StudentDto(int fromClazzId, String fromClazzName, int fromClazzType, int fromSchoolId, String fromSchoolName, boolean isSelected, String studentNo, int userId, String userName) {
    this.fromClazzId = fromClazzId;
    this.fromClazzName = fromClazzName;
    this.fromClazzType = fromClazzType;
    this.fromSchoolId = fromSchoolId;
    this.fromSchoolName = fromSchoolName;
    this.isSelected = isSelected;
    this.studentNo = studentNo;
    this.userId = userId;
    this.userName = userName;
  }

  /**
   * Leaves the ints at 0, isSelected false and the Strings null until setters fill them.
   */
  public StudentDto() {
  }

  public int getFromClazzId() {
    return fromClazzId;
  }

  public void setFromClazzId(int fromClazzId) {
    this.fromClazzId = fromClazzId;
  }

  public String getFromClazzName() {
    return fromClazzName;
  }

  public void setFromClazzName(String fromClazzName) {
    this.fromClazzName = fromClazzName;
  }

  public int getFromClazzType() {
    return fromClazzType;
  }

  public void setFromClazzType(int fromClazzType) {
    this.fromClazzType = fromClazzType;
  }

  public int getFromSchoolId() {
    return fromSchoolId;
  }

  public void setFromSchoolId(int fromSchoolId) {
    this.fromSchoolId = fromSchoolId;
  }

  public String getFromSchoolName() {
    return fromSchoolName;
  }

  public void setFromSchoolName(String fromSchoolName) {
    this.fromSchoolName = fromSchoolName;
  }

  /**
   * The getter keeps the field's own name, while the setter below drops the is prefix.
   */
  public boolean isSelected() {
    return isSelected;
  }

  public void setSelected(boolean selected) {
    isSelected = selected;
  }

  public String getStudentNo() {
    return studentNo;
  }

  public void setStudentNo(String studentNo) {
    this.studentNo = studentNo;
  }

  public int getUserId() {
    return userId;
  }

  public void setUserId(int userId) {
    this.userId = userId;
  }

  public String getUserName() {
    return userName;
  }

  public void setUserName(String userName) {
    this.userName = userName;
  }

  @Override
  public String toString() {
    // Wraps String fields in single quotes and prints null ones as null, for example
    // userName='null'.
    return "StudentDto{" + "fromClazzId=" + fromClazzId + ", fromClazzName='" + fromClazzName + '\'' + ", fromClazzType=" + fromClazzType + ", fromSchoolId=" + fromSchoolId + ", fromSchoolName='" + fromSchoolName + '\'' + ", isSelected=" + isSelected + ", studentNo='" + studentNo + '\'' + ", userId=" + userId + ", userName='" + userName + '\'' + '}';
  }
}
