/*
 * Handles a tap on the update button: it opens this app's store page and then closes the update
 * dialog when the update is optional. If the Play Store package is installed, the page opens
 * through MarketUtils with a market URI bound to that store; otherwise a plain web URL for the
 * store page is started. Context, force flag and dialog are supplied by the dialog that creates
 * this listener.
 */
package app.update;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.View;


// Opens the store page of this app and closes the dialog unless the update is forced.
public final class UpdateClickListener implements View.OnClickListener {

    public final Context context;
    public final boolean forceUpdate;
    public final UpdateDialog updateDialog;

    public UpdateClickListener(Context context, boolean forceUpdate, UpdateDialog updateDialog) {
        this.context = context;
        this.forceUpdate = forceUpdate;
        this.updateDialog = updateDialog;
    }

    @Override
    public final void onClick(View view) {
        String market;
        UpdateDialog updateDialog;
        Context context = this.context;
        boolean forceUpdate = this.forceUpdate;
        updateDialog = this.updateDialog;

        // The Play Store package is treated as present only if it has at least one activity, as
        // checked by MarketUtils.
        if (MarketUtils.isAppInstalled(context, "com.android.vending")) {
            market = context.getPackageName();
            try {
                MarketUtils.openMarket(context, market, "com.android.vending");
            } catch (ActivityNotFoundException ignored) {
            }
        } else {
            // This fallback has no try/catch, so a device with no handler for the web URL throws
            // here before the dialog is dismissed.
            context.startActivity(
                    new Intent(
                            "android.intent.action.VIEW",
                            Uri.parse(
                                    new StringBuilder("https://play.google.com/store/apps/details?id=")
                                            .append(context.getPackageName())
                                            .toString()
                            )
                    ));
        }

        try {
            // A forced update keeps the dialog open after the store opens, so the user cannot get
            // past it; optional updates close it only if it is still showing.
            if (!forceUpdate && updateDialog.isShowing()) {
                updateDialog.dismiss();
            }
        } catch (Exception e) {
            e.toString();
        }
    }
}
