/*
 * Holds one homework task as received from the server and carries it between Android components as
 * a Parcelable; it is also a list entry for the multi-item adapters, which lay it out by
 * getItemType. The protected Parcel constructor and writeToParcel must read and write the same
 * fields in the same order, which differs from declaration order, and the nullable redoStatus and
 * difficult each carry a presence byte. Several int fields are flags that the is... methods
 * compare to 1, directly or through GOLD. getRealJobVolume builds on isAdvancedMode to choose
 * which volume the task uses.
 */
package com.xh.module_base.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.xh.module_base.constants.TaskDifficultType;
import com.xh.module_base.constants.TaskTypeConstant;
import com.xh.module_base.util.UserEventUtil;
import com.xh.module_base.util.UserInfoUtil;
import com.xh.tingsd.commoncore.util.ListUtil;

import java.util.List;

/**
 * 作业详情
 */
@SuppressWarnings("unused")
public class HomeWorkDetail implements MultiItemEntity, Parcelable {
    private String bookId;
    /**
     * 测验成绩
     */
    private int testScore;
    //作业id
    private String homeWorkId;
    //书籍类型
    private int bookType;
    //交作业的时间
    private long handOverTime;
    //最小分数
    private int minScore;
    //服务器当前时间
    private long nowTime;
    //作业布置时间
    private long createTime;
    //上交作业时间
    private long handedInTime;
    //作业开放的时间
    private long openTime;

    private long endTime;

    // 角色扮演属性
    private int rolePlay;

    //评分
    private float score;
    //任务id
    private String taskId;
    private String taskDetailId;
    //测验通过状态
    private int testPass;
    /**
     * May be null; the getter passes it through ListUtil.safeList, while isAdvancedMode and
     * getRealJobVolume check the raw field for null and size.
     */
    private List<JobVolume> jobVolume;
    //测验要求
    private int testRequire;
    //背诵设置
    private int reciteSet;
    //重做状态
    private Integer redoStatus;
    //优秀累计数
    private long excellentCounts;
    //优秀状态
    private int excellentStatus;
    //名称
    private String title;
    //系统题目是否已做过
    @Deprecated
    private int systemTopic;
    //用户题库是否全部做完
    @Deprecated
    private int userQuestions;
    //是否显示翻译
    private int translation;
    //是否显示常见问答:0不显示,1显示
    private int showAnswer;
    //任务类型，2为考试
    private int taskType;
    //是否展示对话文本 0不显示，1显示
    private int showTranscript;
    //是否跳过说明 0不跳过，1跳过
    private int skipDesc;
    /**
     * 是否开启设备测试
     */
    private int audioTest;
    /**
     * 阅读倍速
     */
    private float rateTime;
    /**
     * 重难点类型
     */
    private Integer difficult;
    /**
     * Initialised from UserInfoUtil on every construction, including the Parcel path, where the
     * initializer runs first and the parcel value then overwrites it; there is no setter, so only
     * construction or unparcelling sets it.
     */
    private long schoolId = UserInfoUtil.getSchoolId();
    /**
     * 是否是高阶模式
     */
    private int advancedMode;

    /**
     * Flag value meaning on, shared by rolePlay, reciteSet and advancedMode.
     */
    private static final int GOLD = 1;

    public HomeWorkDetail() {
        super();
    }

