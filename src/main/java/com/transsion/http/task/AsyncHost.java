package com.transsion.http.task;

import com.transsion.http.RequestCall;

import java.util.concurrent.Executor;

/**
 * Holds a request call and runs it on an executor through AsyncRunner.
 */
public class AsyncHost {
    private final RequestCall task;

    public AsyncHost(RequestCall task) {
        this.task = task;
    }

    public static RequestCall getTask(AsyncHost host) {
        return host.task;
    }

    public void start(Executor executor) {
        executor.execute(new AsyncRunner(this));
    }
}
