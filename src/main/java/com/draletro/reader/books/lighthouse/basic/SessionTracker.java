package com.draletro.reader.books.lighthouse.basic;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

import java.util.Timer;
import java.util.TimerTask;

import app.book.Book;

/**
 * The reading session: where the app was opened from (referrer, from a deep link's source), the
 * book being read and its current page (chapter). It also times the app's use: the seconds in the foreground,
 * the start of the current engagement, and the session's end after a while in the background.
 */
public class SessionTracker {
    private static final SessionTracker INSTANCE = new SessionTracker();

    public String referrer;
    public Book book;
    public String pageName;

    /** Half an hour in the background ends the session. */
    private static final long SESSION_TIMEOUT_MS = 30 * 60 * 1000L;

    public boolean foreground;
    public boolean backstageTimer;
    public long useSeconds;
    public long engagementStart;
    public Timer timer;
    public final Handler handler = new Handler(Looper.getMainLooper());
    /** Posted when the app goes to the background; a return to the foreground before it runs removes it. */
    public final Runnable pendingTask = this::clearSession;

    public Context getContext() {
        return LightHouseApp.appContext;
    }

    /** Counts the seconds of foreground use until the timer is cancelled. */
    public void startTimer() {
        timer = new Timer("session-timer", true);
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                useSeconds++;
            }
        }, 1000L, 1000L);
    }

    public void startEngagementTimer() {
        engagementStart = SystemClock.elapsedRealtime();
    }

    /** In the background the use count stops. */
    public void setBackstageTimer(boolean backstage) {
        backstageTimer = backstage;
        if (backstage && timer != null) {
            timer.cancel();
        }
    }

    public void startBackstageTimer() {
        handler.postDelayed(pendingTask, SESSION_TIMEOUT_MS);
    }

    public static SessionTracker getInstance() {
        return INSTANCE;
    }

    public void setUser(Book book) {
        this.book = book;
    }

    public void setPageName(String pageName) {
        this.pageName = pageName;
    }

    /** Ends the reading session: no book and no page. */
    public void clearSession() {
        this.backstageTimer = false;
        this.book = null;
        this.pageName = null;
    }
}
