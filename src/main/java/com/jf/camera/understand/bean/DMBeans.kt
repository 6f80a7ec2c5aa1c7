/*
 * Holds mutable request and reply beans for feedback, the config lookup and version update
 * details; every field is nullable.
 */
package com.jf.camera.understand.bean

data class DMFeedback(var content: String? = null, var contact: String? = null)

class DMUpdateRequest {
    var appSource: String? = null
    var channelName: String? = null
    var configKey: String? = null
}

class DMUpdateBean(var status: Int? = null, var configValue: String? = null)

class DMUpdateInfoBean {
    var versionId: String? = null
    var versionBody: String? = null
    var downloadUrl: String? = null
    var mustUpdate: Boolean? = null
}
