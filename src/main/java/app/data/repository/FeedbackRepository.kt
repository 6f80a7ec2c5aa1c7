/*
 * Submits feedback by wrapping the DMFeedback and this DataSource in a FeedbackCall, running it
 * via execute inside a coroutine, and returning the result.
 */
package app.data.repository

import com.jf.camera.understand.bean.DMCommonResultData
import com.jf.camera.understand.bean.DMFeedback
import app.data.repository.datasource.DataSource
import understand.datasource.mmcoroutine.FeedbackCall

class FeedbackRepository(feedbackDataSource: DataSource) {

    val dataSource = feedbackDataSource

    suspend fun feedback(feedback: DMFeedback): DMCommonResultData<String> {
        // A non-DMCommonResultData result throws ClassCastException here; the String type argument
        // is not checked at runtime.
        val result = dataSource.execute(FeedbackCall(dataSource, feedback)) as DMCommonResultData<String>
        if(result is DMCommonResultData.Success){

        }
        return result
    }
}
