/*
 * Loads question content, preferring the book's local QuestionModel and otherwise POSTing question
 * IDs to the question content endpoint. Each returned QuestionDetail is converted into a Questions
 * object tagged with the homework's book, task and first job volume's catalog. Conversion also
 * maps the answer files into Answer objects. When a listening URL is present, it sets a local
 * audio path and starts a background download through BoxServer unless that file already exists.
 * The batch method keeps only the requested IDs and drops duplicates before converting.
 */
package com.xh.subject.model;

import com.google.gson.reflect.TypeToken;
import com.xh.module_base.bean.HomeWorkDetail;
import com.xh.module_base.bean.JobVolume;
import com.xh.module_base.http.HTTPRequest;
import com.xh.module_base.util.CollectionUtil;
import com.xh.module_base.util.KFileUtil;
import com.xh.module_base.util.StringUtil;
import com.xh.module_bookshelf.book.model.bean.Questions;
import com.xh.module_bookshelf.book.model.impl.QuestionModel;
import com.xh.module_bookshelf.db.local.Answer;
import com.xh.module_bookshelf.db.local.Question;
import com.xh.module_bookshelf.db.local.QusetionsAnswer;
import com.xh.subject.helper.ExamProgressHelper;
import com.xh.subject.net.bean.QuestionDetail;
import com.xh.subject.net.requestbean.RequestSmallQuestionDetails;
import com.xh.tingsd.commoncore.rx.RxFunctions;
import com.xh.xhcore.common.http.strategy.LogUtils;
import com.xh.xhcore.common.util.XHFileUtil;
import com.xuehai.service.box.BoxServer;
import com.xuehai.service.file.FileServiceCallback;
import com.xuehai.service.file.FileServiceStatus;

import io.reactivex.Single;
import io.reactivex.SingleSource;
import io.reactivex.functions.Function;
import io.reactivex.functions.Predicate;

import java.util.ArrayList;
import java.util.List;

public class NetQuestionContentModel {
    private static final String TAG = "NetQuestionContentModel";

    /**
     * 加载单个题目，本地不存在时从网络获取
     */
    public SingleSource<Questions> getQuestions(String mBookId, String questionId, HomeWorkDetail homeWorkDetail, boolean withAllChildren) {
        // The local store is tried first; withAllChildren only affects this local lookup, since
        // the network path below does not use it.
        Questions questions = new QuestionModel(mBookId).getQuestions(questionId, withAllChildren);
        if (questions != null) {
            return Single.just(questions);
        }
        // homeWorkDetail is checked only on the network path, because conversion reads book ID,
        // task ID and the first job volume from it.
        if (homeWorkDetail == null) {
            return Single.error(new IllegalArgumentException("homeWorkDetail 不能是null"));
        }
        final List<String> questionIdList = new ArrayList<>();
        questionIdList.add(questionId);
        return HTTPRequest.sendPost("/api/v1/question/content")
                .setData(new RequestSmallQuestionDetails(questionIdList))
                .<List<QuestionDetail>>send(new TypeToken<List<QuestionDetail>>() {
                }.getType())
                .map(new Function<List<QuestionDetail>, Questions>() {
                    @Override
                    public Questions apply(List<QuestionDetail> questionDetails) throws Exception {
                        // Only the first element of the response is converted; an empty response
                        // makes get(0) throw, and the map operator delivers that as an error.
                        return convertQuestionDetailToQuestions(homeWorkDetail, questionDetails.get(0));
                    }
                });
    }

    /**
     * 网络加载指定问题
     */
    public SingleSource<List<Questions>> getQuestionsFromNet(final HomeWorkDetail homeWorkDetail, final List<String> questionIdList) {
        // An empty ID list yields an empty result without any request.
        if (CollectionUtil.isListEmpty(questionIdList)) {
            return Single.just(new ArrayList<Questions>());
        }
        // The response list is turned into a stream of single details so that each one can be
        // filtered, de-duplicated and converted, then gathered again by toList.
        return RxFunctions.<QuestionDetail>listToItem(HTTPRequest.sendPost("/api/v1/question/content")
                .setData(new RequestSmallQuestionDetails(questionIdList))
                .<List<QuestionDetail>>send(new TypeToken<List<QuestionDetail>>() {
                }.getType()))
                .filter(new Predicate<QuestionDetail>() {
                    @Override
                    public boolean test(QuestionDetail questionDetail) throws Exception {
                        // Details whose ID was not in the request are dropped.
                        return questionIdList.contains(questionDetail.getQuestionId());
                    }
                })
                .distinct(new Function<QuestionDetail, String>() {
                    @Override
                    public String apply(QuestionDetail questionDetail) throws Exception {
                        return questionDetail.getQuestionId();
                    }
                })
                .map(new Function<QuestionDetail, Questions>() {
                    @Override
                    public Questions apply(QuestionDetail questionDetail) {
                        return convertQuestionDetailToQuestions(homeWorkDetail, questionDetail);
                    }
                })
                .toList();
    }

