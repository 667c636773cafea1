package com.xh.subject.net.requestbean

import com.xh.module_base.constants.SubjectEnum
import com.xh.module_base.help.VoiceEngineHelper
import com.xh.module_base.util.UserInfoUtil
import com.xh.subject.net.bean.Work

/**
 * What a hear-exam submission sends for both homework and self-practice: who answered, which book,
 * the scores and the answers.
 */
open class CommonSubmitParam {
    var userId: Int = UserInfoUtil.getIdWithInt()
    var userName: String? = UserInfoUtil.getName()
    var schoolId: Int = UserInfoUtil.getSchoolId()
    var classId: Int = UserInfoUtil.getClazzId()
    var specificGrade: Int = UserInfoUtil.getGrade()
    var subjects: Int = SubjectEnum.ENGLISH.value
    var sdk: Int = VoiceEngineHelper.getSdk()
    var title: String? = null
    var bookId: String? = null
    var bookType: Int = 0
    var duration: Long = 0
    var score: Float = 0f
    var totalScore: Float = 0f
    var homeworkList: List<Work> = ArrayList()
}
