package app.startup

import app.address.ui.AddressViewModel

object ModelFactory : () -> AddressViewModel {

    override fun invoke(): AddressViewModel =
        AddressViewModel()
}