    private Questions convertQuestionDetailToQuestions(HomeWorkDetail homeWorkDetail, QuestionDetail questionDetail) {
        Questions questions = new Questions();
        List<QusetionsAnswer> qusetionsAnswers = questionDetail.getAnswerFiles();
        // A null answer-file list becomes an empty answer list, so the empty branch below still
        // sets a non-null list.
        List<Answer> answerList = qusetionsAnswers == null ? new ArrayList<Answer>() : getNowAnswer(qusetionsAnswers);
        if (CollectionUtil.isListEmpty(qusetionsAnswers)) {
            questions.setAnswerList(answerList);
        } else if (qusetionsAnswers.get(0).getInputType() == ExamProgressHelper.ANSWER_INPUT_VOICE) {
            questions.setAnswer(answerList.get(0));
        } else {
            questions.setAnswerList(answerList);
        }
        questions.setBookId(homeWorkDetail.getBookId());
        questions.setBookName("");
        questions.setTaskId(homeWorkDetail.getTaskId());
        // Catalog comes from the first job volume, so the homework must have at least one.
        JobVolume jobVolume = homeWorkDetail.getJobVolume().get(0);
        questions.setCatalogId(jobVolume.getCatalogId());

        Question question = new Question();
        question.setExplainContent(questionDetail.getExplainContent());
        question.setStemContent(questionDetail.getStemContent());
        question.setStemContentType(questionDetail.getStemContentType());
        question.setRole(questionDetail.getRole());
        String listeningUrl = questionDetail.getListeningUrl();
        if (StringUtil.isNotEmpty(listeningUrl)) {
            // The URL tail from its last slash, slash included, is appended to "/audios/": a URL
            // ending in a/b.mp3 gives "/audios/" followed by "/b.mp3".
            String localListeningUrl = "/audios/" + listeningUrl.substring(listeningUrl.lastIndexOf("/"));
            question.setLocalListeningUrl(localListeningUrl);
            // The download runs in the background; conversion returns at once and the audio may
            // not be on disk yet when the question is used.
            download(homeWorkDetail.getBookId(), questionDetail.getQuestionId(), listeningUrl, localListeningUrl);
        }
        question.setId(questionDetail.getQuestionId());

        question.setParentQuestionId(questionDetail.getParentQuestionId());
        question.setQuestionIndex(questionDetail.getQuestionIndex());
        question.setSonQuestionIds(questionDetail.getSonQuestionIds());
        question.setQuestionSystemType(questionDetail.getQuestionSystemType());
        question.setQuestionUserType(questionDetail.getQuestionUserType());
        question.setListeningUrl(listeningUrl);

        questions.setQuestion(question);
        return questions;
    }

    private void download(final String bookId, final String questionId, final String url, final String localUrl) {
        // The relative audio path is resolved under the book's storage; an existing file means no
        // download.
        String fullLocalAudioFilePath = KFileUtil.getFullLocalAudioFilePathFromBook(bookId, localUrl);
        if (XHFileUtil.isFileExists(fullLocalAudioFilePath)) {
            return;
        }
        LogUtils.d(TAG, "开始下载题目音频:bookId " + bookId + ",questionId " + questionId + ",url " + url + ",fullLocalAudioFilePath " + fullLocalAudioFilePath);
        // Both callbacks only log, so a failed download leaves the question with a local path
        // whose file is absent.
        BoxServer.getInstance().download(new FileServiceStatus.DownRequest(url, fullLocalAudioFilePath),
                new FileServiceCallback.Download() {
                    @Override
                    public void success(String savePath) {
                        LogUtils.d("题目音频下载完成:savePath " + savePath);
                    }

                    @Override
                    public void failed(int code, String error) {
                        LogUtils.e(TAG, "题目音频下载失败:code " + code + ",msg " + error);
                    }
                });
    }

    /**
     * One Answer per answer file, copying content, types, option files and index; each Answer's ID
     * is the question ID carried by its file.
     */
    private static List<Answer> getNowAnswer(List<QusetionsAnswer> qusetionsAnswers) {
        List<Answer> answerList = new ArrayList<>();
        for (QusetionsAnswer bean : qusetionsAnswers) {
            Answer a = new Answer();
            a.setContent(bean.getAnswerContent());
            a.setContentType(bean.getAnswerContentType());
            a.setInputType(bean.getInputType());
            a.setFileList(bean.getOptionContentFileList().toString());
            a.setIndex(bean.getIndex());
            a.setId(bean.getQuestionId());
            answerList.add(a);
        }
        return answerList;
    }
}
