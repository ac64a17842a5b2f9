package network;

import java.util.concurrent.ThreadFactory;

/**
 * Thread factory for network tasks
 */
public class NetworkThreadFactory implements ThreadFactory {
    @Override
    public Thread newThread(Runnable r) {
        //use thread name=Athena Network
        Thread thread = new Thread(r);
        // Every thread gets the same name, so names can't tell threads apart.
        thread.setName("Athena Network");
        return thread;
    }
}
