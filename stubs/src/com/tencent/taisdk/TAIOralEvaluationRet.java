// Stand-in for the Tencent TAI SDK (com.tencent.taisdk): an evaluation result. pronAccuracy 0..100
// over the words read, pronFluency and pronCompletion 0..1, suggestedScore 0..100, keywordHits one
// 1/0 per requested keyword.
package com.tencent.taisdk;

import java.util.List;

public class TAIOralEvaluationRet {
    public String sessionId;
    public String requestId;
    public double pronAccuracy;
    public double pronFluency;
    public double pronCompletion;
    public double suggestedScore;
    public String audioUrl;
    public List<TAIOralEvaluationWord> words;
    public List<Integer> keywordHits;
}
