/*
 * Shows a top-anchored action bar dialog whose back, bookmark, share, search and copy buttons all
 * go to onClick. onClick forwards the tapped view's id to an optional ReadPageTopActionBarListener
 * and then closes the dialog.
 */
package veltadex.testpluginapplication.view;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Build;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageButton;

import com.draletro.reader.books.R;

public class TopMenuDialog extends Dialog implements View.OnClickListener {
    public Context context;
    private ImageButton back;
    private ImageButton bookmark;
    private Button copy;
    private Button search;
    private ImageButton share;
    public ReadPageTopActionBarListener mMenuListener;

    public TopMenuDialog(Context context) {
        super(context, R.style.popBottomDialog);
        this.context = context;
        setContentView(R.layout.readpage_topbar);
        this.back = (ImageButton) findViewById(R.id.readpage_back);
        this.bookmark = (ImageButton) findViewById(R.id.readpage_bookmark);
        this.share = (ImageButton) findViewById(R.id.readpage_share);
        this.search = (Button) findViewById(R.id.readpage_search);
        this.copy = (Button) findViewById(R.id.readpage_copy);
        WindowManager.LayoutParams params = getWindow().getAttributes();
        // Width follows the hosting activity's window, so the context passed in must be an
        // Activity.
        WindowManager.LayoutParams activityParams = ((Activity) context).getWindow().getAttributes();
        setCanceledOnTouchOutside(true);
        params.width = activityParams.width;
        params.flags = 2048;
        params.flags = (2048 & -3) | 8;
        params.gravity = 49;
        String version = Build.VERSION.SDK;
        // The top-bar animation is applied only when the SDK level string parses to a number above
        // 3.
        if (version != null && Integer.valueOf(version).intValue() > 3) {
            getWindow().setWindowAnimations(R.style.Animation_topbarAnim);
        }
        getWindow().setAttributes(params);
        this.bookmark.setOnClickListener(this);
        this.back.setOnClickListener(this);
        this.share.setOnClickListener(this);
        this.search.setOnClickListener(this);
        this.copy.setOnClickListener(this);
    }

    /**
     * Each button tap reports its id first and then cancels the dialog if it is showing. With no
     * listener set, a tap only closes it.
     */
    public void onClick(View v) {
        if (this.mMenuListener != null) {
            this.mMenuListener.onActionItemDone(v.getId());
        }
        if (isShowing()) {
            cancel();
        }
    }

    public void setMenuListener(ReadPageTopActionBarListener menuListener) {
        this.mMenuListener = menuListener;
    }

    /**
     * Callback that receives the resource id of the tapped button, for example
     * R.id.readpage_share.
     */
    public interface ReadPageTopActionBarListener {
        void onActionItemDone(int id);
    }
}
