/*
 * Runs one exam question as a chain of steps. initData checks the Bundle arguments, fills a
 * SimpleQuestionView.Configuration and queues BaseProcessRunnable steps into questionProcessHelper
 * in play order: explanation audio, reading time, big audio, then for each son a begin step, its
 * audio, ready and answer or evaluation steps, and an end step, and finally a done event.
 * proceed() runs the next step through pollRun. Timed steps hand a state and duration to
 * changeStateController, and processOnStateEnd calls proceed again when that state ends. Choice,
 * blank and voice answers are scored into the Work objects supplied by setWorkList, and getWorkMap
 * returns them grouped under the parent question id.
 */
package com.xh.subject.exammode.presenter.impl

import android.os.Bundle
import com.xh.library.data.entity.Template
import com.xh.module_base.service.IMediaPlayer
import com.xh.module_base.util.KFileUtil
import com.xh.module_base.util.StringUtil
import com.xh.module_base.util.UserEventUtil
import com.xh.module_bookshelf.book.model.bean.AnswerDetail
import com.xh.module_bookshelf.book.model.bean.ChoiceAnswer
import com.xh.module_bookshelf.book.model.bean.Questions
import com.xh.module_bookshelf.widget.BlankAnswer
import com.xh.subject.common.manager.VoiceRequestFactory
import com.xh.subject.exammode.contract.ExamProgressSonViewContract
import com.xh.subject.exammode.presenter.BaseProcessRunnable
import com.xh.subject.exammode.presenter.QuestionProcessHelper
import com.xh.subject.helper.ExamEventHelper
import com.xh.subject.helper.ExamProgressHelper
import com.xh.subject.net.bean.Work
import com.xh.subject.util.AudioPlayModeUtil
import com.xh.subject.util.MaxRecordHelper
import com.xh.subject.util.ScoreCalcUtil
import com.xh.subject.widget.MultiStateTipView
import com.xh.tingsd.business.questions.dowork.widget.ISmallQuestionView
import com.xh.tingsd.business.questions.dowork.widget.SimpleQuestionView
import com.xh.tingsd.business.questions.dowork.widget.child.BaseSmallQuestionView
import com.xh.tingsd.business.questions.dowork.widget.child.SmallQuestionChoiceView
import com.xh.tingsd.business.questions.dowork.widget.child.SmallQuestionGapFillingView
import com.xh.tingsd.commoncore.base.BasePresenter
import com.xh.tingsd.commoncore.help.JsonHelper
import com.xh.tingsd.commoncore.help.MessageHelper
import com.xh.tingsd.commoncore.util.ListUtil
import com.xh.voicengine.entity.MeasureResult
import com.xh.xhcore.common.util.XHFileUtil
import com.xh.xhcore.common.util.XHStringUtil
import java.util.ArrayList
import java.util.LinkedHashMap
import java.util.concurrent.TimeUnit

/**
 * All arguments are read once, at construction, into the fields below. A null Bundle leaves the
 * question and template null and bookId empty, so initData refuses to start.
 */
