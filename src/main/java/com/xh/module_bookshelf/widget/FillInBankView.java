/*
 * Shows one fill-in-the-blank question with its saved answers. initData stores the question,
 * player and flags, then calls initUserWorkInfo. That method parses the saved blank answers from
 * JSON, fills the score and explanation, adds one FillInBankItemView row per answer, and loads an
 * inline image through setImg. initData then renders the filtered stem through FillInBankTextView,
 * replacing the plain HTML text set earlier. It shows the audio row only when the local listening
 * file exists under the book directory; the play button toggles playback through the shared IPlay
 * and mirrors it in the question's play flag.
 */
package com.xh.module_bookshelf.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.text.Html;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.xh.module_base.util.AppUtils;
import com.xh.module_base.util.CustomToastUtil;
import com.xh.module_base.util.OnClickHelper;
import com.xh.module_base.widget.CommonDialogUtils;
import com.xh.module_bookshelf.R;
import com.xh.module_bookshelf.book.model.bean.Questions;
import com.xh.module_bookshelf.book.model.impl.QuestionModel;
import com.xh.module_bookshelf.dao.IPlay;
import com.xh.module_bookshelf.db.local.Answer;
import com.xh.module_bookshelf.utils.FileUtil;
import com.xh.module_bookshelf.utils.HtmlUtil;
import com.xh.module_bookshelf.utils.MemoryCache;
import com.xh.xhcore.common.base.XhBaseApplication;

import java.io.File;
import java.util.List;

public class FillInBankView extends RelativeLayout {
    private TextView questionScoreTv;

    private FillInBankTextView questionContentTv;
    private LinearLayout userAnswerFillInBankReusltLl;

    private TextView explainContentTv;



    private ImageView playQuestionAudioIv;

    private ImageView  ivContent;

    private LinearLayout audioInfoLl;
    IPlay iPlay;
    Questions questions;
    int viewType;
    /**
     * Book directory of the current question, built as bookPath/bookId/; the click handler builds
     * the same path again in its own local variable.
     */
    String defaultPath="";
    int playModel;

    public FillInBankView(Context context) {
        super(context);
        initView(context);
    }

