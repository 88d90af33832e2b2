package app.startup

import app.address.ui.AddressRepository

object RepositoryFactory : () -> AddressRepository {
    override fun invoke() = AddressRepository()
}
