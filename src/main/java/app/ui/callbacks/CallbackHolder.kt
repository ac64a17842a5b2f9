/*
 * One instance packs two objects and serves as an event-store query, a signal listener, a reward
 * listener or a loading-view action. Each callback casts first and second back to the types it
 * expects, so an instance works only for the callback that matches the pairing it was built with.
 */
package app.ui.callbacks

import android.database.Cursor
import android.database.sqlite.SQLiteDatabase
import app.signal.Signal
import app.signal.SignalSource
import app.store.EventContext
import com.draletro.reader.basic.offline.reward.RewardOfflineDialog
import com.google.android.gms.ads.OnUserEarnedRewardListener
import com.google.android.gms.ads.rewarded.RewardItem
import com.draletro.reader.basic.widget.LoadingStateView
import com.draletro.reader.books.lighthouse.search.SearchResultThirdFragment
import kotlin.jvm.internal.Ref

class CallbackHolder private constructor(val first: Any, val second: Any) : EventStore.DatabaseFunction, SignalSource.Listener,
        OnUserEarnedRewardListener, LoadingStateView.ActionListener {

    constructor(fragment: SearchResultThirdFragment, query: String) : this(fragment as Any, query as Any)

    constructor(earned: Ref.BooleanRef, dialog: RewardOfflineDialog) : this(earned as Any, dialog as Any)

    constructor(firstListener: SignalSource.Listener, secondListener: SignalSource.Listener) : this(firstListener as Any, secondListener as Any)

    // Reports whether any event is stored for the context's id.
    override fun apply(o: Any): Any {
        val store = first as EventStore
        // With no context id the answer is false and no query runs. Otherwise LIMIT 1 stops at the
        // first matching row, so moveToNext returning true means at least one event exists.
        val contextId = store.getContextId(o as SQLiteDatabase, second as EventContext) ?: return false
        return EventStore.withCursor(
                store.getDatabase().rawQuery("SELECT 1 FROM events WHERE context_id = ? LIMIT 1", arrayOf(contextId.toString())),
                Cursor::moveToNext)
    }

    override fun onSignal(event: Signal) {
        // forwards to both listeners
        (first as SignalSource.Listener).onSignal(event)
        (second as SignalSource.Listener).onSignal(event)
    }

    override fun onUserEarnedReward(info: RewardItem) {
        // marks the reward as earned and reports it
        val earned = first as Ref.BooleanRef
        val dialog = second as RewardOfflineDialog
        // The shared BooleanRef lets the code that created it see that the reward was earned.
        earned.element = true
        dialog.listener?.trackEvent("1", "")
    }

    // loading state view action
    override fun onAction() {
        val fragment = first as SearchResultThirdFragment
        // The cast binds before the plus, so the query string is appended to the fragment's
        // current URL. Nothing loads while webView is null.
        fragment.webView?.loadUrl(fragment.currentUrl + second as String)
    }
}
