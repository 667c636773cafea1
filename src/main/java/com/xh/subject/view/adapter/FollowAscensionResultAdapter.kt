/*
 * Shows a follow-reading result list with one header row of summary counts and rates, one row per
 * RecordItemInfo, and one footer row with a back button. Adapter positions are shifted by the
 * header, so position p from 1 to list.size maps to list index p-1, and the footer sits at
 * list.size+1. Callers push row data through refreshUi, header data through refreshHeaderUi and
 * refreshEvaluationUi, and the playback icon state through resetPlayStatus. User taps are
 * forwarded to the listener with list indices rather than adapter positions.
 */
package com.xh.subject.view.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView

import com.xh.module_base.util.OnClickHelper
import com.xh.module_base.widget.FontTextView
import com.xh.module_bookshelf.widget.QuestionOralTextView
import com.xh.subject.R
import com.xh.subject.bean.RecordItemInfo
import com.xh.subject.model.bean.FollowResultInfo
import com.xh.subject.widget.CircularMusicProgressBar

/**
 * The type value picks the row wording: 1 numbers rows as sentences and uses the sentence prompt
 * for unpractised rows, and any other value uses the word forms.
 */
class FollowAscensionResultAdapter(private val mContext : Context, private val type : Int) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * Holds the item rows only, never the header or footer; refreshUi replaces its contents
     * wholesale and resetPlayStatus swaps entries for copies.
     */
    private val list = arrayListOf<RecordItemInfo>()
    /**
     * These counts are read only by HeaderViewHolder.bind, so a change shows only after position 0
     * is rebound.
     */
    private var perfectNum = 0
    private var greatNum = 0
    private var evaluationNum = 0
    /**
     * Stays null until refreshEvaluationUi runs, and the header then falls back to rates of 0 and
     * a level text of "0".
     */
    private var info : FollowResultInfo? = null
    var listener: OnViewItemClickListener? = null

    companion object{
        private const val TYPE_HEAD = 0    //头布局类型
        private const val TYPE_ITEM = 1    //普通内容布局类型
        private const val TYPE_FOOTER = 2    //footer布局类型
    }

    /**
     * 刷新数据
     */
    fun refreshUi(list : ArrayList<RecordItemInfo>){
        // Copies the items instead of keeping the caller's list, so later changes to the argument
        // do not reach the adapter.
        this.list.clear()
        this.list.addAll(list)
        notifyDataSetChanged()
    }

    /**
     * 刷新头布局数据
     */
    fun refreshHeaderUi(perfectNum : Int, greatNum : Int, evaluationNum : Int){
        this.perfectNum = perfectNum
        this.greatNum = greatNum
        this.evaluationNum = evaluationNum
        // Position 0 is always the header, so only that row is rebound.
        notifyItemChanged(0)
    }

    fun refreshEvaluationUi(info: FollowResultInfo?){
        this.info = info
        notifyItemChanged(0)
    }

    /**
     * 重置录音播放状态
     */
    fun resetPlayStatus(position : Int, playStatus : Int){
        // An out-of-range position is ignored entirely, leaving every status untouched.
        if (list.size > position && position >= 0){
            // Every row is rewritten, with the target getting playStatus and all others getting 0,
            // so at most one row shows the playing icon; no notify call follows, so icons change
            // when rows are next bound.
            repeat(list.size){
                val info = list[it]
                val status = if (it == position) playStatus else 0
                list[it] = info.copy(recordStatus = status)
            }
        }
    }

    override fun getItemCount(): Int {
        // The two fixed rows always exist, so an empty list still yields 2 rows, with the header
        // at 0 and the footer at 1.
        return list.size  + 2  //头部 + 底部
    }

    override fun getItemViewType(position: Int): Int {
        // With three items itemCount is 5, so 0 is the header, 4 is the footer and 1 to 3 are
        // items.
        return when(position){
            0 -> TYPE_HEAD
            itemCount - 1 -> TYPE_FOOTER
            else -> TYPE_ITEM
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return when(viewType){
            TYPE_HEAD ->{
                val view = LayoutInflater.from(mContext).inflate(R.layout.item_follow_ascension_header, parent, false)
                HeaderViewHolder(view)
            }
            TYPE_FOOTER ->{
                val view = LayoutInflater.from(mContext).inflate(R.layout.item_follow_ascension_footer, parent, false)
                FooterItemViewHolder(view)
            }
            else ->{
                val view = LayoutInflater.from(mContext).inflate(R.layout.item_follow_ascension_result, parent, false)
                ItemViewHolder(view)
            }
        }
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        when(getItemViewType(position)){
            TYPE_HEAD ->{
                if (holder is HeaderViewHolder){
                    holder.bind()
                }
            }
            TYPE_FOOTER ->{
                if (holder is FooterItemViewHolder){
                    holder.bind()
                }
            }
            else ->{
                // Removes the header offset; the guard skips binding if the list no longer has
                // this index.
                val index = position - 1
                if (list.size > index && index >= 0 && holder is ItemViewHolder){
                    holder.bind(list[index], index)
                }
            }
        }
    }

    inner class ItemViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView){

        fun bind(info : RecordItemInfo, position: Int){
            /*设置元素数据*/
            itemView.findViewById<TextView>(R.id.tv_item_index).text = if (type == 1) "第${position + 1}句" else "第${position + 1}词"
            itemView.findViewById<QuestionOralTextView>(R.id.tv_item_follow_content).setShowDataWithBean(info.questions, info.result)

            val translation = info.translationValue
            // The translation line collapses when there is no translation or the text is only
            // whitespace.
            if (info.hasTranslation && translation.isNotBlank()){
                itemView.findViewById<TextView>(R.id.tv_item_follow_translation).visibility = View.VISIBLE
                itemView.findViewById<TextView>(R.id.tv_item_follow_translation).text = translation
            }else{
                itemView.findViewById<TextView>(R.id.tv_item_follow_translation).visibility = View.GONE
            }

            // Levels 1 to 3 pick the rating icon and show the playback button; any other value
            // hides both and shows the unpractised prompt instead.
            when(info.level){
                1 ->{
                    /*优秀*/
                    itemView.findViewById<ImageView>(R.id.iv_item_level).visibility = View.VISIBLE
                    itemView.findViewById<ImageView>(R.id.iv_item_follow_audio).visibility = View.VISIBLE
                    itemView.findViewById<TextView>(R.id.tv_item_no_test).visibility = View.GONE
                    itemView.findViewById<ImageView>(R.id.iv_item_level).setImageResource(R.mipmap.ic_exercise_perfect)
                }
                2 ->{
                    /*良好*/
                    itemView.findViewById<ImageView>(R.id.iv_item_level).visibility = View.VISIBLE
                    itemView.findViewById<ImageView>(R.id.iv_item_follow_audio).visibility = View.VISIBLE
                    itemView.findViewById<TextView>(R.id.tv_item_no_test).visibility = View.GONE
                    itemView.findViewById<ImageView>(R.id.iv_item_level).setImageResource(R.mipmap.ic_exercise_great)
                }
                3 ->{
                    /*需要提升*/
                    itemView.findViewById<ImageView>(R.id.iv_item_level).visibility = View.VISIBLE
                    itemView.findViewById<ImageView>(R.id.iv_item_follow_audio).visibility = View.VISIBLE
                    itemView.findViewById<TextView>(R.id.tv_item_no_test).visibility = View.GONE
                    itemView.findViewById<ImageView>(R.id.iv_item_level).setImageResource(R.mipmap.ic_exercise_bad)
                }
                else ->{
                    itemView.findViewById<ImageView>(R.id.iv_item_level).visibility = View.GONE
                    itemView.findViewById<ImageView>(R.id.iv_item_follow_audio).visibility = View.GONE
                    itemView.findViewById<TextView>(R.id.tv_item_no_test).visibility = View.VISIBLE
                }
            }
            // The prompt text is set for every level but is visible only in the unrated branch
            // above.
            itemView.findViewById<TextView>(R.id.tv_item_no_test).text = if (type == 1) "这句没练过，点击再练一下" else "该词没练过，点击再练一下"

            /*当前录音播放状态*/
            itemView.findViewById<ImageView>(R.id.iv_item_follow_audio).setImageResource(if (info.recordStatus == 0) R.mipmap.iv_speak else R.mipmap.iv_speaking)

            itemView.findViewById<TextView>(R.id.tv_item_no_test).setOnClickListener {
                // Both click handlers use a one-second throttle from OnClickHelper, and a tap
                // inside it only raises a toast.
                if (OnClickHelper.isFastDoubleClick(1000)){
                    listener?.showToastMsg("请勿频繁操作")
                }else{
                    // adapterPosition is read at click time rather than captured at bind, so the
                    // index stays correct if rows moved after binding.
                    val index = adapterPosition - 1
                    listener?.onViewItemClick(index)
                }
            }

            itemView.findViewById<ImageView>(R.id.iv_item_follow_audio).setOnClickListener {
                if (OnClickHelper.isFastDoubleClick(1000)){
                    listener?.showToastMsg("请勿频繁操作")
                }else{
                    val index = adapterPosition - 1
                    if (list.size > index && index >= 0){
                        // The status is read from the current list, not from the bound info, so a
                        // resetPlayStatus call made after binding decides whether the tap starts
                        // or stops playback.
                        if (list[index].recordStatus == 0){
                            listener?.startPlayMyRecord(index, info, 0)
                        }else{
                            //停止播放
                            listener?.stopPlayMyRecord(index)
                        }
                    }
                }
            }

        }
    }

    inner class HeaderViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView){

        fun bind(){

            itemView.findViewById<FontTextView>(R.id.tv_follow_perfect_number).text = "x$perfectNum"
            itemView.findViewById<FontTextView>(R.id.tv_follow_great_number).text = "x$greatNum"
            itemView.findViewById<TextView>(R.id.tv_follow_numbers).text = "本次总共评测了${evaluationNum}次"

            // While info is null both rates are 0, which gives the beaten message and the bad-news
            // background.
            val excellentRate = info?.excellentRate ?:0F
            val beatRate = info?.beatRate ?: 0F
            val beatRateTv = itemView.findViewById<TextView>(R.id.tv_follow_msg)
            val level = info?.getExcellentRateValue() ?: "0"
            // A beatRate of 0.75 gives the beat-75% text, while 0.25 gives beaten by 75%; exactly
            // 0.5 falls into the second branch and shows 50%.
            if (beatRate > 0.5f){
                beatRateTv.text = "你打败了${(beatRate * 100).toInt()}%的同学，你本次的优秀率为"+level+"%"
            }else{
                beatRateTv.text = "你被${((1-beatRate) * 100).toInt()}%的同学打败，你本次的优秀率为"+level+"%"
            }
            // The background depends on excellentRate alone, independent of which beat message was
            // chosen.
            if (excellentRate > 0.5f ){
                itemView.findViewById<ConstraintLayout>(R.id.cons_follow_news).setBackgroundResource(R.mipmap.bg_exercise_congratulations)
            }else{
                itemView.findViewById<ConstraintLayout>(R.id.cons_follow_news).setBackgroundResource(R.mipmap.bg_exercise_badnews)
            }

            val primary2Color = ContextCompat.getColor(mContext, R.color.color_FF23B242)
            val textColor2 = ContextCompat.getColor(mContext, R.color.color_999999)
            // A zero count greys out both the number and its icon, and any positive count uses the
            // colour and normal icon.
            if (perfectNum == 0) {
                itemView.findViewById<FontTextView>(R.id.tv_follow_perfect_number).setTextColor(textColor2)
                itemView.findViewById<ImageView>(R.id.iv_item_perfect).setImageResource(R.mipmap.ic_exercise_perfect_grey)
            }else{
                itemView.findViewById<FontTextView>(R.id.tv_follow_perfect_number).setTextColor(primary2Color)
                itemView.findViewById<ImageView>(R.id.iv_item_perfect).setImageResource(R.mipmap.ic_exercise_perfect)
            }

            val primary3Color = ContextCompat.getColor(mContext, R.color.color_FFF6D000)
            val textColor3 = ContextCompat.getColor(mContext, R.color.color_999999)
            if (greatNum == 0) {
                itemView.findViewById<FontTextView>(R.id.tv_follow_great_number).setTextColor(textColor3)
                itemView.findViewById<ImageView>(R.id.iv_item_great).setImageResource(R.mipmap.ic_exercise_great_grey)
            }else{
                itemView.findViewById<FontTextView>(R.id.tv_follow_great_number).setTextColor(primary3Color)
                itemView.findViewById<ImageView>(R.id.iv_item_great).setImageResource(R.mipmap.ic_exercise_great)
            }
        }
    }


    inner class FooterItemViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView){

        fun bind(){
            // The listener is read when the tap happens, so one assigned after binding is still
            // reached.
            itemView.findViewById<TextView>(R.id.tv_follow_back_result).setOnClickListener {
                listener?.onBackItemClick()
            }
        }
    }

    /**
     * Callbacks to the hosting screen; every position argument the adapter passes is a list index
     * with the header offset already removed.
     */
    interface OnViewItemClickListener{
        fun onViewItemClick(position: Int)
        fun showToastMsg(msg: String)
        fun startPlayMyRecord(position: Int, info : RecordItemInfo, playStatus: Int)
        fun stopPlayMyRecord()
        fun stopPlayMyRecord(position: Int)
        fun resetPlayRecordStatus(position: Int, info: RecordItemInfo, playStatus: Int, progressBar: CircularMusicProgressBar)
        fun onBackItemClick()
    }
}
