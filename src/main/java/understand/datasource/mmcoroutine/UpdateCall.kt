/*
 * Binds an update request body to a data source; calling it from a coroutine passes that body to
 * updateStatu and returns its result.
 */
package understand.datasource.mmcoroutine

import com.jf.camera.understand.bean.DMUpdateRequest
import app.data.repository.datasource.DataSource as MMDataSource

class UpdateCall(private val dataSource: MMDataSource,private val body: DMUpdateRequest){
    suspend operator fun invoke()=dataSource.updateStatu(body)
}
