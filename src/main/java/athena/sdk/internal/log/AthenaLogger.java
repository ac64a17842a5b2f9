package athena.sdk.internal.log;

import com.transsion.core.CoreUtil;
import com.transsion.core.log.ObjectLogUtils;

/**
 * The Athena module's logger; init() turns the call-site header on in debug builds.
 */
public final class AthenaLogger {
    public static ObjectLogUtils logger = new ObjectLogUtils.Builder()
            .setGlobalTag("Athena").setLogHeadSwitch(false).setBorderSwitch(false).create();

    public static void init() {
        logger = new ObjectLogUtils.Builder()
                .setGlobalTag("Athena").setLogHeadSwitch(CoreUtil.isDebug()).setBorderSwitch(false).create();
    }
}
