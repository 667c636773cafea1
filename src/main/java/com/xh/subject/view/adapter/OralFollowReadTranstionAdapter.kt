/*
 * Binds each word example to a row with a numbered English sentence, a Chinese sentence and an
 * audio button. Each of the three views is hidden when its text is blank.
 */
package com.xh.subject.view.adapter

import android.widget.TextView
import androidx.core.view.isVisible
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.xh.subject.R
import com.xh.tingsd.business.questions.widget.AudioImageView
import com.xh.tingsd.resourcebasic.net.dto.WordExampleDTO

/**
 *desc : 跟读页面翻译例句展示
 */
class OralFollowReadTranstionAdapter(list: List<WordExampleDTO>) : BaseQuickAdapter<WordExampleDTO, BaseViewHolder>(R.layout.item_oral_follow_read_transtons, list) {

    override fun convert(helper: BaseViewHolder, item: WordExampleDTO?) {
        helper.itemView.apply {
            // Gives 1-based numbering, so the first row reads "1." followed by the sentence.
            val position = helper.adapterPosition + 1
            // A null item gives empty strings here, so all three views end up hidden.
            val enTrans = item?.enExample.orEmpty()
            val cnTrans = item?.cnExample.orEmpty()
            val audioPath = item?.enExampleAudio.orEmpty()
            findViewById<TextView>(R.id.tv_item_en).text = StringBuffer().append(position).append(".").append(enTrans).toString()
            findViewById<TextView>(R.id.tv_tem_cn).text = cnTrans
            findViewById<AudioImageView>(R.id.iv_item_image).initAudioPath(audioPath)
            findViewById<TextView>(R.id.tv_item_en).isVisible = enTrans.isNotBlank()
            findViewById<TextView>(R.id.tv_tem_cn).isVisible = cnTrans.isNotBlank()
            findViewById<AudioImageView>(R.id.iv_item_image).isVisible = audioPath.isNotBlank()
        }
    }
}
