/*
 * Drives the anti-addiction identity check against a local BpServer that is started once for the
 * whole class. A check started from a separate thread shows VerifyDialog. A verified adult is
 * stored under MMKV_KEY_NO_RESTRICT_USER_ID in the anti_addiction preferences and later passes
 * without the server. A minor is shown the minutes left, and play time is reported after 20 s of
 * foreground play. Other tests cover form validation, a number the server refuses, the check
 * dialog's context never being the finished launcher, and the AES round trip.
 */
package com.ia.anti_addiction

import android.app.Dialog
import android.content.Context
import android.content.ContextWrapper
import android.view.View
import android.widget.EditText
import android.widget.TextView
import bpserver.BpServer
import com.ia.GameActivity
import com.ia.TransParentActivity
import com.ia.anti_addiction.codec.AesCipher
import com.ia.anti_addiction.dialog.HintDialog
import com.ia.anti_addiction.dialog.VerifyDialog
import com.ia.baseapp.antiaddiction.AntiAddictionInterfaces
import com.ia.baseapp.user_info.UserManager
import example.Host
import java.io.File
import java.time.Duration
import kotlinx.coroutines.runBlocking
import org.junit.AfterClass
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertNotSame
import org.junit.Assert.assertTrue
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowLog

@RunWith(RobolectricTestRunner::class)
class AntiAddictionTest {

    companion object {
        /**
         * The tests use these two identity numbers only through their names: the adult path
         * reaches the verify-success hint, and the minor path reaches the time-left hint.
         */
        private const val ADULT_ID = "110105199003071239"
        private const val MINOR_ID = "110105201503071235"
        /**
         * One server, configured from the stubs properties file, serves every test in the class.
         */
        private val server = BpServer(BpServer.loadSettings(File("stubs/bp-server.properties")))

        @BeforeClass
        @JvmStatic
        fun startServer() = server.start()

        @AfterClass
        @JvmStatic
        fun stopServer() = server.stop()
    }

    /**
     * Declared as a getter, so each use picks up the application Robolectric created for the
     * current test.
     */
    private val app get() = RuntimeEnvironment.getApplication()

    private fun latest(): Dialog? = ShadowDialog.getLatestDialog()

    /**
     * Wraps Host.pumpUntil in an assertion, so a condition that never holds fails the test instead
     * of passing silently.
     */
    private fun until(condition: () -> Boolean) = assertTrue(Host.pumpUntil(condition) {})

    /**
     * True only when the latest dialog is a showing HintDialog whose hint text equals the given
     * string; a null anywhere along the chain gives false.
     */
    private fun hintShowing(text: String) = (latest() as? HintDialog)?.takeIf { it.isShowing }
        ?.findViewById<TextView>(R.id.hintTextView)?.text?.toString() == text

    private fun fill(dialog: Dialog, name: String, id: String) {
        dialog.findViewById<EditText>(R.id.nameEditTextView).setText(name)
        dialog.findViewById<EditText>(R.id.idNumberEditText).setText(id)
        // Fills both fields and submits in one step; callers then wait with until for the outcome.
        dialog.findViewById<View>(R.id.verifyClickView).performClick()
    }

    /** The game screen on top, the config downloaded, and the game's check started from its own thread. */
    private fun startCheckFromTheGame(): Dialog {
        Host.installProviders()
        Robolectric.buildActivity(GameActivity::class.java).setup()
        Thread { AntiAddictionInterfaces.startAntiAddictionCheck("", "") }.start()
        until { latest() is VerifyDialog && latest()!!.isShowing }
        return latest()!!
    }

    @Test
    fun anAdultIsVerifiedOnceAndThenPasses() {
        fill(startCheckFromTheGame(), "张伟", ADULT_ID)
        until { hintShowing(app.getString(R.string.anti_addiction_verify_success)) }
        latest()!!.findViewById<View>(R.id.confirmButton).performClick()
        val store = app.getSharedPreferences("anti_addiction", Context.MODE_PRIVATE)
        // The stored user id is the signal that the adult path has finished, and until is needed
        // because the write follows the confirm click.
        until { store.getString("MMKV_KEY_NO_RESTRICT_USER_ID", "") == UserManager.userID }

        // stored as unrestricted: the next check passes without asking the server
        server.stop()
        // With the server stopped, only the stored id can let the guard call its callback, and the
        // finally restarts the shared server so later tests can still reach it.
        try {
            var passed = false
            AntiAddictionManager.guardAntiAddictionLegal(false, UserManager.userID, UserManager.userToken) { passed = true }
            until { passed }
        } finally {
            server.start()
        }
    }

