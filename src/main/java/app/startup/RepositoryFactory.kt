/*
 * Returns a new RegionRepository, aliased AddressRepository, each time it is invoked.
 */
package app.startup

import app.address.ui.RegionRepository as AddressRepository

object RepositoryFactory : () -> AddressRepository {
    override fun invoke() = AddressRepository()
}
