/*
 * Drives the oral practice result screen: it averages the evaluated items' scores, picks header
 * and footer views from the score level, and fills the word, sentence and detail lists. It also
 * builds a Task record, stores it through TaskModel and turns it into a Submit that the view
 * uploads. Playback state is shown by rebuilding the item list with a new playStatus on every
 * item, while self-training follow-up fetches matching questions and rebuilds items from them.
 * currentTask is shared between the insert callback and the upload paths, and it stays null until
 * initTask's onNext runs on the main thread. The disposable collects the playback, question and
 * rebuild streams so that detach can clear them.
 */
package com.xh.subject.presenter.impl

import com.xh.book.BookManager
import com.xh.library.data.model.AppCategoryModel
import com.xh.module_base.base.BasePresenter
import com.xh.module_base.bean.HomeWorkDetail
import com.xh.module_base.constants.SubjectEnum
import com.xh.module_base.help.TaskStateHelper
import com.xh.module_base.help.TaskTypeHelper
import com.xh.module_base.util.Settings
import com.xh.module_base.util.UserEventUtil
import com.xh.module_base.util.UserInfoUtil
import com.xh.module_bookshelf.book.model.bean.Questions
import com.xh.module_bookshelf.db.SubjectDBUtil
import com.xh.module_bookshelf.db.local.Question
import com.xh.module_bookshelf.utils.HtmlUtil
import com.xh.subject.helper.OralWorkDataHelper
import com.xh.subject.model.OralQuestionRepo
import com.xh.subject.model.TaskModel
import com.xh.subject.model.bean.PatternItemInfo
import com.xh.subject.model.bean.Task
import com.xh.subject.net.TaskApi
import com.xh.subject.net.bean.Submit
import com.xh.subject.net.bean.Work
import com.xh.subject.presenter.ITranscriptsFPresenter
import com.xh.subject.util.getScoreLevel
import com.xh.subject.view.ITranscriptsFView
import com.xh.tingsd.commoncore.help.JsonHelper
import com.xh.tingsd.resourcebasic.net.dto.WordDetailDTO
import com.xh.voicengine.entity.MeasureResult
import io.reactivex.Observable
import io.reactivex.Observer
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers
import java.util.Locale

/**
 * 详情页面Presenter层
 */
class TranscriptsFPresenter : BasePresenter<ITranscriptsFView>(),ITranscriptsFPresenter {

    /**
     * Holds the subscriptions of the playback, self-training and rebuild streams so that detach
     * can drop them together; it is created lazily on first use.
     */
    private val disposable: CompositeDisposable by lazy { CompositeDisposable() }

    /**
     * Local store for Task records: initTask inserts new tasks, uploadFailure re-inserts, and
     * uploadSuccess inserts and then deletes.
     */
    private val taskModel: TaskModel by lazy {TaskModel()}

    /**
     * Set only in initTask's onNext, after the insert has finished on the io thread, so an upload
     * request that arrives earlier goes through initTask with flag 1 instead.
     */
    private var currentTask: Task? = null

    /**
     * 插入数据库失败后是否已经重试过一次
     */
    private var isInserted:Boolean = false

    /**
     * 构建顶部和底部UI
     *
     * @param list 数据集合
     * @param homeWorkDetail 作业详情
     * @param bookId 书本id
     * @param questionId 作业id
     * @param catalogId 课本id
     */
    override fun buildHeaderAndBottomUi(list: ArrayList<PatternItemInfo>, homeWorkDetail: HomeWorkDetail?, bookId: String, questionId: String, name: String, catalogId: String) {
        // A homework's own minScore wins; self-training has no homework detail and falls back to
        // the value in Settings.
        val lowScore = homeWorkDetail?.minScore?:Settings.getInstance().getLowScore()
        // Integer average over all items, with unscored items counted as 0: scores 80, 90 and 75
        // give 245 / 3 = 81.
        val averageScore = getAverageScore(list)
        mView?.refreshHeaderScoreUi(averageScore.toString())
        // buildHeadAndFooterUi handles levels 0 to 3, and level 3 counts as a bad result, which
        // also skips the insert and marks the homework state 1.
        val level = getScoreLevel(lowScore, averageScore)
        buildHeadAndFooterUi(level)
        // Starts an asynchronous insert, so currentTask is not yet set when this method returns.
        insetTaskInfo(level,homeWorkDetail,list,bookId,questionId, catalogId,averageScore)
        // Runs whether or not the insert was skipped, so a bad result still updates the homework's
        // task state.
        updateHomeWorkStatus(homeWorkDetail,level)
    }

