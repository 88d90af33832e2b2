/*
 * AppResourceViewModel subclass that adds no state or behaviour of its own.
 */
package app.solnerel

import android.app.Application
import app.base.AppResourceViewModel

class SolneRelViewModel(application: Application): AppResourceViewModel(application) {
}
