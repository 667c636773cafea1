/*
 * Turns English oral-practice word lists into single-answer voice questions. Each public entry
 * point collects words, either from the first homework job volume, from Work items or from
 * PatternItemInfo entries. It passes them to wordHelper.searchWord and maps the returned
 * WordDetailEntity list through convert or convertBySelfTrain, which build one Questions per
 * entity. Building a question also starts caching its pronunciation audio through download. The
 * record-list method reuses the homework path and pairs each question with the user's stored
 * record from the database.
 */
package com.xh.subject.model;

import com.xh.module_base.bean.HomeWorkDetail;
import com.xh.module_base.bean.JobVolume;
import com.xh.module_base.util.CollectionUtil;
import com.xh.module_base.util.JsonUtil;
import com.xh.module_base.util.KFileUtil;
import com.xh.module_base.util.RegexUtil;
import com.xh.module_base.util.StringUtil;
import com.xh.module_base.util.UserEventUtil;
import com.xh.module_bookshelf.book.model.bean.AnswerDetail;
import com.xh.module_bookshelf.book.model.bean.Questions;
import com.xh.module_bookshelf.db.local.Answer;
import com.xh.module_bookshelf.db.local.Question;
import com.xh.subject.db.DBUtil;
import com.xh.subject.helper.ExamProgressHelper;
import com.xh.subject.model.bean.PatternItemInfo;
import com.xh.subject.model.bean.QuestionRecordComposite;
import com.xh.subject.model.bean.UserQuestionRecord;
import com.xh.subject.net.bean.Work;
import com.xh.tingsd.resourcebasic.entity.WordDetailEntity;
import com.xh.tingsd.resourcebasic.help.WordHelper;
import com.xh.xhcore.common.http.strategy.LogUtils;
import com.xh.xhcore.common.http.strategy.xh.download.XHDownloadOkHttpProxy;
import com.xh.xhcore.common.util.XHFileUtil;
import com.xuehai.service.box.BoxServer;
import com.xuehai.service.file.FileServiceCallback;
import com.xuehai.service.file.FileServiceStatus;

import io.reactivex.Observable;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * 英语口语，单词（词汇）数据
 */
public class OralWordRepo implements IWordRepo {
    private static final String TAG = "OralWordRepo";

    /**
     * Shared WordHelper instance; every entry point resolves its words through its searchWord.
     */
    private WordHelper wordHelper = WordHelper.INSTANCE;

    /**
     * Only the first job volume is read, so words in later volumes are ignored. Returns null
     * rather than an Observable when there is no volume or the volume has no words, so callers
     * must null-check before subscribing.
     */
    @Override
    public Observable<List<Questions>> getTaskWordQuestionList(HomeWorkDetail homeWorkDetail) {
        List<JobVolume> jobVolumes = homeWorkDetail.getJobVolume();
        if (CollectionUtil.isListEmpty(jobVolumes)) {
            UserEventUtil.printEventLog("作业数据无可用作业卷，单词数据题目解析失败-" + homeWorkDetail.getTitle());
            return null;
        }

        JobVolume jobVolume = jobVolumes.get(0);
        List<String> words = jobVolume.getWords();
        if (CollectionUtil.isListEmpty(words)) {
            UserEventUtil.printEventLog("作业数据的作业卷无单词数据，单词数据题目解析失败-" + homeWorkDetail.getTitle());
            return null;
        }

        // Conversion runs inside map, so questions are built and audio downloads started only when
        // the search result is emitted.
        return wordHelper.searchWord(words).map(wordDetailEntities -> convert(homeWorkDetail, wordDetailEntities)).toObservable();
    }

