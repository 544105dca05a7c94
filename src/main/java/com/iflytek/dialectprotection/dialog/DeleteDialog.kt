/*
 * Shows a titleless, transparent-backed delete confirmation and hands the confirm tap to
 * DeleteCallback. The host sets the callback before showing it. onCreateView wires the buttons,
 * and onResume sizes the window from the screen width. Cancel dismisses, but confirm does not, so
 * the callback has to close the dialog itself.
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

class DeleteDialog : DialogFragment() {

    private var callback: DeleteCallback? = null
    interface DeleteCallback {
        fun doDelete(view: View)
    }
    fun setCallback(dialogCallBack: DeleteCallback) {
        callback = dialogCallBack
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        dialog!!.setCanceledOnTouchOutside(false)
        dialog!!.requestWindowFeature(Window.FEATURE_NO_TITLE)
        val window = dialog!!.window
        window!!.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        val view = inflater.inflate(R.layout.module_dialog_delete, container, false)
        view.findViewById<TextView>(R.id.cancel).setOnClickListener { dismiss() }
        // Passes the tapped view to the callback. With no callback set, the tap does nothing and
        // the dialog stays open.
        view.findViewById<TextView>(R.id.doDelete).setOnClickListener { callback?.doDelete(it) }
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
            // The activity!! call relies on the fragment being attached, which holds while it is
            // resumed.
            val defaultDisplay = activity!!.windowManager.defaultDisplay
            defaultDisplay.getMetrics(dm)
            // Width is 73.1% and height 47.5% of the screen width, so a 1080 px wide screen gives
            // 789 x 513 px.
            dialog!!.window!!.setLayout((dm.widthPixels * 0.731).toInt(), (dm.widthPixels * 0.475).toInt())
        }
    }
}
