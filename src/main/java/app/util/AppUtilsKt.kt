/*
 * Unrelated helpers: a channel factory, a cost-based picker of modes 0 to 5 for the text after a
 * position, character tests, sign-in analytics, raw coroutine starters, null-tolerant Glide
 * lookups and an illegal-character exception. The mode picker keeps six per-mode costs and adds
 * each character's cost to them. From the fourth character on it compares their ceilings through
 * minimizeCost, which also marks the modes tied for lowest. The first decisive comparison returns
 * a mode; if the text ends first, the final costs decide.
 */
@file:JvmName("AppUtilsKt")

package app.util

import analytics.AnalyticsEvent
import android.content.Context
import android.view.View
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import com.bumptech.glide.Glide
import com.bumptech.glide.RequestManager
import com.draletro.reader.books.lighthouse.basic.LightHouseApp
import kotlin.coroutines.Continuation
import kotlin.coroutines.intrinsics.COROUTINE_SUSPENDED
import kotlin.coroutines.intrinsics.startCoroutineUninterceptedOrReturn
import kotlinx.coroutines.channels.BufferOverflow
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.coroutineScope
import java.util.Arrays

// Creates a channel for the given capacity and buffer overflow policy.
public fun <E> createChannel(
    capacity: Int = Channel.RENDEZVOUS,
    onBufferOverflow: BufferOverflow = BufferOverflow.SUSPEND,
    onUndeliveredElement: ((E) -> Unit)? = null
): Channel<E> =
    Channel(capacity, onBufferOverflow, onUndeliveredElement)


