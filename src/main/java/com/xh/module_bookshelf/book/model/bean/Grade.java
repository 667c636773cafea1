/*
 * Serializable record of nine grade fields, filled either all at once through the nine-argument
 * constructor or one by one through setters. Nothing ties the fields together: gradeCode, id and
 * stageId are independent ints, and gradeName and name are stored separately.
 */
package com.xh.module_bookshelf.book.model.bean;

import java.io.Serializable;

public class Grade implements Serializable {
    private static final long serialVersionUID = 1L;
    private int gradeCode;
    private String gradeName;
    /**
     * stageType and stageId are separate ints; the class keeps no link between them.
     */
    private int stageType;
    private String dictionaryId;
    private int id;
    private String name;
    private String paramType;
    private int status;
    private int stageId;

    public Grade() {
    }

    /**
     * Five ints and four strings are interleaved, and name with paramType and status with stageId
     * are neighbours of the same type, so swapping either pair compiles but stores values in the
     * wrong fields.
     */
    public Grade(int gradeCode, String gradeName, int stageType, String dictionaryId, int id, String name, String paramType, int status, int stageId) {
        this.gradeCode = gradeCode;
        this.gradeName = gradeName;
        this.stageType = stageType;
        this.dictionaryId = dictionaryId;
        this.id = id;
        this.name = name;
        this.paramType = paramType;
        this.status = status;
        this.stageId = stageId;
    }

    public int getGradeCode() {
        return gradeCode;
    }

    public void setGradeCode(int gradeCode) {
        this.gradeCode = gradeCode;
    }

    public String getGradeName() {
        return gradeName;
    }

    public void setGradeName(String gradeName) {
        this.gradeName = gradeName;
    }

    public int getStageType() {
        return stageType;
    }

    public void setStageType(int stageType) {
        this.stageType = stageType;
    }

    public String getDictionaryId() {
        return dictionaryId;
    }

    public void setDictionaryId(String dictionaryId) {
        this.dictionaryId = dictionaryId;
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

    public String getParamType() {
        return paramType;
    }

    public void setParamType(String paramType) {
        this.paramType = paramType;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public int getStageId() {
        return stageId;
    }

    public void setStageId(int stageId) {
        this.stageId = stageId;
    }
}
