/*
 * Returns a new PoiSearchViewModel, under its AddressViewModel alias, on every call.
 */
package app.startup

import app.address.ui.PoiSearchViewModel as AddressViewModel

object ModelFactory : () -> AddressViewModel {

    override fun invoke(): AddressViewModel =
        AddressViewModel()
}