    public FillInBankView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public FillInBankView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }
    /**
     * 初始化
     */
    private void initView(Context context) {
        // Failures while inflating or finding views are only printed, and the view fields are then
        // left unset.
        try {
            View view = View.inflate(context, R.layout.custom_fill_in_bank, this);
            playQuestionAudioIv=view.findViewById(R.id.play_audio);
            questionScoreTv=view.findViewById(R.id.question_score_tv);


            explainContentTv=findViewById(R.id.explain_content_tv);
            userAnswerFillInBankReusltLl=findViewById(R.id.use_answer_fill_in_answer_ll);
            ivContent=findViewById(R.id.iv_content);
            questionContentTv= findViewById(R.id.fill_bank_question_content_tv);
            audioInfoLl= findViewById(R.id.audio_info_ll);

        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Set by initData before initUserWorkInfo runs, so the answer rows built there use the value
     * passed for this question.
     */
    boolean isShowAnswer=false;
    public void initData(int viewType, boolean showAnswer, Questions questions, IPlay ip, int playModel){
        this.questions=questions;
        this.viewType=viewType;
        this.iPlay=ip;
        this.playModel=playModel;
        this.isShowAnswer=showAnswer;

        // Runs first: it sets the stem as plain HTML text, and the setTextContent call below then
        // replaces it with the filtered version.
        initUserWorkInfo();

        questionContentTv.setQuestionsAnswerList(questions.getAnswerList());

        String questionContent=  HtmlUtil.stringFilterWithAnswer(questions.getQuestion().getStemContent()) ;

        questionContentTv.setTextContent(questionContent,1);
        questionContentTv.setTextSize(22.0f);
        questionContentTv.setTextColor(Color.parseColor("#333333"));



        // The listening url is appended after a separator.
        defaultPath = FileUtil.getBookPath() + "/" + questions.getBookId() + "/";


        // The audio row appears only if the question has a non-empty local listening path and that
        // file exists under the book directory; otherwise the whole row is hidden.
        if (!TextUtils.isEmpty(questions.getQuestion().getLocalListeningUrl()) && FileUtil.isFileExist(defaultPath + questions.getQuestion().getLocalListeningUrl())) {
            audioInfoLl.setVisibility(VISIBLE);
            playQuestionAudioIv.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(final View v) {
                    try {
                        // Taps within 500 ms of the previous one are ignored.
                        if (OnClickHelper.isFastDoubleClick(500)) {
                            return;
                        }
                        if (TextUtils.isEmpty(questions.getQuestion().getLocalListeningUrl())) {
                            CommonDialogUtils.showConfirmDialog(XhBaseApplication.getXhBaseApplication().getString(R.string.file_was_dagamed), "上报", false, false);
                        } else {
                            String defaultPath = FileUtil.getBookPath() + "/" + questions.getBookId() + "/";
                            final File file = new File(defaultPath + questions.getQuestion().getLocalListeningUrl());
                            final Uri uri = Uri.fromFile(file);
                            //点击播放录音
                            v.setSelected(!v.isSelected());


                            // The flipped selection decides the action: deselected stops the
                            // player and clears the play flag, while selected sets the flag and
                            // plays the file at the uri's path.
                            if(v.isSelected()==false){
                                iPlay.stop();
                                questions.setQuestionPlay(false);
                            }else{
                                questions.setQuestionPlay(true);
                                // Both over and fail clear the play flag and deselect the button,
                                // so the next tap starts playback again; percent updates are
                                // ignored.
                                iPlay.play(uri.getPath(), new IPlay.IPlayOver() {
                                    @Override
                                    public void over() {
                                        questions.setQuestionPlay(false);
                                        v.setSelected(false);
                                    }
                                    @Override
                                    public void fail() {
                                        questions.setQuestionPlay(false);
                                        v.setSelected(false);
                                    }

                                    @Override
                                    public void percent(int percent) {

                                    }
                                });
                            }



                        }

                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });

        } else {
            audioInfoLl.setVisibility(GONE);
        }



    }

    /**
     * Parses questions.getText() as a JSON array of BlankAnswer and pairs entry i with answerList
     * entry i. Any exception, for example null text or an answer list shorter than the parsed
     * array, is printed, and the remaining steps, including the image, are skipped.
     */
    private void initUserWorkInfo(){
        try {
            String answerText = questions.getText();
            Gson gson=new Gson();
            List<BlankAnswer> blankAnswers=gson.fromJson(answerText,new TypeToken<List<BlankAnswer>>() {}.getType());
            String explainContent = questions.getQuestion().getExplainContent();

            explainContentTv.setVisibility(TextUtils.isEmpty(explainContent)?GONE:VISIBLE);
            questionContentTv.setText(Html.fromHtml(questions.getQuestion().getStemContent()));
            explainContentTv.setText(explainContent);

            // Per-blank score and total over the answer list, e.g. maxScore 2 with 3 answers gives
            // (每空2分，共6分).
            questionScoreTv.setText("(每空"+questions.getMaxScore()+"分，共"+(questions.getMaxScore()*questions.getAnswerList().size())+"分)");


            List<Answer> answerList= questions.getAnswerList();
            // One result row per parsed blank answer; the showAnswer flag is passed to each row.
            for(int i=0;i<blankAnswers.size();i++){
                Answer answer=answerList.get(i);
                BlankAnswer blankAnswer=blankAnswers.get(i);
                FillInBankItemView fillInBankItemView=new FillInBankItemView(getContext());
                fillInBankItemView.setAnswer(isShowAnswer,blankAnswer,answer);
                userAnswerFillInBankReusltLl.addView(fillInBankItemView);
            }

            // Full stored content is looked up by question id and is the only source for the
            // inline image.
            QuestionModel model = new QuestionModel(questions.getBookId(),"");
            String content = model.getContent(questions.getQuestion().getId());

            setImg(questions.getQuestion().getId(),content);


        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Only content containing an <img tag is decoded: HtmlUtil.getBit extracts the image data and
     * MemoryCache turns it into a bitmap keyed by id. Without the tag, the image view keeps its
     * layout visibility. Unlike other failures in this class, an exception here closes the current
     * activity and shows an illegal-state toast.
     */
    public void setImg(String id, String content) {
        try {
            if (content.contains("<img")) {
                String bit = HtmlUtil.getBit(content);
                Bitmap bitmap = MemoryCache.getInstance().stringtoBitmap(id, bit);
                ivContent.setImageBitmap(bitmap);
                ivContent.setVisibility(View.VISIBLE);
            }
        } catch (Exception e) {
            e.printStackTrace();
            AppUtils.killCurrentActivity();
            CustomToastUtil.showErrorToast(getContext().getString(R.string.illegal_state));
        }

    }
}