    override fun buildRecyclerUi(list: ArrayList<PatternItemInfo>, homeWorkDetail: HomeWorkDetail?, bookId: String,questionId: String) {
        //先按position进行排序
        if(list.size > 1){
            // Sorts the caller's list in place, so later index-based steps such as Work.index and
            // the playback positions see items in position order.
            list.sortBy { it.position }
        }

        // Difficult-word tasks built from sentences or sections skip the question lookup and
        // always use the word layout with the oral word flag set.
        if(checkIsWorkInSentence(homeWorkDetail)){
            mView?.showHeaderDifficultWordUi()
            buildWordUi(list)
            buildEvaluationDetailUi(list,true)
            return
        }

        // The question type stored in the local book database decides which sections are shown.
        val question = SubjectDBUtil.getQuestionService(bookId).getQuestionByQid(questionId)
        if(checkHomeWorkIsOralWork(question)){
            //口语短句
            buildHeaderDifficultWordUi(homeWorkDetail)
            buildWordUi(list)
            buildEvaluationDetailUi(list,true)
        }else if(checkHomeWorkIsPassage(question)){
            //口语篇章
            buildHeaderDifficultWordUi(homeWorkDetail)
            buildSentenceWordUi(list)
            buildEvaluationDetailUi(list,true)
        }else{
            // Reached for any other type, including a question that is not found, and it is the
            // only branch that fills the sentence list and passes false for the oral word flag.
            buildHeaderDifficultSentenceUi(homeWorkDetail)
            buildSentenceWordUi(list)
            buildSentenceUi(list)
            buildEvaluationDetailUi(list,false)
        }
    }


    /**
     * flag picks the list to refresh through refreshUiByFlag: 0 refreshes the evaluation detail
     * list and 1 refreshes the sentence list.
     */
    override fun checkAudioIsEnabled(position: Int, info: PatternItemInfo, list: ArrayList<PatternItemInfo>, flag: Int) {
        if(!info.audioEnabled){
            // Marks this item with status 2 and resets every other item to 0, so only the blocked
            // item shows that state.
            stopPlayRecordWithPosition(position,list,flag)
            mView?.showAudioCanNotPlayMsg()
            return
        }

        mView?.startPlayAudio(position,info,list,flag)
    }

    /**
     * 停止播放制定位置的音频
     *
     * @param position 位置
     * @param list 现有集合
     */
    private fun stopPlayRecordWithPosition(position: Int, list: ArrayList<PatternItemInfo>, refreshFlag: Int) {
        // Builds new copies instead of changing the input items; a position outside the list
        // leaves every copy at status 0.
        Observable.just(list)
                .map {
                    val listItem = ArrayList<PatternItemInfo>()
                    it.forEachIndexed { index, item ->
                        listItem.add(item.copy(
                                playStatus = if(index == position){
                                    2
                                }else{
                                    0
                                }
                        ))
                    }
                    listItem
                }
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(object : Observer<ArrayList<PatternItemInfo>> {
                    override fun onSubscribe(d: Disposable) { disposable.add(d) }
                    override fun onNext(t: ArrayList<PatternItemInfo>) { refreshUiByFlag(refreshFlag,t) }
                    override fun onError(e: Throwable) { }
                    override fun onComplete() { }
                })
    }

    /**
     * 根据条目位置开启音频播放
     *
     * @param position 位置
     * @param list 音频集合
     */
    override fun startPlayRecord(position: Int, list: ArrayList<PatternItemInfo>, flag: Int) {
        // Only the chosen index gets status 1: position 1 in a three-item list gives statuses 0,
        // 1, 0.
        Observable.just(list)
                .map { it ->
                    val listItem = ArrayList<PatternItemInfo>()
                    it.forEachIndexed { index, item ->
                        listItem.add(
                                item.copy(playStatus = if (position == index){
                                    1
                                }else{
                                    0
                                })
                        )
                    }
                    listItem
                }
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(object : Observer<ArrayList<PatternItemInfo>> {
                    override fun onSubscribe(d: Disposable) { disposable.add(d) }
                    override fun onNext(t: ArrayList<PatternItemInfo>) { refreshUiByFlag(flag,t) }
                    override fun onError(e: Throwable) { }
                    override fun onComplete() { }
                })
    }

