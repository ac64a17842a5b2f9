package com.draletro.reader.books;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.pm.PackageManager;
import android.content.pm.ProviderInfo;

import com.facebook.FacebookSdk;
import com.google.firebase.FirebaseApp;
import com.google.firebase.messaging.FirebaseMessaging;
import com.liulishuo.okdownload.OkDownload;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class SdkStartTest {

    /** The SDKs that the start calls are set up from the manifest's providers and the app's resources. */
    @Test
    public void manifestProvidersStartTheSdks() throws Exception {
        // Robolectric does not create manifest providers by itself; a device does so before the app starts.
        for (ProviderInfo info : RuntimeEnvironment.getApplication().getPackageManager()
                .getPackageInfo("com.draletro.reader.books", PackageManager.GET_PROVIDERS).providers) {
            Robolectric.buildContentProvider((Class) Class.forName(info.name)).create(info);
        }
        assertNotNull(FirebaseApp.getInstance());
        assertNotNull(FirebaseMessaging.getInstance());
        assertTrue(FacebookSdk.isInitialized());
        assertNotNull(OkDownload.with());
    }
}
