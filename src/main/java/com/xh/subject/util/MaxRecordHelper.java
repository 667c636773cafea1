/*
 * Passes the paragraph count and per-paragraph time unchanged to MaxRecoderCalc, along with the
 * SDK that VoiceEngineHelper currently holds.
 */
package com.xh.subject.util;

import com.xh.module_base.help.VoiceEngineHelper;
import com.xh.voicengine.utils.MaxRecoderCalc;

public class MaxRecordHelper {
    public static int calcRecordTime(int paragraphNum, int paragraphTime) {
        return MaxRecoderCalc.calc(VoiceEngineHelper.getSdk(), paragraphNum, paragraphTime);
    }
}