    /**
     * 停止播放录音
     *
     * @param list
     * @param flag
     * @param playStatus 播放状态
     */
    override fun stopPlayRecord(list: ArrayList<PatternItemInfo>, flag: Int,playStatus:Int) {
        // Applies the same playStatus to every item, which clears a single playing marker across
        // the whole list.
        Observable.just(list)
                .map { it ->
                    val listItem = ArrayList<PatternItemInfo>()
                    it.forEach { item ->
                        listItem.add(item.copy(playStatus = playStatus))
                    }
                    listItem
                }
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(object : Observer<ArrayList<PatternItemInfo>> {
                    override fun onSubscribe(d: Disposable) {
                        disposable.add(d)
                    }

                    override fun onNext(it: ArrayList<PatternItemInfo>) {
                        refreshUiByFlag(flag,it)
                    }

                    override fun onError(e: Throwable) {
                    }

                    override fun onComplete() {
                    }
                })
    }

    override fun uploadHomeWork(list: ArrayList<PatternItemInfo>, homeWorkDetail: HomeWorkDetail?, bookId: String, questionId: String,name:String, catalogId: String) {
        // No task exists yet if the insert is still pending or was skipped because the level was
        // 3, so a new one is built with flag 1 and uploaded after its insert succeeds.
        if(currentTask == null){
            initTask(homeWorkDetail,list,bookId,questionId,catalogId, getAverageScore(list),1)
            return
        }
        uploadHomeWork(homeWorkDetail,bookId)
    }

    override fun uploadSuccess() {
        // When currentTask is null only the state assignment is skipped, and insert and delete
        // still receive the null value.
        currentTask?.state = 1
        taskModel.insert(currentTask)
        taskModel.delete(currentTask)
    }

    override fun uploadFailure() {
        // Type 1 replaces the type 2 that initTask sets, and the record is written to the store
        // again.
        currentTask?.type = 1
        taskModel.insert(currentTask)
    }


    override fun onWorkImproveItemClick(list: ArrayList<PatternItemInfo>, isWorkInSentence: Boolean, type: Int, homeWorkDetail: HomeWorkDetail?) {
        // Sentence-based difficult words need their questions fetched before the follow-up screen
        // can open; other kinds pass the current items straight through.
        if(isWorkInSentence){
            //口语句子类型
            getTaskWordQuestionListBySelfTrain(list,homeWorkDetail,type)
        }else{
            //口语单词跟篇章
            mView?.openFollowAscensionActivity(list,type)
        }
    }


    /**
     * Clears the collected subscriptions so that pending playback and question results no longer
     * reach the view.
     */
    override fun detach() {
        super.detach()
        disposable.clear()
    }

    /**
     * 根据刷新的类型来刷新UI
     *
     * @param refreshFlag
     * @param listItem
     */
    private fun refreshUiByFlag(refreshFlag: Int, listItem: ArrayList<PatternItemInfo>) {
        // Any flag other than 0 or 1 refreshes nothing.
        when(refreshFlag){
            0->{
                mView?.refreshEvaluationDetailUi(listItem)
            }
            1->{
                mView?.refreshSentenceUi(listItem)
            }
        }
    }


    /****************************************** Presenter相关方法 *****************************************/

    //构建第二个recyclerView的UI
    private fun buildSentenceWordUi(listItem: ArrayList<PatternItemInfo>) {
        // Gathers words from each item's per-word details that score strictly below that item's
        // own minScore: with minScore 60, details apple 50 and pear 70 yield only apple.
        val listWord = ArrayList<PatternItemInfo>()
        listItem.forEach { item ->
            val lowScore = item.minScore
            item.result?.let { itParent ->
                (itParent.details?:ArrayList<MeasureResult.MeasureWord>()).forEach { itChild ->
                    val score = itChild.score
                    val word = itChild.word ?: ""
                    // Words that are blank or missing are dropped even when their score is low.
                    if(lowScore > score && word.isNotBlank()){
                        listWord.add(item.copy(word = word,wordScore = score,isSentenceWord = true))
                    }
                }
            }
        }

        //进行集合去重
        val array = HashSet<String?>()
        // HashSet.add returns false for a word it already holds, so only the first copy of each
        // word is kept, and the comparison is case-sensitive.
        val filter = listWord.filter { it ->
            array.add(it.word)
        }

        val list: ArrayList<PatternItemInfo> = ArrayList()
        // Positions are renumbered from 0 in the filtered order, whatever positions the source
        // items had.
        filter.forEachIndexed { index, item ->
            list.add(item.copy(position = index))
        }

        mView?.refreshWordUi(list,true)
    }

