/*
 * Shares the last MemberPlan passed to selectPlan through LiveData, so observers of position
 * receive each new selection.
 */
package com.elrovia.ep.app.activity

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel

import com.elrovia.ep.app.pojo.entity.MemberPlan

class PlanViewModel:ViewModel() {
    var position: MutableLiveData<MemberPlan> = MutableLiveData()
    fun selectPlan(plan: MemberPlan) {
        position.value = plan
    }
}
