/*
 * Chooses the audio-playback fragment for a sample-audio mode code.
 */
package com.xh.subject.util;

import androidx.fragment.app.Fragment;

import com.xh.subject.view.impl.PlayAllAudioFragment;
import com.xh.subject.view.impl.PlayBigAudioFragment;
import com.xh.subject.view.impl.PlayNoneAudioFragment;
import com.xh.subject.view.impl.PlaySmallAudioFragment;

public class FragmentFactory {
    //1听大音,2听小音,3听大小音,4没有音频
    private static final int LISTEN_TO_BIG_AUDIO_ANSWERS_1 = 1;
    private static final int LISTEN_TO_LITTLE_AUDIO_ANSWERS_2 = 2;
    private static final int LISTEN_TO_LITTLE_BIG_AUDIO_ANSWERS_3 = 3;
    private static final int LISTEN_TO_NONE_ANSWERS_4 = 4;

    /**
     * Codes 1 to 4 map to the big, small, both and no-audio fragments. Any other code falls back
     * to the no-audio fragment, so each call returns a new, non-null fragment.
     */
    public static Fragment getFragment(int sampleAudio) {
        Fragment fragment = null;
        switch (sampleAudio) {
            case LISTEN_TO_BIG_AUDIO_ANSWERS_1 :
                fragment = new PlayBigAudioFragment();
                break;
            case LISTEN_TO_LITTLE_AUDIO_ANSWERS_2 :
                fragment = new PlaySmallAudioFragment();
                break;
            case LISTEN_TO_LITTLE_BIG_AUDIO_ANSWERS_3 :
                fragment = new PlayAllAudioFragment();
                break;
            case LISTEN_TO_NONE_ANSWERS_4 :
                fragment = new PlayNoneAudioFragment();
                break;
            default:
                fragment = new PlayNoneAudioFragment();
                break;
        }
        return fragment;
    }
}