    /**
     * Reads must mirror writeToParcel exactly; a new field has to go at the same position in both,
     * or every later field is read from the wrong bytes.
     */
    protected HomeWorkDetail(Parcel in) {
        bookId = in.readString();
        testScore = in.readInt();
        homeWorkId = in.readString();
        bookType = in.readInt();
        handOverTime = in.readLong();
        minScore = in.readInt();
        nowTime = in.readLong();
        createTime = in.readLong();
        handedInTime = in.readLong();
        rolePlay = in.readInt();
        openTime = in.readLong();
        endTime = in.readLong();
        score = in.readFloat();
        taskId = in.readString();
        taskDetailId = in.readString();
        testPass = in.readInt();
        // createTypedArrayList pairs with writeTypedList, so a list written as null comes back as
        // null.
        jobVolume = in.createTypedArrayList(JobVolume.CREATOR);
        testRequire = in.readInt();
        reciteSet = in.readInt();
        // A 0 byte means redoStatus was null and no int follows; otherwise the int comes next.
        if (in.readByte() == 0) {
            redoStatus = null;
        } else {
            redoStatus = in.readInt();
        }
        excellentCounts = in.readLong();
        title = in.readString();
        systemTopic = in.readInt();
        userQuestions = in.readInt();
        translation = in.readInt();
        showAnswer = in.readInt();
        taskType = in.readInt();
        showTranscript = in.readInt();
        skipDesc = in.readInt();
        audioTest = in.readInt();
        excellentStatus = in.readInt();
        // Same presence-byte scheme as redoStatus, here for difficult.
        if (in.readByte() == 0) {
            difficult = null;
        } else {
            difficult = in.readInt();
        }
        advancedMode = in.readInt();
        rateTime = in.readFloat();
        // Read last, replacing the value the field initializer set from UserInfoUtil.
        schoolId = in.readLong();
    }

