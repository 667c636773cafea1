/*
 * Serializable class record of id, name and type, with value equality over all three fields.
 */
package com.xh.module_base.bean;

import java.io.Serializable;
import java.util.Objects;

/**
 * 班级信息
 */
public class ClassInfo implements Serializable {
    private int clazzId;
    private String clazzName;
    private int clazzType;

    public int getClazzId() {
        return clazzId;
    }

    public void setClazzId(int clazzId) {
        this.clazzId = clazzId;
    }

    public String getClazzName() {
        return clazzName;
    }

    public void setClazzName(String clazzName) {
        this.clazzName = clazzName;
    }

    public int getClazzType() {
        return clazzType;
    }

    public void setClazzType(int clazzType) {
        this.clazzType = clazzType;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof ClassInfo)) return false;
        ClassInfo that = (ClassInfo) o;
        // All three fields must match; the name compares null-safely, so two infos with null names
        // and equal id and type are equal.
        return clazzId == that.clazzId && clazzType == that.clazzType && Objects.equals(clazzName, that.clazzName);
    }

    @Override
    public int hashCode() {
        // Hashes the same three fields that equals compares, so equal objects get equal hash
        // codes.
        return Objects.hash(clazzId, clazzName, clazzType);
    }
}
