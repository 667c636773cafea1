/*
 * Builds difficult-word and difficult-sentence lists for one finished homework from server Work
 * records, and caches them in the local LocalDifficultEntity table under the homeworkId given at
 * construction. Each public builder first queries that table by homework, content type and task
 * type, and returns the stored rows if there are any. Otherwise it filters the Work list against a
 * score threshold, converts the matches into entities, sorts them by score from high to low and
 * passes them to saveToLocalCache, which inserts them on an io thread. Whole sentences and
 * word-task words are chosen by each record's own score through filterAndConvert and convert.
 * Words inside sentence tasks are chosen one by one from the parsed MeasureResult details through
 * preFilterWord and convertWord.
 */
package com.xh.subject.model.impl;

import com.xh.module_base.util.CollectionUtil;
import com.xh.module_base.util.JsonUtil;
import com.xh.module_base.util.StringUtil;
import com.xh.subject.LocalDifficultEntityDao;
import com.xh.subject.bean.local.LocalDifficultEntity;
import com.xh.subject.db.DBUtil;
import com.xh.subject.model.IDifficultContentModel;
import com.xh.subject.net.bean.Work;
import com.xh.voicengine.entity.MeasureResult;
import com.xh.xhcore.common.http.strategy.LogUtils;

import io.reactivex.Observable;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

/**
 * 重新构建难词难句——已做作业的规则实现类
 * 数据来源：{@see Work}
 * a.过滤
 * <p>
 * b.实体转换
 */

public class DifficultContentDoneModel extends BaseDifficultContentModel implements IDifficultContentModel<Work> {
    /**
     * Set once in the constructor; it is the cache query key and is also written into every built
     * entity.
     */
    private String homeworkId;

    public DifficultContentDoneModel(String homeworkId) {
        this.homeworkId = homeworkId;
    }

    /**
     * 根据后台数据，过滤单词作业中的难词，按分数由高到低排列
     *
     * @param t
     * @param threshold
     * @return
     */
    @Override
    public ArrayList<LocalDifficultEntity> buildDifficultWordsByWordTask(List<Work> t, int threshold) {
        // When CollectionUtil reports the list empty, the method returns null before touching the
        // cache, so callers must handle a null result.
        if (CollectionUtil.isListEmpty(t)) return null;
        //1.先从本地获取
        List<LocalDifficultEntity> localCacheList = DBUtil.getLocalDifficultRepo().queryBuilder()
                .where(LocalDifficultEntityDao.Properties.HomeworkId.eq(homeworkId)
                        , LocalDifficultEntityDao.Properties.ContentType.eq(1)
                        , (LocalDifficultEntityDao.Properties.TaskType.eq(1300))).
                        orderDesc(LocalDifficultEntityDao.Properties.Score).
                        list();
        //如果已有缓存数据，跳过转换和保存操作，直接返回
        if (CollectionUtil.isListNotEmpty(localCacheList)) {
            // Rows saved by an earlier call carry content type 1 and task type 1300 from convert
            // below, so a repeat call for the same homework returns them here in the query's
            // descending score order, and the Work list is ignored.
            LogUtils.d("DifficultWordsByWordTask\u5df2\u547d\u4e2d\u7f13\u5b58\uff0c\u76f4\u63a5\u8fd4\u56de\uff0c\u5171\u8ba1" + localCacheList.size() + "\u6761\u6570\u636e");
            // The query yields a List while the interface returns ArrayList, so the rows are
            // wrapped in a new list.
            return new ArrayList<>(localCacheList);
        }

        //过滤之后的难词
        HashMap<Integer, Work> tips = filterAndConvert(t, threshold);
        // No record scored under the threshold: null is returned and nothing is cached, so the
        // next call runs the filtering again.
        if (CollectionUtil.isMapEmpty(tips)) return null;

        //2.遍历难词库
        ArrayList<LocalDifficultEntity> localDifficultEntities = new ArrayList<>();
        Set<Map.Entry<Integer, Work>> entries = tips.entrySet();
        for (Map.Entry<Integer, Work> entry : entries) {
            Integer key = entry.getKey();
            // The map key is the record's 1-based position in t and becomes indexInfo; content
            // type 1 makes convert join the detail words with no separator.
            LocalDifficultEntity entity = convert(entry.getValue(), key == null ? 0 : key, 1, 1300);
            localDifficultEntities.add(entity);
        }

        // Sorts by score, highest first: for entries scored 30 and 50 the comparator returns 50 -
        // 30 = 20 when given (30, 50), so the 50 entry goes first.
        Collections.sort(localDifficultEntities, new java.util.Comparator<LocalDifficultEntity>() {
            @Override
            public int compare(LocalDifficultEntity entity, LocalDifficultEntity t1) {
                return (int) (t1.getScore() - entity.getScore());
            }
        });

        //3.保存到本地
        saveToLocalCache(localDifficultEntities);
        // Returned at once; the database write started just above runs later on an io thread and
        // clears the ids of these same objects.
        return localDifficultEntities;
    }