    /**
     * Android uses CREATOR to rebuild instances from a Parcel and to size arrays of them.
     */
    public static final Creator<HomeWorkDetail> CREATOR = new Creator<HomeWorkDetail>() {
        @Override
        public HomeWorkDetail createFromParcel(Parcel in) {
            return new HomeWorkDetail(in);
        }

        @Override
        public HomeWorkDetail[] newArray(int size) {
            return new HomeWorkDetail[size];
        }
    };

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The sequence must match the Parcel constructor field by field.
        dest.writeString(bookId);
        dest.writeInt(testScore);
        dest.writeString(homeWorkId);
        dest.writeInt(bookType);
        dest.writeLong(handOverTime);
        dest.writeInt(minScore);
        dest.writeLong(nowTime);
        dest.writeLong(createTime);
        dest.writeLong(handedInTime);
        dest.writeInt(rolePlay);
        dest.writeLong(openTime);
        dest.writeLong(endTime);
        dest.writeFloat(score);
        dest.writeString(taskId);
        dest.writeString(taskDetailId);
        dest.writeInt(testPass);
        dest.writeTypedList(jobVolume);
        dest.writeInt(testRequire);
        dest.writeInt(reciteSet);
        // Example: a null redoStatus writes only byte 0, while redoStatus 2 writes byte 1 and then
        // 2.
        if (redoStatus == null) {
            dest.writeByte((byte) 0);
        } else {
            dest.writeByte((byte) 1);
            dest.writeInt(redoStatus);
        }
        dest.writeLong(excellentCounts);
        dest.writeString(title);
        dest.writeInt(systemTopic);
        dest.writeInt(userQuestions);
        dest.writeInt(translation);
        dest.writeInt(showAnswer);
        dest.writeInt(taskType);
        dest.writeInt(showTranscript);
        dest.writeInt(skipDesc);
        dest.writeInt(audioTest);
        dest.writeInt(excellentStatus);
        if (difficult == null) {
            dest.writeByte((byte) 0);
        } else {
            dest.writeByte((byte) 1);
            dest.writeInt(difficult);
        }
        dest.writeInt(advancedMode);
        dest.writeFloat(rateTime);
        dest.writeLong(schoolId);
    }

    @Override
    public int describeContents() {
        // No file descriptors are written, so no content flags are reported.
        return 0;
    }

    public long getEndTime() {
        return endTime;
    }

    public void setEndTime(long endTime) {
        this.endTime = endTime;
    }

    /**
     * 是否跳过说明
     *
     * @return 0不跳过，1跳过
     */
    public int getSkipDesc() {
        return skipDesc;
    }

    public void setSkipDesc(int skipDesc) {
        this.skipDesc = skipDesc;
    }

    public int getAudioTest() {
        return audioTest;
    }

    public void setAudioTest(int audioTest) {
        this.audioTest = audioTest;
    }

    public int getTaskType() {
        return taskType;
    }

    public void setTaskType(int taskType) {
        this.taskType = taskType;
    }

    /**
     * 是否展示对话文本
     *
     * @return 0不显示，1显示
     */
    public int getShowTranscript() {
        return showTranscript;
    }

    public void setShowTranscript(int showTranscript) {
        this.showTranscript = showTranscript;
    }

    /**
     * 是否显示常见问答:0不显示,1显示
     *
     * @return 0不显示,1显示
     */
    public int getShowAnswer() {
        return showAnswer;
    }

    public void setShowAnswer(int showAnswer) {
        this.showAnswer = showAnswer;
    }

    /**
     * @return 是否显示翻译
     */
    public int getTranslation() {
        return translation;
    }

    public void setTranslation(int translation) {
        this.translation = translation;
    }

    /**
     * @return 用户题库是否全部做完
     */
    public int getUserQuestions() {
        return userQuestions;
    }

    public void setUserQuestions(int userQuestions) {
        this.userQuestions = userQuestions;
    }

    /**
     * @return 系统题目是否已做过
     */
    public int getSystemTopic() {
        return systemTopic;
    }

    public void setSystemTopic(int systemTopic) {
        this.systemTopic = systemTopic;
    }

    public int getTestScore() {
        return testScore;
    }

    public void setTestScore(int testScore) {
        this.testScore = testScore;
    }

    public long getOpenTime() {
        return openTime;
    }

    public void setOpenTime(long openTime) {
        this.openTime = openTime;
    }

    /**
     * 角色扮演属性
     */
    public int getRolePlay() {
        return rolePlay;
    }

    public void setRolePlay(int rolePlay) {
        this.rolePlay = rolePlay;
    }

    public String getBookId() {
        return bookId;
    }

    public void setBookId(String bookId) {
        this.bookId = bookId;
    }

    public int getBookType() {
        return bookType;
    }

    public void setBookType(int bookType) {
        this.bookType = bookType;
    }

    public long getHandOverTime() {
        return handOverTime;
    }

    public void setHandOverTime(long handOverTime) {
        this.handOverTime = handOverTime;
    }

    public int getMinScore() {
        return minScore;
    }

    public void setMinScore(int minScore) {
        this.minScore = minScore;
    }

    public long getNowTime() {
        return nowTime;
    }

    public void setNowTime(long nowTime) {
        this.nowTime = nowTime;
    }

    public long getCreateTime() {
        return createTime;
    }

    public void setCreateTime(long createTime) {
        this.createTime = createTime;
    }

    public float getScore() {
        return score;
    }

    public void setScore(float score) {
        this.score = score;
    }

    public String getTaskId() {
        return taskId;
    }

    public void setTaskId(String taskId) {
        this.taskId = taskId;
    }

    public int getTestPass() {
        return testPass;
    }

    public void setTestPass(int testPass) {
        this.testPass = testPass;
    }

    public List<JobVolume> getJobVolume() {
        // Callers get the ListUtil.safeList result rather than the raw field.
        return ListUtil.safeList(jobVolume);
    }

    public void setJobVolume(List<JobVolume> jobVolume) {
        this.jobVolume = jobVolume;
    }

    public int getTestRequire() {
        return testRequire;
    }

    public void setTestRequire(int testRequire) {
        this.testRequire = testRequire;
    }

    public int getReciteSet() {
        return reciteSet;
    }

    public void setReciteSet(int reciteSet) {
        this.reciteSet = reciteSet;
    }


    public Integer getRedoStatus() {
        return redoStatus;
    }

    public void setRedoStatus(Integer redoStatus) {
        this.redoStatus = redoStatus;
    }

    public long getExcellentCounts() {
        return excellentCounts;
    }

    public void setExcellentCounts(long excellentCounts) {
        this.excellentCounts = excellentCounts;
    }

    public int getExcellentStatus() {
        return excellentStatus;
    }

    public void setExcellentStatus(int excellentStatus) {
        this.excellentStatus = excellentStatus;
    }

    public String getHomeWorkId() {
        return homeWorkId;
    }

    public void setHomeWorkId(String homeWorkId) {
        this.homeWorkId = homeWorkId;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public long getHandedInTime() {
        return handedInTime;
    }

    public void setHandedInTime(long handedInTime) {
        this.handedInTime = handedInTime;
    }

    public String getTaskDetailId() {
        return taskDetailId;
    }

    public void setTaskDetailId(String taskDetailId) {
        this.taskDetailId = taskDetailId;
    }

    public boolean isExam() {
        // True only when taskType equals TaskTypeConstant.EXAM.
        return taskType == TaskTypeConstant.EXAM;
    }

    /**
     * @return 是否是重做的试题
     */
    public boolean isRedo() {
        // A null redoStatus counts as not redo; only exactly 1 counts, so 0 or 2 give false.
        return redoStatus != null && redoStatus == 1;
    }

    /**
     * 是否显示文本
     *
     * @return true：显示
     */
    public boolean isShowTranscript() {
        // Only exactly 1 shows the text; 0 or any other value hides it.
        return showTranscript == 1;
    }

    /**
     * 是否跳过说明
     */
    public boolean isSkipDesc() {
        // Only exactly 1 skips; any other value keeps the description.
        return skipDesc == 1;
    }

    /**
     * 是否显示常见问答
     */
    public boolean isShowAnswer() {
        // Only exactly 1 shows the Q&A.
        return showAnswer == 1;
    }


    /**
     * 是否开启设备测试
     *
     * @return true：开启
     */
    public boolean isDeivceTest() {
        // Reads audioTest: true only when it equals 1.
        return audioTest == 1;
    }

    public Integer getDifficult() {
        return difficult;
    }

    public void setDifficult(Integer difficult) {
        this.difficult = difficult;
    }

    public void setAdvancedMode(int advancedMode) {
        this.advancedMode = advancedMode;
    }

    public int getAdvancedMode() {
        return this.advancedMode;
    }

    public boolean isDifficultSentence() {
        // A null difficult gives false before the Integer is unboxed, so the comparison cannot
        // throw a NullPointerException.
        return difficult != null && difficult == TaskDifficultType.SENTENCE;
    }

    /**
     * 是否为重难点任务(difficult为1、3、4、5)
     */
    public boolean isDifficultTask() {
        // Same null guard as isDifficultSentence; the sentence type counts here too, so every
        // difficult-sentence task is also a difficult task.
        return difficult != null && (difficult == TaskDifficultType.SENTENCE || difficult == TaskDifficultType.WORD_IN_SENTENCE || difficult == TaskDifficultType.WORD_IN_WORD || difficult == TaskDifficultType.WORD_IN_SECTIONS);
    }

    /**
     * 服务端返回不支持的任务类型时改为0
     */
    @Override
    public int getItemType() {
        int type;
        // The adapter picks a layout by this value, so a taskType absent from validType, such as
        // 99, maps to type 0 and is logged through UserEventUtil; the log is written on every
        // call, not once per object.
        if (TaskTypeConstant.validType.contains(taskType)) {
            type = taskType;
        } else {
            type = 0;
            UserEventUtil.printEventLog(title + "==>任务id:" + taskId + ",不支持的任务类型:" + taskType + ",修改为" + type);
        }
        return type;
    }

    /**
     * 是否为角色扮演任务
     */
    public boolean isRolePlay() {
        // rolePlay of 1 means role play; 0 or any other value does not.
        return rolePlay == GOLD;
    }

    /**
     * 是否需要背诵设置
     */
    public boolean isReciteSet() {
        // reciteSet of 1 turns the setting on; any other value leaves it off.
        return reciteSet == GOLD;
    }

    /**
     * 是否是高阶模式
     */
    public boolean isAdvancedMode() {
        // Needs both the flag and at least two volumes: advancedMode 1 with a single volume still
        // reports false.
        return advancedMode == GOLD && jobVolume != null && jobVolume.size() >= 2;
    }

    /**
     * 高阶模式取第二卷,否则取第一卷
     */
    public JobVolume getRealJobVolume() {
        // A null or empty list gives null, so callers must handle a missing volume.
        if (jobVolume == null || jobVolume.size() == 0) return null;
        // Example: three volumes with advancedMode 1 return the second; the same list with
        // advancedMode 0 returns the first.
        if (isAdvancedMode()) {
            return jobVolume.get(1);
        }
        return jobVolume.get(0);
    }

    public void setRateTime(float rateTime) {
        this.rateTime = rateTime;
    }

    public float getRateTime() {
        return rateTime;
    }

    public long getSchoolId() {
        return schoolId;
    }
}
