/*
 * A subclass that only forwards its constructors. Its instances can be used wherever the subject
 * module's Template type is expected.
 */
package com.xh.library.data.entity;

/**
 * 配置表（题型模板）实体，存于 TEMPLATE 表。字段与 {@link com.xh.subject.bean.local.Template} 相同，
 * 继承它，两处代码拿到的是同一类对象。
 */
public class Template extends com.xh.subject.bean.local.Template {
    private static final long serialVersionUID = 1L;

    public Template(int systemTopic, int userQuestions, float score, String description, String audioUrl,
            float readyTime, int audioFrequency, int spaceReadyTime, int audioPlayMode, int evaluationMode,
            long schoolId, int subject, float longestRecorded, int shortAudioFrequency, String questionsName,
            float blankScore) {
        // All sixteen values are passed in the same order as the parameters. Reordering the two
        // lists would silently swap fields of the same type, for example the float score and the
        // float readyTime.
        super(systemTopic, userQuestions, score, description, audioUrl, readyTime, audioFrequency, spaceReadyTime,
                audioPlayMode, evaluationMode, schoolId, subject, longestRecorded, shortAudioFrequency, questionsName,
                blankScore);
    }

    public Template() {
    }
}
