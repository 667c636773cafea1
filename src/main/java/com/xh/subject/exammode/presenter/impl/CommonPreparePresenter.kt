/*
 * Prepares a listening exam in either self-practice or homework mode, then hands the built exam to
 * a process page or a report page. initSelf or initWork checks its configuration and loads the
 * book, its category and the question helper. It then builds the list of exam items through an Rx
 * chain and keeps it in this object. start only works after that list, the book and the question
 * helper are set. It first checks that every question's audio is present locally and only then
 * navigates. selfModel, startPosition, title and workConfig decide which page is opened and what
 * it receives.
 */
package com.xh.subject.exammode.presenter.impl

import com.xh.book.entity.Book
import com.xh.library.data.entity.AppCategory
import com.xh.library.data.model.AppCategoryModel
import com.xh.module_base.help.book.BookHelper
import com.xh.module_base.help.book.BookQuestionHelper
import com.xh.module_base.util.Settings
import com.xh.module_base.util.TaskScoreUtil
import com.xh.module_base.util.UserEventUtil
import com.xh.subject.R
import com.xh.subject.contract.HearExamReportSubmitContract
import com.xh.subject.db.DBUtil
import com.xh.subject.db.HomeWorkIndex
import com.xh.subject.exammode.contract.CommonPrepareContract
import com.xh.subject.exammode.contract.HearExamProcessContract
import com.xh.subject.exammode.create.HearExamException
import com.xh.subject.exammode.create.HearExamItem
import com.xh.subject.exammode.create.HearExamJobVolume
import com.xh.subject.exammode.create.HearExamModel
import com.xh.subject.exammode.create.TemplateException
import com.xh.subject.exammode.create.toHearExamJobVolume
import com.xh.subject.exammode.create.toHearExamJobVolumeNew
import com.xh.subject.exammode.model.impl.CommonPrepareModel
import com.xh.subject.net.bean.Work
import com.xh.tingsd.commoncore.base.BasePresenter
import com.xh.tingsd.commoncore.help.JsonHelper
import com.xh.tingsd.commoncore.rx.RxFunctions
import com.xh.xhcore.common.base.XhBaseApplication
import io.reactivex.Single
import io.reactivex.disposables.Disposable
import io.reactivex.functions.Consumer
import io.reactivex.schedulers.Schedulers

/**
 * [CommonPrepareContract.Presenter] impl
 */
