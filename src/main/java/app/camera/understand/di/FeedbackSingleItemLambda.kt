package app.camera.understand.di

import app.data.repository.AiRepositoryHolder
import app.data.repository.datasource.DataSource as AiRepository
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

/**
 * Same AiRepository lookup as FeedbackSingleLambda; Koin throws if no AiRepository is registered.
 */
object FeedbackSingleItemLambda : Function2<Scope, ParametersHolder, AiRepositoryHolder> {
  override fun invoke(p1: Scope, p2: ParametersHolder): AiRepositoryHolder =
      AiRepositoryHolder(p1.get<AiRepository>())
}
