/*
 * Stores a development base URL in UserPreferences when the referenced radio button is checked at
 * click time. Mode 0 writes the H5 URL, and any other mode writes the API URL.
 */
package app.debug.listeners

import android.view.View
import android.widget.RadioButton
import app.preferences.UserPreferences
import kotlin.jvm.internal.Ref

class DevUrlClickListener(val urlRb2Ref: Ref.ObjectRef<*>, val mode: Int) : View.OnClickListener {

    override fun onClick(v: View?) {
        when(mode){
         // The element is read and cast on each click, so the reference may be filled after
         // construction, but it must then hold a RadioButton.
         0 -> if ((urlRb2Ref.element as RadioButton).isChecked) {

                 UserPreferences.debugEnvUrlH5 = "https://dev-web.storyhost.example/"
             }
            else -> if ((urlRb2Ref.element as RadioButton).isChecked) {

                 UserPreferences.debugEnvUrl = "https://dev-api.storyhost.example/"
             }
        }
    }
}
