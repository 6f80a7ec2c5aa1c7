package app.camera.understand.di

import app.data.repository.AiRepositoryHolder
import app.data.repository.datasource.DataSource
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

/**
 * Same DataSource lookup as FeedbackSingleLambda; Koin throws if no DataSource is registered.
 */
object AiRepositoryHolderSingleLambda : Function2<Scope, ParametersHolder, AiRepositoryHolder> {
  override fun invoke(scope: Scope, parameters: ParametersHolder): AiRepositoryHolder =
      AiRepositoryHolder(scope.get<DataSource>())
}
