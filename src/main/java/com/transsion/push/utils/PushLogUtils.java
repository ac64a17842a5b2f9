package com.transsion.push.utils;

import com.transsion.core.log.ObjectLogUtils;

/**
 * The push module's logger.
 */
public final class PushLogUtils {
    public static final ObjectLogUtils LOG = new ObjectLogUtils.Builder()
            .setGlobalTag("TPush")
            .setLogHeadSwitch(false).setBorderSwitch(false).create();
}
