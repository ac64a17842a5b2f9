package com.draletro.reader.books;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import com.draletro.reader.books.lighthouse.basic.LightHouseApp;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class AppStartTest {

    @Test
    public void applicationFromTheManifestStartsWithItsResources() {
        assertSame(RuntimeEnvironment.getApplication(), LightHouseApp.instance);
        assertEquals("Light Reader", LightHouseApp.instance.getString(R.string.app_name));
    }
}