    //构建第二个recyclerView的UI
    private fun buildWordUi(listItem: ArrayList<PatternItemInfo>) {
        // Keeps whole items whose overall score is below their minScore; an item with no result
        // counts as 0, so it is kept whenever minScore is above 0.
        val listWord = listItem.filter {
            it.minScore > (it.result?.score ?: 0)
        }
        mView?.refreshWordUi(ArrayList(listWord),false)

    }

    //构建第三个recyclerView的UI
    private fun buildSentenceUi(listItem: ArrayList<PatternItemInfo>) {
        // Uses the same rule as buildWordUi but sends the result to the sentence list.
        val listSentence = listItem.filter {
            it.minScore > (it.result?.score ?: 0)
        }
        mView?.refreshSentenceUi(ArrayList(listSentence))
    }

    //构建第一个recyclerView的UI
    private fun buildEvaluationDetailUi(listItem: ArrayList<PatternItemInfo>,isOralWord: Boolean) {
        // The oral word flag is passed before the list so the view knows the layout when it
        // refreshes.
        mView?.refreshEvaluationOralWord(isOralWord)
        mView?.refreshEvaluationDetailUi(listItem)
    }

    /***
     * 获取总成绩
     *
     * @param listItem
     */
    private fun getAverageScore(listItem: ArrayList<PatternItemInfo>): Int {
        // Guards the division below against an empty list.
        if(listItem.isEmpty()){
            return 0
        }
        var score = 0
        listItem.forEach {
            score += (it.result?.score ?: 0)
        }

        // Integer division truncates, so the average is rounded down.
        return score / listItem.size
    }

    private fun buildHeadAndFooterUi(level: Int) {
        // Levels 0 to 2 share the hand footer and differ only in the header, level 3 gets the redo
        // footer, and any other value changes nothing.
        when(level){
            0->{
                mView?.showHeaderPerfectUi()
                mView?.showBottomHandUi()
            }
            1->{
                mView?.showHeaderGreatUi()
                mView?.showBottomHandUi()
            }
            2->{
                mView?.showHeaderGoodUi()
                mView?.showBottomHandUi()

            }
            3->{
                mView?.showHeaderBadUi()
                mView?.showBottomReDoUi()
            }
        }
    }

    private fun updateHomeWorkStatus(homeWorkDetail: HomeWorkDetail?,level: Int) {
        // Self-training has no homework task, so there is no state to update.
        if(homeWorkDetail == null){
            return
        }
        // State 1 for a bad result (level 3) and state 2 for any other level.
        TaskStateHelper.updateTaskState(homeWorkDetail.taskId,if (isBadHomeWork(level)) 1 else 2)

    }

    /**
     * 插入Task信息到数据库
     *
     * @param level 等级
     * @param homeWorkDetail
     */
    private fun insetTaskInfo(level: Int, homeWorkDetail: HomeWorkDetail?, listItem: ArrayList<PatternItemInfo>,bookId: String,questionId: String,catalogId: String,averageScore: Int) {
        // Bad results are not stored here and only an event is logged; a later upload request
        // still creates the task through initTask with flag 1.
        if(isBadHomeWork(level)){
            UserEventUtil.customEvent(msg = "task不需要插入到数据库中 level = $level")
            return
        }

        // Flag 0 means insert only, without an upload.
        initTask(homeWorkDetail,listItem,bookId,questionId,catalogId,averageScore,flag = 0)
    }

    /**
     * 判断是否是 差的作业情况
     *
     * @param level
     */
    private fun isBadHomeWork(level: Int): Boolean {
        return level == 3
    }

