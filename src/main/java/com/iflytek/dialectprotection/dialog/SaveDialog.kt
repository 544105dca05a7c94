/*
 * Shows a titleless, transparent-backed save prompt and reports the answer through SaveCallback.
 * The host calls setCallback before showing it. onCreateView wires the cancel and doDelete
 * buttons, and onResume sizes the window from the screen width. Cancel dismisses and then
 * notifies; confirm only notifies, so the dialog stays up until the callback closes it.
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

class SaveDialog : DialogFragment() {

    /**
     * Null until setCallback runs. A system-recreated instance starts without one.
     */
    private var callback: SaveCallback? = null
    interface SaveCallback {
        fun onSaveConfirmed()
        fun onSaveCancelled()
    }
    fun setCallback(dialogCallBack: SaveCallback) {
        callback = dialogCallBack
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        dialog!!.setCanceledOnTouchOutside(false)
        dialog!!.requestWindowFeature(Window.FEATURE_NO_TITLE)
        val window = dialog!!.window
        window!!.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        val view = inflater.inflate(R.layout.module_dialog_save, container, false)
        view.findViewById<TextView>(R.id.cancel).setOnClickListener {
            dismiss()
            callback?.onSaveCancelled()
        }
        view.findViewById<TextView>(R.id.doDelete).setOnClickListener {
            // Without a callback this tap has no effect and the dialog remains.
            callback?.onSaveConfirmed()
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
            // Height is 40% of the screen width, shorter than the other dialogs: a 1080 px wide
            // screen gives 789 x 432 px.
            dialog!!.window!!.setLayout((dm.widthPixels * 0.731).toInt(), (dm.widthPixels * 0.4).toInt())
        }
    }
}
