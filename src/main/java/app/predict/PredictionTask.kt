/*
 * Runs one on-device prediction for an app event. It builds dense features from params and a text
 * feature from eventName and the owner's screenName, using the lowercased value from m0_2.n, then
 * asks ModelManager's MTML app-event task for a label. The label is cached under cacheKey, and any
 * label other than "other" goes to Chapter2.processPrediction.
 */
package app.predict

import app.crash.CrashGuard
import app.sdk.EPubLayoutListener
import com.facebook.appevents.ml.ModelManager
import com.facebook.internal.m0_2
import org.json.JSONObject
import java.util.Locale

class PredictionTask(val owner: Chapter2, val params: JSONObject, val eventName: String, val cacheKey: String) : Runnable {
    override fun run() {
        if (CrashGuard.isCrashing(this)) {
            return
        }
        try {
            val language = m0_2.n(EPubLayoutListener.getContext())
            val pre = FeatureExtractor.denseFeatures(params, language.lowercase(Locale.getDefault()))
            val text = FeatureExtractor.textFeature(eventName, owner.screenName, language.lowercase(Locale.getDefault()))
            // Without dense features nothing can be predicted, so the run ends before anything is
            // cached.
            if (pre == null) {
                return
            }
            val prediction: Array<String> = ModelManager.predict(ModelManager.Task.MTML_APP_EVENT_PREDICTION, arrayOf(pre), arrayOf(text))
                    ?: return
            val result = prediction[0]
            CodecUtils.savePrediction(cacheKey, result)
            if (result != "other") {
                Chapter2.processPrediction(result, eventName, pre)
            }
        } catch (e: Exception) {
        } catch (e: Throwable) {
            CrashGuard.handleThrowable(e, this)
        }
    }
}