    /**
     * 获取总时长
     *
     * @param listAudioTime
     */
    private fun getTotalDuration(listAudioTime:ArrayList<ArrayList<PatternItemInfo>>): Long{
        // Adds up every item's duration across all inner lists, and empty lists give 0.
        var duration = 0L
        listAudioTime.forEach { listItem ->
            listItem.forEach { item ->
                duration += item.duration
            }
        }

        return duration
    }

    /**
     * 把PatternItemInfo转换成Work
     *
     * @param listItem 数据集合
     * @param catalogId 课本Id
     *
     */
    private fun parsePatternListInfoToWorkListInfo(listItem: ArrayList<PatternItemInfo>,catalogId:String,homeWorkDetail: HomeWorkDetail?): ArrayList<Work> {
        //用来判断是否是口语单词类型
        val isWorkInSentence = checkIsWorkInSentence(homeWorkDetail)

        //最终数据封装集合
        val listWork = ArrayList<Work>()
        // index is the item's place in the list as passed, which is its position order if
        // buildRecyclerUi has already sorted it.
        listItem.forEachIndexed { index, item ->
            val work = Work()
            work.catalogId = catalogId
            work.parentId = item.questions?.question?.parentQuestionId
            work.index = index
            work.score = (item.result?.score ?: 0).toFloat()
            work.systemTopic = item.questions?.question?.questionSystemType ?: 0
            // The full evaluation result is stored as JSON, and a null result is serialized as
            // well.
            work.textContent = JsonHelper.toJson(item.result)
            work.userQuestions = item.questions?.question?.questionUserType ?: 0
            work.audioFile = item.filePath
            // For difficult-word-in-sentence tasks the item id is sent as the word, and otherwise
            // it is sent as the question id.
            if(isWorkInSentence){
                work.word = item.id
            }else{
                work.questionId = item.id
            }
            listWork.add(work)
        }
        return listWork
    }


    /**
     * 判断是否是口语中的口语短句类型
     *
     * @param question
     */
    private fun checkHomeWorkIsOralWork(question: Question?):Boolean{
        // A null question never matches, so it falls through to the other checks.
        return question?.questionUserType == 2002
    }


    /**
     * 判断是否是口语中的口语篇章类型
     *
     * @param question
     */
    private fun checkHomeWorkIsPassage(question: Question?):Boolean{
        return question?.questionUserType == 2003
    }

    /**
     * 构建口语短句部分UI
     *
     * @param homeWorkDetail
     */
    private fun buildHeaderDifficultSentenceUi(homeWorkDetail: HomeWorkDetail?) {
        if(homeWorkDetail == null){
            return
        }
        // The difficult-sentence header is shown only when the task helper reports that type, and
        // otherwise nothing is shown.
        if(TaskTypeHelper(homeWorkDetail).isDifficultSentence()){
            mView?.showHeaderDifficultSentenceUi()
        }
    }

    /**
     * 构建口语单词部分UI
     *
     * @param homeWorkDetail
     */
    private fun buildHeaderDifficultWordUi(homeWorkDetail: HomeWorkDetail?) {
        if(homeWorkDetail == null){
            return
        }
        val taskHelper = TaskTypeHelper(homeWorkDetail)
        // This header check accepts by-sentence or by-word, while checkIsWorkInSentence accepts
        // by-sentence or by-sections, so the two do not cover the same task types.
        if(taskHelper.isDifficultWordBySentence() || taskHelper.isDifficultWordByWord()){
            mView?.showHeaderDifficultWordUi()
        }
    }

    /**
     * 判断是否是句子中的单词类型
     *
     * @param homeWorkDetail
     */
    private fun checkIsWorkInSentence(homeWorkDetail: HomeWorkDetail?):Boolean{
        if(homeWorkDetail == null){
            return false
        }
        // Two helpers are built from the same detail, and a true result sends the item id as the
        // word in parsePatternListInfoToWorkListInfo and in the Submit flag.
        return TaskTypeHelper(homeWorkDetail).isDifficultWordBySentence() || TaskTypeHelper(homeWorkDetail).isDifficultWordBySections()
    }

