package com.xh.subject.model.bean

import com.xh.module_bookshelf.book.model.bean.Questions

//口语考测复合计算父题对象
data class OralTestComposite(val question: Questions)
