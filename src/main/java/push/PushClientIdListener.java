/*
 * Receives the result of a push client id request. On success it logs the id with the gaid and,
 * for a non-empty id, queues a DispatchTask on the shared executor. On failure it only logs the
 * message.
 */
package push;

import android.text.TextUtils;

import app.task.DispatchTask;

import app.util2.Strings;

import com.transsion.push.IClientIdListener;

import logging.LogSettings;
import logging.Logger;

import java.util.concurrent.Executor;
import java.util.concurrent.ThreadPoolExecutor;

import app.preferences.DeviceIdentity;

import app.executor.ExecutorHolder;

public final class PushClientIdListener implements IClientIdListener {

    @Override
    public void onSuccess(String clientId) {
        Logger.log(
                LogSettings.DEFAULT,
                "TPush",
                "Get client id success: " + clientId
                        + ", gaid: " + DeviceIdentity.INSTANCE.getGaid(),
                null,
                4,
                null);
        // TextUtils.isEmpty treats null and empty alike, so neither one starts a task.
        if (!TextUtils.isEmpty(clientId)) {
            // Hand the client id to a background task
            Executor executor = ExecutorHolder.executor;
            ((ThreadPoolExecutor) executor).execute(new DispatchTask(clientId));
        }
    }

    @Override
    public void onFail(String s) {
        // No task follows a failure here; the reason is only logged.
        Logger.log(
                LogSettings.DEFAULT, "TPush", Strings.concat("Get client id failed: ", s), null, 4, null);
    }
}