    /**
     * Collects one word per Work in list order, with no empty check, and converts the matches with
     * the homework's book and task ids.
     */
    @Override
    public Observable<List<Questions>> getTaskWordQuestionListByWork(List<Work> workList, HomeWorkDetail homeWorkDetail) {
        List<String> words = new ArrayList<>();
        int size = workList.size();
        for (int i = 0; i < size; i++) {
            Work work = workList.get(i);
            words.add(work.getWord());
        }
        return wordHelper.searchWord(words).map(wordDetailEntities -> convert(homeWorkDetail, wordDetailEntities)).toObservable();

    }

    /**
     * Words are lowercased with the default locale before lookup, unlike the other paths. The
     * questions carry no homework ids because convertBySelfTrain is used.
     */
    @Override
    public Observable<List<Questions>> getTaskWordQuestionListBySelfTrain(ArrayList<PatternItemInfo> patternItemInfoList) {
        List<String> words = new ArrayList<>();
        int size = patternItemInfoList.size();
        for (int i = 0; i < size; i++) {
            PatternItemInfo work = patternItemInfoList.get(i);
            String word = work.getWord();
            word = word.toLowerCase(Locale.getDefault());
            words.add(word);
        }
        return wordHelper.searchWord(words).map(wordDetailEntities -> convertBySelfTrain(wordDetailEntities)).toObservable();

    }


    /**
     * Same as the Work path but reads words from pattern items, keeping their case, and stamps
     * them with the homework's ids.
     */
    @Override
    public Observable<List<Questions>> getTaskWordQuestionListByPattern(ArrayList<PatternItemInfo> patternItemInfoList, HomeWorkDetail homeWorkDetail) {
        List<String> words = new ArrayList<>();
        int size = patternItemInfoList.size();
        for (int i = 0; i < size; i++) {
            PatternItemInfo work = patternItemInfoList.get(i);
            words.add(work.getWord());
        }
        return wordHelper.searchWord(words).map(wordDetailEntities -> convert(homeWorkDetail, wordDetailEntities)).toObservable();

    }


    /**
     * Builds on getTaskWordQuestionList, so it also returns null for homework without a volume or
     * words.
     */
    @Override
    public Observable<List<QuestionRecordComposite>> getTaskWordQuestionRecordList(HomeWorkDetail homeWorkDetail) {
        Observable<List<Questions>> observable = getTaskWordQuestionList(homeWorkDetail);
        if (null == observable) {
            //作业打开失败log日志
            UserEventUtil.printEventLog("作业数据有误，单词数据题目解析失败-请查看日志");
            return null;
        }
        return observable.map(questionComposites -> {
            List<QuestionRecordComposite> questionRecordComposites = new ArrayList<>();
            for (Questions question : questionComposites) {
                // convert set the catalog id to the task id, so for word "apple" in task T the
                // lookup key is question id "apple", catalog T and task T.
                UserQuestionRecord userQuestionRecord = DBUtil.getUserQuestionRecordRepo().query(question.getQuestion().getId(), question.getCatalogId(), homeWorkDetail.getTaskId());
                QuestionRecordComposite composite = new QuestionRecordComposite(question, userQuestionRecord);
                questionRecordComposites.add(composite);
            }
            return questionRecordComposites;
        });
    }

    /**
     * Entities that fail to convert (null entity or null homework) are dropped, so the output may
     * be shorter than the input; order is kept.
     */
    private List<Questions> convert(HomeWorkDetail homeWorkDetail, List<WordDetailEntity> list) {
        ArrayList<Questions> items = new ArrayList<>();
        for (WordDetailEntity detailEntity : list) {
            Questions questions = convertWordDetailEntityToQuestions(homeWorkDetail, detailEntity);
            if (questions != null) {
                items.add(questions);
            }
        }
        return items;
    }

    /**
     * 专项练习模式下将WordDetailEntity转成Questions的方法
     */
    private List<Questions> convertBySelfTrain(List<WordDetailEntity> list) {
        // Same filtering as convert: entities whose conversion returns null are skipped and order
        // is kept.
        ArrayList<Questions> items = new ArrayList<>();
        for (WordDetailEntity detailEntity : list) {
            Questions questions = convertSelfTrainWordDetailEntityToQuestions(detailEntity);
            if (questions != null) {
                items.add(questions);
            }
        }
        return items;
    }