    @Override
    public ArrayList<LocalDifficultEntity> buildDifficultWordsBySentenceTask(List<Work> t, int threshold) {
        // Same null-on-empty contract as buildDifficultWordsByWordTask.
        if (CollectionUtil.isListEmpty(t)) return null;
        //1.先从本地获取
        List<LocalDifficultEntity> localCacheList = DBUtil.getLocalDifficultRepo().queryBuilder()
                .where(LocalDifficultEntityDao.Properties.HomeworkId.eq(homeworkId)
                        , LocalDifficultEntityDao.Properties.ContentType.eq(1)
                        , (LocalDifficultEntityDao.Properties.TaskType.eq(1100))).
                        orderDesc(LocalDifficultEntityDao.Properties.Score).
                        list();
        //如果已有缓存数据，跳过转换和保存操作，直接返回
        if (CollectionUtil.isListNotEmpty(localCacheList)) {
            // Matches content type 1 with task type 1100, the pair readConvertWordToLocalDifficult
            // writes, so words saved for this homework are reused.
            LogUtils.d("DifficultWordsBySentenceTask\u5df2\u547d\u4e2d\u7f13\u5b58\uff0c\u76f4\u63a5\u8fd4\u56de\uff0c\u5171\u8ba1" + localCacheList.size() + "\u6761\u6570\u636e");
            return new ArrayList<>(localCacheList);
        }

        //2.先筛选出每个难词的最低分及对应题目
        ConcurrentHashMap<String, Integer> wordScore = new ConcurrentHashMap<>();
        ConcurrentHashMap<String, Work> wordTips = new ConcurrentHashMap<>();
        preFilterWord(wordScore, wordTips, t, threshold);

        // If no word scored under the threshold, both maps stay empty, convertWord returns null,
        // and this method returns null without caching anything.
        ArrayList<LocalDifficultEntity> localDifficultEntities = convertWord(wordScore, wordTips, t);
        if (CollectionUtil.isListEmpty(localDifficultEntities)) return null;
        Collections.sort(localDifficultEntities, new java.util.Comparator<LocalDifficultEntity>() {
            @Override
            public int compare(LocalDifficultEntity entity, LocalDifficultEntity t1) {
                return (int) (t1.getScore() - entity.getScore());
            }
        });

        //3.保存到本地
        saveToLocalCache(localDifficultEntities);
        return localDifficultEntities;
    }

