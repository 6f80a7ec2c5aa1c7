/*
 * Fetches update information by wrapping the DMUpdateRequest and this DataSource in an UpdateCall,
 * running it via execute in a coroutine, and returning the result.
 */
package app.data.repository

import com.jf.camera.understand.bean.DMCommonResultData
import com.jf.camera.understand.bean.DMUpdateBean
import com.jf.camera.understand.bean.DMUpdateRequest
import app.data.repository.datasource.DataSource
import understand.datasource.mmcoroutine.UpdateCall

class UpdateRepository(mainDatasource: DataSource) {

    val dataSource = mainDatasource

    suspend fun getUpdate(request: DMUpdateRequest): DMCommonResultData<DMUpdateBean> {
        // A non-DMCommonResultData value throws ClassCastException; the DMUpdateBean type argument
        // is erased, so it is not checked here.
        val result = dataSource.execute(UpdateCall(dataSource, request)) as DMCommonResultData<DMUpdateBean>
        if(result is DMCommonResultData.Success){

        }
        return result
    }

}
