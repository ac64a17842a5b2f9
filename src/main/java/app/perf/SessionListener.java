/*
 * Callback contract invoked with the new Firebase Performance session when session details change.
 */
package app.perf;

import com.google.firebase.perf.session.PerfSession;

/**
 * 会话信息改变时的回调
 */
public interface SessionListener {
    void onSessionUpdated(PerfSession sessionDetails);
}
