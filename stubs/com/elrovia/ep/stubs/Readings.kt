// Shared by the platform stand-ins (not a library): the readings a stand-in keeps for one point, answered for a period.
package com.elrovia.ep.stubs

/**
 * The readings (time "yyyy-MM-dd HH:mm:ss" → column → value) between [from] and [to], newest first: as sent when
 * [width] is null, else the average of each hour (13) or day (10) that starts between them, stamped with its start.
 */
internal fun List<Pair<String, Map<String, Double>>>?.between(from: String?, to: String?, width: Int?): List<Pair<String, Map<String, Double>>> {
    val cut = width ?: Int.MAX_VALUE // a reading's time, or the hour or day it falls in, compared with the period's
    val sent = orEmpty().filter { it.first.take(cut) >= from.orEmpty().take(cut) && it.first.take(cut) <= to.orEmpty().take(cut) }
    return (if (width == null) sent else sent.groupBy { it.first.take(width) }.map { (start, group) ->
        (start + "0000-00-00 00:00:00".drop(width)) to group.flatMap { it.second.keys }.toSet().associateWith { code -> group.mapNotNull { it.second[code] }.average() }
    }).sortedByDescending { it.first }
}
