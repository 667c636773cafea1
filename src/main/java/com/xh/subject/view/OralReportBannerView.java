/*
 * Image view choosing one of four report banners from a score; isBad tells whether the lowest was
 * chosen.
 */
package com.xh.subject.view;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

import com.xh.subject.R;

public class OralReportBannerView extends AppCompatImageView {

    private boolean isBad;

    public OralReportBannerView(Context context) {
        super(context);
    }

    public OralReportBannerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public OralReportBannerView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public boolean isBad() {
        return isBad;
    }

    public void changeBackgroundByScore(float score, float totalScore) {
        int res;
        // Reset each call so an earlier bad result does not linger.
        isBad = false;
        // With totalScore 20: perfect from 80, great from 60, good from 20, bad below 20; with
        // totalScore 100 all three thresholds equal 100.
        if (score >= (totalScore * 0.25 + 75)) {
            res = R.mipmap.bg_transcript_perfect;
        } else if (score >= (totalScore * 0.50 + 50)) {
            res = R.mipmap.bg_transcript_great;
        } else if (score >= totalScore) {
            res = R.mipmap.bg_transcript_good;
        } else {
            res = R.mipmap.bg_transcript_bad;
            isBad = true;
        }
        setImageResource(res);
    }
}
