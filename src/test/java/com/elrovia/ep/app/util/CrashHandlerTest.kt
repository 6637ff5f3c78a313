/*
 * Checks that an exception thrown on a worker thread, after loginToBackend, reaches BackendStandIn
 * as one anonymous log insert. The log carries the exception's class and message in its content
 * and the company id "c1" that the login provides.
 */
package com.elrovia.ep.app.util

import com.elrovia.ep.app.loginToBackend
import com.elrovia.ep.app.waitFor
import com.elrovia.ep.stubs.BackendStandIn
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class CrashHandlerTest {
    @Test
    fun aCrashOnAWorkerThreadIsReportedToTheBackendWithItsStackTrace() {
        BackendStandIn().use { backend ->
            loginToBackend(backend)
            // join() makes the test wait until the thread has died, so its exception has already
            // gone to the uncaught-exception handler before the log is looked for.
            Thread { throw IllegalStateException("排口数据解析失败") }.apply { start(); join() }
            // The log is found among backend.registrations by its path and read under that
            // collection's lock, because the upload runs on another thread.
            val log = waitFor { synchronized(backend.registrations) { backend.registrations.firstOrNull { it.get("path")?.asString == "except/log/v0/anon/insert" } } }
            assertTrue(log.get("content").asString.contains("IllegalStateException: 排口数据解析失败"))
            assertEquals("c1", log.get("companyId").asString)
        }
    }
}
