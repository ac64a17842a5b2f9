/*
 * Observer for a reply post request: it keeps the state, start time and reply text from the moment
 * of posting, and hands them with the received HttpResponse to
 * ReviewDetailState.onReplyPostFinished.
 */
package app.bookreview;

import androidx.lifecycle.Observer;

import com.draletro.reader.books.lighthouse.basic.net.HttpResponse;

public final class ReplyPostCallback implements Observer {
    public final ReviewDetailState state;
    public final long startTime;
    public final String content;

    public ReplyPostCallback(ReviewDetailState state, long startTime, String replyText) {
        this.state = state;
        this.startTime = startTime;
        content = replyText;
    }

    @Override
    public final void onChanged(Object reason) {
        state.onReplyPostFinished(startTime, content, (HttpResponse) reason);
    }
}
