package com.draletro.reader.books;

import static org.junit.Assert.assertNotNull;

import com.alibaba.android.arouter.launcher.ARouter;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class RouteScratchTest {
    @Test
    public void routes() throws Exception {
        ARouter.init(RuntimeEnvironment.getApplication());
        assertNotNull(ARouter.getInstance().build("/arouter/service/autowired").navigation());
        assertNotNull(com.alibaba.android.arouter.core.LogisticsCenter.class);
    }
}
