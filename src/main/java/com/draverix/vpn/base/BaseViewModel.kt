/*
 * ViewModel base that gives subclasses a main-thread coroutine scope whose children are cancelled
 * when the ViewModel is cleared.
 */
package com.draverix.vpn.base

import androidx.lifecycle.ViewModel
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancelChildren

/**
 * Base ViewModel with coroutine scope
 */
open class BaseViewModel : ViewModel() {

    private val viewModelJob = SupervisorJob()
    protected val uiScope = CoroutineScope(Dispatchers.Main + viewModelJob)

    override fun onCleared() {
        super.onCleared()
        // Only the children are cancelled, so the job stays active and later launches in uiScope
        // still run.
        uiScope.coroutineContext.cancelChildren()
    }
}
