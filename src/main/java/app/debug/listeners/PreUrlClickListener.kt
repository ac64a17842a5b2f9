/*
 * Writes a fixed URL into UserPreferences only while the referenced radio button is checked, with
 * the target chosen by mode. Mode 0 sets the H5 URL, mode 1 sets the API URL to one host, and
 * every other mode sets it to another.
 */
package app.debug.listeners

import android.view.View
import android.widget.RadioButton
import app.preferences.UserPreferences
import kotlin.jvm.internal.Ref

class PreUrlClickListener(val urlRb3Ref: Ref.ObjectRef<*>, val mode: Int) : View.OnClickListener {

    override fun onClick(v: View?) {
        when(mode){
         // The cast happens on each click. An unchecked button leaves both preferences unchanged
         // in every branch.
         0 -> if ((urlRb3Ref.element as RadioButton).isChecked) {

                 UserPreferences.debugEnvUrlH5 = "https://dev-web.storyhost.example/"
             }
            1-> if ((urlRb3Ref.element as RadioButton).isChecked) {

                 UserPreferences.debugEnvUrl = "https://api.storyhost.example/"
             }
            else -> if ((urlRb3Ref.element as RadioButton).isChecked) {

                 UserPreferences.debugEnvUrl = "https://pre-api.storyhost.example/"
             }
        }
    }
}
