/*
 * Holds the BookRankingActivity it acts on; clicks check connectivity first, and drawing keeps the
 * span's default link styling apart from the underline.
 */
package app.ranking;

import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.view.View;

import com.blankj.utilcode.util.NetworkUtils;
import com.draletro.reader.books.ranking.BookRankingActivity;

/**
 * Clickable text that rebuilds the ranking views. Clicks do nothing unless NetworkUtils.isConnected()
 * returns true.
 */
public class RankingLinkSpan extends ClickableSpan {

    public final BookRankingActivity activity;

    public RankingLinkSpan(BookRankingActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View widget) {
        if (NetworkUtils.isConnected()) {
            activity.setupViews();
        }
    }

    @Override
    public void updateDrawState(TextPaint ds) {
        // super applies the link color and underline to the paint; turning the underline off
        // afterwards leaves only the color.
        super.updateDrawState(ds);
        ds.setUnderlineText(false);
    }
}
