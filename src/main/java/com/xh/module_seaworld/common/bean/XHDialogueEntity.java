/*
 * Extends the base dialogue with the learner's recording paths, a raw score, a flag saying whether
 * help was viewed, and an item type for multi-type lists. getMyScore applies the help penalty on
 * every read, so setMyScore should receive the unscaled score.
 */
package com.xh.module_seaworld.common.bean;

import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.xh.module_bookshelf.db.local.Answer;
import com.xh.module_bookshelf.db.local.Question;

import java.io.Serializable;
import java.util.List;

public class XHDialogueEntity extends XHBaseDialiogueEntiy
        implements MultiItemEntity, Serializable {
    private static final long serialVersionUID = -1384761235227039332L;
    private String myAudioPath;
    private String myTmpAudioPath;
    private float myScore;

    private boolean seeHelp;   //是否看了提示

    public void setSeeHelp(boolean seeHelp) {
        this.seeHelp = seeHelp;
    }

    /**
     * Multiplier applied to the score once help was viewed; for example, a stored 90 reads back as
     * 72.
     */
    private final float FACTOR = 0.8F;

    /**
     * Stays -1 until setItemType is called.
     */
    private int mItemType = -1;

    public XHDialogueEntity() {
    }

    public XHDialogueEntity(Question mQuestion, List<Answer> mAnswerList) {
        super(mQuestion, mAnswerList);
    }


    public String getMyAudioPath() {
        return myAudioPath;
    }

    public String getMyTmpAudioPath() {
        return myTmpAudioPath;
    }

    public void setMyTmpAudioPath(String audioPath) {
        myTmpAudioPath = audioPath;
    }

    public void setMyAudioPath(String audioPath) {
        myAudioPath = audioPath;
    }

    /**
     * The stored value is never changed; setting seeHelp back to false restores the full score on
     * the next read.
     */
    public float getMyScore() {
        if (seeHelp) {
            return myScore * FACTOR;
        }
        return myScore;
    }


    public void setMyScore(float myScore) {
        this.myScore = myScore;
    }

    public void setItemType(int mItemType) {
        this.mItemType = mItemType;
    }

    @Override
    public int getItemType() {
        return mItemType;
    }

}
