/*
 * Shows two groups of four radio buttons, one for the API host and one for the web (H5) host. Each
 * group is pre-checked from the URL stored in UserPreferences, and each button then gets a fixed
 * URL label. Each button also gets a click listener that holds the button in a Ref.ObjectRef
 * together with an integer argument. The companion object holds defaultIndex and the two
 * preference key names that other code reads.
 */
package com.draletro.reader.books

import android.app.Activity
import android.os.Bundle
import android.text.TextUtils
import android.widget.RadioButton
import app.debug.listeners.DevUrlClickListener
import app.debug.listeners.PreUrlClickListener
import app.debug.listeners.UrlRadioClickListener
import app.preferences.UserPreferences
import kotlin.jvm.internal.Ref

class DebugActivity<T> : Activity() {

    companion object {
        // ApiClient reads these by reflection: a non-empty key lets it use the stored debug URL.
        @JvmField
        var defaultIndex = 0
        const val KEY_DEBUG_ENV_URL = "debug_env_url"
        const val KEY_DEBUG_ENV_URL_H5 = "debug_env_url_H5"
    }

    /**
     * All view lookups use !!, so the layout must define all eight radio ids or onCreate throws a
     * NullPointerException.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_debug)
        val radio0 = findViewById<RadioButton>(R.id.radio0)!!
        val radio1 = findViewById<RadioButton>(R.id.radio1)!!
        val radio2 = findViewById<RadioButton>(R.id.radio2)!!
        val radio3 = findViewById<RadioButton>(R.id.radio3)!!

        // Stored API host; a null or empty value skips the match and leaves all four buttons
        // unchecked.
        val mHostUrl: String? = UserPreferences.debugEnvUrl

        if (!TextUtils.isEmpty(mHostUrl)) {
            // The when compares whole strings with equals, so a stored value that differs even by
            // the trailing slash matches no branch and nothing is checked.
            when (mHostUrl) {
                "https://app.example/" -> {
                    radio0.isChecked = true
                }
                "https://devapp.example/" -> {
                    radio1.isChecked = true
                }
                "https://preapp.example/" -> {
                    radio3.isChecked = true
                }
            }
        }
        // Labels come from these literals, not from preferences, and they are set after the
        // checked state, so the text does not affect which button starts checked.
        radio0.text = "https://app.example/"
        // Each button gets its own Ref.ObjectRef wrapping that button, and the listener class and
        // integer vary per button, so changing one button's behaviour means editing only its own
        // listener construction.
        radio0.setOnClickListener(
            PreUrlClickListener(
                Ref.ObjectRef<RadioButton>().apply { element = radio0 },
                1
            )
        )
        radio1.text = "https://devapp.example/"
        radio1.setOnClickListener(
            DevUrlClickListener(
                Ref.ObjectRef<RadioButton>().apply { element = radio1 },
                1
            )
        )
        radio2.text = "https://devapp.example/"
        radio2.setOnClickListener(
            UrlRadioClickListener(
                Ref.ObjectRef<RadioButton>().apply { element = radio2 },
                2
            )
        )
        radio3.text = "https://preapp.example/"
        radio3.setOnClickListener(
            PreUrlClickListener(
                Ref.ObjectRef<RadioButton>().apply { element = radio3 },
                2
            )
        )

        var radio20 = findViewById<RadioButton>(R.id.radio20)!!
        var radio21 = findViewById<RadioButton>(R.id.radio21)!!
        var radio22 = findViewById<RadioButton>(R.id.radio22)!!
        var radio23 = findViewById<RadioButton>(R.id.radio23)!!

        // Same pattern as the API group, but read from the H5 preference; an empty or unmatched
        // value again leaves this group unchecked.
        var mHostUrlH5: String? = UserPreferences.debugEnvUrlH5

        if (!TextUtils.isEmpty(mHostUrlH5)) {
            when (mHostUrlH5) {
                "https://web.example/" -> {
                    radio20.isChecked = true
                }
                "https://devweb.example/" -> {
                    radio21.isChecked = true
                }
                "https://preweb.example/" -> {
                    radio23.isChecked = true
                }
            }
        }
        // As in the first group, the label is fixed here, regardless of which URL was stored.
        radio20.text = "https://web.example/"
        radio20.setOnClickListener(
            UrlRadioClickListener(
                Ref.ObjectRef<RadioButton>().apply { element = radio20 },
                0
            )
        )
        radio21.text = "https://devweb.example/"
        radio21.setOnClickListener(
            PreUrlClickListener(
                Ref.ObjectRef<RadioButton>().apply { element = radio21 },
                0
            )
        )
        radio22.text = "https://devweb.example/"
        radio22.setOnClickListener(
            DevUrlClickListener(
                Ref.ObjectRef<RadioButton>().apply { element = radio22 },
                0
            )
        )
        radio23.text = "https://preweb.example/"
        radio23.setOnClickListener(
            UrlRadioClickListener(
                Ref.ObjectRef<RadioButton>().apply { element = radio23 },
                1
            )
        )
    }

}
