// Shared by the platform stand-ins (not a library): the readings a stand-in keeps for one point, answered for a period.
package com.elrovia.ep.stubs

/**
 * The readings (time "yyyy-MM-dd HH:mm:ss" → column → value) between [from] and [to], newest first: as sent when
 * [width] is null, else the average of each hour (13) or day (10) that starts between them, stamped with its start.
 */
internal fun List<Pair<String, Map<String, Double>>>?.between(from: String?, to: String?, width: Int?): List<Pair<String, Map<String, Double>>> {
    val sent = if (width == null) orEmpty().filter { it.first >= from.orEmpty() && it.first <= to.orEmpty() }
        else orEmpty().filter { it.first.take(width) >= from.orEmpty().take(width) && it.first.take(width) <= to.orEmpty().take(width) }
    return (if (width == null) sent else sent.groupBy { it.first.take(width) }.map { (start, group) ->
        (start + "0000-00-00 00:00:00".drop(width)) to group.flatMap { it.second.keys }.toSet().associateWith { code -> group.mapNotNull { it.second[code] }.average() }
    }).sortedByDescending { it.first }
}
