package com.elrovia.ep.app.service

import com.elrovia.ep.app.cache.OutfallDataCache
import com.elrovia.ep.app.forgetEarlierPlatformRequests
import com.elrovia.ep.app.loginToBackend
import com.elrovia.ep.app.minutesAgo
import com.elrovia.ep.app.waitFor
import com.elrovia.ep.stubs.BackendStandIn
import com.elrovia.ep.stubs.GfPlatformStandIn
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class MyServiceTest {
    @Test
    fun theServiceFetchesTheNewestReadingsOfAProducingOutfall() {
        GfPlatformStandIn("gf_demo" to "Gf@12345").use { platform ->
            BackendStandIn().use { backend ->
                backend.db.getAsJsonArray("platformIps")[0].asJsonObject.addProperty("url", platform.url)
                forgetEarlierPlatformRequests()
                val time = minutesAgo(1)
                // A single reading, one minute old, for the platform's outfall out1.
                platform.readings["out1"] = mutableListOf(time to mapOf("rtd_value_002" to 88.8))
                loginToBackend(backend)
                val service = Robolectric.buildService(MyService::class.java).create()
                // The cache is read under o1 although the platform reading is stored under out1.
                // The takeIf waits for the entry whose jcsj equals the time set above.
                val newest = waitFor { OutfallDataCache.getOutfallNewestData("o1")?.takeIf { it.jcsj == time } }
                // The double 88.8 appears in eyhl as the string "88.8".
                assertEquals("88.8", newest.eyhl)
                service.destroy()
            }
        }
    }
}
