/*
 * Module contract: initialize with the application, create image request managers per context,
 * then release.
 */
package app.base

import android.app.Application
import android.content.Context
import app.image.ImageRequestManager

interface FeatureModule {
    fun initialize(app: Application)
    fun createComponent(context: Context): ImageRequestManager
    fun release(app: Application)
}
