/*
 * Runs one exam question as a fixed series of steps. initData reads the question, the template and
 * the book id from the Bundle. createProcess then adds step tasks to questionProcessHelper:
 * explanation audio, reading time, main audio, per-son audio, preparation, recording or answering
 * time, and a final done step. proceed() then starts the series. Each step either calls proceed()
 * itself or sets a timed state through the MultiStateTipView controller, and processOnStateEnd
 * calls proceed() when that state ends. Answers from the choice, gap-filling and voice-measure
 * callbacks are scored and written into the Work objects from setWorkList, keyed by question id.
 */
package com.xh.subject.exammode.presenter.impl

import android.os.Bundle
import com.google.android.exoplayer2.ExoPlaybackException
import com.xh.library.data.entity.Template
import com.xh.module_base.help.book.BookQuestionHelper
import com.xh.module_base.service.IMediaPlayer
import com.xh.module_base.util.KFileUtil
import com.xh.module_base.util.StringUtil
import com.xh.module_base.util.UserEventUtil.printEventLog
import com.xh.module_bookshelf.book.model.bean.AnswerDetail
import com.xh.module_bookshelf.book.model.bean.ChoiceAnswer
import com.xh.module_bookshelf.book.model.bean.Questions
import com.xh.module_bookshelf.db.local.Answer
import com.xh.module_bookshelf.db.local.Question
import com.xh.module_bookshelf.widget.BlankAnswer
import com.xh.subject.bean.event.QuestionExplainPlayErrorEvent
import com.xh.subject.bean.event.QuestionPlayItemErrorEvent
import com.xh.subject.common.manager.VoiceRequestFactory
import com.xh.subject.exammode.contract.ExamProgressSonViewContract
import com.xh.subject.exammode.presenter.BaseProcessRunnable
import com.xh.subject.exammode.presenter.QuestionProcessHelper
import com.xh.subject.helper.ExamEventHelper
import com.xh.subject.helper.ExamEventHelper.sendMeasureError
import com.xh.subject.helper.ExamEventHelper.sendQuestionPlayItemErrorEvent
import com.xh.subject.helper.ExamProgressHelper
import com.xh.subject.net.bean.Work
import com.xh.subject.util.AudioPlayModeUtil.isPlayBigAudio
import com.xh.subject.util.AudioPlayModeUtil.isPlaySmallAudio
import com.xh.subject.util.MaxRecordHelper
import com.xh.subject.util.ScoreCalcUtil
import com.xh.subject.widget.MultiStateTipView
import com.xh.tingsd.business.questions.dowork.widget.ISmallQuestionView
import com.xh.tingsd.business.questions.dowork.widget.SimpleQuestionView
import com.xh.tingsd.business.questions.dowork.widget.child.BaseSmallQuestionView
import com.xh.tingsd.business.questions.dowork.widget.child.SmallQuestionChoiceView
import com.xh.tingsd.business.questions.dowork.widget.child.SmallQuestionGapFillingView
import com.xh.tingsd.business.questions.player.PlayerItem
import com.xh.tingsd.commoncore.base.BasePresenter
import com.xh.tingsd.commoncore.help.EventBusHelper
import com.xh.tingsd.commoncore.help.JsonHelper
import com.xh.tingsd.commoncore.help.MessageHelper
import com.xh.tingsd.commoncore.util.ListUtil
import com.xh.voicengine.entity.MeasureResult
import com.xh.xhcore.common.util.XHStringUtil
import java.util.concurrent.TimeUnit

/**
 * The arguments Bundle is read once in init. A null Bundle leaves bookId empty and both
 * serializable fields null, and initData then refuses to build the flow.
 */
