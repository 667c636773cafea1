/*
 * Displays one blank's result: its number, the user's reply, the standard answer and the blank
 * score. setAnswer colours the reply green for an exact match and red otherwise, and shows the
 * correct-answer row and divider only for a mismatch when answers are to be shown. The result icon
 * is enabled only for a match.
 */
package com.xh.module_bookshelf.widget;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.xh.module_bookshelf.R;
import com.xh.module_bookshelf.db.local.Answer;

public class FillInBankItemView extends RelativeLayout {

    private TextView blankIndexTv,userReplyAnswerTv, questionAnswerTv,userScore;
    private View correctLL,line;
    private ImageView resultContentIv;
    public FillInBankItemView(Context context) {
        super(context);
        initView(context);
    }

    public FillInBankItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public FillInBankItemView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    /**
     * The result icon starts disabled, and setAnswer enables it only for a matching reply.
     */
    private void initView(Context context) {
        View view = View.inflate(context, R.layout.custom_fill_in_bank_item, FillInBankItemView.this);
        resultContentIv=view.findViewById(R.id.result_content_iv);
        resultContentIv.setEnabled(false);
        blankIndexTv = findViewById(R.id.list_no_tv);
        userReplyAnswerTv = findViewById(R.id.user_reply_answer_tv);
        questionAnswerTv = findViewById(R.id.question_answer_tv);
        userScore = findViewById(R.id.score_tips);
        correctLL = findViewById(R.id.correct_ll);
        line = findViewById(R.id.line);
    }

    public void setAnswer(boolean isShowAnswer, BlankAnswer userAnswer, Answer stdAnswer){
        // Evaluated left to right, so a numeric index is added to 1 before the period is appended:
        // index 0 gives "1.".
        blankIndexTv.setText(userAnswer.getAnswerIndex()+1+".");
        userReplyAnswerTv.setText(userAnswer.getStuReply());
        questionAnswerTv.setText(stdAnswer.getContent());
        // The match is String.equals, so it is exact and case-sensitive; a reply with an extra
        // space counts as wrong. The blank score is shown in all three branches.
        if(stdAnswer.getContent().equals(userAnswer.getStuReply())){
            userScore.setText(userAnswer.getBlankScore()+"");
            correctLL.setVisibility(GONE);
            line.setVisibility(GONE);
            resultContentIv.setEnabled(true);
            userReplyAnswerTv.setTextColor(Color.parseColor("#ff23b242"));
        }else if(isShowAnswer && !stdAnswer.getContent().equals(userAnswer.getStuReply())){
            userReplyAnswerTv.setTextColor(Color.parseColor("#ffff2e2e"));
            userScore.setText(userAnswer.getBlankScore()+"");
            correctLL.setVisibility(VISIBLE);
            line.setVisibility(VISIBLE);
            resultContentIv.setEnabled(false);
        }else{
            userScore.setText(userAnswer.getBlankScore()+"");
            correctLL.setVisibility(GONE);
            line.setVisibility(GONE);
            resultContentIv.setEnabled(false);
            userReplyAnswerTv.setTextColor(Color.parseColor("#ffff2e2e"));
        }
    }


}
