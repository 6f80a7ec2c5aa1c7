/*
 * Sends feedback by launching getFeedbackCoroutine in viewModelScope, so the work is cancelled
 * when the ViewModel is cleared.
 */
package com.jf.camera.understand.model

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import app.data.repository.FeedbackRepository
import app.update.getFeedbackCoroutine
import com.jf.camera.understand.bean.DMFeedback
import kotlinx.coroutines.launch
import ub514ud138ub514uba54.uba54ub514ub514uba54ub514ud5e4uba54ud5e4ud5e4.uba54ub514ub514uba54ub514ud5e4uba54ud5e4ud5e4

class DMFeedbackViewModel(val feedbackRepository: FeedbackRepository) : ViewModel() {
    /**
     * Builds one instance of the imported class with each ViewModel.
     */
    val updateDialog = uba54ub514ub514uba54ub514ud5e4uba54ud5e4ud5e4()

    /**
     * Returns the launched Job.
     */
    fun feedback(bean: DMFeedback) = viewModelScope.launch { getFeedbackCoroutine(bean) }
}
