/*
 * Runs the config request through getMainUpdate in viewModelScope, so it is cancelled when the
 * ViewModel is cleared.
 */
package com.jf.camera.understand.model

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import app.data.repository.UpdateRepository
import app.update.getMainUpdate
import com.jf.camera.understand.bean.DMUpdateBean
import com.jf.camera.understand.bean.DMUpdateRequest
import kotlinx.coroutines.launch

class DMMainViewModel(val updateRepository: UpdateRepository) : ViewModel() {
    /**
     * An observable holder typed for DMUpdateBean.
     */
    val updateLiveData = MutableLiveData<DMUpdateBean>()

    fun getUpdate(request: DMUpdateRequest) = viewModelScope.launch { getMainUpdate(request) }
}