    /**
     * 初始化Task
     *
     * @param flag 0 代表插入数据库 1代表先插入数据库 在提交服务器
     */
    private fun initTask(homeWorkDetail: HomeWorkDetail?,listItem: ArrayList<PatternItemInfo>,bookId:String,questionId: String,catalogId: String,averageScore: Int,flag: Int){
        // just(1) only triggers the chain; the book lookup, JSON building and insert all run
        // inside map on the io thread, so any exception there goes to onError.
        Observable.just(1)
                .map {
                    val task = Task()
                    //获取课本信息
                    val book = BookManager.getInstance().bookHandler.getBook(bookId)

                    //获取班级分类标签信息
                    val categoryId = book?.categoryId ?: -1

                    //获取分类标签
                    val appCategory = AppCategoryModel().getAppCategoryById(categoryId)

                    //拼接上报服务端数据结构体
                    val listWork = parsePatternListInfoToWorkListInfo(listItem,catalogId,homeWorkDetail)

                    //获取本地保存练习时长和次数数据
                    val oralTestTimesDurationInfo = OralWorkDataHelper.getOralTestTimesDurationInfo(homeWorkDetail?.taskId ?: "")

                    task.iBookId = bookId
                    task.iBookName = book?.bookName?:""
                    task.iQuestId = questionId
                    task.taskId = homeWorkDetail?.taskId ?: ""
                    task.label = appCategory?.categoryName?:""
                    task.bookType = categoryId
                    task.homeworkList = JsonHelper.toJson(listWork)
                    task.score = averageScore.toFloat()
                    // The upload time is taken when the task is built and inserted, not when it is
                    // actually uploaded.
                    task.iUploadTime = System.currentTimeMillis()

                    //时长 次数 信息
                    task.duration = oralTestTimesDurationInfo?.totalDuration?.toInt() ?: 0
                    // Both values fall back to 0 when no practice data is stored.
                    task.answerTimes = oralTestTimesDurationInfo?.times ?: 0

                    task.cid = catalogId
                    task.subjects = SubjectEnum.ENGLISH.value
                    // Self-training takes its title from the catalog name in the book database,
                    // while homework uses the homework title.
                    task.title = if(homeWorkDetail == null) {
                        SubjectDBUtil.getCatalogService(bookId)?.getCatalogs(catalogId)?.name ?: ""
                    } else {
                        homeWorkDetail.title
                    }
                    task.userId = UserInfoUtil.getIdWithInt()
                    task.taskScore = averageScore.toFloat()
                    // Every task starts as type 2, and uploadFailure later changes it to 1.
                    task.type = 2
                    UserEventUtil.customEvent(msg = "task需要插入到数据库中 flag = $flag 插入的数据是： ${JsonHelper.toJson(task)}")
                    // The insert happens inside map, so onNext only follows a successful insert.
                    taskModel.insert(task)
                    task
                }
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(object : Observer<Task>{
                    override fun onComplete() {
                        UserEventUtil.customEvent(msg = "task数据插入成功")
                    }

                    override fun onNext(t: Task) {
                        // Set before the upload call so that uploadHomeWork finds the task.
                        currentTask = t
                        //点击了提交到服务器
                        if(flag == 1){
                            uploadHomeWork(homeWorkDetail,bookId)
                        }
                    }

                    override fun onError(e: Throwable) {
                        UserEventUtil.customEvent(msg = "task数据插入失败 失败原因是: ${JsonHelper.toJson(e)}")
                        // Insert-only runs are retried at most once per presenter, because
                        // isInserted is never reset; upload runs are not retried.
                        if(flag == 0 && !isInserted){
                            isInserted = true
                            initTask(homeWorkDetail, listItem, bookId, questionId, catalogId, averageScore,flag)
                        }
                        if(flag == 1){
                            // For an upload request the user is told there is no task, since
                            // nothing can be submitted.
                            mView?.showTaskIsEmptyMsg()
                        }
                    }

                    override fun onSubscribe(d: Disposable) {

                    }
                })
    }

