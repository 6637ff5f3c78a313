/*
 * Keeps warn, excess and fault counters as LiveData that the home screen can observe; getters
 * return the read-only views, setters write the private holders, and refresh zeroes all three.
 */
package com.elrovia.ep.app.ui.home

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel

class HomeViewModel : ViewModel() {

    fun getWarnCount() = warnCount

    fun setWarnCount(warnCount: Int) {
        _warnCount.value = warnCount
    }

    fun getExcessCount() = excessCount

    fun setExcessCount(excessCount: Int) {
        _excessCount.value = excessCount
    }

    fun getFaultCount() = faultCount

    fun setFaultCount(faultCount: Int) {
        _faultCount.value = faultCount
    }

    fun refresh() {
        _warnCount.value = 0
        _excessCount.value = 0
        _faultCount.value = 0
    }

    /**
     * Held in the companion, so every HomeViewModel instance shares one set of counts and they
     * outlive any single instance.
     */
    companion object {
        private val _warnCount = MutableLiveData<Int>().apply {
            value = 0
        }
        val warnCount: LiveData<Int> = _warnCount

        private val _excessCount = MutableLiveData<Int>().apply {
            value = 0
        }
        val excessCount: LiveData<Int> = _excessCount

        private val _faultCount = MutableLiveData<Int>().apply {
            value = 0
        }
        val faultCount: LiveData<Int> = _faultCount
    }
}