    @Test
    fun aMinorSeesTheTimeLeftAndPlayTimeIsReported() {
        fill(startCheckFromTheGame(), "李雷", MINOR_ID)
        // a minor confirms first
        until { latest() is HintDialog && latest()!!.isShowing }
        // Dismissing the first hint leads on to the time-left hint; 60L is the argument formatted
        // into that string resource.
        latest()!!.findViewById<View>(R.id.confirmButton).performClick()
        until { hintShowing(app.getString(R.string.anti_addiction_play_time_left, 60L)) }
        latest()!!.findViewById<View>(R.id.confirmButton).performClick()

        // 20 s of play in the foreground send one report of 20 s
        shadowOf(android.os.Looper.getMainLooper()).idleFor(Duration.ofSeconds(20))
        // The logged remaining time of 3580 s fits an allowance of 3600 s, the 60 minutes shown,
        // minus the 20 s just played.
        until { ShadowLog.getLogsForTag("anti_addiction").any { it.msg.contains("剩余可玩时间：3580") } }

        var passed = false
        AntiAddictionManager.guardAntiAddictionLegal(false, UserManager.userID, UserManager.userToken) { passed = true }
        // With 3580 s left, the hint shows 59 minutes, so the minutes are rounded down (59.67
        // becomes 59).
        until { hintShowing(app.getString(R.string.anti_addiction_play_time_left, 59L)) }
        latest()!!.findViewById<View>(R.id.confirmButton).performClick()
        until { passed }

        // the second check replaces the first one's timer: the next 20 s send one report, not two
        shadowOf(android.os.Looper.getMainLooper()).idleFor(Duration.ofSeconds(20))
        // The count covers the whole test: the earlier report plus one more gives two, while a
        // leftover timer would raise it to three.
        assertEquals(2, ShadowLog.getLogsForTag("anti_addiction").count { it.msg.startsWith("reportPlayTime") })
    }

    @Test
    fun aClosedLauncherIsNeverWhereTheCheckShows() {
        // Seeding consent skips the privacy dialog, so the launcher goes straight to starting the
        // game.
        app.getSharedPreferences("privacy", Context.MODE_PRIVATE).edit().putBoolean("agree", true).commit()
        val launcher = Robolectric.buildActivity(TransParentActivity::class.java).setup()
        // The game is built from the intent the launcher actually started.
        val game = Robolectric.buildActivity(GameActivity::class.java, shadowOf(launcher.get()).nextStartedActivity).setup()
        // as Android does: the finished launcher stops and is destroyed; later the game goes to the background
        launcher.pause().stop().destroy()
        game.pause().stop()
        AntiAddictionManager.guardAntiAddictionLegal(false, "u", "t") {}
        // Idling lets any posted dialog be shown before it is inspected.
        shadowOf(android.os.Looper.getMainLooper()).idle()
        // The dialog's base context must not be the launcher; if no dialog shows, the comparison
        // is against null and still passes.
        assertNotSame(launcher.get(), (latest()?.context as? ContextWrapper)?.baseContext)
    }

    @Test
    fun theFormChecksNameAndIdAndCanBeLeftAndResumed() {
        val activity = Robolectric.buildActivity(GameActivity::class.java).setup().get()
        // The form is shown directly, without a preceding check, and its callback does nothing.
        val verify = VerifyDialog(activity, "u", "t") {}.apply { show() }
        val error = verify.findViewById<TextView>(R.id.errorHintTextView)

        fill(verify, "", ADULT_ID)
        until { error.visibility == View.VISIBLE }
        assertEquals(app.getString(R.string.anti_addiction_verify_empty_name), error.text.toString())

        // A 14-digit number is too short, so the error text switches from the empty-name message
        // to the id message.
        fill(verify, "张伟", "11010519900307")
        until { error.text.toString() == app.getString(R.string.anti_addiction_verify_id_no_error) }

        // closing asks first; cancel returns to the form
        verify.findViewById<View>(R.id.closeButton).performClick()
        until { latest() is HintDialog && latest()!!.isShowing }
        // While the leave prompt shows, the form's root view is GONE but the dialog stays open,
        // which lets cancel bring the form back.
        assertEquals(View.GONE, verify.findViewById<View>(R.id.root).visibility)
        latest()!!.findViewById<View>(R.id.cancelButton).performClick()
        until { verify.findViewById<View>(R.id.root).visibility == View.VISIBLE }
        assertTrue(verify.isShowing)
    }

    @Test
    fun aNumberTheServerRefusesKeepsTheForm() {
        // A real login against the local server supplies a uid and token the server accepts, so
        // the refusal comes from the identity number alone.
        val (uid, token) = runBlocking { UserManager.suspendLogin() }
        val activity = Robolectric.buildActivity(GameActivity::class.java).setup().get()
        var result: Any? = null
        val verify = VerifyDialog(activity, uid, token) { result = it }.apply { show() }
        // the right length and a real date, but not the right check character
        fill(verify, "张伟", "110105199003071230")
        val error = verify.findViewById<TextView>(R.id.errorHintTextView)
        until { error.text.toString() == app.getString(R.string.anti_addiction_verify_failure) }
        assertTrue(verify.isShowing)
        // The callback never ran, so no result reached the caller.
        assertEquals(null, result)
    }

    @Test
    fun bodiesRoundTripThroughTheAesKey() {
        // The body has the shape of a verification request, with the adult id interpolated into
        // it.
        val body = """{"identity_name":"张伟","identity_number":"$ADULT_ID"}"""
        val encrypted = AesCipher.encrypt(body)
        assertNotEquals(null, encrypted)
        // The field name must not appear in the ciphertext, so the output cannot simply be the
        // plain body.
        assertTrue(!encrypted.contains("identity"))
        assertEquals(body, AesCipher.decrypt(encrypted))
    }
}
