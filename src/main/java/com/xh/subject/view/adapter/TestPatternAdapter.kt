/*
 * Shows a list of pattern items as full cards in a RecyclerView, picking one of four layouts for
 * each item from its patternMode and isParagraph flags. The item at adapter position 0 is styled
 * as the active card: full colours, visible value label, opaque image and a scrollable body. Every
 * other card is dimmed, and its scroll view swallows touches. Callers set the role names with
 * initRoleList, then pick the user's role with updateUserRole; dialog cards compare each item's
 * role to that pick. submitList hands the list to the ListAdapter diff machinery and keeps its own
 * copy in listItem.
 */
package com.xh.subject.view.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.View.GONE
import android.view.View.VISIBLE
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.core.widget.NestedScrollView
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView
import com.xh.module_bookshelf.utils.HtmlUtil
import com.xh.module_bookshelf.utils.MemoryCache
import com.xh.subject.R
import com.xh.subject.model.bean.PatternItemInfo

/**
 * mContext is used for every layout inflation and every ContextCompat colour lookup, so the
 * holders work only while this adapter is alive; they are inner classes for that reason.
 */
class TestPatternAdapter(
    private val mContext: Context
) : ListAdapter<PatternItemInfo, RecyclerView.ViewHolder>(ItemCallback()) {

    /**
     * The view-type keys; any patternMode value other than 1, 2 or 3, including 0, falls through
     * to the reading layout in both onCreateViewHolder and onBindViewHolder.
     */
    companion object {
        private const val MODE_RECITE = 1 // 背诵
        private const val MODE_DIALOG = 2 // 对话
        private const val MODE_PARAGRAPH = 3 // 段落
    }

    /**
     * Shared MemoryCache instance, fetched on first use, that each holder asks for an item's
     * bitmap by item id.
     */
    private val cache by lazy { MemoryCache.getInstance() }
    /**
     * Role names in the order that updateUserRole indexes them; it is filled only through
     * initRoleList.
     */
    private val listRole = arrayListOf<String>()

    /**
     * The role picked for the user, or empty when none is picked or the index was out of range;
     * DialogItemViewHolder compares info.role against it.
     */
    private var role = ""

    /**
     * Copy of the most recently submitted list, rebuilt by submitList.
     */
    private var listItem = arrayListOf<PatternItemInfo>()

    /**
     * Replaces the role names with the given ones, copying the elements so later changes to the
     * caller's list have no effect here. It does not touch role or refresh any row, so call
     * updateUserRole afterwards to pick a role from the new list.
     */
    fun initRoleList(roleList: ArrayList<String>) {
        listRole.clear()
        listRole.addAll(roleList)
    }

    /**
     * Bounds-checked lookup: with listRole ["A", "B"], index 1 gives "B", while index 2 or -1
     * gives "". No rows are redrawn here, so dialog cards already bound keep their old role text
     * until they are bound again.
     */
    fun updateUserRole(index: Int) {
        role = if (listRole.size > index && index >= 0) listRole[index] else ""
    }

    fun getCurrentRole(): String = role

    /**
     * A paragraph layout is chosen when patternMode is 0 and isParagraph is true, so mode 0 with
     * isParagraph gives 3. Mode 0 without isParagraph stays 0 and renders as reading. A data value
     * of 3 also maps to the paragraph layout.
     */
    override fun getItemViewType(position: Int): Int {
        return if (getItem(position).patternMode == 0 && getItem(position).isParagraph) {
            MODE_PARAGRAPH
        } else {
            getItem(position).patternMode
        }
    }

    /**
     * Inflates with attachToRoot false, as RecyclerView requires, and pairs each view type with
     * the holder whose bindData looks up that layout's view ids.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return when (viewType) {
            MODE_RECITE -> {
                val view = LayoutInflater.from(mContext)
                    .inflate(R.layout.item_test_mode_recite, parent, false)
                ReciteItemViewHolder(view)
            }
            MODE_DIALOG -> {
                val view = LayoutInflater.from(mContext)
                    .inflate(R.layout.item_test_mode_dialog, parent, false)
                DialogItemViewHolder(view)
            }
            MODE_PARAGRAPH -> {
                val view = LayoutInflater.from(mContext)
                    .inflate(R.layout.item_test_mode_paragraph, parent, false)
                ParagraphItemViewHolder(view)
            }
            else -> {
                val view = LayoutInflater.from(mContext)
                    .inflate(R.layout.item_test_mode_reading, parent, false)
                ReadingItemViewHolder(view)
            }
        }
    }

    /**
     * Recomputes the view type from the item and binds only when the holder class matches; a
     * mismatched holder is left unbound rather than failing.
     */
    override fun onBindViewHolder(
        holder: RecyclerView.ViewHolder, position: Int
    ) {
        when (getItemViewType(position)) {
            MODE_RECITE -> {
                if (holder is ReciteItemViewHolder) holder.bindData(getItem(position), position)
            }
            MODE_DIALOG -> {
                if (holder is DialogItemViewHolder) holder.bindData(getItem(position), position)
            }
            MODE_PARAGRAPH -> {
                if (holder is ParagraphItemViewHolder) holder.bindData(getItem(position), position)
            }
            else -> {
                if (holder is ReadingItemViewHolder) holder.bindData(getItem(position), position)
            }
        }
    }

    /**
     * Reading card: shows the item text, an optional image and an optional explanation, with the
     * layout view ids that end in _reading.
     */
    inner class ReadingItemViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        /**
         * position is the adapter position and decides the active/dimmed styling; info.position is
         * the item's own zero-based index and is only displayed.
         */
        fun bindData(info: PatternItemInfo, position: Int) {
            // Shown one-based: with info.position 2 and totalCount 10, the number reads "3" and
            // the total reads "/10".
            itemView.findViewById<TextView>(R.id.tv_item_reading_number).text =
                (info.position + 1).toString()
            itemView.findViewById<TextView>(R.id.tv_item_reading_total_number).text =
                StringBuffer().append("/").append(info.totalCount.toString())
            itemView.findViewById<TextView>(R.id.tv_item_reading_content).text = info.content
            val explain = info.explain
            // Both branches set every colour, visibility, alpha and touch listener, so a recycled
            // view never keeps the styling of the card it showed before.
            if (position == 0) {
                itemView.findViewById<TextView>(R.id.tv_item_reading_content)
                    .setTextColor(ContextCompat.getColor(mContext, R.color.color_CC05091A))
                itemView.findViewById<TextView>(R.id.tv_item_reading_number)
                    .setTextColor(ContextCompat.getColor(mContext, R.color.color_FF4C6AFF))
                itemView.findViewById<TextView>(R.id.tv_item_reading_total_number)
                    .setTextColor(ContextCompat.getColor(mContext, R.color.color_66050900))
                itemView.findViewById<TextView>(R.id.tv_item_reading_explain)
                    .setTextColor(ContextCompat.getColor(mContext, R.color.color_6605091A))
                itemView.findViewById<TextView>(R.id.tv_item_reading_value).visibility = VISIBLE
                itemView.findViewById<ImageView>(R.id.iv_item_reading_image).alpha = 1.0f
                // OnScrollTouch(false) lets the active card's NestedScrollView scroll; the dimmed
                // branch passes true so its scroll view consumes touches and stays put.
                itemView.findViewById<NestedScrollView>(R.id.item_scroll_reading)
                    .setOnTouchListener(OnScrollTouch(false))
            } else {
                itemView.findViewById<TextView>(R.id.tv_item_reading_content)
                    .setTextColor(ContextCompat.getColor(mContext, R.color.color_3305091A))
                itemView.findViewById<TextView>(R.id.tv_item_reading_number)
                    .setTextColor(ContextCompat.getColor(mContext, R.color.color_3305091A))
                itemView.findViewById<TextView>(R.id.tv_item_reading_total_number)
                    .setTextColor(ContextCompat.getColor(mContext, R.color.color_3305091A))
                itemView.findViewById<TextView>(R.id.tv_item_reading_explain)
                    .setTextColor(ContextCompat.getColor(mContext, R.color.color_3305091A))
                itemView.findViewById<TextView>(R.id.tv_item_reading_value).visibility = GONE
                itemView.findViewById<ImageView>(R.id.iv_item_reading_image).alpha = 0.3f
                itemView.findViewById<NestedScrollView>(R.id.item_scroll_reading)
                    .setOnTouchListener(OnScrollTouch(true))
            }
            // The bitmap comes from the cache by item id, using HtmlUtil.getBit on originContent;
            // a null result hides the image view instead of leaving an old picture on a recycled
            // card.
            val bitmap = cache.stringtoBitmap(info.id, HtmlUtil.getBit(info.originContent))
            if (bitmap == null) {
                itemView.findViewById<ImageView>(R.id.iv_item_reading_image).visibility = GONE
            } else {
                itemView.findViewById<ImageView>(R.id.iv_item_reading_image).visibility = VISIBLE
                itemView.findViewById<ImageView>(R.id.iv_item_reading_image)
                    .setImageBitmap(bitmap)
            }
            // The explanation shows only when translation is switched on, the text is not null or
            // blank, and the item is not self-training; otherwise the view is removed from layout.
            if (info.isTranslationVisible && !explain.isNullOrBlank() && !info.isSelfTrain) {
                itemView.findViewById<TextView>(R.id.tv_item_reading_explain).visibility = VISIBLE
                itemView.findViewById<TextView>(R.id.tv_item_reading_explain).text = explain
            } else {
                itemView.findViewById<TextView>(R.id.tv_item_reading_explain).visibility = GONE
            }
            // Kotlin's textSize setter calls setTextSize(float), which takes sp, so oral-word
            // items get 56sp and others 40sp; it is set on every bind so recycled views reset.
            itemView.findViewById<TextView>(R.id.tv_item_reading_content).textSize =
                if (info.isOralWord) 56f else 40f
        }
    }

    /**
     * Recite card: in place of the item text it shows an ordinal label, plus an optional image and
     * explanation, using the _recite view ids.
     */
    inner class ReciteItemViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        fun bindData(info: PatternItemInfo, position: Int) {
            itemView.findViewById<TextView>(R.id.tv_item_recite_number).text =
                (info.position + 1).toString()
            itemView.findViewById<TextView>(R.id.tv_item_recite_total_number).text =
                StringBuffer().append("/").append(info.totalCount.toString())
            // Label is "第" plus the one-based index plus "段" for paragraphs or "句" otherwise;
            // info.position 2 with isParagraph true gives "第3段".
            itemView.findViewById<TextView>(R.id.tv_item_recite_content).text =
                StringBuffer().append("第${info.position + 1}")
                    .append(if (checkIsPassage(info)) "段" else "句")
            val explain = info.explain
            if (position == 0) {
                itemView.findViewById<TextView>(R.id.tv_item_recite_content)
                    .setTextColor(ContextCompat.getColor(mContext, R.color.color_CC080B1A))
                itemView.findViewById<TextView>(R.id.tv_item_recite_number)
                    .setTextColor(ContextCompat.getColor(mContext, R.color.color_FF4C6AFF))
                itemView.findViewById<TextView>(R.id.tv_item_recite_total_number)
                    .setTextColor(ContextCompat.getColor(mContext, R.color.color_66050900))
                itemView.findViewById<TextView>(R.id.tv_item_recite_explain)
                    .setTextColor(ContextCompat.getColor(mContext, R.color.color_6605091A))
                itemView.findViewById<TextView>(R.id.tv_item_recite_value).visibility = VISIBLE
                itemView.findViewById<ImageView>(R.id.iv_item_recite_image).alpha = 1.0f
                itemView.findViewById<NestedScrollView>(R.id.item_scroll_recite)
                    .setOnTouchListener(OnScrollTouch(false))
            } else {
                // The dimmed content colour here uses the 080B1A base, matching the active colour
                // above, while the other dimmed views use 05091A.
                itemView.findViewById<TextView>(R.id.tv_item_recite_content)
                    .setTextColor(ContextCompat.getColor(mContext, R.color.color_33080B1A))
                itemView.findViewById<TextView>(R.id.tv_item_recite_number)
                    .setTextColor(ContextCompat.getColor(mContext, R.color.color_3305091A))
                itemView.findViewById<TextView>(R.id.tv_item_recite_total_number)
                    .setTextColor(ContextCompat.getColor(mContext, R.color.color_3305091A))
                itemView.findViewById<TextView>(R.id.tv_item_recite_explain)
                    .setTextColor(ContextCompat.getColor(mContext, R.color.color_3305091A))
                itemView.findViewById<TextView>(R.id.tv_item_recite_value).visibility = GONE
                itemView.findViewById<ImageView>(R.id.iv_item_recite_image).alpha = 0.3f
                itemView.findViewById<NestedScrollView>(R.id.item_scroll_recite)
                    .setOnTouchListener(OnScrollTouch(true))
            }
            val bitmap = cache.stringtoBitmap(info.id, HtmlUtil.getBit(info.originContent))
            if (bitmap == null) {
                itemView.findViewById<ImageView>(R.id.iv_item_recite_image).visibility = GONE
            } else {
                itemView.findViewById<ImageView>(R.id.iv_item_recite_image).visibility = VISIBLE
                itemView.findViewById<ImageView>(R.id.iv_item_recite_image).setImageBitmap(bitmap)
            }
            // Unlike the reading and paragraph cards, this check ignores isSelfTrain, so recite
            // cards show the explanation in self-training too.
            if (info.isTranslationVisible && !explain.isNullOrBlank()) {
                itemView.findViewById<TextView>(R.id.tv_item_recite_explain).visibility = VISIBLE
                itemView.findViewById<TextView>(R.id.tv_item_recite_explain).text = explain
            } else {
                itemView.findViewById<TextView>(R.id.tv_item_recite_explain).visibility = GONE
            }
        }
    }

    /**
     * Dialog card: shows the speaker line and, in red-brown tones, marks lines that belong to a
     * role other than the user's, using the _role view ids.
     */
    inner class DialogItemViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        fun bindData(info: PatternItemInfo, position: Int) {
            itemView.findViewById<TextView>(R.id.tv_item_role_number).text =
                (info.position + 1).toString()
            itemView.findViewById<TextView>(R.id.tv_item_role_total_number).text =
                StringBuffer().append("/").append(info.totalCount.toString())
            val explain = info.explain
            // The bitmap is fetched before styling but applied after it; the order does not matter
            // because neither step reads the other's views.
            val bitmap = cache.stringtoBitmap(info.id, HtmlUtil.getBit(info.originContent))
            // The text line is hidden unless isReciteSetVisible is set; its colour and size are
            // still set below, so they are ready if a later bind shows it.
            if (info.isReciteSetVisible) {
                itemView.findViewById<TextView>(R.id.tv_item_role_content).visibility = VISIBLE
                itemView.findViewById<TextView>(R.id.tv_item_role_content).text = info.content
            } else {
                itemView.findViewById<TextView>(R.id.tv_item_role_content).visibility = GONE
            }
            if (position == 0) {
                itemView.findViewById<TextView>(R.id.tv_item_role_number)
                    .setTextColor(ContextCompat.getColor(mContext, R.color.color_FF4C6AFF))
                itemView.findViewById<TextView>(R.id.tv_item_role_total_number)
                    .setTextColor(ContextCompat.getColor(mContext, R.color.color_66050900))
                itemView.findViewById<TextView>(R.id.tv_item_role_value).visibility = VISIBLE
                itemView.findViewById<ImageView>(R.id.iv_item_role_image).alpha = 1.0f
                // With role "B": a "B" line gets dark text and a value of "B  请朗读", while an "A"
                // line gets red-brown text and "A  正在说话". The value label's text is set only on
                // the active card; dimmed cards hide it.
                if (info.role == role) {
                    itemView.findViewById<TextView>(R.id.tv_item_role_content)
                        .setTextColor(ContextCompat.getColor(mContext, R.color.color_CC05091A))
                    itemView.findViewById<TextView>(R.id.tv_item_role_explain)
                        .setTextColor(ContextCompat.getColor(mContext, R.color.color_6605091A))
                    itemView.findViewById<TextView>(R.id.tv_item_role_value).text =
                        StringBuffer().append(role).append("  ").append("请朗读")
                } else {
                    itemView.findViewById<TextView>(R.id.tv_item_role_content)
                        .setTextColor(ContextCompat.getColor(mContext, R.color.color_FF996B6B))
                    itemView.findViewById<TextView>(R.id.tv_item_role_explain)
                        .setTextColor(ContextCompat.getColor(mContext, R.color.color_99996B6B))
                    itemView.findViewById<TextView>(R.id.tv_item_role_value).text =
                        StringBuffer().append(info.role).append("  ").append("正在说话")
                }
                itemView.findViewById<NestedScrollView>(R.id.item_scroll_role)
                    .setOnTouchListener(OnScrollTouch(false))
            } else {
                // The generic dimmed colours set here for content and explanation are overwritten
                // just below by the role check, so only the number, total and the role-specific
                // colours survive.
                itemView.findViewById<TextView>(R.id.tv_item_role_content)
                    .setTextColor(ContextCompat.getColor(mContext, R.color.color_3305091A))
                itemView.findViewById<TextView>(R.id.tv_item_role_number)
                    .setTextColor(ContextCompat.getColor(mContext, R.color.color_3305091A))
                itemView.findViewById<TextView>(R.id.tv_item_role_total_number)
                    .setTextColor(ContextCompat.getColor(mContext, R.color.color_3305091A))
                itemView.findViewById<TextView>(R.id.tv_item_role_explain)
                    .setTextColor(ContextCompat.getColor(mContext, R.color.color_3305091A))
                itemView.findViewById<TextView>(R.id.tv_item_role_value).visibility = GONE
                itemView.findViewById<ImageView>(R.id.iv_item_role_image).alpha = 0.3f
                if (info.role == role) {
                    itemView.findViewById<TextView>(R.id.tv_item_role_content)
                        .setTextColor(ContextCompat.getColor(mContext, R.color.color_3305091A))
                    itemView.findViewById<TextView>(R.id.tv_item_role_explain)
                        .setTextColor(ContextCompat.getColor(mContext, R.color.color_3305091A))
                } else {
                    itemView.findViewById<TextView>(R.id.tv_item_role_content)
                        .setTextColor(ContextCompat.getColor(mContext, R.color.color_4D996B6B))
                    itemView.findViewById<TextView>(R.id.tv_item_role_explain)
                        .setTextColor(ContextCompat.getColor(mContext, R.color.color_4D996B6B))
                }
                itemView.findViewById<NestedScrollView>(R.id.item_scroll_role)
                    .setOnTouchListener(OnScrollTouch(true))
            }
            if (bitmap == null) {
                itemView.findViewById<ImageView>(R.id.iv_item_role_image).visibility = GONE
            } else {
                itemView.findViewById<ImageView>(R.id.iv_item_role_image).visibility = VISIBLE
                itemView.findViewById<ImageView>(R.id.iv_item_role_image).setImageBitmap(bitmap)
            }
            if (info.isTranslationVisible && !explain.isNullOrBlank()) {
                itemView.findViewById<TextView>(R.id.tv_item_role_explain).visibility = VISIBLE
                itemView.findViewById<TextView>(R.id.tv_item_role_explain).text = explain
            } else {
                itemView.findViewById<TextView>(R.id.tv_item_role_explain).visibility = GONE
            }
            // Same 56sp/40sp rule as the reading card, applied whether or not the content view is
            // visible.
            itemView.findViewById<TextView>(R.id.tv_item_role_content).textSize =
                if (info.isOralWord) 56f else 40f
        }
    }

    /**
     * Paragraph card: the same fields and rules as the reading card, with the _paragraph view ids,
     * and no text-size change.
     */
    inner class ParagraphItemViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        fun bindData(info: PatternItemInfo, position: Int) {
            // The touch listener is cleared first; both branches below then install a new
            // OnScrollTouch, so the final listener depends only on whether this is position 0.
            itemView.findViewById<NestedScrollView>(R.id.item_scroll_paragraph)
                .setOnTouchListener(null)
            itemView.findViewById<TextView>(R.id.tv_item_reading_number_paragraph).text =
                (info.position + 1).toString()
            itemView.findViewById<TextView>(R.id.tv_item_reading_total_number_paragraph).text =
                StringBuffer().append("/").append(info.totalCount.toString())
            itemView.findViewById<TextView>(R.id.tv_item_reading_content_paragraph).text =
                info.content
            val explain = info.explain
            if (position == 0) {
                itemView.findViewById<TextView>(R.id.tv_item_reading_content_paragraph)
                    .setTextColor(ContextCompat.getColor(mContext, R.color.color_CC05091A))
                itemView.findViewById<TextView>(R.id.tv_item_reading_number_paragraph)
                    .setTextColor(ContextCompat.getColor(mContext, R.color.color_FF4C6AFF))
                itemView.findViewById<TextView>(R.id.tv_item_reading_total_number_paragraph)
                    .setTextColor(ContextCompat.getColor(mContext, R.color.color_66050900))
                itemView.findViewById<TextView>(R.id.tv_item_reading_explain_paragraph)
                    .setTextColor(ContextCompat.getColor(mContext, R.color.color_6605091A))
                itemView.findViewById<TextView>(R.id.tv_item_reading_value_paragraph).visibility =
                    VISIBLE
                itemView.findViewById<ImageView>(R.id.iv_item_reading_image_paragraph).alpha = 1.0f
                itemView.findViewById<NestedScrollView>(R.id.item_scroll_paragraph)
                    .setOnTouchListener(OnScrollTouch(false))
            } else {
                itemView.findViewById<TextView>(R.id.tv_item_reading_content_paragraph)
                    .setTextColor(ContextCompat.getColor(mContext, R.color.color_3305091A))
                itemView.findViewById<TextView>(R.id.tv_item_reading_number_paragraph)
                    .setTextColor(ContextCompat.getColor(mContext, R.color.color_3305091A))
                itemView.findViewById<TextView>(R.id.tv_item_reading_total_number_paragraph)
                    .setTextColor(ContextCompat.getColor(mContext, R.color.color_3305091A))
                itemView.findViewById<TextView>(R.id.tv_item_reading_explain_paragraph)
                    .setTextColor(ContextCompat.getColor(mContext, R.color.color_3305091A))
                itemView.findViewById<TextView>(R.id.tv_item_reading_value_paragraph).visibility =
                    GONE
                itemView.findViewById<ImageView>(R.id.iv_item_reading_image_paragraph).alpha = 0.3f
                itemView.findViewById<NestedScrollView>(R.id.item_scroll_paragraph)
                    .setOnTouchListener(OnScrollTouch(true))
            }
            val bitmap = cache.stringtoBitmap(info.id, HtmlUtil.getBit(info.originContent))
            if (bitmap == null) {
                itemView.findViewById<ImageView>(R.id.iv_item_reading_image_paragraph).visibility =
                    GONE
            } else {
                itemView.findViewById<ImageView>(R.id.iv_item_reading_image_paragraph).visibility =
                    VISIBLE
                itemView.findViewById<ImageView>(R.id.iv_item_reading_image_paragraph)
                    .setImageBitmap(bitmap)
            }
            // Same visibility rule as the reading card: translation on, non-blank explanation and
            // not self-training.
            if (info.isTranslationVisible && !explain.isNullOrBlank() && !info.isSelfTrain) {
                itemView.findViewById<TextView>(R.id.tv_item_reading_explain_paragraph).visibility =
                    VISIBLE
                itemView.findViewById<TextView>(R.id.tv_item_reading_explain_paragraph).text =
                    explain
            } else {
                itemView.findViewById<TextView>(R.id.tv_item_reading_explain_paragraph).visibility =
                    GONE
            }
        }
    }

    /**
     * Used only by the recite card to choose between the paragraph and sentence suffix; it reads
     * isParagraph directly.
     */
    private fun checkIsPassage(info: PatternItemInfo) = info.isParagraph

    /**
     * Items match by id, so DiffUtil can pair a moved item with its old row and animate the move
     * instead of a remove and insert.
     */
    private class ItemCallback : DiffUtil.ItemCallback<PatternItemInfo>() {
        override fun areItemsTheSame(oldItem: PatternItemInfo, newItem: PatternItemInfo): Boolean {
            return oldItem.id == newItem.id
        }

        /**
         * Always false, so every item whose id is in both lists is reported as changed and rebound
         * on each submitList. This re-applies the position-0 highlight after a reorder, because
         * that styling depends on adapter position and not on item data.
         */
        override fun areContentsTheSame(
            oldItem: PatternItemInfo, newItem: PatternItemInfo
        ): Boolean {
            return java.lang.Boolean.FALSE
        }
    }

    /**
     * Listener that returns a fixed answer for every event; returning true tells the framework the
     * event is consumed, so the view's own onTouchEvent, and with it scrolling, never runs.
     */
    private inner class OnScrollTouch(private val onTouch: Boolean) : View.OnTouchListener {
        override fun onTouch(v: View?, event: MotionEvent?): Boolean = onTouch
    }

    /**
     * super.submitList diffs and applies the new list, possibly off the main thread, while
     * listItem is refilled right away. A null list clears listItem, and the items are copied so
     * later changes to the caller's list are not mirrored.
     */
    override fun submitList(list: MutableList<PatternItemInfo>?) {
        super.submitList(list)
        listItem.clear()
        listItem.addAll(ArrayList(list ?: ArrayList()))
    }

}
