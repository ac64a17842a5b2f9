/*
 * Shows a centred circular spinner while a page loads. createContent builds the spinner with a
 * circle-style drawable, adds it to this view and colours it. invalidateChildren reapplies the
 * colours on each pass. Once the view is recycled it returns before even calling super.
 */
package app.epub.view;

import android.content.Context;
import android.graphics.Rect;
import android.widget.RelativeLayout;

import com.draletro.reader.books.R;
import com.qidian.library.SpinKitView;
import com.qidian.library.Style;

import androidx.core.content.ContextCompat;
import spinkitdrawable.Animator2;
import spinkitstyle.SpinnerStyleFactory;

public class LoadingPageView extends PageViewBase {

    /**
     * Null until createContent runs; updateColors returns early while it is null, so a colour
     * change before then is ignored.
     */
    public SpinKitView spinner = null;

    public LoadingPageView(Context context) {
        super(context);
    }

    @Override
    public void createContent() {
        this.spinner = new SpinKitView(getContext(),null);
        RelativeLayout.LayoutParams spinnerLayoutParams = new RelativeLayout.LayoutParams(
                LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        spinnerLayoutParams.addRule(CENTER_IN_PARENT);
        spinner.setLayoutParams(spinnerLayoutParams);
        Animator2 animator2 = SpinnerStyleFactory.create(Style.CIRCLE);
        spinner.setIndeterminateDrawable(animator2);
        this.addView(spinner);
        updateColors();
    }

    @Override
    public void invalidateChildren(Rect clientBounds) {
        if (recycled) return;
        super.invalidateChildren(clientBounds);
        updateColors();
    }

    /**
     * Sets the page background and the spinner colour together, so both always follow the same
     * nightMode value.
     */
    public final void updateColors() {

        if (this.spinner == null) {
            return;
        }

        Context context = getContext();
        // night mode uses the dark background
        if (nightMode == 1) {
            this.setBackgroundResource(R.color.color_272729);
            spinner.setColor(ContextCompat.getColor(context, R.color.color_8c8c8f));
        } else {
            this.setBackgroundResource(R.color.color_ffffff);
            spinner.setColor(ContextCompat.getColor(context, R.color.color_ea9920));
        }
    }
}
