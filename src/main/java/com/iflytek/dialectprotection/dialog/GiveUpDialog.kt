/*
 * Shows a titleless, transparent-backed confirmation for giving up and reports the answer through
 * GiveUpCallback. onCreate runs AutoUtils.setSize before onCreateView inflates the layout and
 * wires the buttons, and onResume then sizes the window. Cancel dismisses and then notifies.
 * Confirm only notifies and leaves the dialog showing for the callback or host to close.
 */
package com.iflytek.dialectprotection.dialog

import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.support.v4.app.DialogFragment
import android.util.DisplayMetrics
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.widget.TextView
import com.iflytek.dialectprotection.R
import com.screenfit.util.AutoUtils

class GiveUpDialog : DialogFragment() {

    private var callback: GiveUpCallback? = null
    interface GiveUpCallback {
        fun onGiveUpConfirmed()
        fun onGiveUpCancelled()
    }
    fun setCallback(dialogCallBack: GiveUpCallback) {
        callback = dialogCallBack
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        dialog!!.setCanceledOnTouchOutside(false)
        // requestWindowFeature must run before the dialog's content is set, which DialogFragment
        // does after onCreateView returns.
        dialog!!.requestWindowFeature(Window.FEATURE_NO_TITLE)
        val window = dialog!!.window
        window!!.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        val view = inflater.inflate(R.layout.module_dialog_giveup, container, false)
        view.findViewById<TextView>(R.id.cancel).setOnClickListener {
            this.dismiss()
            this.callback?.onGiveUpCancelled()
        }
        view.findViewById<TextView>(R.id.doDelete).setOnClickListener {
            // There is no dismiss here, so the dialog stays open until the callback or host closes
            // it. With no callback set, the tap has no effect.
            this.callback?.onGiveUpConfirmed()
        }
        return view
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        AutoUtils.setSize(context, 1080f)
    }

    override fun onResume() {
        super.onResume()

        if (dialog != null) {
            val dm = DisplayMetrics()
            val defaultDisplay = activity!!.windowManager.defaultDisplay
            defaultDisplay.getMetrics(dm)
            dialog!!.window!!.setLayout((dm.widthPixels * 0.731).toInt(), (dm.widthPixels * 0.475).toInt())
        }
    }
}