// Picks the encoding mode (0..5) for the characters that follow [start].
fun findEncodingMode(
    sequence: CharSequence,
    start: Int,
    currentMode: Int
): Int {
    // Past the end there is nothing to look ahead at, so the current mode is kept.
    if (start >= sequence.length) {
        return currentMode
    }
    val charCounts = FloatArray(6)
    // Staying in the current mode starts free, while every other mode starts with a switch cost,
    // one unit higher when the current mode is not 0. Mode 5 always starts a quarter unit above
    // the others.
    if (currentMode == 0) {
        charCounts[0] = 0f
        charCounts[1] = 1f
        charCounts[2] = 1f
        charCounts[3] = 1f
        charCounts[4] = 1f
        charCounts[5] = 1.25f
    } else {
        charCounts[0] = 1f
        charCounts[1] = 2f
        charCounts[2] = 2f
        charCounts[3] = 2f
        charCounts[4] = 2f
        charCounts[5] = 2.25f
        charCounts[currentMode] = 0f
    }
    var charsProcessed = 0
    while (start + charsProcessed != sequence.length) {
        val c = sequence[start + charsProcessed]
        charsProcessed++

        // step one for checking which modes at all possible
        if (isDigit(c)) {
            // Two digits share one unit of mode 0 cost. Any other character first rounds a pending
            // half up, then adds 2 for 0x80..0xFF or 1 otherwise. Example: '1', '2', 'A' gives
            // 0.5, then 1.0, then ceil 1 plus 1 = 2.
            charCounts[0] += 0.5f
        } else if (isExtendedLatin(c)) {
            charCounts[0] = Math.ceil(
                charCounts[0].toDouble()
            ).toFloat()
            charCounts[0] += 2.0f
        } else {
            charCounts[0] = Math.ceil(
                charCounts[0].toDouble()
            ).toFloat()
            charCounts[0]++
        }
        if (c == ' ' || c >= '0' && c <= '9' || c >= 'A' && c <= 'Z') {
            // The float constants are thirds: 2/3 for space, digits and upper-case (mode 1) or
            // lower-case (mode 2) letters, 8/3 for 0x80..0xFF, and 4/3 otherwise.
            charCounts[1] += 0.6666667f
        } else if (isExtendedLatin(c)) {
            charCounts[1] += 2.6666667f
        } else {
            charCounts[1] += 1.3333334f
        }
        if (c == ' ' || c >= '0' && c <= '9' || c >= 'a' && c <= 'z') {
            charCounts[2] += 0.6666667f
        } else if (isExtendedLatin(c)) {
            charCounts[2] += 2.6666667f
        } else {
            charCounts[2] += 1.3333334f
        }
        // Mode 3 charges 2/3 for isPrintableCode characters, else 13/3 or 10/3. Mode 4 charges 3/4
        // for ' ' through '^', else 17/4 or 13/4. Mode 5 charges one per character.
        if (isPrintableCode(c)) {
            charCounts[3] += 0.6666667f
        } else if (isExtendedLatin(c)) {
            charCounts[3] += 4.3333335f
        } else {
            charCounts[3] += 3.3333333f
        }
        if (c >= ' ' && c <= '^') {
            charCounts[4] += 0.75f
        } else if (isExtendedLatin(c)) {
            charCounts[4] += 4.25f
        } else {
            charCounts[4] += 3.25f
        }
        charCounts[5]++
        if (charsProcessed >=4) {
            // temp marks each mode tied at the lowest rounded cost, and mask counts the ties.
            val shouldEncodeWithMode2 = IntArray(6)
            val temp = ByteArray(6)
            minimizeCost(charCounts, shouldEncodeWithMode2, Int.MAX_VALUE, temp)
            var mask = 0
            for (i in 0..5) {
                mask += temp[i].toInt()
            }
            if (shouldEncodeWithMode2[0] < shouldEncodeWithMode2[5] && shouldEncodeWithMode2[0] < shouldEncodeWithMode2[1]
                && shouldEncodeWithMode2[0] < shouldEncodeWithMode2[2] && shouldEncodeWithMode2[0] < shouldEncodeWithMode2[3]
                && shouldEncodeWithMode2[0] < shouldEncodeWithMode2[4]
            ) {
                return 0
            }
            // Mode 5 is taken when it beats mode 0, or when none of modes 1 to 4 ties for
            // cheapest. A sole cheapest mode 4, 2 or 3 is taken next.
            if (shouldEncodeWithMode2[5] < shouldEncodeWithMode2[0]
                || temp[1] + temp[2] + temp[3] + temp[4] == 0
            ) {
                return 5
            }
            if (mask == 1 && temp[4] > 0) {
                return 4
            }
            if (mask == 1 && temp[2] > 0) {
                return 2
            }
            if (mask == 1 && temp[3] > 0) {
                return 3
            }
            // Mode 1 must undercut modes 0, 5, 4 and 2 by at least two units, or more characters
            // are read. Example: costs of 3 for mode 1 and 4 for mode 2 give 3 + 1 >= 4, so the
            // loop continues.
            if (shouldEncodeWithMode2[1] + 1 >= shouldEncodeWithMode2[0]
                || shouldEncodeWithMode2[1] + 1 >= shouldEncodeWithMode2[5]
                || shouldEncodeWithMode2[1] + 1 >= shouldEncodeWithMode2[4]
                || shouldEncodeWithMode2[1] + 1 >= shouldEncodeWithMode2[2]
            ) {
                continue
            }
            if (shouldEncodeWithMode2[1] < shouldEncodeWithMode2[3]) {
                return 1
            }
            if (shouldEncodeWithMode2[1] != shouldEncodeWithMode2[3]) {
                continue
            }
            // On a tie between modes 1 and 3, the scan starts one past the next unread character.
            // A '\r', '*' or '>' found before any non-printable character picks mode 3; otherwise
            // mode 1 is picked.
            var scan = start + charsProcessed + 1
            while (scan < sequence.length) {
                val sc = sequence[scan]
                if (isSpecialChar(sc)) {
                    return 3
                }
                if (!isPrintableCode(sc)) {
                    break
                }
                scan++
            }
            return 1
        }
    }

    // The text ended undecided, so mode 0 wins if it ties for lowest. Otherwise a sole cheapest
    // mode among 5, 4, 2 and 3 wins, and mode 1 covers every other case.
    val shouldEncodeWithMode2 = IntArray(6)
    val bytes = ByteArray(6)
    val maxPipelineOps = minimizeCost(charCounts, shouldEncodeWithMode2, Int.MAX_VALUE, bytes)
    var mask = 0
    for (value in bytes) {
        mask += value.toInt()
    }
    if (shouldEncodeWithMode2[0] == maxPipelineOps) {
        return 0
    }
    if (mask == 1 && bytes[5] > 0) {
        return 5
    }
    if (mask == 1 && bytes[4] > 0) {
        return 4
    }
    if (mask == 1 && bytes[2] > 0) {
        return 2
    }
    return if (mask == 1 && bytes[3] > 0) {
        3
    } else 1
}


fun isDigit(c: Char): Boolean {
    return c >= '0' && c <= '9'
}

fun isExtendedLatin(c: Char): Boolean {
    return c >= '\u0080' && c <= '\u00ff'
}

fun isPrintableCode(c: Char): Boolean {
    return isSpecialChar(c) || c == ' ' || c >= '0' && c <= '9' || c >= 'A' && c <= 'Z'
}

