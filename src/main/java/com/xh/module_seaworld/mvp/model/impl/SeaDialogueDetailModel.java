/*
 * Assembles a chapter's dialogue list from the book's local question and answer tables in two
 * levels. It finds the catalog's trunk questions, then loads the questions whose parent is one of
 * those trunks, and pairs each child question with its answers.
 */
package com.xh.module_seaworld.mvp.model.impl;

import com.xh.module_bookshelf.db.local.Answer;
import com.xh.module_bookshelf.db.local.Question;
import com.xh.module_seaworld.common.bean.XHDialogueEntity;
import com.xh.module_seaworld.common.db.SeaDBUtil;
import com.xh.module_seaworld.mvp.model.ISeaDialogueDetailModel;

import java.util.ArrayList;
import java.util.List;

public class SeaDialogueDetailModel implements ISeaDialogueDetailModel {
    @Override
    public List<XHDialogueEntity> getXHDialogues(String bookId, String catalogId) {
        List<XHDialogueEntity> xhDialogues = new ArrayList<>();
        /**
         * 查找问题主干
         */
        List<Question> trunkQuestions = SeaDBUtil.getParentQuestions(bookId, catalogId);
        List<String> trunkIds = new ArrayList<>();
        for (Question question : trunkQuestions) {
            trunkIds.add(question.getId());
        }
        // Only child questions become entries. Trunk questions are used just for their ids, and
        // entry order follows what this lookup returns.
        List<Question> questions = SeaDBUtil.getQuestionsByParentIds(bookId, trunkIds);
        for (Question question : questions) {
            List<Answer> answers = SeaDBUtil.getAnswersByQuestionId(bookId, question.getId());
            XHDialogueEntity xhDialogueEntity = new XHDialogueEntity(question, answers);
            xhDialogues.add(xhDialogueEntity);
        }
        return xhDialogues;

    }
}