    /**
     * 提交作业到服务器
     *
     * @param homeWorkDetail
     * @param bookId
     */
    private fun uploadHomeWork(homeWorkDetail: HomeWorkDetail?,bookId: String) {
        // Copied into a local val because the property is mutable and cannot be smart-cast after
        // the null check.
        val currentTask = this.currentTask
        if(currentTask == null){
            mView?.showTaskIsEmptyMsg()
            return
        }

        //封装Submit
        val submit = Submit(currentTask, 1)
        // Self-training tasks have an empty task id, so the question id is sent as qid instead.
        if(currentTask.taskId.isNullOrBlank()){
            submit.qid = currentTask.iQuestId?:""
        }
        submit.homeworkDetailId = homeWorkDetail?.homeWorkId?:""
        submit.specificGrade = UserInfoUtil.getGrade()
        submit.totalScore = 100F
        // jobType is 1 for self-training and 2 for homework.
        submit.jobType = if(homeWorkDetail == null) 1 else 2
        submit.isDifficultWordInSentence = checkIsWorkInSentence(homeWorkDetail)
        submit.taskType = homeWorkDetail?.taskType ?: 0

        // Self-training takes the book id from the argument and the category stored on the task;
        // homework takes both from its detail and adds the title, user and school fields.
        if(homeWorkDetail == null){
            submit.bookId = bookId
            submit.bookType = currentTask.bookType
        }else{
            submit.bookId = homeWorkDetail.bookId
            submit.bookType = homeWorkDetail.bookType
            submit.title = homeWorkDetail.title
            submit.userName = UserInfoUtil.getName()
            submit.submitType = 0
            submit.schoolId = UserInfoUtil.getSchoolId()

        }

        // The network upload itself is left to the view.
        mView?.startUploadHomeWork(submit)
    }

    //---------------------------------自主训练相关逻辑，混合提交相关逻辑----------------------------------//

    /**
     * 根据集合获取自主训练的数据
     *
     * @param listItem
     * @param homeWorkDetail
     * @param type
     */
    private fun getTaskWordQuestionListBySelfTrain(listItem: ArrayList<PatternItemInfo>, homeWorkDetail: HomeWorkDetail?, type: Int) {
        // Fetches questions for the given items from OralQuestionRepo on the io thread, and the
        // results are checked on the main thread.
        OralQuestionRepo().getTaskWordQuestionListBySelfTrain(listItem)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(object : Observer<List<Questions>>{
                    override fun onSubscribe(d: Disposable) { disposable.add(d) }

                    override fun onNext(t: List<Questions>) {
                        val array = HashSet<String?>()
                        val listQuestion: ArrayList<Questions> = ArrayList()
                        // Removes duplicates by question id and keeps the first of each; questions
                        // with a null id collapse to a single entry.
                        t.filterTo(listQuestion) { array.add(it.question?.id) }

                        // Compares counts only: five words with four unique questions opens the
                        // tips dialog, which lists the words that have no question.
                        if(listQuestion.size != listItem.size){
                            //去重后的习题数量跟单词数量不一致 说明有单词没有对应的习题
                            val gather = calculateGather(listItem, listQuestion)

                            mView?.showTipsDialog(gather,homeWorkDetail,listQuestion,type)
                        }else{
                            //每个单词都有对应的习题
                            rebuildQuestionListInfo(homeWorkDetail,listQuestion,type)
                        }
                    }

                    override fun onError(e: Throwable) {

                    }

                    override fun onComplete() {

                    }
                })
    }

    /**
     * 计算没有对应习题的单词集合
     *
     * @param listItem 跟服务器做比对的集合
     * @param listQuestion 服务器返回并去重后的习题集合
     */
    private fun calculateGather(listItem: ArrayList<PatternItemInfo>,listQuestion: List<Questions>):String{
        val listGather: ArrayList<String> = ArrayList()
        listItem.forEach {
            // Lowercased with the default locale before the id comparison, so a question id in
            // upper case would not match.
            val word = it.word.lowercase(Locale.getDefault())
            val checkWorkIsExist = checkWorkInListQuestions(listQuestion,word)
            if(!checkWorkIsExist){
                listGather.add(word)
            }
        }

        // Joins the words with "、", so [cat, dog] becomes "cat、dog", and an empty list gives an
        // empty string.
        val bf = StringBuffer()
        listGather.forEachIndexed { index, s ->
            bf.append(s)
            if(index != listGather.size - 1){
                bf.append("、")
            }
        }
        return bf.toString()
    }

    /**
     * 判断习题集合中是否有id与指定单词相同的习题
     *
     * @param listQuestion list
     * @param word 判断单词
     */
    private fun checkWorkInListQuestions(listQuestion: List<Questions>, word: String):Boolean{
        listQuestion.forEach {
            // An exact id match returns at once; a question with a null id never matches.
            if(it.question?.id == word){
                return true
            }
        }
        return false
    }