    /**
     * 将单词详情数据模型转为多知识平台题目实体模型
     *
     * @param wordDetailEntity 单词详情数据模型
     * @return 成功返回多知识平台题目实体模型, 失败返回null
     */
    private Questions convertWordDetailEntityToQuestions(HomeWorkDetail homeWorkDetail, WordDetailEntity wordDetailEntity) {
        // Both checks log and return null, which convert treats as a skip.
        if (null == homeWorkDetail) {
            LogUtils.e(TAG, "作业数据空,单词数据转换失败");
            return null;
        }

        if (wordDetailEntity == null) {
            LogUtils.e(TAG, "WordDetailEntity is null,单词数据转换失败");
            return null;
        }

        Questions item = new Questions();// 一个item数据，实际承载了单个单词的答案列表（对应单个单词，多个答案）。设置answer属性为第一个(answerList第一个)
        List<Answer> answers = new ArrayList<>();
        Answer answer = new Answer();
        AnswerDetail answerDetail = new AnswerDetail();
        answerDetail.setAnswerContent(wordDetailEntity.getWord());
        answerDetail.setAnswerAudioUrl(wordDetailEntity.getAudio());
        // The answer content is the JSON form of an AnswerDetail holding the word and its audio
        // URL; the same values are also set directly on the answer fields.
        answer.setContent(JsonUtil.toJson(answerDetail));
        answer.setContentType(3);
        answer.setFileList(wordDetailEntity.getAudio());
        answer.setLocalContent(wordDetailEntity.getWord());
        answer.setInputType(ExamProgressHelper.ANSWER_INPUT_VOICE);
        answer.setNum(1);
        answer.setScore(100);
        // The word text is the id of both the answer and the question, so a word repeated in the
        // list yields questions with equal ids.
        answer.setId(wordDetailEntity.getWord());
        item.setAnswer(answer);
        answers.add(answer);
        item.setAnswerList(answers);
        // 这里单词答案选项只有一个
        item.setCatalogId(homeWorkDetail.getTaskId());
        item.setBookType(homeWorkDetail.getBookType());
        item.setBookId(homeWorkDetail.getBookId());

        item.setBookName("bookName");
        item.setIndex(1);
        item.setLabel("categoryName");
        // The task id is written both here and as the catalog id above; the record lookup in
        // getTaskWordQuestionRecordList uses both.
        item.setTaskId(homeWorkDetail.getTaskId());

        item.setSons(null);
        item.setMaxScore(100.0f);


        Question question = new Question();
        // The cache path is derived from the audio URL and stored on the question whatever the
        // download's outcome; a failed download deletes the file at this path.
        String downloadLocalPath = KFileUtil.getCacheFilePathByDown(wordDetailEntity.getAudio());
        download(wordDetailEntity.getAudio(),downloadLocalPath);
        question.setLocalListeningUrl(downloadLocalPath);

        question.setRole("");

        question.setStemContent(wordDetailEntity.getWord());
        question.setExplainContent(wordDetailEntity.getTranslate());
        question.setId(wordDetailEntity.getWord());
        question.setListeningUrl(wordDetailEntity.getAudio());
        item.setQuestion(question);

        return item;
    }


