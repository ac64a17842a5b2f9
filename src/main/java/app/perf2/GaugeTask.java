/*
 * Wraps a single GaugeManager call as a Runnable so it can be handed to an executor. The
 * constructor captures the manager, session id and process state, and run picks which static
 * GaugeManager method receives them from the mode value.
 */
package app.perf2;

import com.google.firebase.perf.session.gauges.GaugeManager;
import com.google.firebase.perf.v1.ApplicationProcessState;

public final class GaugeTask implements Runnable {

    public final GaugeManager gaugeManager;

    public final String sessionId;

    public final ApplicationProcessState appState;

    public final int mode;

    public GaugeTask(
            GaugeManager gaugeManager, String sessionId, ApplicationProcessState state, int mode) {
        this.mode = mode;
        this.gaugeManager = gaugeManager;
        this.sessionId = sessionId;
        this.appState = state;
    }

    @Override
    public final void run() {
        // Mode 0 calls GaugeManager.b; every other value, negative ones included, falls through to
        // GaugeManager.a.
        switch (mode) {
            case 0:
                GaugeManager.b(gaugeManager, sessionId, appState);
                return;
            default:
                GaugeManager.a(gaugeManager, sessionId, appState);
                return;
        }
    }
}
