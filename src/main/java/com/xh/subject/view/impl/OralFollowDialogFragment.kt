/*
 * Shows a follow-reading tip page with an image and a confirm button. It is built from a
 * FollowReadTipsInfo and a position, which newInstance packs into the arguments and onCreate reads
 * back. A confirm tap that is not a rapid double tap records the info's flag through MapKvHelper
 * and then reports the position to the listener.
 */
package com.xh.subject.view.impl

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.fragment.app.Fragment
import com.xh.subject.R
import com.xh.subject.bean.FollowReadTipsInfo
import com.xh.tingsd.business.questions.utils.OnClickHelper
import com.xh.tingsd.commoncore.ext.toast
import com.xh.tingsd.commoncore.help.MapKvHelper

class OralFollowDialogFragment : Fragment(){
    private var mContext: Context? = null
    private var info:FollowReadTipsInfo? = null
    private var position = 0
    /**
     * A plain field that is not kept in the arguments, so after the system recreates the fragment
     * it stays null until the host sets it again; a confirm tap then only records the flag.
     */
    var listener:OnDialogKnowItemClickListener? = null

    override fun onAttach(context: Context) {
        super.onAttach(context)
        mContext = context
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        arguments?.let {
            this.info = it.getParcelable("info")
            position = it.getInt("position", 0)
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.dialog_follow_read_tips, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        requireView().findViewById<ImageView>(R.id.iv_dialog_image)
            .setImageResource(info?.resId ?: R.mipmap.ic_dialog_explain)
        requireView().findViewById<TextView>(R.id.tv_confirm).setOnClickListener {
            if(OnClickHelper.isFastDoubleClick()) {
                "请勿频繁点击".toast()
            } else {
                // "no_flag_dialog" is recorded instead when info is null, so a tap always adds
                // some flag.
                MapKvHelper.addFlag(info?.flag ?: "no_flag_dialog")
                listener?.onKnowItemClick(position)
            }
        }
    }


    companion object {
        fun newInstance(info:FollowReadTipsInfo?, position: Int): OralFollowDialogFragment {
            val fragment = OralFollowDialogFragment()
            val bundle = Bundle()
            bundle.putParcelable("info", info)
            bundle.putInt("position", position)
            fragment.arguments = bundle
            return fragment
        }
    }

    interface OnDialogKnowItemClickListener{
        fun onKnowItemClick(position: Int)
    }

}
