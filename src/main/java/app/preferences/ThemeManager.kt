package app.preferences

import android.content.pm.ActivityInfo
import android.graphics.Typeface
import com.draletro.reader.basic.utils.PreferenceDelegate

/**
 * The reading settings shared by the PDF, EPUB and TXT readers (night mode, brightness, eye care,
 * orientation, scroll direction, font), and the rate-us and page-turn flags. All kept in
 * "reader_setting".
 */
object ThemeManager {
    private const val FILE_NAME = "reader_setting"

    /** The same object, under the name the Java callers use. */
    @JvmField
    val instance: ThemeManager = this

    private var nightModePref by PreferenceDelegate("night_mode", false, FILE_NAME)

    /** True: the window follows the system brightness and the saved value is not applied. */
    private var systemBrightnessPref by PreferenceDelegate("system_brightness", true, FILE_NAME)

    /** The brightness chosen on the settings bar; -1 while none was chosen. */
    private var brightnessPref by PreferenceDelegate("brightness", -1, FILE_NAME)

    private var eyeCarePref by PreferenceDelegate("eye_care", false, FILE_NAME)

    /** Requested orientation of the reader: ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE (0) or PORTRAIT (1). */
    var orientation by PreferenceDelegate("orientation", ActivityInfo.SCREEN_ORIENTATION_PORTRAIT, FILE_NAME)

    /** Scroll direction of the PDF reader (settings mode 0): 1 horizontal, 2 vertical. */
    var scrollDirection by PreferenceDelegate("pdf_scroll_direction", 1, FILE_NAME)

    /** Scroll direction of the EPUB reader (settings mode 1): 1 horizontal, 2 vertical. */
    var scrollDirectionDefault by PreferenceDelegate("epub_scroll_direction", 1, FILE_NAME)

    /** Scroll direction of the TXT reader (settings mode 2): 1 horizontal, 2 vertical. */
    var scrollDirectionPaged by PreferenceDelegate("txt_scroll_direction", 1, FILE_NAME)

    var fontScale by PreferenceDelegate("font_scale", 1f, FILE_NAME)

    /** The chosen font family; "" is the default font. */
    var fontName by PreferenceDelegate("font_name", "", FILE_NAME)

    var rateUsDone by PreferenceDelegate("rate_us_done", false, FILE_NAME)
    var rateUsSkipped by PreferenceDelegate("rate_us_skipped", false, FILE_NAME)
    var rateUsPromptCount by PreferenceDelegate("rate_us_prompt_count", 0, FILE_NAME)

    /** The store listing was opened from the rate-us dialog. */
    var marketOpened by PreferenceDelegate("market_opened", false, FILE_NAME)

    /** Version code the rate-us counters belong to; 0 while none was stored. */
    var appVersionCode by PreferenceDelegate("app_version_code", 0, FILE_NAME)

    /** Volume keys turn the page. */
    var turnPage by PreferenceDelegate("volume_turn_page", false, FILE_NAME)

    fun isNightMode(): Boolean = nightModePref

    fun setNightMode(night: Boolean) {
        nightModePref = night
    }

    fun isSystemBrightness(): Boolean = systemBrightnessPref

    fun setSystemBrightness(system: Boolean) {
        systemBrightnessPref = system
    }

    fun getBrightness(): Int = brightnessPref

    fun setBrightness(brightness: Int) {
        brightnessPref = brightness
    }

    fun isEyeCareEnabled(): Boolean = eyeCarePref

    fun setEyeCareEnabled(enabled: Boolean) {
        eyeCarePref = enabled
    }

    fun getTypeface(): Typeface = Typeface.create(fontName, Typeface.NORMAL)

    /** Sets the PDF reader's scroll direction. */
    fun applyVerticalStyle(direction: Int) {
        scrollDirection = direction
    }

    /** Sets the TXT reader's scroll direction. */
    fun applyHorizontalStyle(direction: Int) {
        scrollDirectionPaged = direction
    }

    /** Sets the EPUB reader's scroll direction. */
    fun applyDefaultStyle(direction: Int) {
        scrollDirectionDefault = direction
    }
}
