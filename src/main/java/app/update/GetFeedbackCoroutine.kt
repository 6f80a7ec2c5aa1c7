/*
 * Submits feedback through the view model's repository on the IO dispatcher, then hands successful
 * result data to its update dialog.
 */
package app.update

import com.jf.camera.understand.bean.DMCommonResultData
import com.jf.camera.understand.bean.DMFeedback
import com.jf.camera.understand.model.DMFeedbackViewModel
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import ub514ud138ub514uba54.uba54ub514ub514uba54ub514ud5e4uba54ud5e4ud5e4.uba54ub514ub514uba54ub514ud5e4uba54ud5e4ud5e4

suspend fun DMFeedbackViewModel.getFeedbackCoroutine(beanWm: DMFeedback) {
    val result = withContext(Dispatchers.IO) {
        feedbackRepository.feedback(beanWm)

    }
    // Any result other than Success is ignored, so failures produce no dialog call.
    if (result is DMCommonResultData.Success) {
        (updateDialog as uba54ub514ub514uba54ub514ud5e4uba54ud5e4ud5e4).헤털디디디메털(result.data)
    }
}
