/*
 * Runs the update request on the IO dispatcher, then posts a successful payload to updateLiveData
 * or shows a toast otherwise.
 */
package app.update

import com.jf.camera.understand.bean.DMCommonResultData
import com.jf.camera.understand.bean.DMUpdateRequest
import com.jf.camera.understand.model.DMMainViewModel
import app.utils.AppUtils
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

suspend fun DMMainViewModel.getMainUpdate(body: DMUpdateRequest) {
    val data = withContext(Dispatchers.IO) {
        updateRepository.getUpdate(body)
    }
    if (data is DMCommonResultData.Success) {
        updateLiveData.postValue(data.data)
    } else {
        // Every non-Success result, errors included, shows this up-to-date message.
        AppUtils.showToast("您已是最新版本")
    }
}
