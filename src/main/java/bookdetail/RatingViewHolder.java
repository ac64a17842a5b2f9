/*
 * Holds the views of the rating and description row. These are the rating bar with its guide
 * image, group and title, the synopsis views, the official review text, the no-match text, a
 * skeleton and a spacer. It also keeps two rate-guide flags: showRateGuide starts true, and
 * guideAnimating starts false. GuideHideAnimatorListener sets guideAnimating back to false when
 * the hide animation ends.
 */
package bookdetail;

import android.os.Build;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatRatingBar;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.Group;
import androidx.recyclerview.widget.RecyclerView;

import app.click.DispatchClickListener2;
import com.draletro.reader.basic.widget.expandable_textview.ExpandableTextView;
import com.draletro.reader.books.R;

public class RatingViewHolder extends RecyclerView.ViewHolder {
    public static final int DEFAULT_TYPE = 0;
    /**
     * Starts true for each new holder, so every holder begins with the guide enabled.
     */
    public boolean showRateGuide;
    /**
     * Starts false and is reset to false by GuideHideAnimatorListener at the end of the hide
     * animation.
     */
    public boolean guideAnimating;
    public AppCompatRatingBar ratingBar;
    public AppCompatImageView rateGuideView;
    public Group ratingLayout;
    public TextView ratingTitleView;
    public ImageView scrollMark;
    public ExpandableTextView synopsisView;
    public TextView synopsisText;
    public TextView descriptionTitleView;
    public TextView officialReviewView;
    public AppCompatTextView noMatchView;
    public View skeletonView;
    public View descriptionTopSpace;

    public interface RatingSelectListener {
        void onRatingSelected(float f);
    }

    public RatingViewHolder(View view) {
        super(view);
        this.showRateGuide = true;
        this.guideAnimating = false;
        this.ratingLayout = (Group) view.findViewById(R.id.rate_book_view_group);
        this.scrollMark = (ImageView) view.findViewById(R.id.iv_scroll_mark);
        this.ratingTitleView = (TextView) view.findViewById(R.id.rating_title_view);
        this.ratingBar = (AppCompatRatingBar) view.findViewById(R.id.ratingBar);
        this.rateGuideView = (AppCompatImageView) view.findViewById(R.id.rate_guide_view);
        this.officialReviewView = (TextView) view.findViewById(R.id.tv_officer_desc);
        // Below API 28 the official review text is drawn with a software layer; 1 is
        // View.LAYER_TYPE_SOFTWARE.
        if (Build.VERSION.SDK_INT < 28) {
            this.officialReviewView.setLayerType(1, null);
        }
        this.synopsisView = (ExpandableTextView) view.findViewById(R.id.et_synopsis);
        // Synopsis clicks go to DispatchClickListener2, which is given this holder.
        this.synopsisView.setOnClickListener(new DispatchClickListener2(this));
        this.descriptionTitleView = (TextView) view.findViewById(R.id.tv_synopsis_title);
        this.synopsisText = (TextView) view.findViewById(R.id.et_textView);
        this.noMatchView = (AppCompatTextView) view.findViewById(R.id.detail_not_match_view);
        this.skeletonView = view.findViewById(R.id.v_skeleton);
        this.descriptionTopSpace = view.findViewById(R.id.description_top_space);
    }
}
