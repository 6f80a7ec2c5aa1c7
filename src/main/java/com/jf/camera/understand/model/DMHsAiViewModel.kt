/*
 * A ViewModel that only holds the AiRepositoryHolder passed to its constructor.
 */
package com.jf.camera.understand.model

import androidx.lifecycle.ViewModel
import app.data.repository.AiRepositoryHolder

class DMHsAiViewModel(val aiRepository: AiRepositoryHolder) : ViewModel()