    /**
     * 将单词详情数据模型转为多知识平台题目实体模型
     * 专项模式下的单词转换
     * @param wordDetailEntity 单词详情数据模型
     * @return 成功返回多知识平台题目实体模型, 失败返回null
     */
    private Questions convertSelfTrainWordDetailEntityToQuestions( WordDetailEntity wordDetailEntity) {

        // There is no homework to check here; book and task fields are filled with empty strings
        // and book type -1 below.
        if (wordDetailEntity == null) {
            LogUtils.e(TAG, "WordDetailEntity is null,单词数据转换失败");
            return null;
        }

        Questions item = new Questions();// 一个item数据，实际承载了单个单词的答案列表（对应单个单词，多个答案）。设置answer属性为第一个(answerList第一个)
        List<Answer> answers = new ArrayList<>();
        Answer answer = new Answer();
        AnswerDetail answerDetail = new AnswerDetail();
        answerDetail.setAnswerContent(wordDetailEntity.getWord());
        answerDetail.setAnswerAudioUrl(wordDetailEntity.getAudio());
        answer.setContent(JsonUtil.toJson(answerDetail));
        answer.setContentType(3);
        answer.setFileList(wordDetailEntity.getAudio());
        answer.setLocalContent(wordDetailEntity.getWord());
        answer.setInputType(ExamProgressHelper.ANSWER_INPUT_VOICE);
        answer.setNum(1);
        answer.setScore(100);
        answer.setId(wordDetailEntity.getWord());
        item.setAnswer(answer);
        answers.add(answer);
        item.setAnswerList(answers);
        // 这里单词答案选项只有一个
        item.setCatalogId("");
        item.setBookType(-1);
        item.setBookId("");

        item.setBookName("bookName");
        item.setIndex(1);
        item.setLabel("categoryName");
        item.setTaskId("");

        item.setSons(null);
        item.setMaxScore(100.0f);


        Question question = new Question();
        // As in the homework conversion, the cached path is set before the download outcome is
        // known.
        String downloadLocalPath = KFileUtil.getCacheFilePathByDown(wordDetailEntity.getAudio());
        download(wordDetailEntity.getAudio(),downloadLocalPath);
        question.setLocalListeningUrl(downloadLocalPath);

        question.setRole("");

        question.setStemContent(wordDetailEntity.getWord());
        question.setExplainContent(wordDetailEntity.getTranslate());
        question.setId(wordDetailEntity.getWord());
        question.setListeningUrl(wordDetailEntity.getAudio());
        item.setQuestion(question);

        return item;
    }
    /**
     * Three outcomes: an empty or non-URL address deletes any file at targetPath and returns; a
     * valid URL whose file is already cached returns at once; otherwise a BoxServer download
     * starts. Its callbacks only log, except that failure deletes targetPath, and nothing is
     * reported back to the caller.
     */
    private void download(String audioURL, final String targetPath) {
        if (!StringUtil.isEmpty(audioURL) && RegexUtil.isURL(audioURL)) {
            if (KFileUtil.isCacheExist(targetPath)) {
                //1、本地已存在
                LogUtils.d(TAG, "单词音频文件已存在，本地已缓存,url:" + audioURL + ",本地保存路径:" + targetPath);
                return;
            }
        } else {
            // 删除没用缓存
            XHFileUtil.deleteFile(targetPath);
            LogUtils.e(TAG, "单词音频 无法处理,文件地址可用,url:" + audioURL);
            return;
        }
        //2、本地没有，开始下载保存
        LogUtils.d(TAG, "开始下载 单词音频文件,url:" + audioURL + ",本地保存路径:" + targetPath);
        BoxServer.getInstance().download(new FileServiceStatus.DownRequest(audioURL, targetPath), new FileServiceCallback.Download() {
            @Override
            public void beforeStart(boolean firstDown, XHDownloadOkHttpProxy proxy) {

            }

            @Override
            public void success(String savedPath) {
                LogUtils.d(TAG, "单词音频文件下载完成,url:" + audioURL + ",本地保存路径:" + savedPath);
            }

            @Override
            public void failed(int code, String errorInfo) {
                // 删除没用缓存
                XHFileUtil.deleteFile(targetPath);
                LogUtils.e(TAG, "单词音频文件下载失败,code:" + code + ",msg:" + errorInfo);
            }
        });
    }
}
