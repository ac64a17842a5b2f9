// Stand-in for the Transsion GA SDK's GaException (no registry serves it): the error the Athena
// event database raises; handle() logs it. Called members only.
package com.transsion.ga;

import android.util.Log;

public class GaException extends RuntimeException {
    public GaException(String message, Throwable cause) {
        super(message, cause);
    }

    public static void handle(Exception e) {
        Log.e("GaException", Log.getStackTraceString(e));
    }
}