fun isSpecialChar(c: Char): Boolean {
    return c == '\r' || c == '*' || c == '>'
}

//Logged facebook auth result.
fun logFacebookAuth(sessionToken: String?, level: String?, message: String?, id: Long) {
    // Both auth loggers send the same event type, name and page, differing only in paramType.
    AnalyticsEvent(LightHouseApp.instance).apply {
        eventType = "P"
        eventName = "f_P_auth"
        pageName = "auth"
        paramType = "facebook"
        sessionId = sessionToken
        result = level
        reason = message
        time = id
    }.send()
}

//Logged google auth result.
fun logGoogleAuth(sessionToken: String?, level: String?, message: String?, id: Long) {
    AnalyticsEvent(LightHouseApp.instance).apply {
        eventType = "P"
        eventName = "f_P_auth"
        pageName = "auth"
        paramType = "google"
        sessionId = sessionToken
        result = level
        reason = message
        time = id
    }.send()
}


/**
 * Rounds each cost up into shouldEncodeWithMode and returns the lowest. bytes ends with a 1 at
 * each mode tied for that lowest, because finding a smaller value clears earlier marks. Example:
 * costs 2.2, 3, 4.1, 3, 5, 6 round to 3, 3, 5, 3, 5, 6, so it returns 3 with marks at 0, 1 and 3.
 * All three arrays need at least six slots.
 */
fun minimizeCost(
    currentCharCounts: FloatArray,
    shouldEncodeWithMode: IntArray,
    maxPipelineOps: Int,
    bytes: ByteArray
): Int {
    var maxPipelineOps = maxPipelineOps
    Arrays.fill(bytes, 0.toByte())
    for (i in 0..5) {
        shouldEncodeWithMode[i] = Math.ceil(
            currentCharCounts[i].toDouble()
        ).toInt()
        val intMmc = shouldEncodeWithMode[i]
        if (maxPipelineOps > intMmc) {
            Arrays.fill(bytes, 0.toByte())
            maxPipelineOps = intMmc
        }
        if (maxPipelineOps == intMmc) {
            bytes[i]++
        }
    }
    return maxPipelineOps
}

/**
 * Starts block on the calling thread without dispatch. A synchronous return or throw reaches
 * completion at once, while COROUTINE_SUSPENDED means the block resumes completion itself later.
 */
@Suppress("UNCHECKED_CAST")
fun <T> runCoroutine(block: suspend () -> T, completion: Continuation<T>) {
    val value = try {
        block.startCoroutineUninterceptedOrReturn(completion)
    } catch (e: Throwable) {
        completion.resumeWith(Result.failure(e))
        return
    }
    if (value === COROUTINE_SUSPENDED) {
        return
    }
    completion.resumeWith(Result.success(value as T))
}
/**
 * Same as runCoroutine, with receiver bound as this inside block.
 */
@Suppress("UNCHECKED_CAST")
fun <T, R> runCoroutineWithReceiver(block: suspend R.() -> T, receiver: R, completion: Continuation<T>) {
    val value = try {
        block.startCoroutineUninterceptedOrReturn(receiver, completion)
    } catch (e: Throwable) {
        completion.resumeWith(Result.failure(e))
        return
    }
    if (value === COROUTINE_SUSPENDED) {
        return
    }
    completion.resumeWith(Result.success(value as T))
}


// Runs block on receiver in the caller's coroutine, without a dispatch, inside a new scope.
suspend fun <T, R> runUndispatched(receiver: R, block: suspend R.() -> T): T = coroutineScope { receiver.block() }

// Glide request managers, or null when Glide cannot be used here
fun Context.getGlideManager(): RequestManager? = try { Glide.with(this) } catch (t: Throwable) { null }
fun View.getGlideManagerForView(): RequestManager? = try { Glide.with(this) } catch (t: Throwable) { null }
fun Fragment.getGlideManagerForFragment(): RequestManager? = try { Glide.with(this) } catch (t: Throwable) { null }
fun FragmentActivity.getGlideManagerForActivity(): RequestManager? = try { Glide.with(this) } catch (t: Throwable) { null }


/**
 * Left-pads the lowercase hex code to four digits, so 'é' (code e9) prints as 0x00e9.
 */
fun throwIllegalCharacter(c: Char): Nothing {
    val hexCode = Integer.toHexString(c.code)
    val pad = "0000".substring(0, 4 - hexCode.length)
    throw IllegalArgumentException("Illegal character: $c (0x$pad$hexCode)")
}
