/*
 * Runs the results screen for a finished oral-practice task. It loads the transcript for a
 * homework id and fetches the questions that belong to it. It then turns each scored work entry
 * into a PatternItemInfo and drives the view's score header, weak-word, weak-sentence and
 * evaluation sections according to the task type. It also prepares follow-up practice: it fetches
 * questions for selected weak words, reports words with no question, and opens the practice screen
 * with freshly built items. Each Rx chain does its work on the io scheduler, delivers on the main
 * thread, and registers its Disposable in one shared CompositeDisposable that detach clears.
 */
package com.xh.subject.presenter.impl

import com.xh.module_base.base.BasePresenter
import com.xh.module_base.bean.HomeWorkDetail
import com.xh.module_base.bean.JobVolume
import com.xh.module_base.constants.TaskTypeConstant
import com.xh.module_base.help.TaskTypeHelper
import com.xh.module_base.util.Settings
import com.xh.module_bookshelf.book.model.bean.Questions
import com.xh.module_bookshelf.utils.FileUtil
import com.xh.module_bookshelf.utils.HtmlUtil
import com.xh.subject.bean.local.Transcript
import com.xh.subject.model.OralQuestionRepo
import com.xh.subject.model.bean.PatternItemInfo
import com.xh.subject.net.GetTranscript
import com.xh.subject.net.TaskApi
import com.xh.subject.net.bean.Work
import com.xh.subject.presenter.ITranscriptsDonePresenter
import com.xh.subject.util.getScoreLevel
import com.xh.subject.view.ITranscriptsDoneView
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

