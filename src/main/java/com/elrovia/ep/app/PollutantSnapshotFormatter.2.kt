package com.elrovia.ep.app

import com.elrovia.ep.app.pojo.entity.OutfallPollutant

private class PollutantSnapshotFormatter : (OutfallPollutant) -> CharSequence {

    override fun invoke(it: OutfallPollutant): CharSequence {
        // String templates render null fields as the text null.
        return "pollutantId=${it.pollutantId}, stand=${it.standValue}, warn=${it.warnValue}, " +
                "lowStand=${it.lowStandValue}, autoUpdate=${it.autoUpdate}"
    }
}
