/*
 * Starts the app: it stores the application context in AppUtils, then starts Koin with one module
 * that registers the data source, the repositories and the view models. Koin builds each single
 * once, on first request, and hands the same instance to every later caller, while view models
 * come from Koin's viewModel factory.
 */
package com.jf.camera.understand

import android.app.Application
import app.camera.understand.di.AiRepositoryHolderSingleLambda
import app.camera.understand.di.AppRepositoryDefinition
import app.camera.understand.di.CameraDefinition
import app.camera.understand.di.DMFeedbackViewModelDefinition
import app.camera.understand.di.DMHsAiViewModelDefinition
import app.camera.understand.di.FeedbackSingleLambda
import app.data.repository.UpdateRepository
import app.utils.AppUtils
import com.jf.camera.understand.model.DMMainViewModel
import org.koin.android.ext.koin.androidContext
import org.koin.androidx.viewmodel.dsl.viewModel
import org.koin.core.context.startKoin
import org.koin.dsl.module

class DMApplication : Application() {
    override fun onCreate() {
        super.onCreate()
        // Set before startKoin so any definition that reads AppUtils.context finds it initialized.
        AppUtils.context = this
        startKoin {
            androidContext(this@DMApplication)
            modules(module {
                single(definition = CameraDefinition.dataSourceDefinition)
                single(definition = AppRepositoryDefinition.appRepositoryDefinition)
                single(definition = FeedbackSingleLambda)
                single(definition = AiRepositoryHolderSingleLambda)
                // get() resolves the constructor argument by type from this module.
                single { UpdateRepository(get()) }
                viewModel(definition = DMFeedbackViewModelDefinition.feedbackViewModelDefinition)
                viewModel(definition = DMHsAiViewModelDefinition.hsAiViewModelDefinition)
                viewModel { DMMainViewModel(get()) }
            })
        }
    }
}