    /**
     * 重新构建本地习题数据，用来跳转自主训练跟单句提升
     *
     * @param homeWorkDetail
     * @param listQuestion 请求接口获取的数据
     * @param type 类型 自主训练还是单句提升功能
     */
    override fun rebuildQuestionListInfo(homeWorkDetail: HomeWorkDetail?,listQuestion: List<Questions>,type:Int) {
        Observable.just(listQuestion)
                .map {
                    val listItem = ArrayList<PatternItemInfo>()
                    // Worked out once for the whole list, so every item shares the same
                    // translation visibility.
                    val isVisible = checkTranslationVisible(homeWorkDetail, listQuestion)
                    val lowScore = homeWorkDetail?.minScore?:Settings.getInstance().getLowScore()
                    val taskTitle = homeWorkDetail?.title?:""
                    // The absence of a homework detail is what marks the rebuilt items as
                    // self-training.
                    val isSelfTrain = homeWorkDetail == null
                    it.forEachIndexed { index, questions ->
                        listItem.add(
                            PatternItemInfo(
                                id = questions?.question?.id?:"",
                                content = HtmlUtil.dropNotes(HtmlUtil.dropAnswers(questions?.question?.stemContent?:"")?:"", true)?:"",
                                originContent = questions?.question?.stemContent ?:"",
                                originExplain = questions?.question?.explainContent?:"",
                                explain = HtmlUtil.splitAndFilterString(questions?.question?.explainContent?:"")?:"",
                                role = questions?.question?.role?:"",
                                isRolePlay = false,
                                isReciteSetVisible = false,
                                isTranslationVisible = isVisible,
                                localListeningUrl = questions.question.localListeningUrl?:"",
                                listeningUrl = questions.question.listeningUrl?:"",
                                patternMode = 0,
                                position = index,
                                questions = questions,
                                isOralWord = questions.isOralWord,
                                totalCount = it.size,
                                minScore = lowScore,
                                title = taskTitle,
                                isSelfTrain = isSelfTrain
                        ))
                    }
                    listItem
                }
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(object : Observer<ArrayList<PatternItemInfo>>{
                    override fun onSubscribe(d: Disposable) { disposable.add(d) }

                    override fun onNext(t: ArrayList<PatternItemInfo>) {
                        // The rebuilt items open the follow-up screen with the caller's type,
                        // which picks self-training or single-sentence improvement.
                        mView?.openFollowAscensionActivity(t,type)
                    }

                    override fun onError(e: Throwable) {

                    }

                    override fun onComplete() {

                    }
                })
    }


    /**
     * 查询 单词解释
     *
     * @param word
     */
    override fun onWordFind(word: String) {
        // Blank input sends no request.
        if(word.isBlank()){
            return
        }

        // The lookup is lowercased, but the word passed back to the view keeps its original case.
        autoRequest(TaskApi.wordContent(word.lowercase(Locale.getDefault()))){
            // An empty result sends an empty WordDetailDTO with the flag set to true; otherwise
            // only the first entry is used.
            if(it.isEmpty()){
                //查询无结果
                mView?.wordTranstionInfoLoadSuccess(WordDetailDTO(),word,true)
            }else{
                mView?.wordTranstionInfoLoadSuccess(it[0],word,false)
            }
        }
    }

    /**
     * 检测中文显示情况
     *
     * @param homeWorkDetail
     * @param list
     */
    private fun checkTranslationVisible(homeWorkDetail: HomeWorkDetail?, list: List<Questions>): Boolean {
        return if(homeWorkDetail == null){
            //自主训练类型
            checkSelfTranslationTrainVisible(list)
        }else{
            // For homework only a translation value of exactly 1 shows the Chinese text.
            homeWorkDetail.translation == 1
        }
    }

    /**
     * 处理自主训练中文显示练习
     *
     * @param listQuestion
     */
    private fun checkSelfTranslationTrainVisible(listQuestion:List<Questions>):Boolean{
        // An empty list hides the translation.
        if(listQuestion.isEmpty()){
            return false
        }

        //只取第一条数据
        val questions = listQuestion[0]
        // Only the first question decides: the translation is shown when its filtered explanation
        // is not blank.
        val explainContent = HtmlUtil.splitAndFilterString(questions?.question?.explainContent?:"")?:""
        return explainContent.isNotBlank()
    }
}