class ExamProgressSonViewPresenter(val arguments: Bundle?) :
    BasePresenter<ExamProgressSonViewContract.View>(), ExamProgressSonViewContract.Presenter {
    val TAG = "考试模式-ExamProgressSonViewPresenter"

    /**
     * An empty bookId makes initData abort. Otherwise it is the book used by getPlayAudioPath to
     * resolve local audio files.
     */
    private var bookId = arguments?.getString("EXAM_BOOK_ID", "") ?: ""
    /**
     * The as? cast gives null for a missing value or one of the wrong type instead of throwing,
     * and initData then stops with a toast.
     */
    private val mQuestion = arguments?.getSerializable("EXAM_QUESTIONS") as? Questions
    private val mTemplate = arguments?.getSerializable("EXAM_QUESTION_TEMPLATE") as? Template
    /**
     * Decides whether setMeasureResult stores the local recording path (true, the default) or the
     * measure result's audioUrl.
     */
    private val useFile = arguments?.getBoolean("use_file", true) ?: true

    /**
     * Every step of the question is added here while createProcess runs, and proceed consumes the
     * steps through pollRun.
     */
    private val questionProcessHelper = QuestionProcessHelper()
    /**
     * Each audio step reads this only when it runs, so a controller set after initData still
     * works. A null controller makes audio steps skip straight to the next one.
     */
    var mediaController: IMediaPlayer? = null
    /**
     * Set by onPause and detach. Once it is true, proceed ignores every call, and no shown code
     * clears it.
     */
    private var isStop = false

    /**
     * Without a controller, setProcessState does nothing, so timed steps show no state. These
     * steps rely on it being set before proceed reaches them.
     */
    private var changeStateController: MultiStateTipView.IChangeStateController? = null

    /**
     * Only delegates to the base class. It does not set isStop, so proceed keeps running steps
     * after stop().
     */
    override fun stop() {
        super.stop()
    }

    /**
     * Set by the audio and evaluation steps as they run. getCurrentWork uses it to decide which
     * Work a later measure result is written to.
     */
    var currentQuestionId: String? = null// 当前做题id
    /**
     * Stays null until setWorkList is called. Until then getWork returns null and no answer is
     * recorded.
     */
    private var workList: HashMap<String, Work>? = null// 当前题目的做题数据

    /**
     * Numbers only the son views that were actually created, so display indices stay contiguous.
     */
    private var sonIndex = 0// 小题索引

    override fun initData() {
        val questions = mQuestion
        val template = mTemplate
        //参数异常,无法做题
        if (questions == null || questions.question == null || template == null || bookId.isEmpty()) {
            MessageHelper.showToast("数据异常，无法进行做题")
            return
        }

        val config = SimpleQuestionView.Configuration()
        config.index = mView?.getIndex()
        config.questionsName = template.questionsName
        config.description = template.description
        config.stemContent = questions.question.stemContent

        // Must run before initVGFView, because it fills config.scoreText and config.children.
        createProcess(config, questions, template)// 生成流程

        mView?.initVGFView(config)// 初始化自定义视图

        // Receives the parent id and template once every step is queued. proceed then starts the
        // first queued step.
        questionProcessHelper.previewAllProcess(questions.question.id, template)
        proceed()
    }

    /**
     * Queue order matters: explanation, reading time, big audio with its gap, then son steps in
     * son order, then the done step. Each step runs only after the previous one has called
     * proceed.
     */
    private fun createProcess(config: SimpleQuestionView.Configuration, mQuestion: Questions, mTemplate: Template) {

        //1.题目说明
        handelQuestionExplain(mTemplate)

        //2.准备时间
        handelExplainAfterReadyTime(mTemplate)

        //3.播放大音频
        playBigAudio(mQuestion, mTemplate)

        // 生成自定义视图
        sonIndex = 0// 小题索引
        val views = arrayListOf<ISmallQuestionView>()
        val sons = mQuestion.sons
        // A question without sons is scored as one item and evaluated as a whole, with no son
        // views. For example, score 5 gives "共1小题,每题5分,共5分".
        if (sons.isEmpty()) {// 没有小题
            val totalScore = mTemplate.score
            config.scoreText = "共1小题,每题${totalScore}分,共${totalScore}分"
            handVoiceEvaluating(mQuestion, mTemplate)
        } else {
            sons.forEach {
                val view = handSon(it, mTemplate)// 处理小题
                // A son without an answer or question, or with an unknown input type, adds neither
                // a view nor any steps.
                view ?: return@forEach
                views.add(view)
            }
        }

        // 题目流程结束
        questionProcessHelper.add(object : BaseProcessRunnable("题目做完") {
            override fun run() {
                ExamEventHelper.sendQuestionDone()
            }
        })

        //6.需要绘制的自定义视图
        config.children = views
    }


    /**
     * 处理大题 题目说明
     */
    private fun handelQuestionExplain(template: Template) {
        // The explanation audio step is queued only when the template has an audio URL and its
        // cached file passes canPlay.
        val url = template.audioUrl
        if (url.isNullOrBlank()) {
            UserEventUtil.printEventLog(TAG, "未配置播放题目说明音频,无需添加音频播放任务")
            return
        }

        val path = KFileUtil.getCacheFilePathByUrl(url)
        UserEventUtil.printEventLog(TAG, "题目说明音频地址：$path")

        // 文件可播放，则添加任务
        if (canPlay(path)) {
            questionProcessHelper.add(object : BaseProcessRunnable("播放题目说明") {
                override fun run() {
                    // Checked again at run time because the file or the controller may have
                    // changed since queuing. Failing either check skips the step through proceed.
                    if (mediaController != null && canPlay(path)) {
                        mediaController?.play(path)
                        // State 1 with duration 0. When the view reports the end of state 1,
                        // processOnStateEnd advances the chain.
                        setProcessState(1, 0)
                        UserEventUtil.printEventLog(TAG, "播放题目说明：$path")
                    } else {
                        UserEventUtil.printEventLog(TAG, "未找到题目说明音频,直接跳过GO-GO-GO")
                        proceed()
                    }
                }
            })
            UserEventUtil.printEventLog(TAG, "增加" + "播放题目说明" + "任务")
        } else {
            UserEventUtil.printEventLog(TAG, "未找到题目说明音频,无需添加音频播放任务")
        }
    }


    /**
     * 处理大题 说明结束后的准备答题任务
     */
    private fun handelExplainAfterReadyTime(template: Template) {
        // Whole seconds only. A value of 0 or below adds no step, while 3 adds a step showing
        // state 2 for 3000 ms.
        val time = template.readyTime.toInt()
        if (time > 0) {
            val describe = "题目说明后的阅题时间($time" + "s)"
            questionProcessHelper.add(object : BaseProcessRunnable(describe) {
                override fun run() {
                    setProcessState(2, TimeUnit.SECONDS.toMillis(time.toLong()))
                    UserEventUtil.printEventLog(TAG, "播放题目说明后,准备时长:" + time + "s")
                }
            })
            UserEventUtil.printEventLog(TAG, "增加" + describe + "任务")
        } else {
            UserEventUtil.printEventLog(TAG, "题目说明后的阅题时间设置过短:0,无需添加任务")
        }

    }


    /**
     * 播放大题音频
     */
    private fun playBigAudio(questions: Questions, template: Template) {
        val question = questions.question
        if (AudioPlayModeUtil.isPlayBigAudio(template.audioPlayMode)) {
            var playCount = template.audioFrequency
            // A play mode that wants big audio is played at least once, even if the frequency is 0
            // or negative.
            if (playCount < 1) {
                UserEventUtil.printEventLog(TAG, "题目设置,需要播放大音频,但同时设置的播放次数是:($playCount),已修正为(1)")
                playCount = 1
            }
            val path = getPlayAudioPath(question.localListeningUrl)
            (1..playCount).forEach {
                questionProcessHelper.add(object : BaseProcessRunnable("播放大音频第${it}遍") {
                    override fun run() {
                        // The parent id is recorded so that a later measure result can be matched
                        // to the parent's Work.
                        currentQuestionId = question.id
                        if (XHFileUtil.isFile(path) && XHFileUtil.isFileExists(path) && mediaController != null) {
                            mediaController?.play(path)
                            setProcessState(3, 0)
                        } else {
                            UserEventUtil.printEventLog(TAG, "播放大音频出错,文件不存在(${path})或无法播放,直接跳过GO-GO-GO")
                            proceed()
                        }
                    }
                })
            }
            questionSkipTime()//播放大音频结束,小题间隔时长
        } else {
            UserEventUtil.printEventLog(
                TAG, "题目设置,无需播放大音频：" +
                        "audioPlayMode=${template.audioPlayMode}"
            )
        }
    }


    /**
     * 处理小题
     */
    private fun handSon(sonQuestions: Questions, template: Template): ISmallQuestionView? {
        val answer = sonQuestions.answer
        val question = sonQuestions.question
        if (answer == null || question == null) {
            UserEventUtil.printEventLog(TAG, "处理孩子，无法查找到答案与题目，生成小题失败")
            return null
        }

        var view: ISmallQuestionView? = null

        // 按答题方式生成小题
        if (ExamProgressHelper.isVoice(answer)) {
            view = createVoiceView(sonIndex, sonQuestions, template)
        } else if (ExamProgressHelper.isKeyboard(answer)) {
            view = createGapFillingView(sonIndex, sonQuestions, template)
        } else if (ExamProgressHelper.isChoice(answer)) {
            view = createChoiceView(sonIndex, sonQuestions, template)
        } else {
            UserEventUtil.printEventLog(TAG, "未知答题方式:${answer.inputType}")
        }

        if (view != null) {
            // Because only created views count, sons [valid, invalid, valid] get indices 0 and 1,
            // shown as 第1小题 and 第2小题.
            sonIndex++// 生成小题才自增
        }
        return view
    }


    /**
     * 构建语音题
     */
    private fun createVoiceView(sonIndex: Int, questions: Questions, template: Template): ISmallQuestionView? {
        val config = BaseSmallQuestionView.Configuration(questions.question.id)
        config.index = sonIndex
        config.score = template.score
        config.indexText = "第${sonIndex + 1}小题：语音题"
        questions.question.stemContent?.let { config.stemContent = it }

        // With no attached view nothing is created, so no steps are queued for this son.
        val view = mView?.createVoiceView(config)
        view ?: return null

        // Wraps the son's audio, ready and evaluation steps between its begin and end steps.
        view.warpChildHandel {
            handVoiceView(questions, template)
        }

        return view
    }

    /**
     * 构建 选择题
     */
    private fun createChoiceView(sonIndex: Int, questions: Questions, template: Template): ISmallQuestionView? {
        val config = BaseSmallQuestionView.Configuration(questions.question.id)
        config.index = sonIndex
        config.score = template.score
        config.indexText = "第${sonIndex + 1}小题：选择题"
        questions.question.stemContent?.let { config.stemContent = it }

        val view = mView?.createChoiceView(config)
        view ?: return null
        // Choice and blank sons share the same flow: audio, a ready time, then a fixed answer
        // time.
        view.warpChildHandel {
            handOtherView(questions, template)
        }

        // Called when the user picks an option. Only the last choice counts, because each call
        // overwrites the Work's score and textContent.
        view.callBack = object : SmallQuestionChoiceView.CallBack {
            override fun onChoiceAnswer(choiceText: String) {
                super.onChoiceAnswer(choiceText)
                val getAnswer = ChoiceAnswer()
                getAnswer.text = choiceText
                getAnswer.right = questions.answer.content
                // The match ignores case, and an empty correct answer never matches. For example,
                // right "B" with choice "b" earns the full totalScore, while "C" earns 0.
                val isRight = !XHStringUtil.isEmpty(getAnswer.right) &&
                        StringUtil.equalsIgnoreCase(getAnswer.right, getAnswer.text)

                UserEventUtil.printEventLog(
                    TAG, "${view.indexText}" +
                            " 题目id:${view.questionId}" +
                            "，用户选择：" + choiceText +
                            "，是否正确：" + isRight
                )
                // If no Work is registered for this son's id, the choice is only logged.
                val work = getWork(view.questionId)
                if (work != null) {
                    val score = if (isRight) work.totalScore else 0.0f
                    work.score = score
                    work.textContent = JsonHelper.toJson(getAnswer)

                    UserEventUtil.printEventLog(
                        TAG, "${view.indexText}" +
                                " 题目id:${view.questionId}，成功记录到做题数据中，得分：${work.score}"
                    )
                }
            }
        }

        return view
    }

    /**
     * 构建 填空
     */
    private fun createGapFillingView(sonIndex: Int, questions: Questions, template: Template): ISmallQuestionView? {
        val id = questions.question.id
        // Each blank is worth blankScore, so the son's maximum is blankScore multiplied by the
        // number of blanks.
        val blankScore = template.blankScore

        val config = SmallQuestionGapFillingView.Configuration(id)
        config.index = sonIndex
        config.score = blankScore
        config.indexText = "第${sonIndex + 1}小题：填空题"
        questions.question.stemContent?.let { config.stemContent = it }

        // 填空答案
        val answer = ListUtil.safeNoNullList(questions.answerList)
        config.blankSize = answer.size

        // 填空答案集合
        val gapFillingAnswer = LinkedHashMap<Int, List<AnswerDetail>>()
        // 最大输入字符
        val inputMaxText = LinkedHashMap<Int, String>()
        // For each blank, every accepted answer is stored, and the longest one becomes the input
        // length hint. For example, "cat" and "kitten" give "kitten". A blank with no accepted
        // answers gets no hint entry.
        for ((index, a) in answer.withIndex()) {
            val answerDetails = ExamProgressHelper.getAnswerDetails(a)
            gapFillingAnswer[index] = answerDetails
            if (answerDetails.isNotEmpty()) {
                var maxLengthStr = ""
                for (information in answerDetails) {
                    if (maxLengthStr.length < information.answerContent.length) {
                        maxLengthStr = information.answerContent
                    }
                }
                inputMaxText[index] = maxLengthStr
            }
        }
        config.inputMaxText = inputMaxText

        val view = mView?.createGapFillingView(config)
        view ?: return null
        view.warpChildHandel {
            handOtherView(questions, template)
        }

        view.callBack = object : SmallQuestionGapFillingView.CallBack {
            // Scores one blank per answer entry. Extra inputs beyond the answer count are ignored,
            // and missing inputs count as empty.
            override fun onDown(input: List<String>) {
                val mutableListOf = mutableListOf<BlankAnswer>()
                var score = 0.0f
                for (index in answer.indices) {
                    val details: List<AnswerDetail> = gapFillingAnswer[index] ?: ArrayList()

                    // 缺少输入时用空字符串占位，保持与答案一一对应
                    val inputStr = input.getOrNull(index) ?: ""
                    val blankAnswer = BlankAnswer(index, inputStr)

                    // A blank is right when any accepted answer, trimmed and passed through
                    // moreBlankToOne, equals the raw input exactly. For example, 3 blanks worth 2
                    // each with 2 matches give score 4.
                    val result = details.any {
                        val gapText = it.answerContent?.trim()?.toString() ?: ""
                        inputStr == ExamProgressHelper.moreBlankToOne(gapText)
                    }
                    if (result) {
                        blankAnswer.blankScore = blankScore
                        score += blankScore
                    }
                    mutableListOf.add(blankAnswer)
                }

                val work = getWork(id)
                if (work != null) {
                    // Each submission replaces the earlier score and the stored blank answers.
                    work.setScore(score)
                    work.setTextContent(JsonHelper.toJson(mutableListOf) ?: "")
                }
            }
        }
        return view
    }

    /**
     * 为小题添加开始、结束任务，中间由 block 添加小题流程
     */
    private fun <Child : ISmallQuestionView> Child.warpChildHandel(block: (Child) -> Unit) {
        // 非第一题先添加题目跳转间隔
        val index = getIndex() + 1
        if (index > 1) questionSkipTime()// 小题间隔时长

        questionProcessHelper.add(object : BaseProcessRunnable("第${index}题开始") {
            override fun run() {
                UserEventUtil.printEventLog(
                    TAG,
                    "第${index}题开始:------------------"
                )
                // Begin and end steps set no timed state and call proceed directly, so the next
                // step starts at once.
                this@warpChildHandel.begin()
                mView?.onSmallQuestionChange(this@warpChildHandel)
                proceed()
            }
        })

        // block must add its steps synchronously here so that they sit between this son's begin
        // and end steps.
        block(this)

        questionProcessHelper.add(object : BaseProcessRunnable("第${index}题结束") {
            override fun run() {
                UserEventUtil.printEventLog(
                    TAG,
                    "第${index}题结束:------------------"
                )
                this@warpChildHandel.down()
                mView?.onSmallQuestionChange(this@warpChildHandel)
                proceed()
            }
        })
    }


    /**
     * 处理语音小题
     */
    private fun handVoiceView(sonQuestions: Questions, template: Template) {
        //1.处理小题音频
        handSonAudio(sonQuestions, template)

        //2.答题准备时长
        answerReadyTime(template.spaceReadyTime)

        //3.评测
        handVoiceEvaluating(sonQuestions, template)
    }


    /**
     * 评测
     */
    private fun handVoiceEvaluating(question: Questions, template: Template) {
        // The record length comes from the evaluation mode and longestRecorded.
        val evaluationMode = template.evaluationMode
        val recordTime = MaxRecordHelper.calcRecordTime(evaluationMode, template.longestRecorded.toInt())

        // 评测模式为0时无需评测
        if (evaluationMode != 0) {
            questionProcessHelper.add(object : BaseProcessRunnable("语音评测(${recordTime}s)") {
                override fun run() {
                    // Without a view nothing can record, so the step is skipped.
                    if (mView == null) {
                        UserEventUtil.printEventLog(
                            TAG, "mView=null 自动跳过当前评测"
                        )
                        proceed()
                        return
                    }
                    currentQuestionId = question.question.id
                    // An empty question id falls back to the current time in milliseconds as the
                    // recording file name.
                    var measure = currentQuestionId
                    if (XHStringUtil.isEmpty(measure)) measure = System.currentTimeMillis().toString()
                    val filePath = KFileUtil.getTmpRecoderFilePath(measure!!)// 录音文件路径
                    val startObject = VoiceRequestFactory.create(
                        evaluationMode, filePath,
                        false, recordTime, question
                    )
                    // The failure branch sets no state and does not call proceed here; it only
                    // sends the measure-error event.
                    if (startObject != null) {
                        mView?.startVoiceMeasure(startObject)
                        // State 5 lasts the record length. Its end does not advance the chain;
                        // processOnStateEnd switches to state 6, and setMeasureResult calls
                        // proceed.
                        setProcessState(5, TimeUnit.SECONDS.toMillis(recordTime.toLong()))
                        UserEventUtil.printEventLog(TAG, "开始语音评测")
                    } else {
                        ExamEventHelper.sendMeasureError()
                        UserEventUtil.printEventLog(TAG, "开启语音失败")
                    }
                }
            })
        } else {
            UserEventUtil.printEventLog(TAG, "题目未配置评测模式,无需评测")
        }
    }


    /**
     * 非语音小题流程
     */
    private fun handOtherView(sonQuestions: Questions, template: Template) {
        //1.处理小题音频
        handSonAudio(sonQuestions, template)

        //2.答题准备时长
        answerReadyTime(template.spaceReadyTime)

        //3.作答时间
        var time = template.longestRecorded.toInt()
        // The template value is checked before truncation and raised to 2 seconds. For example, 1
        // becomes a 2000 ms answer period in state 7.
        if (template.longestRecorded < 2) {
            UserEventUtil.printEventLog(TAG, "作答时间(秒)设置过短:($time" + "s),已修正为(2s)")
            time = 2
        }
        val describe = "作答时间($time" + "s)"
        questionProcessHelper.add(object : BaseProcessRunnable(describe) {
            override fun run() {
                setProcessState(7, TimeUnit.SECONDS.toMillis(time.toLong()))
                UserEventUtil.printEventLog(TAG, "作答时间:($time" + "s)")
            }
        })
    }


    /**
     * 处理小题音频播放(一遍or多遍 相同)
     */
    private fun handSonAudio(sonQuestions: Questions, template: Template) {
        val question = sonQuestions.question
        if (AudioPlayModeUtil.isPlaySmallAudio(template.audioPlayMode)) {
            var playCount = template.shortAudioFrequency
            if (playCount < 1) {
                UserEventUtil.printEventLog(TAG, "题目设置,需要播放小音频,但同时设置的小播放次数是:($playCount),已修正为(1)")
                playCount = 1
            }
            // A missing listening URL gives "", which fails the run-time file check, so each play
            // step skips itself.
            val path = getPlayAudioPath(question.localListeningUrl)
            (0 until playCount).forEach {
                questionProcessHelper.add(object : BaseProcessRunnable("播放小音频第${it + 1}遍") {
                    override fun run() {
                        currentQuestionId = question.id
                        if (XHFileUtil.isFile(path) && XHFileUtil.isFileExists(path) && mediaController != null) {
                            mediaController?.play(path)
                            setProcessState(3, 0)
                            UserEventUtil.printEventLog(TAG, "播放小音频第${it + 1}遍")
                        } else {
                            UserEventUtil.printEventLog(TAG, "播放小音频出错,文件不存在(${path})或无法播放,直接跳过GO-GO-GO")
                            proceed()
                        }
                    }
                })
            }
        } else {
            UserEventUtil.printEventLog(TAG, "题目设置,无需播放小音频")
        }
    }


    /**
     * 答题准备时长
     */
    private fun answerReadyTime(element: Int) {
        var time = element
        if (time < 1) {
            time = 1
            UserEventUtil.printEventLog(TAG, "准备答题，时长(秒)设置过短:($element" + "s),已修正为(1s)")
        }
        val describe = "答题准备($time" + "s)"
        questionProcessHelper.add(object : BaseProcessRunnable(describe) {
            override fun run() {
                setProcessState(4, TimeUnit.SECONDS.toMillis(time.toLong()))
                UserEventUtil.printEventLog(TAG, "准备答题，答题准备时间：($time)s")
            }
        })
    }

    /**
     * 题目切换间隔时长
     */
    private fun questionSkipTime(element: Int = ExamProgressHelper.getQuestionSkipTime()) {
        var time = element
        if (time < 1) {
            time = 1
            UserEventUtil.printEventLog(TAG, "题目跳转间隔时间，时长(秒)设置过短:($element" + "s),已修正为(1s)")
        }
        val describe = "题目跳转间隔($time" + "s)"
        questionProcessHelper.add(object : BaseProcessRunnable(describe) {
            override fun run() {
                setProcessState(4, TimeUnit.SECONDS.toMillis(time.toLong()))
                UserEventUtil.printEventLog(TAG, "题目跳转间隔时间，跳转时长：($time)s")
            }
        })
    }


    private fun getPlayAudioPath(path: String?): String {
        if (path == null) return ""
        return KFileUtil.getFullLocalAudioFilePathFromBook(bookId, path)
    }

    /**
     * Any Throwable from the check counts as not playable, so the explanation audio is simply left
     * out.
     */
    fun canPlay(path: String): Boolean {
        return try {
            ExamProgressHelper.canPlay(path)
        } catch (e: Throwable) {
            false
        }
    }

    /**
     * Exceptions thrown by a step are printed and swallowed. After that, the chain moves on only
     * when something calls proceed again.
     */
    override fun proceed() {
        if (isStop) {
            UserEventUtil.printEventLog(TAG, "已经停止 无需 proceed")
            return
        }
        try {
            questionProcessHelper.pollRun()
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    override fun setProcessState(state: Int, duration: Long) {
        // The only way a step shows a state and a countdown. processOnStateEnd later receives the
        // same state number.
        changeStateController?.changeState(state, duration)
    }

    override fun getParentQuestionId(): String {
        // Returns "" when the question is missing. getWorkMap uses this value as its single key.
        return mQuestion?.question?.id ?: ""
    }

    /**
     * Stops any audio and advances one step, whatever step is currently running.
     */
    override fun jumpDesc() {
        UserEventUtil.printEventLog(TAG, "用户手动点击跳过题目说明")
        mediaController?.stop()
        proceed()
    }

    /**
     * measureResult.request is cleared before serialising, so it is left out of textContent. The
     * raw score, or 0 when it is null, is scaled against totalScore by ScoreCalcUtil. proceed runs
     * even when the result is null.
     */
    override fun setMeasureResult(measureResult: MeasureResult?) {
        if (measureResult != null) {
            val audioFileResult = if (useFile) measureResult.filePath else measureResult.audioUrl
            measureResult.request = null
            val currentWork = getCurrentWork()
            if (null != currentWork) {
                val calc = ScoreCalcUtil.calc(measureResult.score?.toFloat() ?: 0.0f, currentWork.totalScore)
                currentWork.score = calc
                currentWork.setAudioFile(audioFileResult)
                    .setTextContent(JsonHelper.toJson(measureResult))
            }
        }
        proceed()
    }


    private fun getCurrentWork(): Work? {
        return getWork(currentQuestionId ?: "")
    }

    fun getWork(questionId: String): Work? {
        return workList?.get(questionId)
    }

    /**
     * States 1, 2, 3, 4, 6 and 7 advance when they end. State 5, recording, moves to state 6 and
     * waits for the measure result.
     */
    override fun processOnStateEnd(state: Int) {
        when (state) {
            // 这里手动调用 proceed()前进
            1, 2, 3, 4, 6, 7 -> proceed()

            // 这里录音状态结束自动跳转的
            5 -> setProcessState(6, 0)
        }
    }

    override fun setMediaPlayerController(mediaController: IMediaPlayer) {
        this.mediaController = mediaController
    }

    override fun setChangeStateController(changeStateController: MultiStateTipView.IChangeStateController?) {
        this.changeStateController = changeStateController
    }

    /**
     * Keys follow list order, and a later Work with the same questionId replaces the earlier one.
     * Each Work needs a questionId, because !! throws on null. A null or empty list gives an empty
     * map.
     */
    override fun setWorkList(workList: List<Work>?) {
        val work = LinkedHashMap<String, Work>()
        if (!workList.isNullOrEmpty()) {
            workList.forEach {
                val questionId = it.questionId
                work[questionId!!] = it
            }
        }
        this.workList = work
    }


    /**
     * Only blocks further proceed calls. Audio that is already playing is not stopped here.
     */
    fun onPause() {
        isStop = true
        UserEventUtil.printEventLog(TAG, "停止当前任务 onPause")
    }

    override fun detach() {
        super.detach()
        this.isStop = true
        // Dropping the controller makes any audio step that still runs skip itself.
        this.mediaController = null
    }


    /**
     * Returns one entry: the parent id, or "" if there is none, mapped to all Works in the order
     * setWorkList received them. The entry holds an empty list if no work list was set.
     */
    override fun getWorkMap(): MutableMap<String, MutableList<Work>> {
        val map = mutableMapOf<String, MutableList<Work>>()
        val workList = mutableListOf<Work>()
        this.workList?.let { it ->
            it.forEach {
                workList.add(it.value)
            }
        }
        val questionId = getParentQuestionId()
        map[questionId] = workList
        return map
    }
}
