/*
 * Serializable bean pairing a school id with an int subjects value; both stay zero until set, and
 * the fixed serialVersionUID keeps serialized copies readable while the fields are unchanged.
 */
package com.xh.subject.net.bean;

import java.io.Serializable;

public class Temp implements Serializable {
    private static final long serialVersionUID = 1L;
    private int schoolId;
    private int subjects;

    public int getSubjects() {
        return subjects;
    }

    public void setSubjects(int subjects) {
        this.subjects = subjects;
    }

    public int getSchoolId() {
        return schoolId;
    }

    public void setSchoolId(int schoolId) {
        this.schoolId = schoolId;
    }
}
