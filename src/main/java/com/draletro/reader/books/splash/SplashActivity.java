/*
 * Shows the splash screen with a progress bar and text, and on creation starts background startup
 * work. The house state and storage migration progress are observed with this activity as
 * lifecycle owner, while hot search, the push client id and remote configuration are requested
 * alongside. Back presses are swallowed.
 */
package com.draletro.reader.books.splash;

import android.os.Bundle;
import android.os.SystemClock;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.lifecycle.ViewModelProvider;

import com.blankj.utilcode.util.NetworkUtils;
import com.draletro.reader.books.R;
import com.transsion.push.PushManager;

import app.reader.ReaderDelayedObserver;
import app.repository.BookDataHub;
import app.repository.HotSearchObserver;
import app.repository.RemoteConfigManager2;
import app.repository.SwitchingObserver;
import app.storage.StorageSettings;

import push.HouseStateViewModel;
import push.PushClientIdListener;

/**
 * Splash界面, 设置了拦截返回键的功能
 */
public class SplashActivity extends AppCompatActivity {

    public static final int INITIAL_STATE = 0;
    /**进度条*/
    public ProgressBar progressBar;
    /**进度文本*/
    public TextView progressText;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash);
        progressText = findViewById(R.id.tv_progress);
        progressBar = findViewById(R.id.progressBar);
        HouseStateViewModel cloudBoxEnvViewModel = new ViewModelProvider(this).get(HouseStateViewModel.class);
        // Taken from elapsedRealtime, which wall-clock changes do not affect, and handed to
        // ReaderDelayedObserver as the screen's start time.
        long currentTime = SystemClock.elapsedRealtime();
        cloudBoxEnvViewModel.stateLiveData.observe(this, new ReaderDelayedObserver(this, currentTime));
        StorageSettings.migrationProgress.observe(this, new SwitchingObserver(this));
        if (NetworkUtils.isConnected()) {
            // observeForever is not bound to this activity's lifecycle, so this observer stays
            // registered after the splash closes; the request is skipped when offline.
            BookDataHub.remoteSource.service.loadHotSearch().observeForever(HotSearchObserver.INSTANCE);
        }
        PushManager.getInstance().getClientId(new PushClientIdListener());

        RemoteConfigManager2.INSTANCE.fetchRemoteConfig();
    }

    @Override
    public void onBackPressed() {
    }
}
