/*
 * Shows an integer score as text and picks a background by score band, either a translucent
 * colored rectangle for style 1 or a rating icon for any other style.
 */
package com.xh.subject.widget;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

import com.xh.subject.R;

/**
 * 按分数显示不同背景的分数控件
 */
public class ScoreTextView extends AppCompatTextView {

    // 不同的阈值
    protected int PERFECT = 90;
    protected int GOOD = 80;
    protected int OK = 60;

    public ScoreTextView(Context context) {
        super(context);
    }

    public ScoreTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ScoreTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }


    public void setScore(int score) {
        setScoreAndStyle(score, 0);
    }

    public void setScoreAndStyle(int score, int style) {
        setText(String.valueOf(score));
        // Style 1 sets alpha 0.4 on the whole view, text included; the icon branch leaves alpha as
        // it was.
        if (style == 1) {
            if (score >= PERFECT) {
                setBackgroundResource(R.drawable.shape_score_rec_green);
                setAlpha(0.4f);
            } else if (score >= GOOD) {
                setBackgroundResource(R.drawable.shape_score_rec_yellow);
                setAlpha(0.4f);
            } else if (score >= OK) {
                setBackgroundResource(R.drawable.shape_score_rec_orange);
                setAlpha(0.4f);
            } else {
                setBackgroundResource(R.drawable.shape_score_rec_red);
                setAlpha(0.4f);
            }
        } else {
            if (score >= PERFECT) {
                setBackgroundResource(R.drawable.ic_perfect);
            } else if (score >= GOOD) {
                setBackgroundResource(R.drawable.ic_great);
            } else if (score >= OK) {
                setBackgroundResource(R.drawable.ic_good);
            } else {
                setBackgroundResource(R.drawable.ic_bad);
            }
        }
    }
}
