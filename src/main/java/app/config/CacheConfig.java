/*
 * Mutable settings holder: a ProgressReporter, tag, service class name, listener and three
 * millisecond timings, two being 60*15*1000, fifteen minutes.
 */
package app.config;

import extras.ExtraConfigProvider;
import app.bridge.ProgressReporter;

public class CacheConfig {

    public  ProgressReporter policy ;

    public  String tag;

    public  String serviceClassName;

    public long delayMillis =1200;

    public  long intervalMillis = 60*15*1000;

    public  long expireMillis = 60*15*1000;

    public  ExtraConfigProvider listener;

    public static class Builder {

        public CacheConfig config = new CacheConfig();


    }
}
