/*
 * Koin definition that builds the AI view model from AiRepositoryHolder, imported here under the
 * alias HsAiRepository.
 */
package app.camera.understand.di

import com.jf.camera.understand.model.DMHsAiViewModel

import app.data.repository.AiRepositoryHolder as HsAiRepository
import org.koin.core.definition.Definition

/**
 * aiViewModel
 */
internal object DMHsAiViewModelDefinition {
    /**
     * The alias only renames the type, so get() resolves the AiRepositoryHolder definition.
     */
    val hsAiViewModelDefinition: Definition<DMHsAiViewModel> = {
        DMHsAiViewModel(get<HsAiRepository>())
    }
}
