/*
 * Loads a question set, meaning a big question and its sub-questions, from a local database cache,
 * falling back to the network. getQuestionFromNetById first queries stored JSON rows by question
 * id or parent id and, on a complete hit, deserialises them with Gson and answers the callback.
 * Otherwise it requests the big question from the network, downloads each question's listening
 * audio one at a time, stores every question as JSON, and runs the lookup again with network
 * fetching disabled. The instance and its database service are static and are set together on the
 * first getInstance call. Helpers build a big-question stub from homework data and read cached
 * questions or sub-questions.
 */
package com.xh.subject.model;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.xh.module_base.bean.HomeWorkDetail;
import com.xh.module_base.bean.JobVolume;
import com.xh.module_base.http.BaseRequestCallBack;
import com.xh.module_base.util.AppUtils;
import com.xh.module_base.util.CollectionUtil;
import com.xh.module_base.widget.CommonDialogUtils;
import com.xh.module_bookshelf.book.model.bean.Questions;
import com.xh.module_bookshelf.db.local.Answer;
import com.xh.module_bookshelf.db.local.Question;
import com.xh.module_bookshelf.utils.VToast;
import com.xh.module_seaworld.common.services.MediaWraper;
import com.xh.subject.QuestionFromNetDTODao;
import com.xh.subject.db.DBUtil;
import com.xh.subject.db.QuestionFromNetDTO;
import com.xh.subject.db.service.QuestionFromNetService;
import com.xh.subject.helper.ExamProgressHelper;
import com.xh.subject.net.GetQuestionDetail;
import com.xh.xhcore.common.http.XHRequestCallBack;
import com.xh.xhcore.common.util.XHLog;

import java.util.ArrayList;
import java.util.List;

/**
 * 类描述：单例模式，从网络上获取的题目，处理网络获取到的数据
 */

public class QuestionFromNetModel {

    static QuestionFromNetModel model;

    static QuestionFromNetService service;

    private QuestionFromNetModel() {
    }

    /**
     * The constructor is private, so instances come only from here, and the static service is
     * assigned in the same step.
     */
    public synchronized static QuestionFromNetModel getInstance() {
        if (model == null) {
            model = new QuestionFromNetModel();
            service = DBUtil.getQuestionFromAppSql();
        }
        return model;
    }


    /**
     * 获取集合题的详细信息，先查数据库，数据库中不存在时从网络获取
     * (id集合为空时查询大题及其所有小题，否则只查询指定的小题)
     */
    public void getQuestionFromNetById(Questions bigquestions, List<String> sonIds, BaseRequestCallBack<List<Questions>> callBack) {
        // The public entry allows one network fetch; the private overload's flag stops the second
        // pass from fetching again.
        getQuestionFromNetById(bigquestions, sonIds, callBack, true);
    }

