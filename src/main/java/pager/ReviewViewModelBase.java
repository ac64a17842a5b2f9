package pager;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.viewpager2.adapter.FragmentStateAdapter;

import com.draletro.reader.books.user.reviews.given.GivenReviewsFragment;
import com.draletro.reader.books.user.reviews.received.ReceivedReviewsFragment;

import app.signals.SharedState;

/**
 * Pages of the my-reviews screen: received reviews come first for a verified author, then the
 * given reviews; other users get only the given reviews.
 */
public final class ReviewViewModelBase extends FragmentStateAdapter {

    public ReviewViewModelBase(FragmentActivity activity) {
        super(activity);
    }

    @Override
    public int getItemCount() {
        return SharedState.getDefault().isVerified() ? 2 : 1;
    }

    @Override
    public Fragment createFragment(int position) {
        if (SharedState.getDefault().isVerified() && position == 0) {
            return new ReceivedReviewsFragment();
        }
        return new GivenReviewsFragment();
    }
}
