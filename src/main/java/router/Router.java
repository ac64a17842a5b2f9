package router;

import com.alibaba.android.arouter.launcher.ARouter;

/**
 * The app's entry to page routing: the ARouter instance.
 */
public final class Router {

    private Router() {
    }

    public static ARouter getInstance() {
        return ARouter.getInstance();
    }
}