    private void getQuestionFromNetById(Questions bigquestions, List<String> sonIds, BaseRequestCallBack<List<Questions>> callBack, boolean fetchFromNet) {
        List<QuestionFromNetDTO> dbQueryQuestions = new ArrayList<>();

        // With no sub-question ids, the parent's own row is queried first and then all rows whose
        // parent id matches, so a stored parent sits at index 0.
        if (CollectionUtil.isListEmpty(sonIds)) {//查询所有的集合
            dbQueryQuestions.addAll(service.queryBuilder()
                    .where(QuestionFromNetDTODao.Properties.QuestionId.eq(bigquestions.getQuestion().getId()))
                    .list());
            dbQueryQuestions.addAll(service.queryBuilder()
                    .where(QuestionFromNetDTODao.Properties.ParentId.eq(bigquestions.getQuestion().getId())).list());
        } else {
            // With ids given, each id contributes at most its first matching row, so ids that are
            // not stored shorten the list.
            for (String sonId : sonIds) {
                List<QuestionFromNetDTO> list = service.queryBuilder()
                        .where(QuestionFromNetDTODao.Properties.QuestionId.eq(sonId))
                        .list();
                if (!CollectionUtil.isListEmpty(list)) {
                    dbQueryQuestions.add(list.get(0));
                }
            }
        }
        List<Questions> questions = new ArrayList<>();
        Gson g = new Gson();

        // A cache hit is answered directly in three cases. These are one row with no ids (a single
        // question), several rows with no ids (index 0 becomes the parent, the rest its sons), or
        // as many rows as ids. For example, ids [a,b,c] with only a and c stored give 2 rows
        // against 3 ids, so the code falls through to the network.
        if (!CollectionUtil.isListEmpty(dbQueryQuestions)) {
            // 数据库中已经存在
            if (dbQueryQuestions.size() == 1 && CollectionUtil.isListEmpty(sonIds)) {
                // 单个小题
                for (int i = 0; i < dbQueryQuestions.size(); i++) {
                    Questions questions1 = g.fromJson(dbQueryQuestions.get(i).getQuestionJson(), Questions.class);
                    questions.add(questions1);
                }
                callBack.success(questions);
                return;
            } else if (dbQueryQuestions.size() > 1 && CollectionUtil.isListEmpty(sonIds)) {
                //集合题
                Questions questions1 = g.fromJson(dbQueryQuestions.remove(0).getQuestionJson(), Questions.class);
                List<Questions> questions2 = new ArrayList<>();
                for (int i = 0; i < dbQueryQuestions.size(); i++) {
                    Questions indexquestions = g.fromJson(dbQueryQuestions.get(i).getQuestionJson(), Questions.class);
                    questions2.add(indexquestions);
                }
                questions1.setSons(questions2);
                questions.add(questions1);
                callBack.success(questions);
                return;
            } else if (dbQueryQuestions.size() == sonIds.size()) {
                //数据库中存在的数据和输入的数据同样多
                for (int i = 0; i < dbQueryQuestions.size(); i++) {
                    Questions questions1 = g.fromJson(dbQueryQuestions.get(i).getQuestionJson(), Questions.class);
                    questions.add(questions1);
                }
                callBack.success(questions);
                return;
            }


        }

        // Second pass after saving: whatever rows are now stored are returned, even if fewer than
        // requested, and no further fetch is made, which ends the recursion.
        if (!fetchFromNet) {
            for (int i = 0; i < dbQueryQuestions.size(); i++) {
                questions.add(g.fromJson(dbQueryQuestions.get(i).getQuestionJson(), Questions.class));
            }
            callBack.success(questions);
            return;
        }

        // Reached with fetchFromNet true only when the cache was empty or held fewer rows than
        // ids; the whole big question is requested in both cases.
        if (CollectionUtil.isListEmpty(dbQueryQuestions) || !CollectionUtil.isListEmpty(sonIds)) {
            //数据库不存在，网络获取数据，加工数据
            GetQuestionDetail.requestBigQuestion(bigquestions, new BaseRequestCallBack<List<Questions>>() {
                @Override
                public void success(List<Questions> result) {
                    // Resets the download index before the sequential audio download; the index is
                    // an instance field shared by every fetch on this singleton.
                    currentDownLoadIndex = 0;
                    downLoadOldAudio(result, new BaseRequestCallBack<List<Questions>>(){
                        @Override
                        public void success(List<Questions> result) {
                            //保存到数据库
                            try {
                                // Each question is stored by its id, parent id and book id, with
                                // its full JSON and the save time.
                                for (Questions questions : result) {
                                    QuestionFromNetDTO questionFromNetDTO = new QuestionFromNetDTO();
                                    questionFromNetDTO.setQuestionId(questions.getQuestion().getId());
                                    questionFromNetDTO.setBookId(questions.getBookId());
                                    questionFromNetDTO.setParentId(questions.getQuestion().getParentQuestionId());
                                    questionFromNetDTO.setQuestionJson(g.toJson(questions));
                                    questionFromNetDTO.setTimeStamp(System.currentTimeMillis());
                                    service.insertOrUpdate(questionFromNetDTO);
                                }

                                // Reads back from the database so the callback gets the same
                                // shape, a parent with sons or a plain list, as a cache hit.
                                getQuestionFromNetById(bigquestions, sonIds, callBack, false);
                            } catch (Exception e) {
                                // An exception while saving is only logged; the caller's callback
                                // is not invoked on this path.
                                e.printStackTrace();
                                XHLog.e("ssssssss", "异常直通车.....");
                            }
                        }
                    });
                }
            });
            return;


        }


    }

    //依次下载题目的音频文件
    int currentDownLoadIndex = 0;

    /**
     * Downloads listening audio one question at a time, starting at currentDownLoadIndex; each
     * success stores the local path on the question and recurses with the next index. With 3
     * questions the progress shows 1/3, 2/3 and 3/3, and after the third success the progress is
     * hidden and the callback gets the list.
     */
    private void downLoadOldAudio(final List<Questions> result, final BaseRequestCallBack<List<Questions>> baseRequestCallBack) {
        // Reached for an empty result, or after the last download failed for lack of a URL; the
        // progress is hidden in both cases.
        if (currentDownLoadIndex >= result.size()) {
            //下载完毕，容器中的存储的数据变为下载后的路径
            AppUtils.hideProgress();
            baseRequestCallBack.success(result);
            return;
        }

        AppUtils.showProgress("当前正在下载" + (currentDownLoadIndex + 1) + "/" + result.size() + "个");

        final Question questionTemp = result.get(currentDownLoadIndex).getQuestion();
        String mServiceUrl = questionTemp.getListeningUrl();
        //下载音频
        MediaWraper.downloadNetFileAsyn(mServiceUrl, new XHRequestCallBack.HttpCallBack<String>() {
            @Override
            public void success(String localPath) {
                questionTemp.setLocalListeningUrl(localPath);
                if ((currentDownLoadIndex + 1) >= result.size()) {
                    AppUtils.hideProgress();
                    baseRequestCallBack.success(result);
                    return;
                }

                currentDownLoadIndex++;
                //下载下一个
                downLoadOldAudio(result, baseRequestCallBack);

            }

            @Override
            public void failed(int errCode, final String errMsg) {
                if (baseRequestCallBack != null) {
                    // A failure with an empty URL is skipped and the next question tried. Any
                    // other failure hides the progress and shows the error in a dialog, and the
                    // chain stops without calling the callback.
                    if (TextUtils.isEmpty(mServiceUrl)) {
                        currentDownLoadIndex++;
                        //下载下一个
                        downLoadOldAudio(result, baseRequestCallBack);
                    } else {
                        AppUtils.hideProgress();
                        CommonDialogUtils.showConfirmDialog(errMsg, "确定", true, false);
                    }
                }
            }
        });

    }

