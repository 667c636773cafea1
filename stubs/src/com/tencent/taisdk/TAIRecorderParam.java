// Stand-in for the Tencent TAI SDK (com.tencent.taisdk): recorder settings.
package com.tencent.taisdk;

public class TAIRecorderParam {
    /** Bytes of audio per evaluation fragment. */
    public int fragSize = 1024;
}
