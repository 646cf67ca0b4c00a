/*
 * Tests UserManager.suspendLogin against a local BpServer. A successful login stores KEY_UID and
 * KEY_TOKEN in the user preferences and sets hasLogin. A server with a different KeySecret, or no
 * server at all, returns the pair ("error", "error") and leaves hasLogin false. withServer swaps
 * out the shared server for the length of one block and puts it back afterwards.
 */
package com.ia.baseapp

import android.content.Context
import bpserver.BpServer
import com.ia.baseapp.user_info.UserManager
import java.io.File
import kotlinx.coroutines.runBlocking
import org.junit.AfterClass
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertTrue
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class LoginTest {

    companion object {
        /**
         * The settings are kept so that a test can clone them and change a single property.
         */
        private val settings = BpServer.loadSettings(File("stubs/bp-server.properties"))
        private val server = BpServer(settings)

        @BeforeClass
        @JvmStatic
        fun startServer() = server.start()

        @AfterClass
        @JvmStatic
        fun stopServer() = server.stop()

        /** Runs the block with the BP server replaced by one with other settings, or with none. */
        private fun withServer(changed: BpServer?, block: () -> Unit) {
            // The shared server is stopped first, so the block runs only against the replacement,
            // or against no server at all when changed is null.
            server.stop()
            changed?.start()
            try {
                block()
            } finally {
                changed?.stop()
                server.start()
            }
        }
    }

    private fun userStore() = RuntimeEnvironment.getApplication().getSharedPreferences("user", Context.MODE_PRIVATE)

    @Test
    fun loginStoresTheUidAndToken() {
        // The test starts with no login, so the assertions below show that suspendLogin alone sets
        // the state.
        assertFalse(UserManager.hasLogin)
        val (uid, token) = runBlocking { UserManager.suspendLogin() }
        assertTrue(uid.isNotEmpty() && token.isNotEmpty())
        assertNotEquals("error", token)
        assertEquals(uid, userStore().getString("KEY_UID", null))
        assertEquals(token, userStore().getString("KEY_TOKEN", null))
        assertTrue(UserManager.hasLogin)
        assertEquals(uid, UserManager.userID)
    }

    @Test
    fun aSignatureTheServerRefusesGivesTheErrorPair() {
        // Properties.clone returns Object, hence the cast; only KeySecret differs from the shared
        // server's settings.
        val otherSecret = BpServer(settings.clone().let { it as java.util.Properties }.apply { setProperty("KeySecret", "not-the-app-secret") })
        withServer(otherSecret) {
            assertEquals("error" to "error", runBlocking { UserManager.suspendLogin() })
        }
        // The error token is still written to the store, yet hasLogin stays false, so a stored
        // token alone does not count as a login.
        assertEquals("error", userStore().getString("KEY_TOKEN", null))
        assertFalse(UserManager.hasLogin)
    }

    @Test
    fun noServerGivesTheErrorPair() {
        withServer(null) {
            assertEquals("error" to "error", runBlocking { UserManager.suspendLogin() })
        }
        assertFalse(UserManager.hasLogin)
    }
}
