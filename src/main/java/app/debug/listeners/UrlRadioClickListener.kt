/*
 * Writes one of three fixed URLs into UserPreferences when the referenced radio button is checked
 * at click time. Modes 0 and 1 set the H5 URL to different hosts, and any other mode sets the API
 * URL.
 */
package app.debug.listeners

import android.view.View
import android.widget.RadioButton
import app.preferences.UserPreferences
import kotlin.jvm.internal.Ref

class UrlRadioClickListener(val urlRbRef: Ref.ObjectRef<*>, val mode: Int) : View.OnClickListener {

    override fun onClick(v: View?) {
        when(mode){
         // The mode given at construction alone picks the branch, so one class serves several
         // buttons. The caller must pass the mode matching the field that button should change.
         0 -> if ((urlRbRef.element as RadioButton).isChecked) {

                 UserPreferences.debugEnvUrlH5 = "https://web.storyhost.example/"
             }
            1-> if ((urlRbRef.element as RadioButton).isChecked) {

                 UserPreferences.debugEnvUrlH5 = "https://pre-web.storyhost.example/"
             }
            else -> if ((urlRbRef.element as RadioButton).isChecked) {

                 UserPreferences.debugEnvUrl = "https://dev-api.storyhost.example/"
             }
        }
    }
}
