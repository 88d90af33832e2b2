/*
 * Describes a floating text item for the guide layout with height 48, y offset 10, x offset 0 and
 * layout id 4. Each createView call inflates a new binding and sets its text to a decoded string.
 */
package app.dialog2

import android.view.LayoutInflater
import android.view.View
import app.ad.track.Strings
import databinding.FloatingTextBinding
import guide.ItemLayout

class FloatingTextLayout : ItemLayout {
    override fun getHeight(): Int = 48
    override fun getYOffset(): Int = 10
    override fun getXOffset(): Int = 0
    override fun getLayoutId(): Int = 4

    override fun createView(inflater: LayoutInflater): View {
        val binding = FloatingTextBinding.inflate(inflater)
        binding.text.text = Strings.decode("", "")
        return binding.root
    }
}
