// Stand-in for the Transsion core SDK's ObjectLogUtils (no registry serves it): a tagged logcat
// logger. Called members only.
package com.transsion.core.log;

import android.util.Log;

public class ObjectLogUtils {
    private final String tag;
    private final boolean logHead;

    private ObjectLogUtils(Builder builder) {
        this.tag = builder.tag;
        this.logHead = builder.logHead;
    }

    private String text(Object msg) {
        String s = msg instanceof Throwable ? Log.getStackTraceString((Throwable) msg) : String.valueOf(msg);
        if (!logHead) {
            return s;
        }
        StackTraceElement[] trace = new Throwable().getStackTrace();
        StackTraceElement caller = trace.length > 2 ? trace[2] : null;
        return caller == null ? s : "[" + caller.getFileName() + ":" + caller.getLineNumber() + "] " + s;
    }

    public void d(Object msg) {
        Log.d(tag, text(msg));
    }

    public void i(Object msg) {
        Log.i(tag, text(msg));
    }

    public void e(Object msg) {
        Log.e(tag, text(msg));
    }

    public static class Builder {
        private String tag = "ObjectLogUtils";
        private boolean logHead = true;

        public Builder setGlobalTag(String tag) {
            this.tag = tag;
            return this;
        }

        public Builder setLogHeadSwitch(boolean on) {
            this.logHead = on;
            return this;
        }

        public Builder setBorderSwitch(boolean on) {
            return this;
        }

        public ObjectLogUtils create() {
            return new ObjectLogUtils(this);
        }
    }
}
