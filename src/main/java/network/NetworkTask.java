// Stand-in for the Transsion Athena SDK's network task (no registry serves it): one named piece of
// network work run on a TaskDispatcher's thread; the dispatcher forgets it when it has run.
package network;

import android.os.Handler;

public abstract class NetworkTask<T> implements Runnable {
    public Handler handler;
    public TaskDispatcher host;
    public int priority;

    public abstract String getName();

    /** The task's work; its answer goes to the handler as a message. */
    public Object fetchTime() {
        return null;
    }

    @Override
    public void run() {
        try {
            fetchTime();
        } finally {
            if (host != null) {
                host.tasks.remove(getName());
            }
        }
    }
}
