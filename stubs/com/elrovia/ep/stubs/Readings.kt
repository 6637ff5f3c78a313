// Shared by the platform stand-ins (not a library): the readings a stand-in keeps for one point, answered for a period.
package com.elrovia.ep.stubs

/**
 * The readings (time "yyyy-MM-dd HH:mm:ss" → column → value) between [from] and [to], newest first: as sent when
 * [width] is null, else each hour's (13) or day's (10) average, stamped with its start.
 */
internal fun List<Pair<String, Map<String, Double>>>?.between(from: String?, to: String?, width: Int?): List<Pair<String, Map<String, Double>>> {
    val sent = orEmpty().filter { it.first >= from.orEmpty() && it.first <= to.orEmpty() }
    return (if (width == null) sent else sent.groupBy { it.first.take(width) }.map { (start, group) ->
        (start + "0000-00-00 00:00:00".drop(width)) to group.flatMap { it.second.keys }.toSet().associateWith { code -> group.mapNotNull { it.second[code] }.average() }
    }).sortedByDescending { it.first }
}
