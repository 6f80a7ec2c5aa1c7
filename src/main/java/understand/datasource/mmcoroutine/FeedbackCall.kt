/*
 * Binds a feedback bean to a data source; calling it from a coroutine passes that bean to
 * requestFeedback and returns its result.
 */
package understand.datasource.mmcoroutine

import com.jf.camera.understand.bean.DMFeedback
import app.data.repository.datasource.DataSource as MMDataSource

class FeedbackCall(private val dataSource:MMDataSource,private val beanWm: DMFeedback){
    suspend operator fun invoke()=dataSource.requestFeedback(beanWm)
}
