/*
 * Turns a list of answer records into LocalDifficultEntity rows for a preview screen, by three
 * routes. The whole-record routes run filterAndConvert, which keeps records scoring below the
 * threshold and keys them by their 1-based position. They then run convert, which parses each
 * record's text as MeasureResult JSON to rebuild the content and the score. The word route runs
 * preFilterWord to gather below-threshold words from every record's details into two maps keyed by
 * the same word. convertWord then turns each word into an entity that points back at the record it
 * came from.
 */
package com.xh.subject.model.impl;

import com.xh.module_base.util.CollectionUtil;
import com.xh.module_base.util.JsonUtil;
import com.xh.module_base.util.StringUtil;
import com.xh.subject.bean.local.LocalDifficultEntity;
import com.xh.subject.model.IDifficultContentModel;
import com.xh.subject.model.bean.Record;
import com.xh.voicengine.entity.MeasureResult;
import com.xh.xhcore.common.http.strategy.LogUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * 预览界面将部分不需要全部的难点重构数据
 */
public class DifficultContentPreviewModel extends BaseDifficultContentModel implements IDifficultContentModel<Record> {
    /**
     * Each record under the threshold becomes one entity with content type 1 and task type 1300,
     * indexed by its 1-based position in result; the list is then sorted by descending score.
     */
    @Override
    public ArrayList<LocalDifficultEntity> buildDifficultWordsByWordTask(List<Record> result, int score) {
        HashMap<Integer, Record> data = filterAndConvert(result,score);
        if (CollectionUtil.isMapEmpty(data)) {
            return null;
        }
        ArrayList<LocalDifficultEntity> insertData = new ArrayList<>();
        for (Map.Entry<Integer, Record> it : data.entrySet()) {
            Integer indexInfo = it.getKey();
            insertData.add(convert(it.getValue(),indexInfo==null?0:indexInfo,1,1300));
        }
        // The comparator casts the float difference to int, so scores less than 1 apart, such as
        // 80.4 and 80.9, compare as equal and keep their map order, because Collections.sort is
        // stable.
        Collections.sort(insertData,(a,b)->(int)(b.getScore() -a.getScore()));
        return insertData;
    }

    /**
     * Collects every word scored below score across all records, keeping each distinct word once
     * with its lowest score, and returns them highest score first. preFilterWord fills both maps
     * together, and convertWord needs them to share keys to find each word's record.
     */
    @Override
    public ArrayList<LocalDifficultEntity> buildDifficultWordsBySentenceTask(List<Record> result, int score) {
        ConcurrentHashMap<String,Integer> wordScore = new ConcurrentHashMap<>();
        ConcurrentHashMap<String,Record> difficultRecord = new ConcurrentHashMap<>();
        preFilterWord(wordScore,difficultRecord,result,score);
        ArrayList<LocalDifficultEntity> insertData = convertWord(wordScore,difficultRecord,result);
        if (CollectionUtil.isListEmpty(insertData)) {
            return null;
        }
        Collections.sort(insertData,(a,b)->(int)(b.getScore() -a.getScore()));
        return insertData;
    }

    /**
     * Builds one word-level entity per key in wordScore, using the record that gave the word its
     * kept score and that record's position in source. Returns null if any of the three inputs is
     * empty; a word with no record is logged and skipped instead of failing the whole list.
     */
    private ArrayList<LocalDifficultEntity> convertWord(ConcurrentHashMap<String, Integer> wordScore, ConcurrentHashMap<String,Record> difficultRecord, List<Record> source) {
        if(CollectionUtil.isMapEmpty(wordScore)){
            return null;
        }
        if(CollectionUtil.isMapEmpty(difficultRecord)){
            return null;
        }
        if(CollectionUtil.isListEmpty(source)){
            return null;
        }
        ArrayList<LocalDifficultEntity>entities = new ArrayList<>();
        for (Map.Entry<String, Integer> entry : wordScore.entrySet()) {
            String content = entry.getKey();
            // A null stored score is treated as 0.
            int contentScore = entry.getValue() == null?0:entry.getValue();
            Record difficultContentRecord = difficultRecord.get(content);
            if(difficultContentRecord == null){
                LogUtils.e("未找到"+content+"对应的题目信息");
                continue;
            }
            // indexOf matches with Record.equals and returns the first equal record's position, or
            // -1 when none is found.
            int index = source.indexOf(difficultContentRecord);
            LocalDifficultEntity entity = readConvertWordToLocalDifficult(content,contentScore,difficultContentRecord,index);
            entities.add(entity);
        }
        Collections.sort(entities,(a,b)->(int)(b.getScore() -a.getScore()));
        return entities;
    }

    /**
     * Content is the word itself while resultContent keeps the whole record's text, so the word
     * can be traced to its source result; content type is 1, task type 1100, and id and homeworkId
     * both come from the current clock.
     */
    private LocalDifficultEntity readConvertWordToLocalDifficult(String content, int score, Record record, int index) {
        LocalDifficultEntity entity = new LocalDifficultEntity();
        entity.setId(System.currentTimeMillis());
        entity.setContent(content);
        entity.setContentType(1);
        entity.setResultContent(record.getText());
        entity.setScore(score);
        entity.setUrl(record.getPath());
        // Turns the 0-based position into a 1-based string, e.g. index 2 gives "3"; a record not
        // found in source (-1) gives "0".
        entity.setIndexInfo(index==-1?"0":String.valueOf(index + 1));
        entity.setQuestionId(record.getIQuestId());
        entity.setHomeworkId(String.valueOf(System.currentTimeMillis()));
        entity.setTaskType(1100);
        return entity;
    }

