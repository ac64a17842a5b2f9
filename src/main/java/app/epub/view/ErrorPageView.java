/*
 * Shows a load-failure page for one page item. createContent inflates the error layout, centres it
 * in this view, attaches click listeners to the message and retry texts, and fills the message
 * from the bound item's detail. invalidateChildren repeats the text and background update unless
 * the view has been recycled. Both paths share the errorText field and the inherited nightMode and
 * pageItem.
 */
package app.epub.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Rect;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.draletro.reader.books.R;

@SuppressLint("ViewConstructor")
public class ErrorPageView extends PageViewBase{

    public interface PageLifecycle extends PageViewCallback {

        void createContent();

    }

    /**
     * Stays null until createContent runs, so a refreshErrorText call before that changes nothing.
     */
    public TextView errorText = null;

    public ErrorPageView(Context context) {
        super(context);
    }

    @Override
    public void createContent() {
        View contentView = RelativeLayout.inflate(getContext(), R.layout.layout_epub_load_error, null);
        RelativeLayout.LayoutParams contentLayoutParams = new RelativeLayout.LayoutParams(
                LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        contentLayoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
        addView(contentView, contentLayoutParams);

        // Kept in a field so later refreshes can rewrite the message without looking it up again.
        errorText = (TextView)contentView.findViewById(R.id.empty_content_icon_text);
        ImageView errorIcon = (ImageView)contentView.findViewById(R.id.empty_content_icon_icon);
        TextView errorTextEmpty = (TextView)contentView.findViewById(R.id.empty_content_icon_text_retry);
        errorTextEmpty.setOnClickListener(new ReaderClickListener(this));
        errorText.setOnClickListener(new ReaderClickListenerCopy(this));

        // Fills the message as soon as the layout is attached, so it matches the current item
        // before any invalidation.
        refreshErrorText();

        // night mode uses the dark background
        this.setBackgroundResource(nightMode == 1
                ? R.color.color_272729 : R.color.color_ffffff );
    }

    @Override
    public void invalidateChildren(Rect clientBounds) {
        super.invalidateChildren(clientBounds);

        // super still runs for a recycled view, but the text and background are then left
        // untouched.
        if (true == recycled) {
            return;
        }

        refreshErrorText();

        // Only the value 1 selects the dark colour; 0 or any other value, such as 2, gives the
        // light one.
        this.setBackgroundResource(nightMode == 1
                ? R.color.color_272729 : R.color.color_ffffff );
    }

    public final void refreshErrorText() {
        if (null !=  errorText) {
            // A null item, a null detail or an empty detail all fall back to the fixed text. For
            // example, a detail of "" shows "Failed to open".
            String errorStr = (pageItem == null ? null : pageItem.detail);
            if (TextUtils.isEmpty(errorStr)) {
                errorStr = "Failed to open";
            }

            errorText.setText(errorStr);
        }
    }
}
