/*
 * Koin definition lambda that builds an AppRepository around a data source resolved from the
 * container.
 */
package app.camera.understand.di

import app.data.repository.AppRepository
import app.data.repository.datasource.DataSource as AppDataSource
import org.koin.core.definition.Definition

/**
 * 存储库 依赖
 */
internal object AppRepositoryDefinition {
    /**
     * Resolution fails if no AppDataSource definition is registered.
     */
    val appRepositoryDefinition: Definition<AppRepository> = {
        AppRepository(get<AppDataSource>())
    }
}