    @Override
    public ArrayList<LocalDifficultEntity> buildDifficultSentenceBySentenceTask(List<Work> t, int threshold) {
        if (CollectionUtil.isListEmpty(t)) return null;
        //1.先从本地获取
        List<LocalDifficultEntity> localCacheList = DBUtil.getLocalDifficultRepo().queryBuilder()
                .where(LocalDifficultEntityDao.Properties.HomeworkId.eq(homeworkId)
                        , LocalDifficultEntityDao.Properties.ContentType.eq(2)
                        , (LocalDifficultEntityDao.Properties.TaskType.eq(1100))).
                        orderDesc(LocalDifficultEntityDao.Properties.Score).
                        list();
        //如果已有缓存数据，跳过转换和保存操作，直接返回
        if (CollectionUtil.isListNotEmpty(localCacheList)) {
            // Matches content type 2 with task type 1100, the values passed to convert further
            // down.
            LogUtils.d("DifficultSentenceBySentenceTask \u5df2\u547d\u4e2d\u7f13\u5b58\uff0c\u76f4\u63a5\u8fd4\u56de\uff0c\u5171\u8ba1" + localCacheList.size() + "\u6761\u6570\u636e");
            return new ArrayList<>(localCacheList);
        }

        //2.遍历难句库
        HashMap<Integer, Work> tips = filterAndConvert(t, threshold);
        if (CollectionUtil.isMapEmpty(tips)) return null;
        ArrayList<LocalDifficultEntity> localDifficultEntities = new ArrayList<>();
        Set<Map.Entry<Integer, Work>> entries = tips.entrySet();
        for (Map.Entry<Integer, Work> entry : entries) {
            Integer key = entry.getKey();
            // Content type 2 makes convert add a space after each detail word, e.g. "how", "are"
            // gives "how are ".
            LocalDifficultEntity entity = convert(entry.getValue(), key == null ? 0 : key, 2, 1100);
            localDifficultEntities.add(entity);
        }

        Collections.sort(localDifficultEntities, new java.util.Comparator<LocalDifficultEntity>() {
            @Override
            public int compare(LocalDifficultEntity entity, LocalDifficultEntity t1) {
                return (int) (t1.getScore() - entity.getScore());
            }
        });
        //3.保存到本地
        saveToLocalCache(localDifficultEntities);
        return localDifficultEntities;
    }

