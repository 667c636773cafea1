/*
 * Implements the exam-progress child view's Model contract and adds no members of its own.
 */
package com.xh.subject.exammode.model.impl

import com.xh.subject.exammode.contract.ExamProgressSonViewContract

class ExamProgressVGFModel : ExamProgressSonViewContract.Model