    /**
     * 通过作业构建大题
     */
    public Questions createBigQuestion(HomeWorkDetail homeWorkDetail) {
        // Uses only the first job volume and its first question id; the job volume list must be
        // non-empty or get(0) throws. Returns null after showing a dialog when that volume has no
        // question ids.
        JobVolume jobVolume = homeWorkDetail.getJobVolume().get(0);
        Questions bigquestion = new Questions();
        bigquestion.setBookId(homeWorkDetail.getBookId());
        bigquestion.setCatalogId(jobVolume.getCatalogId());

        Question question = new Question();
        if (CollectionUtil.isListEmpty(jobVolume.getQuestionId())) {
            CommonDialogUtils.showConfirmDialog("questionId为空", "确定", true, false);
            return null;
        }

        question.setId(jobVolume.getQuestionId().get(0));
        question.setQuestionSystemType(homeWorkDetail.getSystemTopic());
        question.setQuestionUserType(homeWorkDetail.getUserQuestions());

        bigquestion.setQuestion(question);

        return bigquestion;
    }

    /**
     * 通过questionId构建大题
     */
    public Questions createBigQuestion(HomeWorkDetail homeWorkDetail, String questionId) {
        // Searches every job volume for questionId; if several contain it the last one's catalog
        // id wins, and if none do the catalog id stays unset. Volumes without ids show a toast and
        // are skipped, and the question is built with the given id regardless.
        List<JobVolume> jobVolumes = homeWorkDetail.getJobVolume();
        Questions questionTemp = new Questions();
        questionTemp.setBookId(homeWorkDetail.getBookId());
        for (JobVolume jobVolume : jobVolumes) {
            List<String> questionIds = jobVolume.getQuestionId();

            if (CollectionUtil.isListEmpty(questionIds)) {
                VToast.showShort("题目id为空");
                continue;
            } else {
                int i = questionIds.indexOf(questionId);
                if (i != -1) {
                    questionTemp.setCatalogId(jobVolume.getCatalogId());
                }
            }
        }

        Question question = new Question();
        question.setId(questionId);
        question.setQuestionSystemType(homeWorkDetail.getSystemTopic());
        question.setQuestionUserType(homeWorkDetail.getUserQuestions());

        questionTemp.setQuestion(question);
        return questionTemp;
    }


    /**
     * 从数据库中查询集合题
     */
    public Questions getQuestionFromDB(String questionId) {
        // Returns the first stored row's question, or null when none is cached; sub-questions are
        // not attached.
        List<QuestionFromNetDTO> list = service.queryBuilder().where(QuestionFromNetDTODao.Properties.QuestionId.eq(questionId)).list();

        if (CollectionUtil.isListEmpty(list)) {
            return null;
        }
        Gson g = new Gson();
        QuestionFromNetDTO dto = list.get(0);
        return g.fromJson(dto.getQuestionJson(), Questions.class);
    }

    /**
     * Reads all stored rows with the given parent id. A son with no answer takes the first entry
     * of its answer list unless that entry's input type is keyboard; a son whose list starts with
     * a voice answer gets that answer set.
     */
    public List<Questions> getQuestionSons(String parentId) {
        Gson g = new Gson();
        List<QuestionFromNetDTO> list = new ArrayList<>();
        list.addAll(service.queryBuilder().where(QuestionFromNetDTODao.Properties.ParentId.eq(parentId)).list());
        List<Questions> resultTemp = new ArrayList<>();
        for (int i = 0; i < list.size(); i++) {
            QuestionFromNetDTO questionFromNetDTO = list.get(i);
            Questions q = g.fromJson(questionFromNetDTO.getQuestionJson(), Questions.class);
            if (q.getAnswer() == null && !CollectionUtil.isListEmpty(q.getAnswerList())
                    && q.getAnswerList().get(0).getInputType() != ExamProgressHelper.ANSWER_INPUT_KEYBOARD) {
                q.setAnswer(q.getAnswerList().get(0));
            }
            resultTemp.add(q);
        }
        return resultTemp;
    }
}
