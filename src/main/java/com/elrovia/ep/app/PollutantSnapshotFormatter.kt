/*
 * Renders an OutfallPollutant's id, standard, warning, low-standard and auto-update fields as a
 * single comma-separated key=value line.
 */
package com.elrovia.ep.app

import com.elrovia.ep.app.pojo.entity.OutfallPollutant

object PollutantSnapshotFormatter : (OutfallPollutant) -> CharSequence {
    override fun invoke(it: OutfallPollutant) =
        "pollutantId=${it.pollutantId}, stand=${it.standValue}, warn=${it.warnValue}, lowStand=${it.lowStandValue}, autoUpdate=${it.autoUpdate}"
}
