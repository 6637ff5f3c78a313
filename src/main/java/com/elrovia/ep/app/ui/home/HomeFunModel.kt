/*
 * Keeps three integer counters (warn, excess, fault) as LiveData that start at 0, and refresh sets
 * all three back to 0. The counters sit in the companion object, so every HomeFunModel instance
 * shares them.
 */
package com.elrovia.ep.app.ui.home

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel

class HomeFunModel(): ViewModel() {
    companion object {
        private val _warnCount: MutableLiveData<Int> = MutableLiveData<Int>().apply { value = 0 }
        val warnCount: LiveData<Int> = _warnCount

        private val _excessCount: MutableLiveData<Int> = MutableLiveData<Int>().apply { value = 0 }
        val excessCount: LiveData<Int> = _excessCount

        private val _faultCount: MutableLiveData<Int> = MutableLiveData<Int>().apply { value = 0 }
        val faultCount: LiveData<Int> = _faultCount


    }

    /**
     * Assigns value directly, so this must run on the main thread.
     */
    fun refresh(){
        _warnCount.value=0
        _excessCount.value=0
        _faultCount.value=0
    }

}