class ExamProgressSonViewV2Presenter(val arguments: Bundle?) : BasePresenter<ExamProgressSonViewContract.View>(),
    ExamProgressSonViewContract.Presenter {

    val TAG = "考试模式-ExamProgressSonViewV2Presenter"
    /**
     * Book id from EXAM_BOOK_ID. getPlayAudioPath uses it to resolve local audio files, and an
     * empty value makes initData stop before any task is added.
     */
    private var bookId = ""      //书籍id
    /**
     * Parent question. Its question.id is the parent id from getParentQuestionId and the key in
     * getWorkMap, and sons holds the child entries.
     */
    private val mQuestion: Questions?          //整个大题数据
    private val mTemplate: Template?
    private val useFile: Boolean
    /**
     * Holds the step tasks. The order of the add calls in createProcess and its helpers is the
     * order the tasks are handed to it, and proceed() calls pollRun once per call.
     */
    private val questionProcessHelper = QuestionProcessHelper()
    /**
     * Counts only sons for which a view was created, so the indexes given to the views stay
     * contiguous even when a son is skipped.
     */
    private var sonIndex = 0
    private var isStop = false
    /**
     * Set by each audio task and by the voice evaluation task. setMeasureResult uses it to pick
     * the Work to update, so it must still name the recorded question when the result arrives.
     */
    var  currentQuestionId: String? = null
    /**
     * 预览状态控制器
     */
    private var changeStateController: MultiStateTipView.IChangeStateController? = null
    /**
     * Null until setWorkList runs. getWork returns null for every id while this is null or has no
     * matching entry, and the answer callbacks then skip recording.
     */
    private var workList:HashMap<String,Work>?=null

    init {
        // Missing keys fall back to an empty id, null objects and useFile=true. The as? casts turn
        // a value of the wrong type into null instead of throwing.
        bookId = arguments?.getString("EXAM_BOOK_ID", "") ?: ""
        mQuestion = arguments?.getSerializable("EXAM_QUESTIONS") as? Questions
        mTemplate = arguments?.getSerializable("EXAM_QUESTION_TEMPLATE") as? Template
        useFile = arguments?.getBoolean("use_file", true) ?: true
    }

    override fun initData() {
        // If any piece is missing, this shows a toast and returns before any task is added, so
        // proceed() is never called and nothing plays.
        if (mQuestion == null || mQuestion?.question == null || mTemplate == null || bookId.isEmpty()) {
            MessageHelper.showToast("数据异常，无法进行做题")
            return
        }
        val createData = SimpleQuestionView.Configuration()
        createData.index = mView?.getIndex()
        createData.questionsName = mTemplate?.questionsName
        createData.description = mTemplate?.description
        createData.stemContent = mQuestion?.question?.stemContent
        // createProcess must run before initVGFView because it fills createData.children and, for
        // a question without sons, scoreText.
        createProcess(createData, mQuestion!!, mTemplate!!)//创建题目处理流程
        mView?.initVGFView(createData)//初始化题目视图
        questionProcessHelper.previewAllProcess(mQuestion!!.question.id, mTemplate!!)
        // The first proceed() starts the first task; every later step is reached through proceed()
        // calls made by tasks, callbacks or processOnStateEnd.
        proceed()
    }

    /**
     * Task order: explanation audio, reading time, repeated main audio, then either one voice
     * evaluation when there are no sons or each son's begin/audio/prep/answer/end block, and last
     * the done task.
     */
    private fun createProcess(
        createData: SimpleQuestionView.Configuration,
        mQuestion: Questions,
        question: Template
    ) {
        handleQuestionExplain(question)
        handleExplainAfterReadyTime(question)
        playBigAudio(mQuestion, question)
        // Reset so that son indexes start at 0 each time the flow is built.
        sonIndex = 0
        val sonViewList = arrayListOf<ISmallQuestionView>()
        mQuestion.sons.let {
            if (it.isEmpty()) {
                //无子题，大题只有一小题
                createData.scoreText =
                    "共1小题,每题" + question.score + "分,共" + question.score + "分"
                // With no sons the parent itself is evaluated by voice, with no answer-ready step
                // before it. If evaluationMode is 0, no answering task is added at all.
                handVoiceEvaluating(mQuestion, question)
            } else {
                //有子题
                it.forEach { son ->
                    val sonView = handSon(son, question)
                    // Some sons add no tasks and are left out of children: those missing an answer
                    // or question, those with an unknown input type, and those for which mView
                    // returned no view.
                    if (sonView != null) {
                        sonViewList.add(sonView)
                    }
                }
            }
        }
        // Added after all other tasks of this question, and it calls
        // ExamEventHelper.sendQuestionDone.
        questionProcessHelper.add(object : BaseProcessRunnable("题目做完") {
            override fun run() {
                ExamEventHelper.sendQuestionDone()
            }
        })
        createData.children =sonViewList
    }

    /**
     * 处理题目说明音频
     */
    private fun handleQuestionExplain(question: Template) {
        // A null or blank audioUrl adds no explanation task, so the flow starts at the reading
        // time or later.
        if (question.audioUrl.isNullOrBlank()) {
            printEventLog(TAG, "未配置播放题目说明音频,无需添加音频播放任务")
            return
        }
        // The path is computed once when the task is built. Whether the file exists is checked
        // only when the task runs, by canPlay.
        val path = KFileUtil.getCacheFilePathByUrl(question.audioUrl)
        printEventLog(TAG, "题目说明音频地址：$path")
        questionProcessHelper.add(object : BaseProcessRunnable("播放题目说明") {
            override fun run() {
                printEventLog(TAG, "开始播放题目说明 -》音频地址：$path")
                // When state 1 ends, processOnStateEnd calls proceed(). jumpDesc is the manual way
                // past this step: it stops playback and calls proceed().
                setProcessState(1, 0L)
                if (canPlay(path)) {
                    printEventLog(TAG, "文件存在，直接播放题目说明：$path")
                    //文件播放
                    mView?.playItem(object : PlayerItem {
                        override fun getPlayerPath(): String {
                            return path
                        }

                        // Playback errors do not call proceed() here. They only log and post
                        // QuestionExplainPlayErrorEvent, leaving recovery to whoever handles that
                        // event.
                        override fun onPlayerError(error: ExoPlaybackException, errorMsg: String) {
                            super.onPlayerError(error, errorMsg)
                            printEventLog(TAG, "播放题目说明出错：原因：$errorMsg 地址：$path")
                            EventBusHelper.post(QuestionExplainPlayErrorEvent(path, question))
                        }

                    })
                } else {
                    // A blank path means no cache path could be derived from the URL; a non-blank
                    // one means the file was not found locally. Either way the same error event is
                    // posted and proceed() is not called.
                    var errorMsg = if (path.isBlank()) {
                        "题目说明音频不存在"
                    } else {
                        "题目说明音频不存在（本地）"
                    }
                    printEventLog(TAG, errorMsg)
                    EventBusHelper.post(QuestionExplainPlayErrorEvent(path, question))
                }
            }
        })
        printEventLog(TAG, "增加" + "播放题目说明" + "任务")
    }

    /**
     * 处理题目说明完后到开始作答前的时间
     */
    private fun handleExplainAfterReadyTime(question: Template) {
        // Converted with toInt. A result of 0 or less adds no task.
        val readyTime: Int = question.readyTime.toInt()
        if (readyTime > 0) {
            val title = "题目说明后的阅题时间(${readyTime}s)"
            questionProcessHelper.add(object : BaseProcessRunnable(title) {
                override fun run() {
                    // State 2 runs for readyTime seconds, so 10 becomes 10000 ms.
                    // processOnStateEnd(2) then calls proceed().
                    setProcessState(2, TimeUnit.SECONDS.toMillis(readyTime.toLong()))
                    printEventLog(TAG, "播放题目说明后,准备时长:${readyTime}s")
                }
            })
            printEventLog(TAG, "增加${title}任务")
        } else {
            printEventLog(TAG, "题目说明后的阅题时间设置过短:0,无需添加任务")
        }
    }

    /**
     * 播放大题-大音频
     */
    private fun playBigAudio(questions: Questions, question: Template) {
        // Adds one task per play of the parent's audio, followed by one skip interval. When
        // audioPlayMode does not call for big audio nothing is added, not even the interval.
        val q: Question = questions.question
        if (isPlayBigAudio(question.audioPlayMode)) {
            var frequency = question.audioFrequency
            // A count of 0 or less still plays once. For example, audioFrequency 3 adds the tasks
            // 第1遍, 第2遍 and 第3遍.
            if (frequency < 1) {
                printEventLog(TAG, "题目设置,需要播放大音频,但同时设置的播放次数是:(" + frequency + "),已修正为(" + 1 + ")")
                frequency = 1
            }
            //循环逻辑，需要播放 frequency 次
            var questionsAudioUrl = getPlayAudioPath(q.localListeningUrl)
            for (i in 0 until frequency) {
                val taskName = "播放大音频" + "第" + (i + 1) + "遍"
                questionProcessHelper.add(object : BaseProcessRunnable(taskName) {
                    override fun run() {
                        // Points measure results at the parent while its audio plays.
                        currentQuestionId = q.id
                        printEventLog(TAG, "播放大音频第" + (i + 1) + "遍 地址：" + questionsAudioUrl)
                        // State 3 with zero time. When it ends, processOnStateEnd(3) calls
                        // proceed().
                        setProcessState(3, 0L)
                        if (canPlay(questionsAudioUrl)) {
                            mView?.playItem(object : PlayerItem {
                                override fun getPlayerPath(): String {
                                    return questionsAudioUrl
                                }

                                // Errors go through sendQuestionPlayItemErrorEvent together with
                                // the question, and proceed() is not called here.
                                override fun onPlayerError(error: ExoPlaybackException, errorMsg: String) {
                                    printEventLog(
                                        TAG, "播放大音频出错：原因：" + errorMsg + " 地址：" +
                                                questionsAudioUrl
                                    )
                                    sendQuestionPlayItemErrorEvent(
                                        QuestionPlayItemErrorEvent(
                                            questionsAudioUrl, errorMsg, q
                                        )
                                    )
                                }

                            })
                        } else {
                            var msg = if (questionsAudioUrl.isBlank()) {
                                "音频不存在"
                            } else {
                                "题目音频不存在（本地）"
                            }
                            printEventLog(TAG, "播放大音频出错：原因：" + msg + " 地址：" + questionsAudioUrl)
                            sendQuestionPlayItemErrorEvent(
                                QuestionPlayItemErrorEvent(
                                    questionsAudioUrl, msg, q
                                )
                            )
                        }
                    }
                })
            }
            // Adds the gap between the main audio and the first son, because warpChildHandel adds
            // no interval before index 1.
            questionSkipTime()
        } else {
            printEventLog(TAG, "题目设置,无需播放大音频：audioPlayMode=" + question.audioPlayMode)
        }
    }

    /**
     * 处理小题
     */
    private fun handSon(sonQuestions: Questions, template: Template): ISmallQuestionView? {
        // Checks run in order: missing answer or question, then voice, keyboard, choice. An answer
        // that matches several types is therefore treated as voice first.
        val answer: Answer? = sonQuestions.answer
        val question: Question? = sonQuestions.question
        if (answer == null || question == null) {
            printEventLog(TAG, "处理孩子，无法查找到答案与题目，生成小题失败")
            return null
        }
        val viewSon: ISmallQuestionView? = when {
            ExamProgressHelper.isVoice(answer) -> {
                createVoiceView(sonIndex, sonQuestions, template)
            }

            ExamProgressHelper.isKeyboard(answer) -> {
                createGapFillingView(sonIndex, sonQuestions, template)
            }

            ExamProgressHelper.isChoice(answer) -> {
                createChoiceView(sonIndex, sonQuestions, template)
            }

            //其他模式
            else -> {
                printEventLog(TAG, "未知答题方式:${answer.inputType}")
                null
            }
        }
        // Only a created view advances sonIndex.
        if (viewSon != null) {
            sonIndex++
        }
        return viewSon
    }

    /**
     * The index text is 1-based, so index 0 shows 第1小题：语音题. The task block is added only if mView
     * returned a view.
     */
    private fun createVoiceView(index: Int, questions: Questions, template: Template): ISmallQuestionView? {
        val createdData =
            BaseSmallQuestionView.Configuration(id = questions.question.id)
        createdData.index = index
        createdData.score = template.score
        createdData.indexText = "第${index + 1}小题：语音题"
        questions.question.stemContent?.let { createdData.stemContent = it }
        return mView?.createVoiceView(createdData)?.also { warpChildHandel(it) { handVoiceView(questions, template) } }
    }

    /**
     * Tasks come from handOtherView, wrapped by the begin and end tasks. The callback scores each
     * selection the view reports.
     */
    private fun createChoiceView(index: Int, questions: Questions, template: Template): ISmallQuestionView? {
        val createdData =
            BaseSmallQuestionView.Configuration(id = questions.question.id)
        createdData.index = index
        createdData.score = template.score
        createdData.indexText = "第${index + 1}小题：选择题"
        questions.question.stemContent?.let { createdData.stemContent = it }
        return mView?.createChoiceView(createdData)?.also {
            warpChildHandel(it) {
                handOtherView(questions, template)
            }
            it.callBack = object : SmallQuestionChoiceView.CallBack {
                override fun onChoiceAnswer(choiceText: String) {
                    super.onChoiceAnswer(choiceText)
                    val choiceAnswer = ChoiceAnswer()
                    choiceAnswer.right = questions.answer.content
                    choiceAnswer.text = choiceText
                    // Correct only when the stored answer content is non-empty and matches
                    // ignoring case. For example, right B and choice b earns the full totalScore;
                    // anything else earns 0. A later choice overwrites the earlier score and text.
                    val isRight = !XHStringUtil.isEmpty(choiceAnswer.right)
                            && StringUtil.equalsIgnoreCase(choiceAnswer.right, choiceAnswer.text)
                    printEventLog(
                        TAG, "${it.indexText} 题目id:${it.questionId}，用户选择：${choiceText}，是否正确：${isRight}"
                    )
                    //缓存答案
                    getWork(it.questionId)?.let {wk->
                        wk.score =if(isRight)wk.totalScore else 0f
                        // The stored text is the JSON of a ChoiceAnswer holding both the right
                        // answer and the chosen text.
                        val content = JsonHelper.toJson(choiceAnswer)
                        wk.textContent=content
                        printEventLog(TAG, "${it.indexText} 题目id:${it.questionId}，成功记录到做题数据中，得分：${wk.score}")
                    }

                }
            }
        }
    }

    private fun createGapFillingView(index: Int, questions: Questions, template: Template): ISmallQuestionView? {
        val q = questions.question
        val qId = q.id
        // Each blank is worth blankScore, so a son with n answer entries can earn n times
        // blankScore.
        val blankScore = template.blankScore
        val createdData =
            SmallQuestionGapFillingView.Configuration(id = qId)
        createdData.index = index
        createdData.score = blankScore
        createdData.indexText = "第${index + 1}小题：填空题"
        q.stemContent?.let { createdData.stemContent = it }
        // The count of these entries sets blankSize, and index i in both maps below lines up with
        // blank i.
        val sonAnswerArr = ListUtil.safeNoNullList(questions.answerList)
        createdData.blankSize = sonAnswerArr.size
        val mapAnswerDetails = LinkedHashMap<Int, List<AnswerDetail>>()
        val mapMaxLen = LinkedHashMap<Int, String>()
        // 生成所有空的原始答案与字数缓存
        sonAnswerArr.forEachIndexed { i, answerTmp ->
            val details = ExamProgressHelper.getAnswerDetails(answerTmp)
            mapAnswerDetails[i] = details
            // 找答案详情里的最长答案（字符串字面长度）作为对该空的最大输入长度
            if (details.isNotEmpty()) {
                var maxS = ""
                details.forEach { ad ->
                    if (maxS.length < ad.answerContent.length) {
                        maxS = ad.answerContent
                    }
                }
                mapMaxLen[i] = maxS
            }
        }
        createdData.inputMaxText = mapMaxLen
        return mView?.createGapFillingView(createdData)?.also {
            warpChildHandel(it) {
                handOtherView(questions, template)
            }
            it.callBack = object : SmallQuestionGapFillingView.CallBack {
                override fun onDown(input: List<String>) {
                    // Recomputed from scratch on every onDown, so the stored score reflects the
                    // latest full input.
                    var score = 0f
                    val listUserAnswser = arrayListOf<BlankAnswer>()
                    sonAnswerArr.forEachIndexed { i, answerTmp ->
                        val getsonAnswer = mapAnswerDetails[i] ?: emptyList()
                        // A missing input for blank i counts as empty text.
                        val msg = input.getOrNull(i) ?: ""
                        val ba = BlankAnswer(i, msg)
                        // A blank is right when its input equals any detail answer after trim and
                        // moreBlankToOne; the input itself is compared as given. Example: 3 blanks
                        // at 2 points with 2 right gives a score of 4, and each right BlankAnswer
                        // carries blankScore.
                        var isRight = getsonAnswer.filter { side ->
                                val answer = side.answerContent?.trim()?.toString() ?: ""
                                msg == ExamProgressHelper.moreBlankToOne(answer)
                            }
                            .isNotEmpty()
                        if (isRight) {
                            ba.blankScore = blankScore
                            score += blankScore
                        }
                        listUserAnswser.add(ba)
                    }
                    // The score and the JSON list of BlankAnswer replace whatever the Work held. A
                    // null JSON becomes an empty string.
                    getWork(qId)?.let {
                        it.score=score
                        val content = JsonHelper.toJson(listUserAnswser)
                        it.textContent=content?:""
                    }

                }


            }
        }
    }

    /**
     * Wraps one son's steps in order: a skip interval before every son after the first (index is
     * child.index + 1), a begin task, the steps added by block, then an end task. Begin and end
     * call proceed() themselves because they set no timed state.
     */
    private fun <Child : ISmallQuestionView> warpChildHandel(child: Child, block: (Child) -> Unit) {
        val index = child.index + 1
        if (index > 1) {
            questionSkipTime()
        }
        val nextTaskTitle = "第" + index + "题开始"
        questionProcessHelper.add(object : BaseProcessRunnable(nextTaskTitle) {
            override fun run() {
                printEventLog(TAG, "第" + index + "题开始:------------------")
                // begin() followed by onSmallQuestionChange lets the view switch to this son
                // before its audio task runs.
                child.begin()
                //UI切换小题
                mView?.onSmallQuestionChange(child)
                proceed()
            }
        })
        // block must add its tasks synchronously here; otherwise they would land after the end
        // task.
        block(child)
        val nextTaskTitle2 = "第" + index + "题结束"
        questionProcessHelper.add(object : BaseProcessRunnable(nextTaskTitle2) {
            override fun run() {
                printEventLog(TAG, "第" + index + "题结束:------------------")
                // down() marks the son finished before the view is told to switch again.
                child.down()
                //UI切换小题
                mView?.onSmallQuestionChange(child)
                proceed()
            }
        })
    }

    /**
     * 处理语音题
     */
    private fun handVoiceView(sonQuestions: Questions, template: Template) {
        // Son voice order: son audio, answer preparation (spaceReadyTime, at least 1 s), then the
        // recording task.
        handSonAudio(sonQuestions, template)
        answerReadyTime(template.spaceReadyTime)
        handVoiceEvaluating(sonQuestions, template)
    }

    /**
     * 处理语音评测
     */
    private fun handVoiceEvaluating(question: Questions, template: Template) {
        val mode = template.evaluationMode//评测模式
        // MaxRecordHelper derives this from mode and longestRecorded. It is both the recording
        // limit passed to VoiceRequestFactory and the length of state 5.
        val calcRecordTime = MaxRecordHelper.calcRecordTime(mode, template.longestRecorded.toInt())
        // evaluationMode 0 adds no task.
        if (mode != 0) {
            val title = "语音评测(" + calcRecordTime + "s)"
            questionProcessHelper.add(object : BaseProcessRunnable(title) {
                override fun run() {
                    if (mView != null) {
                        // Uses the measured question's id. When that id is empty, the temp
                        // recording file is named by the current time in milliseconds instead.
                        currentQuestionId = question.question?.id
                        val measureParams = VoiceRequestFactory.create(
                            mode, KFileUtil.getTmpRecoderFilePath(if (XHStringUtil.isEmpty(currentQuestionId)) System.currentTimeMillis().toString() else currentQuestionId!!),
                            false, calcRecordTime, question
                        )
                        if (measureParams != null) {
                            printEventLog(TAG, "开始语音评测")
                            mView?.startVoiceMeasure(measureParams)
                            // State 5 runs for the record time. When it ends, processOnStateEnd
                            // switches to state 6 instead of proceeding, and setMeasureResult
                            // calls proceed() once the result comes back.
                            setProcessState(5,TimeUnit.SECONDS.toMillis(calcRecordTime.toLong()))//进入录音阶段
                        } else {
                            printEventLog(TAG, "开启语音失败")
                            // When no request is built, the error is reported and proceed() is not
                            // called from here.
                            sendMeasureError()
                        }
                    } else {
                        // With no view there is nothing to record into, so the step is skipped at
                        // once.
                        printEventLog(TAG, "mView=null 自动跳过当前评测")
                        proceed()
                    }
                }
            })
        }else{
            printEventLog(TAG, "题目未配置评测模式,无需评测")
        }
    }

    /**
     * 处理其他题目
     */
    private fun handOtherView(sonQuestions: Questions, template: Template) {
        // Used for choice and gap-filling sons: son audio, answer preparation, then a fixed
        // answering window in state 7.
        handSonAudio(sonQuestions, template)
        answerReadyTime(template.spaceReadyTime)
        var answerTime = template.longestRecorded.toInt()
        // Compared on the raw value but logged after toInt. For example, 1.5 logs 1s and becomes 2
        // s, while values of 2 or more keep their truncated whole seconds.
        if (template.longestRecorded < 2f) {
            printEventLog(TAG, "作答时间(秒)设置过短:(" + answerTime + "s),已修正为(2s)")
            answerTime = 2
        }
        val title = "作答时间(" + answerTime + "s)"
        questionProcessHelper.add(object : BaseProcessRunnable(title) {
            override fun run() {
                setProcessState(7, TimeUnit.SECONDS.toMillis(answerTime.toLong()))
                printEventLog(TAG, "作答时间:(" + answerTime + "s)")
            }
        })
    }

    /**
     * 处理小题的子音频
     */
    private fun handSonAudio(sonQuestions: Questions, template: Template) {
        // Same pattern as playBigAudio, but driven by shortAudioFrequency and the son's
        // localListeningUrl, with no trailing skip interval.
        val q = sonQuestions.question
        if (isPlaySmallAudio(template.audioPlayMode)) {
            var sonQuestionsFrequency = template.shortAudioFrequency
            if (sonQuestionsFrequency < 1) {
                printEventLog(
                    TAG,
                    "题目设置,需要播放小音频,但同时设置的小播放次数是:($sonQuestionsFrequency),已修正为(1)"
                )
                sonQuestionsFrequency = 1
            }
            val sonQuestionsAudioUrl = getPlayAudioPath(q.localListeningUrl)
            for (i in 0 until sonQuestionsFrequency) {
                val taskName = "播放小音频" + "第" + (i + 1) + "遍"
                questionProcessHelper.add(object : BaseProcessRunnable(taskName) {
                    override fun run() {
                        // Points measure results at this son, so a later setMeasureResult updates
                        // its Work.
                        currentQuestionId = q.id
                        printEventLog(TAG, "播放小音频第" + (i + 1) + "遍 地址：" + sonQuestionsAudioUrl)
                        setProcessState(3, 0L)
                        if (canPlay(sonQuestionsAudioUrl)) {
                            mView?.playItem(object : PlayerItem {
                                override fun getPlayerPath(): String {
                                    return sonQuestionsAudioUrl
                                }

                                override fun onPlayerError(error: ExoPlaybackException, errorMsg: String) {
                                    printEventLog(
                                        TAG, "播放小音频出错：原因：" + errorMsg + " 地址：" +
                                                sonQuestionsAudioUrl
                                    )
                                    sendQuestionPlayItemErrorEvent(
                                        QuestionPlayItemErrorEvent(
                                            sonQuestionsAudioUrl, errorMsg, q
                                        )
                                    )
                                }

                            })
                        } else {
                            var msg = if (sonQuestionsAudioUrl.isBlank()) {
                                "音频不存在"
                            } else {
                                "题目音频不存在（本地）"
                            }
                            printEventLog(TAG, "播放小音频出错：原因：" + msg + " 地址：" + sonQuestionsAudioUrl)
                            sendQuestionPlayItemErrorEvent(
                                QuestionPlayItemErrorEvent(
                                    sonQuestionsAudioUrl, msg, q
                                )
                            )
                        }
                    }
                })
            }
        } else {
            printEventLog(TAG, "题目设置,无需播放小音频")
        }
    }

    private fun answerReadyTime(time: Int) {
        var time = time
        // Values under 1 become 1. For example, 0 yields a 1 s (1000 ms) preparation in state 4.
        if (time < 1) {
            printEventLog(TAG, "准备答题，时长(秒)设置过短:(${time}s),已修正为(1s)")
            time = 1
        }
        val title = "答题准备(" + time + "s)"
        questionProcessHelper.add(object : BaseProcessRunnable(title) {
            override fun run() {
                setProcessState(
                    4,
                    TimeUnit.SECONDS.toMillis(time.toLong())
                )
                printEventLog(TAG, "准备答题，答题准备时间：($time)s")
            }
        })
    }

    /**
     * The default comes from ExamProgressHelper.getQuestionSkipTime() on each call. This step also
     * uses state 4, so processOnStateEnd treats it like answer preparation.
     */
    private fun questionSkipTime(time: Int = ExamProgressHelper.getQuestionSkipTime()) {
        var time = time
        if (time < 1) {
            printEventLog(TAG, "题目跳转间隔时间，时长(秒)设置过短:(${time}s),已修正为(1s)")
            time = 1
        }
        val title = "题目跳转间隔(" + time + "s)"
        questionProcessHelper.add(object : BaseProcessRunnable(title) {
            override fun run() {
                setProcessState(
                    4,
                    TimeUnit.SECONDS.toMillis(time.toLong())
                )
                printEventLog(TAG, "题目跳转间隔时间，跳转时长：($time)s")
            }

        })
    }

     fun canPlay(path: String): Boolean {
        // Any exception from ExamProgressHelper.canPlay counts as not playable, which sends the
        // task down its error branch.
        return runCatching {
            ExamProgressHelper.canPlay(path)
        }.getOrDefault(false)
    }


    //处理获取缓存路径
    private fun getPlayAudioPath(path: String): String {
        // A null lookup becomes an empty string, which the audio tasks report as 音频不存在 rather than
        // as a missing local file.
        return BookQuestionHelper.getVideoLocalPath(bookId, path) ?: ""
    }

    //执行下面任务
    override fun proceed() {
        printEventLog(TAG, "执行下面任务 proceed")
        // Once stop() has run, no further task starts, whichever callback or state end asks for
        // it.
        if (isStop) {
            printEventLog(TAG, "执行下面任务 proceed  isStop=ture 已经停止，直接中止")
            return
        }
        // Exceptions from pollRun are printed and swallowed, not rethrown to the caller.
        try {
            questionProcessHelper.pollRun()
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    override fun setProcessState(state: Int, time: Long) {
        // Does nothing until setChangeStateController supplies a controller.
        changeStateController?.changeState(state, time)
    }

    /**
     * 获取大题ID
     */
    override fun getParentQuestionId(): String {
        // Empty when the question or its inner question is missing.
        return mQuestion?.question?.id ?: ""
    }

    /**
     * Stops the current playback and moves on without waiting for state 1 to end.
     */
    override fun jumpDesc() {
        printEventLog(TAG, "用户手动点击跳过题目说明")
        mView?.stopPlay()
        proceed()
    }

    override fun setMeasureResult(measureResult: MeasureResult?) {
        // A null result records nothing but still reaches proceed(), so the flow continues after a
        // failed measure.
        measureResult?.let { mr ->
            //根据配置决定用文件地址还是访问地址
            val audioFilePath = if (useFile) {
                mr.filePath
            } else {
                mr.audioUrl
            }
            // request is cleared before toJson, so it is not part of the saved text.
            mr.request = null
            getCurrentWork()?.let { wk ->
                wk.score =  ScoreCalcUtil.calc(mr.score?.toFloat()?:0f, wk.totalScore)
                wk.audioFile = audioFilePath
                wk.textContent = JsonHelper.toJson(mr)

            }
        }
        proceed()
    }

    private fun getCurrentWork():Work?{
      // A null currentQuestionId looks up the empty key.
      return getWork(currentQuestionId?:"")
    }

    fun getWork(qId:String):Work?{
        return workList?.get(qId)
    }


    override fun processOnStateEnd(state: Int) {
        // Every listed state except 5 moves on to the next task. State 5 (recording) chains into
        // state 6 with no duration, and the end of state 6 then proceeds. Unlisted states do
        // nothing.
        when (state) {

            1, 2 //播放题目说明、题目说明后的阅题时间
            -> {
                proceed()
            }

            4//答题准备、题目跳转间隔
                , 3 //播放音频
                , 7 //作答
            -> {
                proceed()
            }

            5//录音
            -> {
                setProcessState(6, 0L)
            }

            6 -> {
                proceed()
            }
        }
    }

    override fun setChangeStateController(changeStateController: MultiStateTipView.IChangeStateController?) {
        this.changeStateController=changeStateController
    }

    override fun setMediaPlayerController(mediaController: IMediaPlayer) {

    }

    /**
     * Replaces any earlier map. Null or empty input gives an empty map, a repeated questionId
     * keeps the last entry, and the map keeps the list's order.
     */
    override fun setWorkList(workList: List<Work>?) {
        val sourceMap = LinkedHashMap<String, Work>()
        if (workList != null) {
            if (workList.isNotEmpty()) {
                workList.forEach {
                    sourceMap[it.questionId!!] = it
                }
            }
        }
        this@ExamProgressSonViewV2Presenter.workList=sourceMap
    }

    override fun getWorkMap(): MutableMap<String, MutableList<Work>> {
        // Holds a single entry keyed by getParentQuestionId(). It holds every Work in setWorkList
        // order, or an empty list if setWorkList never ran.
        val sourceMap = LinkedHashMap<String, MutableList<Work>>()
        val wklist = mutableListOf<Work>()
        workList?.forEach {
            wklist.add(it.value)
        }
        sourceMap[getParentQuestionId()] = wklist
        return sourceMap
    }

    override fun stop() {
        // Read by proceed(); nothing here sets it back to false.
        isStop = true
    }

    override fun detach() {
        super.detach()
        // Calling stop here makes later proceed() calls from player or timer callbacks return
        // early once the view is detached.
        stop()
    }


}
