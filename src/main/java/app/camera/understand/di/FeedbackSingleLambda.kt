package app.camera.understand.di

import app.data.repository.FeedbackRepository
import app.data.repository.datasource.DataSource as AiRepository
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

/**
 * Koin definition that builds FeedbackRepository from the scope's AiRepository; call-time
 * parameters are ignored.
 */
object FeedbackSingleLambda : Function2<Scope, ParametersHolder, FeedbackRepository> {
  override fun invoke(p1: Scope, p2: ParametersHolder): FeedbackRepository =
      FeedbackRepository(p1.get<AiRepository>())
}
