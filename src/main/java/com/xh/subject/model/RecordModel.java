/*
 * Forwards record lookups, writes and deletes to the record service obtained from DBUtil, adding
 * logic only when storing. insert picks update or insert by whether the record has an id and then
 * reads it back; insertTrain first removes matching records when a lookup finds one.
 */
package com.xh.subject.model;

import com.xh.subject.db.DBUtil;
import com.xh.subject.db.service.RecordService;
import com.xh.subject.model.bean.Record;

import java.util.List;

/**
 * 类描述：录音数据
 */

public class RecordModel {

    /**
     * Obtained once, when each RecordModel is created.
     */
    private RecordService service = DBUtil.getRecordService();


    public Record getRecord(String iQuestId, String sSomeID) {
        return service.getRecord(iQuestId, sSomeID);
    }

    public Record getRecord(String iQuestId, String sSomeID,int recordTypeIndex) {
        return service.getRecord(iQuestId, sSomeID,recordTypeIndex);
    }


    public Record getRecord(String iQuestId, String sSomeID, String time) {
        return service.getRecord(iQuestId, sSomeID, time);
    }

    public Record getRecordBySentenceIdAndType(String questionSentenceId, String time, String recordType) {
        return service.getRecordBySentenceIdAndType(questionSentenceId, time, recordType);
    }

    public List<Record> getRecords(String iQuestId, String sSomeID, String time) {
        return service.getRecords(iQuestId, sSomeID, time);
    }

    public List<Record> getRecords(String iQuestId, String sSomeID, String time, int recordTypeIndex) {
        return service.getRecords(iQuestId, sSomeID, time, recordTypeIndex);
    }


    /**
     * A record with an id is updated and one without is inserted; the result is read back from the
     * service by question id, sSomeId and time rather than returning the passed object.
     */
    public Record insert(Record record) {
        if (record.getId() != null) {
            service.update(record);
        } else {
            service.insert(record);
        }
        return service.getRecord(record.getIQuestId(), record.getSSomeId(), record.getTime());

    }

    public Record insertTrain(Record record) {
        // When the lookup finds a record, the records matching the delete criteria are removed
        // before the write; the passed record itself is returned, not read back.
        if (service.getRecordBySentenceIdAndType(record.getSentenceQuestionId(), record.getSSomeId(), record.getRecordType()) != null) {
            service.deleteBySentenceIdAndType(record.getSentenceQuestionId(), record.getIBookId(), record.getSSomeId(), record.getRecordType());
        }
        if (record.getId() != null) {
            service.update(record);
        } else {
            service.insert(record);
        }
        return record;

    }

    public void delete(String iQuestId, String sSomeID, String time) {
        service.delete(iQuestId, sSomeID, time);
    }

    public void delete(String iQuestId, String sSomeID, String time, int recordTypeIndex) {
        service.delete(iQuestId, sSomeID, time,recordTypeIndex);
    }
    public void delete(String iQuestId, String sSomeID, String time, String recordTypeIndex) {
        service.delete(iQuestId, sSomeID, time,recordTypeIndex);
    }
    /**
     * @param questionSentenceId 题目id
     * @param recordTypeIndex    记录类型
     */
    public void deleteBySentenceIdAndType(String questionSentenceId, String time, String sSomeID, String recordTypeIndex) {
        service.deleteBySentenceIdAndType(questionSentenceId, time, sSomeID, recordTypeIndex);
    }
}
