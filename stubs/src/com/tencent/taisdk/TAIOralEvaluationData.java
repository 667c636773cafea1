// Stand-in for the Tencent TAI SDK (com.tencent.taisdk): the audio fragment a result belongs to.
package com.tencent.taisdk;

public class TAIOralEvaluationData {
    public int seqId;
    public boolean bEnd;
    public byte[] audio;
}
