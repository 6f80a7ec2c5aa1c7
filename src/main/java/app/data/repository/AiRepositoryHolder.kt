/*
 * Declares a repository holder class constructed from a DataSource argument.
 */
package app.data.repository

import app.data.repository.datasource.DataSource

class AiRepositoryHolder(hsAiRepository: DataSource)
