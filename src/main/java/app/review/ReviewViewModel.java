/*
 * Shared base for review screen view models. It toggles a review's like through the API and
 * updates the local model only after the server reports success. It also sends page-view and
 * like-click analytics for the received and given review tabs.
 */
package app.review;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.ViewModel;
import androidx.lifecycle.Transformations;

import kotlin.jvm.internal.Intrinsics;
import com.draletro.reader.books.lighthouse.basic.model.BookReviewModel;
import com.draletro.reader.books.lighthouse.basic.net.HttpResponse;

import analytics.AnalyticsEvent;
import androidx.arch.core.util.Function;
import app.repository.BookReviewApi;

public abstract class ReviewViewModel extends ViewModel {

    /**
     * 点赞, 需要知道层级
     */
    public final LiveData<HttpResponse<Object>> toggleLike(BookReviewModel reviewBean) {
        Intrinsics.checkNotNullParameter(reviewBean, "reviewBean");
        // The request asks for the opposite of the current like state; the model itself is left
        // untouched until LikeMapper sees a successful response.
        boolean setLike = !reviewBean.isLike();
        LiveData<HttpResponse<Object>> response_data = BookReviewApi.setCommentLike(reviewBean.getReviewId(), setLike);
        // Transformations.map runs the mapper on each emission, so the returned LiveData carries
        // the same response after the model has been updated.
        return Transformations.map(response_data, new LikeMapper<>(reviewBean, setLike));

    }

    /**
     * Raw Function whose apply casts its input to HttpResponse and returns that response
     * unchanged.
     */
    public static final class LikeMapper<I, O> implements Function {
        public final BookReviewModel model;
        public final boolean like;

        public LikeMapper(BookReviewModel model, boolean like) {
            this.model = model;
            this.like = like;
        }

        @Override
        public final Object apply(Object t1) {
            HttpResponse<Object> response = (HttpResponse<Object>) t1;
            if (response.isSuccessful()) {
                model.setLike(like);
                // The count moves by one in the direction of the new state and is clamped at zero.
                // For example, unliking with a count of 0 gives -1, which is then reset to 0.
                model.setLikeNum(model.isLike() ? model.getLikeNum() + 1 : model.getLikeNum() - 1);
                if (model.getLikeNum() < 0) {
                    model.setLikeNum(0);
                }
            }
            return response;
        }

    }


    /**
     * Only the two known tab names send an event; any other name, including null, returns without
     * logging.
     */
    public final void logReviewPage(String tabName, String paramType) {
        String eventName = null, pageName = null;
        if (Intrinsics.areEqual("receivedReviews", tabName)) {
            eventName = "f_P_receivedReviews";
            pageName = "receivedReviews";
        } else if (Intrinsics.areEqual("givenReviews", tabName)) {
            eventName = "f_P_givenReviews";
            pageName = "givenReviews";
        } else
            return;
        AnalyticsEvent event = new AnalyticsEvent();
        event.eventName = eventName;
        event.eventType = "P";
        event.pageName = pageName;
        event.paramType = paramType;
        event.send();
    }

    /**
     * Uses the same tab mapping as logReviewPage, but sends a click event of type C with UI name
     * likeCom and no param type.
     */
    public final void logReviewLike(String tabName) {
        String eventName = null, pageName = null;
        if (Intrinsics.areEqual("receivedReviews", tabName)) {
            eventName = "f_C_receivedReviews_likeCom";
            pageName = "receivedReviews";
        } else if (Intrinsics.areEqual("givenReviews", tabName)) {
            eventName = "f_C_givenReviews_likeCom";
            pageName = "givenReviews";
        } else
            return;
        AnalyticsEvent event = new AnalyticsEvent();
        event.eventName = eventName;
        event.eventType = "C";
        event.pageName = pageName;
        event.uiName = "likeCom";
        event.send();
    }


}
