package app.camera.understand.di

import app.data.repository.FeedbackRepository
import app.data.repository.datasource.DataSource
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

/**
 * Koin definition that builds FeedbackRepository from the scope's DataSource; call-time
 * parameters are ignored.
 */
object FeedbackSingleLambda : Function2<Scope, ParametersHolder, FeedbackRepository> {
  override fun invoke(scope: Scope, parameters: ParametersHolder): FeedbackRepository =
      FeedbackRepository(scope.get<DataSource>())
}