    //异步保存到本地数据库，id置空由数据库生成
    private synchronized void saveToLocalCache(ArrayList<LocalDifficultEntity> localDifficultEntities) {
        // The lock covers only building and subscribing the chain; the insert itself runs later on
        // the io scheduler. An empty list writes nothing.
        if (CollectionUtil.isListEmpty(localDifficultEntities)) return;
        int count = localDifficultEntities.size();
        // fromIterable walks the caller's list, so the map step below changes the same entity
        // objects that were returned to the caller.
        Observable.fromIterable(localDifficultEntities)
                .subscribeOn(Schedulers.io())
                .map(new Function<LocalDifficultEntity, LocalDifficultEntity>() {
                    @Override
                    public LocalDifficultEntity apply(LocalDifficultEntity entity) throws Exception {
                        // Replaces the System.currentTimeMillis() value set during conversion,
                        // which can be the same for entities built within one millisecond.
                        entity.setId(null);
                        return entity;
                    }
                })
                .toList()
                .doOnError(new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        LogUtils.e(throwable);
                    }
                })
                .doFinally(() -> LogUtils.d("\u96be\u8bcd\u6216\u96be\u53e5\u5df2\u7f13\u5b58\uff0c\u5171\u8ba1" + count + "\u6761\u6570\u636e"))
                .subscribe(
                        new Consumer<List<LocalDifficultEntity>>() {
                            @Override
                            public void accept(List<LocalDifficultEntity> localDifficultEntities) throws Exception {
                                // All entities go to the database in one insertOrUpdate call after
                                // toList has collected them; a failure is only logged, so the
                                // cache stays empty and the next call builds the list again.
                                DBUtil.getLocalDifficultRepo().insertOrUpdate(localDifficultEntities);
                            }
                        },
                        new Consumer<Throwable>() {
                            @Override
                            public void accept(Throwable throwable) throws Exception {
                                LogUtils.e(throwable);
                            }
                        });
    }

    /**
     * 从评测结果中筛选低于阈值的难词，记录每个难词的最低分和对应题目
     *
     * @param wordScore
     * @param wordTips
     * @param works
     * @param threshold
     */
    private void preFilterWord(ConcurrentHashMap<String, Integer> wordScore, ConcurrentHashMap<String, Work> wordTips, List<Work> works, int threshold) {
        // Each Work's textContent is parsed as a MeasureResult; records that do not parse or have
        // no details add nothing.
        int size = works.size();
        for (int i = 0; i < size; i++) {
            Work tips = works.get(i);
            MeasureResult mr = JsonUtil.fromJson(tips.getTextContent(), MeasureResult.class);
            if (mr == null) continue;

            List<MeasureResult.MeasureWord> real = mr.getDetails();
            if (CollectionUtil.isListEmpty(real)) continue;
            for (MeasureResult.MeasureWord measureWord : real) {
                int score = measureWord.getScore();
                // Only scores strictly below the threshold count: with threshold 60, a word scored
                // 60 is left out and one scored 59 is kept.
                if (!(score < threshold)) continue;
                String word = measureWord.getWord();
                if (StringUtil.isEmpty(word)) continue;
                //只需要保存难词的最低分
                boolean containsKey = wordScore.containsKey(word);
                if (!containsKey) {//如果不包含，则放进去
                    wordScore.put(word, score);
                    //保存对应的题目，转换时需要其中的audioFile等信息
                    wordTips.put(word, tips);
                } else {//如果已存在，进行分数比较
                    // Trace: "cat" scores 40 in work A, then 30 in B, then 30 in C. The score
                    // becomes 30 at B and stays there, and the Work stays B because replacing it
                    // needs a strictly lower score, so on a tie the first Work wins.
                    Integer storedScore = wordScore.get(word);
                    wordScore.put(word, Math.min(score, storedScore));
                    if (score < storedScore) wordTips.put(word, tips);
                }
            }
        }
    }

    /**
     * 将单词转换成实体类集合
     *
     * @param wordScore
     * @param tasks
     * @param records
     * @return
     */
    private ArrayList<LocalDifficultEntity> convertWord(ConcurrentHashMap<String, Integer> wordScore, ConcurrentHashMap<String, Work> tasks, List<Work> records) {
        // Returns null when either map or the record list is empty, which is the normal case when
        // no word fell under the threshold.
        if (CollectionUtil.isMapEmpty(wordScore)) return null;
        if (CollectionUtil.isMapEmpty(tasks)) return null;
        if (CollectionUtil.isListEmpty(records)) return null;
        ArrayList<LocalDifficultEntity> entities = new ArrayList<>();
        Set<String> strings = wordScore.keySet();
        for (String word : strings) {
            Integer storedScore = wordScore.get(word);
            int score = storedScore == null ? 0 : storedScore;
            // preFilterWord writes both maps together, so a missing task is not expected; if it
            // happens, the word is logged and dropped.
            Work task = tasks.get(word);
            if (task == null) {
                LogUtils.e("\u672a\u627e\u5230" + word + "\u5bf9\u5e94\u7684\u9898\u76ee\u4fe1\u606f");
                continue;
            }
            // indexOf gives a 0-based position, unlike the 1-based keys of filterAndConvert; a
            // result of -1 is stored as "0" by the callee.
            LocalDifficultEntity convert = readConvertWordToLocalDifficult(word, score, task, records.indexOf(task));
            entities.add(convert);
        }
        return entities;
    }

    /**
     * 使用预筛选完成的单词进行转换
     *
     * @param key
     * @param score
     * @param task
     * @param index
     * @return
     */
    private LocalDifficultEntity readConvertWordToLocalDifficult(String key, int score, Work task, int index) {
        LocalDifficultEntity entity = new LocalDifficultEntity();
        // Temporary id; saveToLocalCache sets it to null before the insert.
        entity.setId(System.currentTimeMillis());
        entity.setContent(key);

        entity.setContentType(1);
        // Keeps the MeasureResult JSON of the whole sentence, not only this word's part.
        entity.setResultContent(task.getTextContent());
        entity.setScore(score);
        entity.setUrl(task.getAudioFile());
        entity.setIndexInfo(index == -1 ? "0" : String.valueOf(index));
        entity.setQuestionId(task.getQuestionId());
        entity.setHomeworkId(StringUtil.getSafeString(homeworkId));
        // Content type 1 with task type 1100 must match the cache query in
        // buildDifficultWordsBySentenceTask, or saved words would never be found again.
        entity.setTaskType(1100);
        return entity;
    }

    /**
     * 根据阈值过滤后台提供的数据，保留低于阈值的题目，key为从1开始的题目序号
     */
    private HashMap<Integer, Work> filterAndConvert(List<Work> t, int threshold) {
        // Returns null only for an empty input; otherwise it returns a map, which is empty when
        // every record meets the threshold.
        HashMap<Integer, Work> tips = null;
        if (CollectionUtil.isListNotEmpty(t)) {
            int size = t.size();
            // LinkedHashMap keeps input order; e.g. scores [80, 50, 30] with threshold 60 give {2:
            // second record, 3: third record}.
            tips = new LinkedHashMap();
            for (int i = 0; i < size; i++) {
                Work record = t.get(i);
                // Uses the record's overall score, unlike preFilterWord, which checks each word.
                if (record.getScore() >= threshold) continue;
                tips.put(i + 1, record);
            }
        }
        return tips;
    }


    /**
     * 从后台获取的题目转换成自建的LocalDifficultEntity
     */
    private LocalDifficultEntity convert(Work work, int index, int sentenceType, int taskType) {
        LocalDifficultEntity entity = new LocalDifficultEntity();
        String resultText = work.getTextContent();
        // The entity's content and score come from this parse, not from work.getScore(), which was
        // used only for filtering.
        MeasureResult mr = JsonUtil.fromJson(resultText, MeasureResult.class);
        boolean isWordType = sentenceType == 1;
        if (mr != null && CollectionUtil.isListNotEmpty(mr.getDetails())) {
            List<MeasureResult.MeasureWord> real = mr.getDetails();
            StringBuilder builder = new StringBuilder();
            for (MeasureResult.MeasureWord word : real) {
                // Word entries join detail words directly; sentence entries add a space after each
                // word, leaving a trailing space.
                if (isWordType) {
                    builder.append(word.getWord());
                } else {
                    builder.append(word.getWord()).append(" ");
                }
            }
            entity.setContent(builder.toString());
            // A missing overall score becomes 0.
            entity.setScore(mr.getScore() != null ? mr.getScore().intValue() : 0);
        } else {
            // A result that does not parse or has no details still gives an entity, with empty
            // content and score 0, which is returned and cached like the others.
            entity.setContent("");
            entity.setScore(0.0f);
            LogUtils.e("\u9898\u76ee\u4e2d\u672a\u67e5\u8be2\u5230-\u8bc4\u6d4b\u7ed3\u679c\u6570\u636e\uff0c\u90e8\u5206\u5b57\u6bb5\u4e3a\u7a7a" + JsonUtil.toJson(work));
        }
        entity.setContentType(sentenceType);
        entity.setId(System.currentTimeMillis());
        entity.setResultContent(resultText);
        entity.setUrl(work.getAudioFile());
        // index is the 1-based key from filterAndConvert, stored as text.
        entity.setIndexInfo(String.valueOf(index));
        entity.setHomeworkId(StringUtil.getSafeString(homeworkId));
        entity.setQuestionId(work.getQuestionId());
        entity.setTaskType(taskType);
        return entity;
    }
}
