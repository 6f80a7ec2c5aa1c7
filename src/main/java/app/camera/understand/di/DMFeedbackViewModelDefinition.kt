/*
 * Koin definition that builds the feedback view model, injecting a FeedbackRepository resolved
 * from the container.
 */
package app.camera.understand.di

import com.jf.camera.understand.model.DMFeedbackViewModel

import app.data.repository.FeedbackRepository
import org.koin.core.definition.Definition

internal object DMFeedbackViewModelDefinition {
    /**
     * Creation fails unless a FeedbackRepository definition is registered in the loaded modules.
     */
    val feedbackViewModelDefinition: Definition<DMFeedbackViewModel> = {
        DMFeedbackViewModel(get<FeedbackRepository>())
    }
}