class TranscriptsDonePresenter : BasePresenter<ITranscriptsDoneView>(),
    ITranscriptsDonePresenter {

    /**
     * Shared by every Rx subscription in this presenter: each onSubscribe adds its Disposable
     * here, and detach clears them all so pending chains stop delivering to the view.
     */
    private val disposable by lazy { CompositeDisposable() }

    /**
     * Entry point that picks which question source to use once the transcript has arrived; every
     * failure branch shows a message and closes the screen.
     */
    override fun loadTranscriptsInfo(
        homeWorkDetail: HomeWorkDetail?,
        isFromSelfTrain: Boolean
    ) {
        // With no homework there is nothing to request, so the screen is closed before any network
        // call.
        if(homeWorkDetail == null){
            mView?.let {
                it.showNoHomeWorkMsg()
                it.finishSelfPate()
            }
            return
        }
        // The success callback receives a response whose data field holds the transcript; a null
        // data field is handled as "no transcript" rather than as an error.
        autoRequestNoLoading(GetTranscript.transcriptSingle(homeWorkDetail.homeWorkId), {

            if(it.data == null){
                mView?.let {
                    it.showNoTranscriptMsg()
                    it.finishSelfPate()
                }
            }else{
                // Self-training transcripts first rebuild the homework's job volumes from the
                // transcript itself; otherwise the words-in-sentence task types load word
                // questions and every other type loads the ordinary task questions.
                if(isFromSelfTrain){
                    getSelfTrainQuestionListInfo(homeWorkDetail, it.data!!)
                }else{
                    if(checkIsWorkInSentence(homeWorkDetail)){
                        getTaskWordQuestionList(homeWorkDetail, it.data!!)
                    }else{
                        getTaskQuestionList(homeWorkDetail, it.data!!)
                    }
                }

            }

        }, { e ->
            mView?.let {
                it.showErrorMsg(e.message ?: "")
                it.finishSelfPate()
            }

        })
    }

    /**
     * Words taken from sentences have no ready question, so their questions are fetched first;
     * other items already carry their questions and open the practice screen directly.
     */
    override fun onWordImproveItemClick(list: ArrayList<PatternItemInfo>, isWordInSentence: Boolean, type: Int, homeWorkDetail: HomeWorkDetail?) {
        if(isWordInSentence){
            getTaskWordQuestionListBySelfTrain(list, homeWorkDetail, type)
        }else{
            mView?.openFollowAscensionActivity(list, type, homeWorkDetail)
        }
    }

    /**
     * Loads the task's questions off the main thread, and an empty result closes the screen
     * because no transcript entry could be matched.
     */
    private fun getTaskQuestionList(homeWorkDetail: HomeWorkDetail, transcript: Transcript) {
        OralQuestionRepo().run {
            getTaskQuestionList(homeWorkDetail, true, false)
        }.subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : Observer<List<Questions>> {
                override fun onSubscribe(d: Disposable) {
                    disposable.add(d)
                }

                override fun onNext(listQuestion: List<Questions>) {
                    if (listQuestion.isEmpty()) {
                        mView?.let {
                            it.showNoQuestionMsgInfo()
                            it.finishSelfPate()
                        }
                    } else {
                        rebuildQuestionListInfo(homeWorkDetail, listQuestion, transcript)
                    }
                }

                override fun onError(e: Throwable) {
                    mView?.let {
                        it.showErrorMsg(e.message ?: "")
                        it.finishSelfPate()
                    }
                }
                override fun onComplete() { }
            })
    }

    /**
     * Rebuilds job volumes by grouping the transcript's works by parentId, with a null parentId
     * grouped under "". Each group's catalogId, index and textContent come from its first work.
     * For example, works (p1,q1), (p1,q2), (p2,q3) give two volumes with question ids [p1,q1,q2]
     * and [p2,q3], in first-appearance order of the keys.
     */
    private fun getSelfTrainQuestionListInfo(homeWorkDetail: HomeWorkDetail, transcript: Transcript) {
        val listWork = transcript.homework ?: arrayListOf()
        val list = ArrayList<JobVolume>()
        listWork.groupBy {
            it.parentId ?: ""
        }.forEach {
            list.add(JobVolume().apply {
                bookId = transcript.bookId ?: ""
                catalogId = it.value.getOrNull(0)?.let { work->
                    work.catalogId ?: ""
                }?:""
                orderNo  = it.value.getOrNull(0)?.let {
                    it.index ?: -1
                }?:-1
                content  = it.value.getOrNull(0)?.let {
                    it.textContent ?: ""
                }?:""
                questionId = workListToListQuestionId(it.value, it.key)
            })
        }

        // Writes into the caller's HomeWorkDetail in place before the question request is made
        // with that same object.
        homeWorkDetail.bookId = transcript.bookId ?: ""
        homeWorkDetail.jobVolume = list
        getTaskQuestionList(homeWorkDetail, transcript)
    }

    /**
     * Builds a list with the group key first, followed by each work's questionId in order; a null
     * id is kept as "" so positions still line up with the works.
     */
    private fun workListToListQuestionId(
        list: List<Work>,
        parentId: String
    ): ArrayList<String> {
        val arrayListOf = arrayListOf<String>()
        arrayListOf.add(parentId)
        list.forEach {
            arrayListOf.add(it.questionId ?: "")
        }
        return arrayListOf
    }

    /**
     * Same flow as getTaskQuestionList, but it asks the repo for word questions, which are then
     * matched by word instead of by questionId.
     */
    private fun getTaskWordQuestionList(homeWorkDetail: HomeWorkDetail, transcript: Transcript) {
        OralQuestionRepo().run {
            getTaskWordQuestionList(homeWorkDetail)
        }.subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : Observer<List<Questions>> {
                override fun onSubscribe(d: Disposable) {
                    disposable.add(d)
                }

                override fun onNext(listQuestion: List<Questions>) {
                    if (listQuestion.isEmpty()) {
                        mView?.let {
                            it.showNoQuestionMsgInfo()
                            it.finishSelfPate()
                        }
                    } else {
                        rebuildQuestionListInfo(homeWorkDetail, listQuestion, transcript)
                    }
                }
                override fun onError(e: Throwable) {
                    mView?.let {
                        it.showErrorMsg(e.message ?: "")
                        it.finishSelfPate()
                    }
                }
                override fun onComplete() {}
            })
    }

    /**
     * Turns the transcript's works into display items on the io thread. Works are sorted by index,
     * with a null index counting as 0, and each work is matched to its question. Its textContent
     * is parsed as the stored MeasureResult. position is the index after sorting and totalCount is
     * the number of works.
     */
    private fun rebuildQuestionListInfo(
        homeWorkDetail: HomeWorkDetail,
        listQuestion: List<Questions>,
        transcript: Transcript
    ) {
        Observable.just(transcript).map {
            val listPattern = arrayListOf<PatternItemInfo>()
            val isTranslation = transcript.translation == 1
            val minScore = homeWorkDetail.minScore
            val title = homeWorkDetail.title ?: ""
            val listWork = transcript.homework ?: arrayListOf()
            val resPath = FileUtil.getBookPath() + "/" + homeWorkDetail.bookId
            //数据进行排序
            if (listWork.size > 1) {
                listWork.sortBy { work ->
                    work.index ?: 0
                }
            }
            listWork.forEachIndexed { index, work ->
                //给PatternItemInfo中的字段填充不同数据
                val oralWord = getQuestionByQuestionId(work, listQuestion, homeWorkDetail)
                val questionId = oralWord.question?.id ?: ""
                val questionRole = oralWord.question?.role ?: ""
                val stemContent = oralWord.question?.stemContent ?: ""
                val explainContent = oralWord.question?.explainContent ?: ""
                val filterNotesInfo = HtmlUtil.dropAnswers(stemContent) ?: ""
                val questionChinese = HtmlUtil.dropNotes(filterNotesInfo, true)
                val questionEnglish = HtmlUtil.splitAndFilterString(explainContent)
                val questionAudioPath = oralWord.question?.localListeningUrl ?: ""
                val questionVideoPath = oralWord.question?.listeningUrl ?: ""
                val isOralWord = oralWord.isOralWord
                val content = work.textContent ?: ""

                val measureResult = getMeasureResultByQuestionId(content)

                // Plain concatenation with no separator, so questionAudioPath must begin with its
                // own separator to form a valid path under the book directory.
                val destinationPath = resPath + questionAudioPath
                val questionsNumber = listWork.size
                listPattern.add(
                    PatternItemInfo(
                        id = questionId,
                        content = questionChinese,
                        originContent = stemContent,
                        originExplain = explainContent,
                        explain = questionEnglish,
                        role = questionRole,
                        isRolePlay = false,
                        isReciteSetVisible = true,
                        isTranslationVisible = isTranslation,
                        localListeningUrl = questionAudioPath,
                        listeningUrl = questionVideoPath,
                        patternMode = 0,
                        position = index,
                        questions = oralWord,
                        isOralWord = isOralWord,
                        totalCount = questionsNumber,
                        minScore = minScore,
                        title = title,
                        result = measureResult,
                        localListenerFullUrl = destinationPath
                    )
                )
            }
            listPattern
        }.subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : Observer<ArrayList<PatternItemInfo>> {
                override fun onSubscribe(d: Disposable) {
                    disposable.add(d)
                }

                override fun onNext(listPattern: ArrayList<PatternItemInfo>) {
                    // The header is built first, from the transcript's overall score converted
                    // with toInt, and the per-item sections follow.
                    buildHeaderAndBottomUi(homeWorkDetail, transcript.score.toInt())
                    questionListRebuildSuccess(listPattern, transcript, homeWorkDetail)
                }

                override fun onError(e: Throwable) {
                    mView?.let {
                        it.showErrorMsg(e.message ?: "")
                        it.finishSelfPate()
                    }
                }
                override fun onComplete() {}
            })
    }

    /**
     * Shows the average as text, then asks getScoreLevel to compare it with the homework's
     * minScore and turns the resulting level into a header style.
     */
    private fun buildHeaderAndBottomUi(homeWorkDetail: HomeWorkDetail, average: Int) {
        val minScore = homeWorkDetail.minScore
        mView?.run {
            refreshHeaderScoreUi(average.toString())
        }
        val level = getScoreLevel(minScore, average)
        buildHeadAndFooterUi(level)
    }

    private fun buildHeadAndFooterUi(level: Int) {
        // Level 0 to 3 select perfect, great, good or bad headers; any other level leaves the
        // header unchanged.
        when(level){
            0 -> {
                mView?.showHeaderPerfectUi()
            }
            1 -> {
                mView?.showHeaderGreatUi()
            }
            2 -> {
                mView?.showHeaderGoodUi()
            }
            3 -> {
                mView?.showHeaderBadUi()
            }
            else -> {}
        }
    }

    /**
     * Words-in-sentence tasks are checked before taskType and always use the word layout.
     * Otherwise a null taskType counts as NORMAL_ORAL. Oral tasks show weak words inside sentences
     * plus weak sentences, word tasks show weak words, and paragraph tasks show only the sentence
     * words. Unknown types close the screen.
     */
    private fun questionListRebuildSuccess(
            listPattern: ArrayList<PatternItemInfo>,
            transcript: Transcript,
            homeWorkDetail: HomeWorkDetail
    ) {
        if(checkIsWorkInSentence(homeWorkDetail)){
            mView?.showHeaderDifficultWordUi()
            buildWordUi(listPattern)
            buildEvaluationDetailUi(listPattern, true)

            return
        }

        val taskType = transcript.taskType ?: TaskTypeConstant.NORMAL_ORAL
        when(taskType){
            TaskTypeConstant.NORMAL_ORAL -> {
                buildHeaderDifficultSentenceUi(homeWorkDetail)
                buildSentenceWordUi(listPattern)
                buildSentenceUi(listPattern)
                buildEvaluationDetailUi(listPattern, false)
            }
            TaskTypeConstant.NORMAL_WORD -> {
                buildHeaderDifficultWordUi(homeWorkDetail)
                buildWordUi(listPattern)
                buildEvaluationDetailUi(listPattern, true)
            }
            TaskTypeConstant.NORMAL_PARAGRAPH -> {
                buildSentenceWordUi(listPattern)
                buildEvaluationDetailUi(listPattern, false)
            }

            else -> {
                mView?.showNoSupportTaskTypeMsg()
                mView?.finishSelfPate()
            }
        }
    }

    /**
     * Parses the work's textContent JSON, not a question id; the result may be null, and
     * downstream filters then treat the score as 0.
     */
    private fun getMeasureResultByQuestionId(content: String): MeasureResult? =
        JsonHelper.fromJson(content, MeasureResult::class.java)

    /**
     * Shows the difficult-sentence header only when TaskTypeHelper reports that mode; otherwise
     * the header keeps whatever buildHeadAndFooterUi set.
     */
    private fun buildHeaderDifficultSentenceUi(homeWorkDetail: HomeWorkDetail) {
        val taskTypeHelper = TaskTypeHelper(homeWorkDetail)
        val isDifficultSentence = taskTypeHelper.isDifficultSentence()
        if(isDifficultSentence){
            mView?.showHeaderDifficultSentenceUi()
        }
    }

    /**
     * Either of the two difficult-word modes triggers the difficult-word header.
     */
    private fun buildHeaderDifficultWordUi(homeWorkDetail: HomeWorkDetail) {
        val taskTypeHelper = TaskTypeHelper(homeWorkDetail)
        val isDifficultWord = taskTypeHelper.isDifficultWordBySentence() ||
                taskTypeHelper.isDifficultWordByWord()
        if(isDifficultWord){
            mView?.showHeaderDifficultWordUi()
        }
    }

    /**
     * Collects each word inside each sentence's measure details that scores below that sentence's
     * minScore and is not blank. Each one becomes a copy of its sentence item with word, wordScore
     * and isSentenceWord set.
     */
    private fun buildSentenceWordUi(listPattern: ArrayList<PatternItemInfo>) {
        val arrayList = arrayListOf<PatternItemInfo>()
        listPattern.forEach { patternItem ->
            val minScore = patternItem.minScore
            patternItem.result?.let {
                it.details?.run {
                    forEach { measureWord ->
                        val score = measureWord.score
                        val word = measureWord.word ?: ""
                        if(minScore > score && word.isNotBlank()){
                            val itemInfo = patternItem.copy(
                                word = word,
                                wordScore = score,
                                isSentenceWord = true
                            )
                            arrayList.add(itemInfo)
                        }
                    }
                }
            }
        }

        // Keeps only the first occurrence of each word across all sentences (case-sensitive). With
        // minScore 60, "cat" at 50 in sentence 1 and "cat" at 40 in sentence 2 yield one item
        // scored 50.
        val set = hashSetOf<String>()
        val distinctList = arrayListOf<PatternItemInfo>()
        arrayList.forEach {
            val add = set.add(it.word)
            if(add){
                distinctList.add(it)
            }
        }

        // Positions are renumbered 0..n-1 after deduplication because the copies still carry their
        // parent sentence's position.
        val renumberedList = arrayListOf<PatternItemInfo>()
        distinctList.forEachIndexed { index, patternItemInfo ->
            renumberedList.add(patternItemInfo.copy(position = index))
        }

        mView?.run {
            refreshWordUi(renumberedList, true)
        }
    }

    /**
     * Keeps whole items whose overall score is below minScore; an item with no parsed result
     * counts as 0 and is kept whenever minScore is positive. Positions are not renumbered here.
     */
    private fun buildWordUi(listPattern: ArrayList<PatternItemInfo>) {
        val list = listPattern.filter { patternItem ->
            val minScore = patternItem.minScore
            val score = patternItem.result?.score ?: 0
            minScore > score
        }
        mView?.run {
            refreshWordUi(list.toCollection(ArrayList()), false)
        }
    }

    /**
     * Same below-threshold filter as buildWordUi, but the result goes to the sentence list.
     */
    private fun buildSentenceUi(listPattern: ArrayList<PatternItemInfo>) {
        val list = listPattern.filter { patternItem ->
            val minScore = patternItem.minScore
            val score = patternItem.result?.score ?: 0
            minScore > score
        }
        mView?.refreshSentenceUi(list.toCollection(ArrayList()))
    }

    /**
     * Sets word or sentence mode before passing the full unfiltered list, so the detail section
     * shows every item.
     */
    private fun buildEvaluationDetailUi(listPattern: ArrayList<PatternItemInfo>, isWord: Boolean) {
        mView?.run {
            refreshEvaluationOralWord(isWord)
            refreshEvaluationDetailUi(listPattern)
        }
    }

    /**
     * True for the two task types whose words come out of sentences or sections; a null detail
     * counts as false.
     */
    private fun checkIsWorkInSentence(homeWorkDetail: HomeWorkDetail?): Boolean {
        if(homeWorkDetail == null){ return false }
        return TaskTypeHelper(homeWorkDetail).isDifficultWordBySentence() ||
                TaskTypeHelper(homeWorkDetail).isDifficultWordBySections()
    }

    /**
     * Matches on the work's word for words-in-sentence tasks and on questionId otherwise. It
     * returns the first question whose id is equal, or an empty Questions when none is found.
     */
    private fun getQuestionByQuestionId(work: Work, listQuestion: List<Questions>, homeWorkDetail: HomeWorkDetail?): Questions {
        val str = if(checkIsWorkInSentence(homeWorkDetail)){
            work.word
        }else{
            work.questionId
        }
        listQuestion.forEach {
            if(it.question?.id == str){
                return it
            }
        }
        return Questions()
    }

    /**
     * Fetches questions for the selected items. When fewer or more come back than were requested,
     * the missing words go to a tips dialog along with the questions that were found. A failure
     * shows its message but, unlike the load path, keeps the screen open.
     */
    private fun getTaskWordQuestionListBySelfTrain(
        list: ArrayList<PatternItemInfo>,
        homeWorkDetail: HomeWorkDetail?,
        type: Int
    ) {
        OralQuestionRepo().run {
            getTaskWordQuestionListBySelfTrain(list)
        }.subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : Observer<List<Questions>> {
                override fun onSubscribe(d: Disposable) {
                    disposable.add(d)
                }

                override fun onNext(listQuestion: List<Questions>) {
                    if (listQuestion.size != list.size) {
                        val tips = calculateGather(list, listQuestion)
                        mView?.showTipsDialog(tips, homeWorkDetail, listQuestion, type)
                    } else {
                        rebuildQuestionListInfo(homeWorkDetail, listQuestion, type)
                    }
                }
                override fun onError(e: Throwable) {
                    mView?.showErrorMsg(e.message ?: "")
                }
                override fun onComplete() {}
            })

    }

    /**
     * Lowercases each item's word with the default locale and keeps those that match no question
     * id, joined with "、". For example, words "Apple" and "Pear" with only the id "apple" give
     * "pear".
     */
    private fun calculateGather(
        list: ArrayList<PatternItemInfo>,
        listQuestion: List<Questions>
    ): String {
        val questionsList = arrayListOf<String>()
        val sb = StringBuffer()
        list.forEach {
            val word = it.word.lowercase(Locale.getDefault())
            if(!checkWorkInListQuestions(listQuestion, word)){
                questionsList.add(word)
            }
        }
        questionsList.forEachIndexed { index, s ->
            sb.append(s)
            if(index != questionsList.size - 1){ sb.append("、") }
        }
        return sb.toString()
    }

    /**
     * Exact, case-sensitive comparison, which is why calculateGather lowercases the word before
     * calling it.
     */
    private fun checkWorkInListQuestions(listQuestion: List<Questions>, word: String): Boolean {
        listQuestion.forEach {
            if(it.question?.id == word){
                return true
            }
        }
        return false
    }

    /**
     * Builds unscored practice items straight from questions, with no transcript result. With no
     * homework, minScore falls back to the Settings low score and items are marked as
     * self-training. patternMode is 0 and the recite setting is hidden. The practice screen opens
     * on the main thread.
     */
    override fun rebuildQuestionListInfo(
        homeWorkDetail: HomeWorkDetail?,
        listQuestion: List<Questions>,
        type: Int
    ) {
        Observable.just(listQuestion).map {
            val listPattern = arrayListOf<PatternItemInfo>()
            val isTranslation = homeWorkDetail?.translation == 1
            val minScore = homeWorkDetail?.minScore
                ?: Settings.getInstance().lowScore
            val title = homeWorkDetail?.title ?: ""
            val isWithoutHomeWork = homeWorkDetail == null
            listQuestion.forEachIndexed { index, questions ->
                val questionId = questions.question?.id ?: ""
                val questionRole = questions.question?.role ?: ""
                val stemContent = questions.question?.stemContent ?: ""
                val explainContent = questions.question?.explainContent ?: ""
                val filterNotesInfo = HtmlUtil.dropAnswers(stemContent) ?: ""
                val questionChinese = HtmlUtil.dropNotes(filterNotesInfo, true) ?: ""
                val questionEnglish = HtmlUtil.splitAndFilterString(explainContent) ?: ""
                val questionAudioPath = questions.question!!.localListeningUrl ?: ""
                val questionVideoPath = questions.question?.listeningUrl ?: ""
                val isOralWord = questions.isOralWord

                val score = 0
                val itemIndex = index

                listPattern.add(
                    PatternItemInfo(
                        id = questionId,
                        content = questionChinese,
                        originContent = stemContent,
                        originExplain = explainContent,
                        explain = questionEnglish,
                        role = questionRole,
                        isRolePlay = false,
                        isReciteSetVisible = false,
                        isTranslationVisible = isTranslation,
                        localListeningUrl = questionAudioPath,
                        listeningUrl = questionVideoPath,
                        patternMode = score,
                        position = itemIndex,
                        questions = questions,
                        isOralWord = isOralWord,
                        totalCount = listQuestion.size,
                        minScore = minScore,
                        title = title,
                        isSelfTrain = isWithoutHomeWork
                    )
                )
            }
            listPattern
        }.subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : Observer<ArrayList<PatternItemInfo>> {
                override fun onSubscribe(d: Disposable) {
                    disposable.add(d)
                }

                override fun onNext(listPattern: ArrayList<PatternItemInfo>) {
                    mView?.openFollowAscensionActivity(
                        listPattern,
                        type,
                        homeWorkDetail
                    )
                }

                override fun onError(e: Throwable) {}
                override fun onComplete() {}
            })
    }

    /**
     * Blank words are ignored. The lookup uses the lowercased word, but the original spelling is
     * passed back to the view. An empty result sends an empty WordDetailDTO with the flag true;
     * otherwise the first entry is sent with false.
     */
    override fun onWordFind(word: String) {
        if(word.isBlank()){ return }
        autoRequest(TaskApi.wordContent(word.lowercase(Locale.getDefault()))){ list->
            if(list.isEmpty()){
                mView?.wordTranstionInfoLoadSuccess(WordDetailDTO(), word, true)
            }else{
                mView?.wordTranstionInfoLoadSuccess(list[0], word, false)
            }
        }
    }

    /**
     * The parent detach runs first, and then every tracked subscription is disposed so no callback
     * reaches the view afterwards.
     */
    override fun detach() {
        super.detach()
        disposable.clear()
    }

}
