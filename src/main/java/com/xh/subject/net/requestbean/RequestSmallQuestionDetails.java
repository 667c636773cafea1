package com.xh.subject.net.requestbean;

import java.util.List;

/**
 * Body of POST /api/v1/question/content: the ids of the questions whose content is wanted.
 */
public class RequestSmallQuestionDetails {

    private List<String> ids;

    public RequestSmallQuestionDetails(List<String> ids) {
        this.ids = ids;
    }

    public List<String> getIds() {
        return ids;
    }
}