class CommonPreparePresenter :BasePresenter<CommonPrepareContract.View>()
                            , CommonPrepareContract.Presenter{

    //book章节categoryId，model对象
    private var book: Book? = null
    /**
     * Set by initBasicsData; start shows a toast and stops when it is still null.
     */
    private var questionHelper: BookQuestionHelper? = null
    private var appCategory: AppCategory? = null

    private val model: CommonPrepareContract.Model by lazy { CommonPrepareModel() }
    //加载学科
    private val appCategoryModel: AppCategoryModel by lazy { AppCategoryModel() }

    //自练模式 具体自练配置参数
    private var selfModel = false
    /**
     * Assigned only after the daily self-training check passes.
     */
    private var selfConfig: CommonPrepareContract.SelfAccessConfiguration? = null
    //作业模式 作业配置参数
    private var workConfig: CommonPrepareContract.WorkAccessConfiguration? = null
    /**
     * Kept so the process and report configurations built in doWork carry the same title shown on
     * the view.
     */
    private var title = ""

    /**
     * 模板构建
     */
    private var hearExamModel: HearExamModel? = null
    /**
     * Result of the item-building chain; start refuses to continue when it is null or empty.
     */
    private var hearExamItemList:List<HearExamItem>? = null
    //小节总题目数量
    private var totalCount = 0
    //小节总积分
    private var totalScore = 0.0f
    //作业开始、result的开始需传给流程页
    private var startPosition = 0

    /**
     * 构建图书基本数据
     * @param bookId 书本id
     * @param block 回调
     */
    private fun initBasicsData(bookId: String, block: (book: Book, category: AppCategory)->Unit){

        // The given block runs only when both the book and its category are found. Otherwise the
        // view is killed with a message, and the callers' later steps never run.
        book = BookHelper.getBookSingle(bookId)
        if (this@CommonPreparePresenter.book==null){
            mView?.killSelf("获取书本信息失败，请重试")
            return
        }

        questionHelper = BookQuestionHelper.with(bookId)
        // The category is looked up by the book's categoryId, so it depends on the book having
        // been loaded first.
        appCategory = appCategoryModel.getAppCategoryById(book!!.categoryId)
        if (this@CommonPreparePresenter.appCategory == null){
            mView?.killSelf("获取栏目信息失败，请重试")
            return
        }
        block(book!!, appCategory!!)
    }


    override fun initSelf(config: CommonPrepareContract.SelfAccessConfiguration?) {
        log("自练模式  config->${JsonHelper.toJson(config)}")

        //判断是否可自练  每本书都有自练次数
        if (!Settings.getInstance().canTrain()){ //无自练权限
            // Out of training attempts: the view is closed and no config is stored.
            log("你今日的自练次数(这本书)已用完，请换本书再练")
            //推出
            mView?.killSelf(XhBaseApplication.getXhBaseApplication().getString(R.string.book_has_run_out_of_self_training_today))
            return
        }else{
            selfModel = true
            selfConfig = config
        }

        // If the stored config is null, the check kills the view instead of calling the block.
        getSelfConfigAndCheck { config ->
            changeTitle(config.title)
            initBasicsData(config.bookId) { _, _ ->

                hearExamModel = HearExamModel(book!!, appCategory!!)

                //拿到题目列表 并且构建item
                val catalogIds = config.catalogs.map { it.id }
                // Chain order: load the template by code, convert the book and catalog ids into
                // job volumes, then build the sorted items from them.
                val create = BookHelper.loadTemplateByCode()
                    .flatMap { toHearExamJobVolume(config.bookId, catalogIds) }
                    .flatMap { createHearExamItem(it, hearExamModel!!) }

                // On success the list is stored, totals and tip text are computed, and the view is
                // allowed to proceed.
                autoRequest(create, Consumer {
                    hearExamItemList = it
                    callHearExamSuccess(it)
                    mView?.canNext()
                })
            }
        }
    }


    override fun initWork(config: CommonPrepareContract.WorkAccessConfiguration?) {
        log("普通作业模式  config->${JsonHelper.toJson(config)}")
        selfModel = false
        workConfig = config

        // The block runs only when homeWork, taskId and jobVolume are all present.
        getWorkConfigAndCheck { newConfig ->
            changeTitle(newConfig.title)
            initBasicsData(newConfig.bookId) { _, _ ->
                hearExamModel = HearExamModel(book!!, appCategory!!)

                //1、拿到题目列表 并且构建item
                val taskId = newConfig.taskId
                // Chain order: load the template for the school, then read the saved answer
                // position from the local DB. That position is stored in startPosition and also
                // decides whether earlier answers are fetched.
                val create = BookHelper.loadTemplateBySchool(newConfig.schoolId)
                    .flatMap { loadLastIndex(taskId) }
                    .doOnSuccess { startPosition = it }
                    //是否需要从服务器加载之前的作答进度
                    .flatMap {
                        // A saved position above 0 means work was already started, so earlier
                        // answers are loaded from the model and merged into the items. With 0 the
                        // items are built from an empty work list.
                        if (it>0){
                            model.loadAlreadyTask(taskId)
                        }else{
                            Single.just(ArrayList<Work>())
                        }
                    }
                    .flatMap {
                        val itemList = it
                        // The job volumes come from the homework configuration, not from the
                        // loaded work list.
                        val jobVolumes = it.run {
                            val jobVolumes = newConfig.homeWork.jobVolume
                            toHearExamJobVolumeNew(jobVolumes)
                        }
                        // The loaded works are passed so that the built items can reflect previous
                        // answers.
                        jobVolumes.flatMap {
                            createHearExamItem(it, hearExamModel!!, itemList)
                        }
                    }

                autoRequest(create, Consumer {
                    hearExamItemList = it
                    callHearExamSuccess(it)
                    //记录总分
                    TaskScoreUtil.putTotalScore(newConfig.taskId, totalScore)
                    mView?.canNext()
                })
            }
        }
    }

    //获取上一次练习的位置
    private fun loadLastIndex(taskId: String): Single<Int>{
        // Runs the DB read on the io scheduler; a missing record gives position 0.
        return Single.fromCallable {
            val service = DBUtil.getHomeWorkIndexService()
            (service.getWorkIndex(taskId) as HomeWorkIndex?)?.index ?: 0
        }.subscribeOn(Schedulers.io())
    }

    /**
     * 修改title
     */
    private fun changeTitle(title: String){
        this.title = title
        mView?.setTitle(title)
    }


    override fun start() {

        val itemList = hearExamItemList
        val book = book
        if (itemList.isNullOrEmpty() || book==null){
            mView?.showToast("暂无可做的题目")
            return
        }

        // Shows the toast and returns from start when the helper is missing.
        val questionHelper = questionHelper?:return run {
            mView?.showToast("缺少必要参数")
        }

        //检测音频是否均下载 未下载到本地不允许进入
        checkAudio(book, itemList, questionHelper)
    }

    private fun checkAudio(book: Book, hearExamItemList: List<HearExamItem>, questionHelper: BookQuestionHelper){
        // Holds the listening URL of each item's main question and of every son question. Null
        // entries are kept when a question or URL is absent.
        val combination = arrayListOf<String?>()
        hearExamItemList.forEach {
            it.questions.run {
                combination += question?.listeningUrl
                sons.forEach { combination += it.question?.listeningUrl }
            }
        }
        questionHelper.setViewController(mView?.progressController)
        val controller = mView?.progressController
        // Loads template audio with the view's progress controller, then asks the helper whether
        // all URLs can be used. A blank result means the audio is ready and doWork runs. Any other
        // text is shown as the audio error.
        val work: Disposable = BookHelper.loadTemplateAudio(controller = controller)
            .flatMap { questionHelper.checkCanContinue(combination as List<String>) }
            .doOnSuccess {
                if (it.isBlank()){
                    doWork(book, hearExamItemList)
                }else{
                    mView?.progressController?.hideController()
                    mView?.showAudioError(it)
                }
            }
            .doOnSubscribe { mView?.showProgressController("开始检测音频") }
            .doFinally { mView?.progressController?.hideController() }
            .onErrorResumeNext { e ->
                RxFunctions.runMainThreadSafe {
                    mView?.showToast("音频检测失败，请重试")
                }
                Single.never<String>()
            }
            .subscribe()
        // Registered so that cancel disposes the check.
        addDisposable(work)
    }

    private fun doWork(book: Book, hearExamItemList: List<HearExamItem>){
        val validateSize = hearExamItemList.size
        val configuration = HearExamProcessContract.AccessConfiguration(book, hearExamItemList)
        configuration.skipDesc = true
        configuration.title = title
        configuration.homeWorkDetail = workConfig?.homeWork
        configuration.position = startPosition

        // In homework mode a saved position at or past the item count means every item is done.
        // For example, with 5 items and a saved position of 5, the report page opens instead of
        // the process page. Self mode always opens the process page.
        if (!selfModel && configuration.position >= validateSize){ //取巧
            val conf = HearExamReportSubmitContract.AccessConfiguration(title, book, hearExamItemList)
            conf.homeWorkDetail = workConfig?.homeWork
            mView?.goReport(conf)
        }else{
            mView?.goProcess(configuration)
        }
    }

    /**
     * 校验自练参数
     * @param block 校验通过后的回调
     */
    private fun getSelfConfigAndCheck(block: (CommonPrepareContract.SelfAccessConfiguration)->Unit) {
        // The block runs only for a non-null config; a null one kills the view.
        selfConfig?.run { block(this) }
        if (selfConfig == null) mView?.killSelf("非法自练参数，请退出重试")
    }

    /**
     * 校验作业配置参数
     * @param block 校验通过后的回调
     */
    private fun getWorkConfigAndCheck(block: (CommonPrepareContract.WorkAccessConfiguration)->Unit) {
        // Rejects a missing homework, a blank taskId or an empty job volume list before any
        // loading starts.
        if (workConfig?.homeWork == null || workConfig?.taskId.isNullOrBlank() || workConfig?.homeWork?.jobVolume.isNullOrEmpty()){
            mView?.killSelf("非法作业参数，请退出重试")
            return
        }
        workConfig?.run { block(this) }
    }



    //流程页数据组装、排序
    private fun createHearExamItem(jobVolumes: List<HearExamJobVolume>
                                   , hearExamWork: HearExamModel
                                   , works: List<Work> = arrayListOf()): Single<List<HearExamItem>>{

        // A HearExamException is reported on the main thread and progress is hidden. The chain is
        // then left hanging with never, so the success consumer is not called. Other errors pass
        // downstream unchanged.
        return hearExamWork.getDoExerciseData(jobVolumes, works)
            .onErrorResumeNext { e ->
                if (e is HearExamException){
                    RxFunctions.runMainThreadSafe {
                        onHearExamException(e)
                        mView?.hideProgress()
                    }
                    Single.never<List<HearExamItem>>()
                }else{
                    Single.error<List<HearExamItem>>(e)
                }
            }
    }

    //大题模版构建完成回调
    private fun callHearExamSuccess(hearExamItemList: List<HearExamItem>){

        totalCount = hearExamItemList.size
        // Reset before summing so repeated builds do not accumulate. Example: item scores 2.5 and
        // 3.0 give totalScore 5.5 and totalCount 2.
        totalScore = 0.0f
        hearExamItemList.forEach {
            totalScore += it.totalScore
        }

        if (selfModel){
            // The tip shows the percentage threshold that self-practice results must reach before
            // they can be uploaded.
            mView?.setTipText("自练模式下练习成绩达到${Settings.getInstance().engLowScore}%，才能上传数据")
        }else{
            mView?.setTipText("本次作业共${totalCount}题")
        }

        mView?.onCreateHearExamItemSuccess(hearExamItemList, totalScore, selfModel)
    }

    /**
     * 题目组装、排序 错误回调
     */
    private fun onHearExamException(error: HearExamException){
        val content = when(error){
            is TemplateException->{
                // Template errors also report the sysType and userType of the faulty question.
                val e = error
                "id:${error.qid}题目配置表存在异常（${e.sysType}）（${e.userType}），无法继续做题，请联系云帆老师上报"
            }
            else -> "id:${error.qid}题目存在错误，无法继续做题，请联系云帆老师上报"
        }
        mView?.onCreateHearExamItemError(content)
    }

    /**
     * Same lookup as loadLastIndex, but synchronous on the caller's thread; a missing record gives
     * 0.
     */
    private fun getHomeWorkIndex(taskId: String): Int{
        val service = DBUtil.getHomeWorkIndexService()
        val index = (service.getWorkIndex(taskId) as HomeWorkIndex?)
        return index?.index?:0
    }

    /**
     * Tags each event log with this class's simple name.
     */
    private fun log(msg: String){
        UserEventUtil.printEventLog(this@CommonPreparePresenter::class.java.simpleName, msg)
    }

    /**
     * Disposes every subscription added to this presenter, including the audio check.
     */
    override fun cancel() {
        clearDisposable()
    }

}
