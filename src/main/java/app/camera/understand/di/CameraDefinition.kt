/*
 * Koin definition that constructs the app data source, which needs no injected dependencies.
 */
package app.camera.understand.di

import app.data.repository.datasource.DataSource as AppDataSource
import org.koin.core.definition.Definition

internal object CameraDefinition {
    /**
     * Provides the AppDataSource that the AppRepository definition resolves with get().
     */
    val dataSourceDefinition: Definition<AppDataSource> = {
        AppDataSource()
    }
}
