/*
 * Drives a chat-style question session whose rows are welcome, question, user reply, help, pass
 * and fail messages, each bound by its own method. A question row plays its audio automatically
 * the first time its question id is bound. Every audio button toggles the shared MediaWraper
 * player: it stops playback if anything is playing, and otherwise plays unless a recording is in
 * progress. Recording state arrives through EventBus, so the adapter registers in its constructor
 * and release must be called to unregister it. Help rows keep the answer detail they currently
 * show in a map keyed by question id. addData refuses a second help row while that id is in the
 * map, and closing the row removes the entry.
 */
package com.xh.module_seaworld.common.adapter;

import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.xh.module_base.eventbus.MessageEvent;
import com.xh.module_base.util.AppUtils;
import com.xh.module_base.util.OnClickHelper;
import com.xh.module_bookshelf.book.model.bean.AnswerDetail;
import com.xh.module_bookshelf.db.local.Answer;
import com.xh.module_seaworld.R;
import com.xh.module_seaworld.common.bean.XHDialogueEntity;
import com.xh.module_seaworld.common.services.MediaWraper;
import com.xh.module_seaworld.common.util.HtmlUtil;
import com.xh.module_seaworld.common.util.SeaFileUtil;
import com.xh.module_seaworld.common.util.SeaWorldUtils;
import com.xh.xhcore.common.base.XhBaseApplication;
import com.xh.xhcore.common.util.XHLog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Random;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class SeaChatAdapter extends BaseMultiItemQuickAdapter<XHDialogueEntity, BaseViewHolder> {

    private static final String TAG = "SeaChatAdapter";
    private String mBookId;
    /**
     * Grows for the adapter's lifetime and is emptied only by clearCache.
     */
    private ArrayList<String> machineplayedIds = new ArrayList<>(); //这儿不用重复朗读问题 这个用来对应相关id是否播放过
    /**
     * Holds the answer detail currently shown by each open help row, keyed by question id; an
     * entry marks that question's help row as open.
     */
    private HashMap<String, AnswerDetail> mAnswerAudioMap = new HashMap<>();
    private HashMap<String, AnswerDetail> mAnswerAudioMap2 = new HashMap<>();
    /**
     * Set from RECODER_STATUS events. While it is true, audio buttons can still stop playback but
     * do not start it.
     */
    private boolean isRecoding = false;
    /**
     * True only on API 21 and above; it decides whether a help row shows its answer audio button.
     */
    private boolean isShowAnswerAudio = false;

    public SeaChatAdapter(List<XHDialogueEntity> data,String bookid) {
        super(data);
        mBookId = bookid;
        // Each entity's getItemType must return one of these: 3 welcome, 0 question, 1 user reply,
        // 6 help, 4 pass, 5 fail. Any other type is inflated but convert binds nothing.
        addItemType(3, R.layout.sw_item_chat_welcome);
        addItemType(0, R.layout.sw_item_chat_xiaohai);
        addItemType(1, R.layout.sw_item_chat_user);
        addItemType(6, R.layout.sw_item_chat_see_help);
        addItemType(4, R.layout.sw_item_chat_pass);
        addItemType(5, R.layout.sw_item_chat_unpass);
        // From here on EventBus holds this adapter until release unregisters it.
        EventBus.getDefault().register(this);
        isRecoding = false;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            isShowAnswerAudio = true;
        } else {
            isShowAnswerAudio = false;
        }
    }

    @Override
    protected void convert(BaseViewHolder helper, XHDialogueEntity item) {
        switch (item.getItemType()) {
            case 3:
                bindWelcomeData(helper, item);
                break;
            case 0:
                bindMachineData(helper, item);
                break;
            case 1:
                bindUserData(helper, item);
                break;
            case 6:
                bindHelpData(helper, item);
                break;
            case 4:
                bindPassData(helper, item);
                break;
            case 5:
                bindUnPassData(helper, item);
                break;
        }
    }

    private void bindWelcomeData(BaseViewHolder helper, XHDialogueEntity item) {
        helper.setText(R.id.sw_tv_tip, item.getExplain());
    }

    private void bindMachineData(BaseViewHolder helper, final XHDialogueEntity item) {
        // The stem is converted from HTML and starts hidden; the see/close label below toggles it.
        helper.setText(R.id.sw_tv_question_content, HtmlUtil.fromHtml(item.getQuestion().getStemContent()))
                .setText(R.id.sw_tv_see_text, SeaWorldUtils.getString(R.string.sw_see_text))
                .setTextColor(R.id.sw_tv_see_text, SeaWorldUtils.getColor(R.color.blue_5a80eb));
        final View questionContent = helper.getView(R.id.sw_tv_question_content);
        questionContent.setVisibility(View.GONE);
        helper.getView(R.id.sw_iv_audio).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (MediaWraper.isPlaying()) {
                    MediaWraper.stop();
                } else {
                    if (isRecoding) {
                        return;
                    }
                    MediaWraper.play(SeaFileUtil.getQuestionAudioPath(mBookId, item.getQuestion()));
                }
            }
        });
        final TextView view = helper.getView(R.id.sw_tv_see_text);
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The toggle reads its state back from the label text. If the label shows the see
                // string, the stem is shown and the label changes to the gray close text;
                // otherwise both revert.
                if (TextUtils.equals(view.getText().toString(), SeaWorldUtils.getString(R.string.sw_see_text))) {
                    questionContent.setVisibility(View.VISIBLE);
                    helper.setText(R.id.sw_tv_see_text, SeaWorldUtils.getString(R.string.sw_close_text));
                    helper.setTextColor(R.id.sw_tv_see_text, SeaWorldUtils.getColor(R.color.gray_999));
                } else {
                    helper.setTextColor(R.id.sw_tv_see_text, SeaWorldUtils.getColor(R.color.blue_5a80eb));
                    helper.setText(R.id.sw_tv_see_text, SeaWorldUtils.getString(R.string.sw_see_text));
                    questionContent.setVisibility(View.GONE);
                }
            }
        });
        //这儿不用重复朗读问题
        if (!machineplayedIds.contains(item.getQuestion().getId())) {
            // Playback starts during binding, so the first bind of a question id plays its audio
            // even while recording. The id is then recorded, so later rebinds after scrolling stay
            // silent until clearCache.
            MediaWraper.play(SeaFileUtil.getQuestionAudioPath(mBookId, item.getQuestion()));
            machineplayedIds.add(item.getQuestion().getId());
        }
    }

    private void bindUserData(BaseViewHolder helper, final XHDialogueEntity item) {
        helper.getView(R.id.sw_iv_audio).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (MediaWraper.isPlaying()) {
                    MediaWraper.stop();
                } else {
                    if (isRecoding) {
                        return;
                    }
                    // User rows play the locally recorded temporary audio for that reply.
                    MediaWraper.play(item.getMyTmpAudioPath());
                }
                XHLog.d(TAG, "播放:" + item.getMyTmpAudioPath());
            }
        });
    }

    private void bindHelpData(final BaseViewHolder holder, final XHDialogueEntity item) {
        final String id = item.getQuestion().getId();
        //退出
        holder.getView(R.id.sw_iv_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    // The position is checked against the item count because the row may already
                    // have been removed. Playback stops only when the current source equals this
                    // row's answer audio, so other audio keeps playing.
                    int adapterPosition = holder.getAdapterPosition();
                    if (adapterPosition < getItemCount()) {
                        final AnswerDetail answerDetail = mAnswerAudioMap.get(id);
                        final String answerAudio = getAnswerAudio(answerDetail);
                        if (TextUtils.equals(MediaWraper.getCurrentSource(), answerAudio)) {
                            MediaWraper.stop();
                        }
                        remove(holder.getAdapterPosition());
                        // Dropping the map entry lets addData accept a new help row for the same
                        // question.
                        mAnswerAudioMap.remove(id);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        //标准参考答案
        List<Answer> answerList = item.getAnswerList();
        // With no answers, a fixed message is shown and both the next-one and audio controls are
        // hidden.
        if (SeaWorldUtils.isListEmpty(answerList)) {
            holder.setText(R.id.sw_tv_answer_content, "无参考答案");
            holder.setVisible(R.id.sw_tv_next_one, false);
            holder.setVisible(R.id.sw_iv_answer_audio, false);
        } else {
            final Answer answer = answerList.get(0);
            // The next-one button appears only for content type 5 answers, whose details come back
            // as a list.
            holder.setVisible(R.id.sw_tv_next_one, answer.getContentType() == 5 ? true : false);
            holder.setVisible(R.id.sw_iv_answer_audio, isShowAnswerAudio);//5.0以下不支持
            holder.getView(R.id.sw_tv_next_one).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    final List<AnswerDetail> answerDetails = SeaWorldUtils.getAnswerDetails(answer);
                    if (!SeaWorldUtils.isListEmpty(answerDetails)) {
                        AnswerDetail detail = null;
                        Random rand = new Random();
                        // Picks a random index, for example 0 to 2 for three details, so the same
                        // detail can be drawn again. Storing it in the map makes the audio button
                        // play the new detail's audio.
                        detail = answerDetails.get(rand.nextInt(answerDetails.size()));

                        mAnswerAudioMap.put(id, detail);
                        holder.setText(R.id.sw_tv_answer_content, detail.getAnswerContent());
                    }
                }
            });
            // Content type 3 uses its single detail and type 5 uses the first in its list.
            // Anything else gives an empty detail, whose blank text is replaced by the fallback
            // message.
            AnswerDetail theAnswerDetail = getTheAnswerDetail(answer);
            String textContent = TextUtils.isEmpty(theAnswerDetail.getAnswerContent()) ? "sorry,no answer,You may not be able to continue" : theAnswerDetail.getAnswerContent();
            holder.setText(R.id.sw_tv_answer_content, textContent);
            // Storing the shown detail here is what marks this help row as open for addData.
            mAnswerAudioMap.put(id, theAnswerDetail);
            holder.getView(R.id.sw_iv_answer_audio).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // If OnClickHelper reports a fast double click within a 1000 ms window, the
                    // tap only shows a toast.
                    if (OnClickHelper.isFastDoubleClick(1000L)) {
                        AppUtils.showToast(XhBaseApplication.getXhBaseApplication().getString(R.string.reading_file_now));
                        return;
                    }
                    // The audio is looked up in the map at tap time, so it follows whichever
                    // detail the next-one button last chose.
                    final AnswerDetail answerDetail = mAnswerAudioMap.get(id);
                    final String answerAudio = getAnswerAudio(answerDetail);
                    if (MediaWraper.isPlaying()) {
                        MediaWraper.stop();
                    } else {
                        if (isRecoding) {
                            return;
                        }
                        //play
                        MediaWraper.play(answerAudio);
                    }
                }
            });


        }


    }

    private void bindPassData(BaseViewHolder helper, XHDialogueEntity item) {
        helper.setText(R.id.sw_tv_tip, item.getExplain());
    }

    private void bindUnPassData(BaseViewHolder helper, XHDialogueEntity item) {
        helper.setText(R.id.sw_tv_tip, item.getExplain());
    }

    /**
     * Returns a non-null empty AnswerDetail for a null answer, for an unhandled content type, and
     * for a type 5 answer with an empty detail list.
     */
    private AnswerDetail getTheAnswerDetail(Answer answer) {
        if (answer != null) {
            if (answer.getContentType() == 3) {
                return SeaWorldUtils.getAnswerDetail(answer);
            }
            if (answer.getContentType() == 5) {
                final List<AnswerDetail> answerDetails = SeaWorldUtils.getAnswerDetails(answer);
                if (!SeaWorldUtils.isListEmpty(answerDetails)) {
                    return answerDetails.get(0);
                }
            }
        }
        return new AnswerDetail();
    }

    private String getAnswerAudio(AnswerDetail answerDetail) {
        // A null detail gives a fixed placeholder string rather than null.
        if (answerDetail == null) {
            return "sorry,no answer!";
        }
        return answerDetail.getAnswerAudioUrl();
    }


    /**
     * Delivered on the main thread, so isRecoding is written on the same thread that the click
     * handlers read it. Other messages are ignored, and a RECODER_STATUS event must carry a
     * bundle.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(MessageEvent messageEvent) {
        if (messageEvent != null) {
            if (TextUtils.equals(messageEvent.getMessage(), "RECODER_STATUS")) {
                Bundle bundle = messageEvent.getBundle();
                isRecoding = bundle.getBoolean("RECODER_STATUS");
            }
        }
    }

    @Override
    public void addData(XHDialogueEntity data) {
        // Only help rows (type 6) are checked. If the map already holds a detail for the question
        // id, the row is not added and a toast asks the user to read the last help first.
        if (data.getItemType() == 6) {
            final HashMap<String, AnswerDetail> mAnswerAudioMap = this.mAnswerAudioMap;
            //答案呈现期间不能再次点击
            final String id = data.getQuestion().getId();
            if (mAnswerAudioMap.get(id) != null) {
                AppUtils.showToast(XhBaseApplication.getXhBaseApplication().getString(R.string.please_read_the_last_help_infomation));
                return;
            }
        }
        super.addData(data);
    }

    /**
     * Must be called when the owning screen is finished, otherwise EventBus keeps a reference to
     * this adapter.
     */
    public void release() {
        clearCache();
        EventBus.getDefault().unregister(this);
    }

    /**
     * After clearing, questions play automatically again on their next bind and help rows can be
     * added for any id; rows already in the list are untouched.
     */
    public void clearCache() {
        if (machineplayedIds != null) {
            machineplayedIds.clear();
        }
        if (mAnswerAudioMap != null) {
            mAnswerAudioMap.clear();
        }
    }


}
