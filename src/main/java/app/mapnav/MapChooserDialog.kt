package app.mapnav

import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import android.os.Bundle
import android.util.TypedValue
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import app.base.BaseDialogFragment
import neo.android.ctscroge.tjb.R

/**
 * The map-app chooser (a sheet at the bottom): lists the map apps the device has installed and opens the place
 * (address, latitude, longitude) in the one picked, as a route to it.
 */
class MapChooserDialog : BaseDialogFragment<MapChooserBinding>() {

    /** A map app: its name, its package and the link that asks it for a route to a place. */
    class MapApp(val name: String, val packageName: String, val link: (address: String, lat: Double, lng: Double) -> String)

    /** Sets the place to open and returns this dialog (the caller then shows it). */
    fun newInstance(address: String?, latitude: Double, longitude: Double): MapChooserDialog {
        arguments = Bundle().apply {
            putString(KEY_ADDRESS, address)
            putDouble(KEY_LAT, latitude)
            putDouble(KEY_LNG, longitude)
        }
        return this
    }

    override fun getTrackingName() = "map_chooser"

    override fun getGravity() = Gravity.BOTTOM

    override fun createBinding(inflater: LayoutInflater, container: ViewGroup?) =
        MapChooserBinding.inflate(inflater, container, false)

    override fun initViews() {
        val apps = installedApps(requireContext())
        binding.appList.removeAllViews()
        for (app in apps) {
            binding.appList.addView(TextView(requireContext()).apply {
                text = app.name
                gravity = Gravity.CENTER
                setTextSize(TypedValue.COMPLEX_UNIT_SP, 16f)
                setTextColor(resources.getColor(R.color.text_primary, null))
                val pad = (14 * resources.displayMetrics.density).toInt()
                setPadding(pad, pad, pad, pad)
                setOnClickListener { open(app) }
            })
        }
        binding.emptyText.visibility = if (apps.isEmpty()) View.VISIBLE else View.GONE
        binding.cancelButton.setOnClickListener { dismissAllowingStateLoss() }
    }

    private fun open(app: MapApp) {
        val args = arguments ?: Bundle()
        val intent = routeIntent(app, args.getString(KEY_ADDRESS).orEmpty(), args.getDouble(KEY_LAT), args.getDouble(KEY_LNG))
        requireActivity().startActivity(intent)
        dismissAllowingStateLoss()
    }

    companion object {
        private const val KEY_ADDRESS = "address"
        private const val KEY_LAT = "lat"
        private const val KEY_LNG = "lng"

        /** The map apps offered, in this order, when installed. Coordinates are GCJ-02, as the POI search gives them. */
        val MAP_APPS = listOf(
            MapApp("高德地图", "com.autonavi.minimap") { address, lat, lng ->
                "amapuri://route/plan/?dlat=$lat&dlon=$lng&dname=${Uri.encode(address)}&dev=0&t=0"
            },
            MapApp("百度地图", "com.baidu.BaiduMap") { address, lat, lng ->
                "baidumap://map/direction?destination=${Uri.encode("name:$address|latlng:$lat,$lng")}&coord_type=gcj02&mode=driving"
            },
            MapApp("腾讯地图", "com.tencent.map") { address, lat, lng ->
                "qqmap://map/routeplan?type=drive&to=${Uri.encode(address)}&tocoord=$lat,$lng"
            },
        )

        /** The map apps the device reports as installed. */
        fun installedApps(context: Context): List<MapApp> = MAP_APPS.filter {
            try {
                context.packageManager.getPackageInfo(it.packageName, 0)
                true
            } catch (e: PackageManager.NameNotFoundException) {
                false
            }
        }

        /** The intent that opens a route to the place in [app]. */
        fun routeIntent(app: MapApp, address: String, lat: Double, lng: Double): Intent =
            Intent(Intent.ACTION_VIEW, Uri.parse(app.link(address, lat, lng)))
                .setPackage(app.packageName)
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
    }
}
