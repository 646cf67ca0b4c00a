/*
 * Shows a full-screen modal dialog that collects a name and ID number, checks them locally, sends
 * under-18 users through a confirmation dialog, then submits them to the verification server and
 * passes the result to a callback. The companion's verify suspends until that callback fires, so
 * callers get the server result as a return value. Each click handler disables its buttons before
 * launching a coroutine and re-enables them when it stops early, so only one submission or exit
 * prompt runs at a time. Analytics events are reported when the dialog is shown, on validation or
 * server failures, and on success.
 */
package com.ia.anti_addiction.dialog

import android.app.Activity
import android.app.Dialog
import android.content.Context
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.widget.EditText
import android.widget.TextView
import com.ia.anti_addiction.AntiAddictionManager
import com.ia.anti_addiction.R
import com.ia.anti_addiction.api.AntiAddictionBean
import com.ia.anti_addiction.api.AntiAddictionServer
import com.ia.anti_addiction.idcard.AgeCalculator
import kotlin.coroutines.resume
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.suspendCancellableCoroutine

class VerifyDialog(context: Context, private val userID: String, private val userToken: String, val callBack: (AntiAddictionBean) -> Unit) : Dialog(context) {

    companion object {
        /**
         * The callback runs only after a successful server response. The only other way out of the
         * dialog is the exit prompt ending the process, so this function resumes only with a real
         * result.
         */
        suspend fun verify(activity: Activity, userID: String, userToken: String): AntiAddictionBean {
            return suspendCancellableCoroutine { c ->
                val dialog = VerifyDialog(activity, userID, userToken) {
                    c.resume(it)
                }
                dialog.show()
            }
        }
    }

    /**
     * These lazy lookups must not be read before onCreate calls setContentView, because the views
     * do not exist until then.
     */
    private val rootView: View by lazy { findViewById(R.id.root) }

    private val idNumberEditText: EditText by lazy { findViewById(R.id.idNumberEditText) }

    private val closeButton: View by lazy { findViewById(R.id.closeButton) }

    private val verifyClickView: View by lazy { findViewById(R.id.verifyClickView) }

    private val nameEditText: EditText by lazy { findViewById(R.id.nameEditTextView) }

    private val errorHintTextView: TextView by lazy { findViewById(R.id.errorHintTextView) }

    private val loadingTextView: TextView by lazy { findViewById(R.id.loadingTextView) }

    /**
     * This affects only the verify view, leaving the close button's clickability to disableClicks
     * and enableClicks.
     */
    private fun showLoading() {
        loadingTextView.visibility = View.VISIBLE
        verifyClickView.isClickable = false
    }

    private fun showRoot() {
        rootView.visibility = View.VISIBLE
    }

    private fun disableClicks() {
        verifyClickView.isClickable = false
        closeButton.isClickable = false
    }

    private fun enableClicks() {
        verifyClickView.isClickable = true
        closeButton.isClickable = true
    }

    private fun hideErrorHint() {
        errorHintTextView.visibility = View.GONE
    }

    /**
     * This re-enables verify clicks but not the close button. Failure paths therefore still call
     * enableClicks afterwards.
     */
    private fun hideLoading() {
        loadingTextView.visibility = View.GONE
        verifyClickView.isClickable = true
    }

    private fun hideRoot() {
        rootView.visibility = View.GONE
    }

    private fun showError(s: String) {
        errorHintTextView.visibility = View.VISIBLE
        errorHintTextView.text = s
    }

    /**
     * Back presses are ignored, so the dialog cannot be cancelled without a result or an exit.
     */
    override fun onBackPressed() {
        // do nothing
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The window feature is requested before setContentView, since Android rejects feature
        // requests after content is set.
        window?.requestFeature(Window.FEATURE_NO_TITLE)
        setContentView(R.layout.anti_addiction_dialog_verify)
        window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        window?.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)

        verifyClickView.setOnClickListener {
            // Clicks are disabled synchronously, before the coroutine starts, so a quick double
            // tap cannot start two submissions.
            disableClicks()

            MainScope().launch {
                hideErrorHint()

                val name = nameEditText.text.toString()
                if (name.isEmpty()) {
                    showError(context.resources.getString(R.string.anti_addiction_verify_empty_name))
                    enableClicks()
                    AntiAddictionManager.config?.reportEvent("Window", mapOf(
                        "WindowName" to "AntiAddiction",
                        "WindowAction" to "SubmitFail"
                    ))
                    return@launch
                }
                val idNumber = idNumberEditText.text?.toString() ?: ""

                // getAge returns -1 for an ID it cannot read, and this check treats that the same
                // as an empty field.
                val age = AgeCalculator.INSTANCE.getAge(idNumber)
                if (idNumber.isEmpty() || age == -1) {
                    showError(context.resources.getString(R.string.anti_addiction_verify_id_no_error))
                    enableClicks()
                    AntiAddictionManager.config?.reportEvent("Window", mapOf(
                        "WindowName" to "AntiAddiction",
                        "WindowAction" to "SubmitFail"
                    ))
                    return@launch
                }

                // For example, an ID giving age 16 hides this dialog and shows the submit
                // confirmation. If the user declines, the flow stops without a server call or
                // failure event.
                if (age < 18) {
                    hideRoot()
                    val result = VerifySubmitDialog.showSuspend(context)
                    showRoot()
                    if (!result) {
                        enableClicks()
                        return@launch
                    }
                }

                showLoading()
                // The 5000L argument is the timeout passed to the server call. A null result is
                // shown as a failure and the user may retry.
                val bean = AntiAddictionServer.verifyAntiAddictionWithTimeout(name, idNumber, userID, userToken, 5000L)
                hideLoading()

                if (bean == null) {
                    showError(context.resources.getString(R.string.anti_addiction_verify_failure))
                    enableClicks()
                    AntiAddictionManager.config?.reportEvent("Window", mapOf(
                        "WindowName" to "AntiAddiction",
                        "WindowAction" to "SubmitFail"
                    ))
                    return@launch
                }

                // The dialog is dismissed before the callback resumes the waiting caller.
                dismiss()
                callBack(bean)
                AntiAddictionManager.config?.reportEvent("Window", mapOf(
                    "WindowName" to "AntiAddiction",
                    "WindowAction" to "SubmitSuccess"
                ))
            }
        }

        closeButton.setOnClickListener {
            disableClicks()

            MainScope().launch {
                hideRoot()
                val b = ExitConfirmDialog.showSuspend(context)
                if (b) {
                    // Confirming the exit ends the whole process, so any pending verify call never
                    // returns.
                    kotlin.system.exitProcess(0)
                } else {
                    showRoot()
                    enableClicks()
                }
            }
        }

        AntiAddictionManager.config?.reportEvent("Window", mapOf(
            "WindowName" to "AntiAddiction",
            "WindowAction" to "Show"
        ))
    }
}
