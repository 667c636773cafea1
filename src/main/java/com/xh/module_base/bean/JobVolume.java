/*
 * Holds one exercise volume entry and passes it between Android components as a Parcelable. The
 * parcel constructor reads fields in exactly the order writeToParcel writes them, and two helpers
 * split the questionId list into its first id and the ids after it.
 */
package com.xh.module_base.bean;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

/**
 * 作业本册
 */

public class JobVolume implements Parcelable {

  private String bookId; // 本册ID

  private String catalogId;

  private String content; // 本册内容

  private int orderNo; // 排序的索引

  private List<String> questionId; // 作业题目ids，第一个为大题id

  private List<String> words;

  /**
   * Reads bookId, catalogId, orderNo, content, questionId and words in that order, which differs
   * from the field declaration order. Reordering here or in writeToParcel alone shifts every later
   * value; a null list written by writeStringList comes back null.
   */
  protected JobVolume(Parcel in) {
    bookId = in.readString();
    catalogId = in.readString();
    orderNo = in.readInt();
    content = in.readString();
    questionId = in.createStringArrayList();
    words = in.createStringArrayList();
  }

  public static final Creator<JobVolume> CREATOR = new Creator<JobVolume>() {
    @Override
    public JobVolume createFromParcel(Parcel in) {
      return new JobVolume(in);
    }

    @Override
    public JobVolume[] newArray(int size) {
      return new JobVolume[size];
    }
  };


  public JobVolume() {
  }


  @Override
  public int describeContents() {
    return 0;
  }

  @Override
  public void writeToParcel(Parcel dest, int flags) {
    dest.writeString(bookId);
    dest.writeString(catalogId);
    dest.writeInt(orderNo);
    dest.writeString(content);
    dest.writeStringList(questionId);
    dest.writeStringList(words);
  }

  public String getBookId() {
    return bookId;
  }

  public void setBookId(String bookId) {
    this.bookId = bookId;
  }

  public String getCatalogId() {
    return catalogId;
  }

  public void setCatalogId(String catalogId) {
    this.catalogId = catalogId;
  }

  public int getOrderNo() {
    return orderNo;
  }

  public void setOrderNo(int orderNo) {
    this.orderNo = orderNo;
  }

  public String getContent() {
    return content;
  }

  public void setContent(String content) {
    this.content = content;
  }

  public List<String> getQuestionId() {
    return questionId;
  }

  public void setQuestionId(List<String> questionId) {
    this.questionId = questionId;
  }

  public List<String> getWords() {
    return words;
  }

  public void setWords(List<String> words) {
    this.words = words;
  }

  /**
   * Returns the first questionId entry, or an empty string when the list is null or empty or that
   * entry is null or empty; for example [q1, q2] gives q1.
   */
  public String getParentQuestionId() {
    if (questionId == null || questionId.size() == 0) {
      return "";
    } else {
      String parentQuestionId = questionId.get(0);
      if (parentQuestionId == null || parentQuestionId.length() == 0) {
        return "";
      } else {
        return parentQuestionId;
      }
    }
  }

  /**
   * With isTitle true returns a view of the whole list, otherwise a view of the entries after the
   * first, so [q1, q2, q3] gives [q2, q3]. Views write through to questionId, while a null or
   * empty list yields a new empty ArrayList.
   */
  public List<String> getSonQuestionIds(boolean isTitle) {
    List<String> result = new ArrayList<>();
    if (questionId == null || questionId.size() == 0) {
      return result;
    } else {
      return isTitle ? questionId.subList(0, questionId.size()) : questionId.subList(1, questionId.size());
    }
  }


}
