package com.ia.anti_addiction.dialog

import android.app.Activity
import android.app.Dialog
import android.content.Context
import android.os.Bundle
import android.view.View
import android.view.Window
import android.widget.TextView
import com.ia.anti_addiction.R
import kotlin.coroutines.resume
import kotlinx.coroutines.suspendCancellableCoroutine

/**
 * A message with a confirm button and, when asked for, a cancel button. Back and outside taps do
 * not close it. A button dismisses it and passes true for confirm, false for cancel. With no
 * onResult it shows no button.
 */
class HintDialog(
    context: Context,
    private val text: String,
    private val withCancel: Boolean,
    private val onResult: ((Boolean) -> Unit)?,
) : Dialog(context) {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        window?.requestFeature(Window.FEATURE_NO_TITLE)
        setContentView(R.layout.anti_addiction_dialog_hint)
        setCancelable(false)
        findViewById<TextView>(R.id.hintTextView).text = text
        findViewById<View>(R.id.confirmButton).apply {
            visibility = if (onResult == null) View.GONE else View.VISIBLE
            setOnClickListener { dismiss(); onResult?.invoke(true) }
        }
        findViewById<View>(R.id.cancelButton).apply {
            visibility = if (withCancel) View.VISIBLE else View.GONE
            setOnClickListener { dismiss(); onResult?.invoke(false) }
        }
    }

    companion object {
        fun show(activity: Activity, text: String, onClick: (() -> Unit)?): Dialog =
            HintDialog(activity, text, false, onClick?.let { click -> { _: Boolean -> click() } }).apply { show() }

        /**
         * Returns once the hint's button is tapped.
         */
        suspend fun showSuspend(activity: Activity, text: String) {
            ask(activity, text, false)
        }

        internal suspend fun ask(context: Context, text: String, withCancel: Boolean): Boolean =
            suspendCancellableCoroutine { continuation ->
                HintDialog(context, text, withCancel) { continuation.resume(it) }.show()
            }
    }
}

object VerifySuccessDialog {
    suspend fun showSuspend(activity: Activity) {
        HintDialog.ask(activity, activity.getString(R.string.anti_addiction_verify_success), false)
    }
}

/**
 * Asks a minor to confirm the submission: true to submit.
 */
object VerifySubmitDialog {
    suspend fun showSuspend(context: Context): Boolean =
        HintDialog.ask(context, context.getString(R.string.anti_addiction_verify_minor_confirm), true)
}

/**
 * Asks whether to leave the game: true to exit.
 */
object ExitConfirmDialog {
    suspend fun showSuspend(context: Context): Boolean =
        HintDialog.ask(context, context.getString(R.string.anti_addiction_exit_confirm), true)
}
