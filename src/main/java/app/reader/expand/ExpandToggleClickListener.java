/*
 * Switches an ExpandableTextView between its two states each time the attached view is clicked.
 */
package app.reader.expand;

import android.view.View;

import com.draletro.reader.basic.widget.expandable_textview.ExpandableTextView;

/**
 * Click listener that provides expand / collapse behavior for a text view.
 */
public class ExpandToggleClickListener implements View.OnClickListener {

    public final ExpandableTextView textView;

    public ExpandToggleClickListener(ExpandableTextView textView) {
        this.textView = textView;
    }

    @Override
    public void onClick(View v) {
        // Only a currentStatus of exactly 1 leads to expand(true); every other value leads to
        // collapse(true).
        if (textView.currentStatus == 1) {
            textView.expand(true);
        } else {
            textView.collapse(true);
        }
    }
}
