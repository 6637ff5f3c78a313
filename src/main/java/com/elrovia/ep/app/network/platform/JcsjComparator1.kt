/*
 * Orders OutfallLiveData ascending by jcsj through compareValues, so a null jcsj sorts before any
 * non-null one.
 */
package com.elrovia.ep.app.network.platform

import com.elrovia.ep.app.pojo.entity.OutfallLiveData

// Comparator for sorting
private class JcsjComparator1 : Comparator<OutfallLiveData> {
    override fun compare(first: OutfallLiveData, second: OutfallLiveData): Int {
        return compareValues(first.jcsj, second.jcsj)
    }
}