    /**
     * Fills both maps keyed by word. A word is collected only when its detail score is below score
     * and its text is non-empty. For a repeated word the lowest score wins, e.g. 40 then 55 keeps
     * 40. difficultRecord keeps the record that gave that lowest score.
     */
    private void preFilterWord(final ConcurrentHashMap<String,Integer> wordScore, final ConcurrentHashMap<String,Record> difficultRecord, List<Record> source, int score) {
        // Records are scanned in list order, which decides which record is kept when two records
        // give a word the same score.
        for (int i =0;i <source.size();i++) {
            Record item = source.get(i);
            //过滤结果数据
            MeasureResult measureResult = JsonUtil.fromJson(item.getText(),MeasureResult.class);
            // Text that does not parse as a MeasureResult gives null here, and that record
            // contributes no words.
            if (measureResult == null) {
                continue;
            }
            List<MeasureResult.MeasureWord> readPreWord = measureResult.getDetails();
            if (CollectionUtil.isListEmpty(readPreWord)) {
                continue;
            }
            //收集具体每一个难点题数据
            for (MeasureResult.MeasureWord measureWord : readPreWord) {
                int wordScoreModel = measureWord.getScore();
                //达标的跳过，只收集未达标的单词
                if(wordScoreModel>=score){
                    continue;
                }
                String content = measureWord.getWord();
                if(StringUtil.isEmpty(content)){
                    continue;
                }
                // A new word is stored with this record; later hits replace both map entries
                // together, so the two maps always name the same record for a word.
                Integer tempScore = wordScore.get(content);
                if(tempScore == null){
                    wordScore.put(content,wordScoreModel);
                    difficultRecord.put(content,item);
                }else if (wordScoreModel < tempScore) {
                    int readScore = Math.min(wordScoreModel,tempScore);
                    wordScore.put(content,readScore);
                    difficultRecord.put(content,item);
                }
            }

        }
    }

    /**
     * Uses the same filtering as the word task, but each record becomes a content type 2, task
     * type 1100 entity, and the list stays in record order with no sort by score.
     */
    @Override
    public ArrayList<LocalDifficultEntity> buildDifficultSentenceBySentenceTask(List<Record> result, int score) {
        HashMap<Integer, Record> data = filterAndConvert(result,score);
        if (CollectionUtil.isMapEmpty(data)) {
            return null;
        }
        ArrayList<LocalDifficultEntity> insertData = new ArrayList<>();
        for (Map.Entry<Integer, Record> it : data.entrySet()) {
            Integer indexInfo = it.getKey();
            insertData.add(convert(it.getValue(),indexInfo==null?0:indexInfo,2,1100));
        }
        return insertData;
    }

    /**
     * Keeps records whose own score is strictly below score, keyed by 1-based position, and the
     * LinkedHashMap keeps that order. For scores 90, 50, 70 with threshold 60 the map is
     * {2=record}. An empty list gives null, and a list with no qualifying record gives an empty
     * map.
     */
    private HashMap<Integer, Record> filterAndConvert(List<Record> mRecords, int score) {
        if (CollectionUtil.isListEmpty(mRecords)) {
            return null;
        }
        LinkedHashMap<Integer, Record> data = new LinkedHashMap<>();
        int size = mRecords.size();
        Record item;
        for (int i = 0; i < size; i++) {
            item = mRecords.get(i);
            if (item.getScore() >= score) {
                continue;
            }
            data.put(i + 1, item);
        }
        return data;
    }

    /**
     * Content is rebuilt from the parsed detail words and the score is the parsed overall score,
     * not the record's own score field.
     */
    private LocalDifficultEntity convert(Record record,int indexInfo,int contentType ,int taskType) {
        LocalDifficultEntity entity = new LocalDifficultEntity();
        String resultContent = record.getText();
        float bestScore = 0;
        MeasureResult bestResult = JsonUtil.fromJson(resultContent, MeasureResult.class);
        StringBuilder contentBuilder = new StringBuilder();
        if (bestResult != null) {
            List<MeasureResult.MeasureWord> measureWords = bestResult.getDetails();
            if (CollectionUtil.isListNotEmpty(measureWords)) {
                for (MeasureResult.MeasureWord w : measureWords) {
                    contentBuilder.append(w.getWord()).append(" ");
                }
            }
            entity.setContent(contentBuilder.toString());
            // intValue keeps only the whole-number part of the overall score; a null overall score
            // leaves 0.
            bestScore = bestResult.getScore() != null ? bestResult.getScore().intValue() : bestScore;
        }else{
            // Unparseable text still gives an entity, with empty content and score 0, and the
            // record is logged as JSON.
            entity.setContent("");
            bestScore = 0.0f;
            LogUtils.e("题目中未查询到-评测结果数据，部分字段为空" + JsonUtil.toJson(record));
        }
        entity.setId(System.currentTimeMillis());
        entity.setContentType(contentType);
        entity.setResultContent(resultContent);
        entity.setScore(bestScore);
        entity.setUrl(record.getPath());
        entity.setIndexInfo(String.valueOf(indexInfo));
        entity.setHomeworkId(String.valueOf(System.currentTimeMillis()));
        entity.setQuestionId(record.getIQuestId());
        entity.setTaskType(taskType);
        return entity;
    }
}
