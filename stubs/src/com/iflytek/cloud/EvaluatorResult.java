// Stand-in for the iFlytek MSC SDK (com.iflytek.cloud): the evaluation answer as the service's XML.
package com.iflytek.cloud;

public class EvaluatorResult {
    private final String resultString;

    public EvaluatorResult(String resultString) {
        this.resultString = resultString;
    }
}
