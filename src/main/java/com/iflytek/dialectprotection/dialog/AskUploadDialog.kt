/*
 * Shows a titleless, transparent-backed modal asking whether to upload, and reports the answer
 * through AskUploadCallback. The host sets the callback and then shows the fragment. onCreate runs
 * AutoUtils.setSize, onCreateView wires both buttons, and onResume sizes the window from the
 * screen width. Each button dismisses first and then notifies, so the host reacts after the dialog
 * is gone.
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

class AskUploadDialog : DialogFragment() {

    /**
     * Null until setCallback runs; while null, either button only dismisses. It lives only in this
     * instance, so a fragment the system recreates starts with none.
     */
    private var callback: AskUploadCallback? = null
    interface AskUploadCallback {
        fun onUploadDeclined()
        fun onUploadAccepted()
    }
    fun setCallback(dialogCallBack: AskUploadCallback) {
        callback = dialogCallBack
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // Touches outside cannot close it, so it ends through the two buttons or Back.
        dialog!!.setCanceledOnTouchOutside(false)
        dialog!!.requestWindowFeature(Window.FEATURE_NO_TITLE)
        val window = dialog!!.window
        window!!.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        val view = inflater.inflate(R.layout.module_dialog_ask_if_upload, container, false)
        view.findViewById<TextView>(R.id.cancel).setOnClickListener {
            this.dismiss()
            callback?.onUploadDeclined()
        }
        view.findViewById<TextView>(R.id.doDelete).setOnClickListener {
            this.dismiss()
            callback?.onUploadAccepted()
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
            // Both sides scale from the screen width so the shape stays fixed: a 1080 px wide
            // screen gives 789 x 513 px.
            dialog!!.window!!.setLayout((dm.widthPixels * 0.731).toInt(), (dm.widthPixels * 0.475).toInt())
        }
    }
}
