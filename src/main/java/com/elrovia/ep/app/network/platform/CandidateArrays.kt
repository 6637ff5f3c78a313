/*
 * Lazily yields each JSON array a payload holds under "data" or "rows", first at top level and
 * then inside a "result" object, in that fixed order. Keys whose value is not an array are
 * skipped, so a payload with none of these yields nothing.
 */
package com.elrovia.ep.app.network.platform

import com.google.gson.JsonArray
import com.google.gson.JsonObject
import kotlin.sequences.SequenceScope

internal suspend fun SequenceScope<JsonArray>.yieldCandidateArrays(payload: JsonObject) {
    if (payload.has("data") && payload.get("data").isJsonArray) {
        yield(payload.getAsJsonArray("data"))
    }
    if (payload.has("rows") && payload.get("rows").isJsonArray) {
        yield(payload.getAsJsonArray("rows"))
    }
    // A "result" that is null or an array is ignored entirely.
    if (payload.has("result") && payload.get("result").isJsonObject) {
        val result = payload.getAsJsonObject("result")
        if (result.has("data") && result.get("data").isJsonArray) {
            yield(result.getAsJsonArray("data"))
        }
        if (result.has("rows") && result.get("rows").isJsonArray) {
            yield(result.getAsJsonArray("rows"))
        }
    }
}
