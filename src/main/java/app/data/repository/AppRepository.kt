/*
 * Declares a repository class, without members, constructed from a DataSource argument.
 */
package app.data.repository

import app.data.repository.datasource.DataSource

class AppRepository(splashDataSource: DataSource){

}
