package com.xh.subject.model.bean

import java.util.ArrayList

/**
 * 角色、模式信息bean
 */
class RolePatternInfo(
    val roleList: ArrayList<String>,
    val patternList: ArrayList<PatternItemInfo>
)
