/*
 * Shows a shareable card for a user's book review, lets the user pick one of four colour themes,
 * and saves the card as a PNG or sends it to one messaging app. onCreate resolves the book from
 * the shelf using the intent's id and requires a review model, then binds cover, title, author,
 * avatar, name, rating and review text. applyColorTheme recolours the card and clears the cached
 * image Uri. Because of that, saveImage and shareImage capture the card again after every theme
 * change, and reuse the stored Uri otherwise. A single isSaving flag keeps save and share from
 * running captures at the same time.
 */
package com.draletro.reader.books.rate.share;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatRatingBar;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.Observer;

import com.blankj.utilcode.util.ToastUtils;
import com.blankj.utilcode.util.BarUtils;
import com.bumptech.glide.RequestManager;
import com.draletro.reader.basic.base.BaseActivity;
import com.draletro.reader.basic.constant.HomeTab;
import com.draletro.reader.books.R;
import com.draletro.reader.books.lighthouse.basic.LightHouseApp;
import com.draletro.reader.books.lighthouse.basic.database.book.UserReviewItem;
import com.draletro.reader.books.lighthouse.basic.model.AnalyticsParams;
import com.draletro.reader.books.lighthouse.basic.model.BookReviewModel;
import com.draletro.reader.books.lighthouse.basic.util.BookCoverUtils;

import analytics.AnalyticsEvent;

import app.book.Book;
import androidx.core.content.ContextCompat;
import gallery.BookSelectListener;
import app.gallery.SaveImageTask;
import app.readhistory.ReadHistoryEntry;
import app.readhistory.ShelfItem;
import app.repository.ShelfManager;
import router.Router;
import app.reader.share.CloseClickListener;
import app.reader.share.SharePhotoClickListener;
import app.reader.share.ShareStatusClickListener;
import app.reader.share.ShareTypeFirstClickListener;
import app.reader.share.ShareTypeFourthClickListener;
import app.reader.share.ShareTypeSecondClickListener;
import app.reader.share.ShareTypeThirdClickListener;
import app.util.AppUtilsKt;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Screen that renders the review card and handles its save, share, theme and back actions; the
 * click listeners wired in onCreate receive this activity as their argument.
 */
public class BookShareActivity extends BaseActivity {

    /**
     * Equal to the starting value of colorIndex, which selects the first swatch.
     */
    public static final int defaultColorIndex = 0;

    public ImageView backImageView;
    public AppCompatImageView coverImageView;
    public AppCompatTextView bookNameTextView;
    public AppCompatTextView bookAuthorTextView;
    public AppCompatImageView avatarImageView;
    public AppCompatTextView userNameTextView;
    public AppCompatTextView ratedMarkTextView;
    public AppCompatRatingBar ratingBar;
    public AppCompatTextView reviewContentTextView;
    public AppCompatTextView gpSearchTextView;
    public ConstraintLayout shareContentView;
    public AppCompatImageView color1View;
    public AppCompatImageView color2View;
    public AppCompatImageView color3View;
    public AppCompatImageView color4View;

    /**
     * Value of the "from" extra; "nativeDetail" and "readingEnd" change analytics labels and back
     * navigation, and any other value, including null, takes the default paths.
     */
    public String fromSource;
    public UserReviewItem userReviewItem;
    public AnalyticsParams analyticsParams;
    public BookReviewModel bookReviewModel;

    /**
     * Index of the chosen theme; 0 to 3 map to the four swatches, and any other value falls into
     * the first theme's branch.
     */
    public int colorIndex = 0;
    /**
     * Shelf entry for the book; its concrete type decides which fields supply the cover, title and
     * author.
     */
    public ShelfItem bookSource = null;

    /**
     * Uri of the last saved card image; null means the card must be captured and saved again
     * before it can be shared.
     */
    public Uri sharedImageUri = null;
    public final SimpleDateFormat dateFormat = new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.getDefault());
    /**
     * True while a capture-and-save is running, so repeated taps on save or share start no second
     * task.
     */
    public boolean isSaving = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Becomes true only when the book is found and the review model extra is present.
        boolean secParamsOk = false;

        Intent intent = getIntent();
        if (intent != null) {
            fromSource = intent.getStringExtra("from");
            String bookId = intent.getStringExtra("bookId");
            // A missing or empty "bookId" falls back to the "fileId" extra.
            if (TextUtils.isEmpty(bookId)) {
                bookId = intent.getStringExtra("fileId");
            }
            if (!TextUtils.isEmpty(bookId)) {
                // The shelf is tried first; findBookItem is consulted only when the shelf has no
                // entry for this id.
                bookSource = ShelfManager.INSTANCE.getShelfItem(bookId);
                if (bookSource == null) {
                    bookSource = ShelfManager.INSTANCE.findBookItem(bookId);
                }
                if (bookSource != null) {
                    userReviewItem = intent.getParcelableExtra("book_with_user");
                    analyticsParams = intent.getParcelableExtra("analytic_params");
                    bookReviewModel = intent.getParcelableExtra("book_review");
                    secParamsOk = (bookReviewModel != null);
                }
            }
        }

        // Finishes before setContentView, so an activity that fails here never inflates or touches
        // any view field.
        if (!secParamsOk) {
            finish();
            return;
        }

        // -1 is opaque white as an ARGB int, and light mode makes the status bar icons dark to
        // match it.
        BarUtils.setStatusBarColor(this, -1);
        BarUtils.setStatusBarLightMode(this, true);
        setContentView(R.layout.activity_book_share);

        backImageView = findViewById(R.id.back_imageView);
        ConstraintLayout.LayoutParams backImageLayout = (ConstraintLayout.LayoutParams) backImageView.getLayoutParams();
        // The back button and title sit under the status bar, so the bar's height is pushed into
        // their top margins.
        backImageLayout.topMargin = BarUtils.getStatusBarHeight();
        backImageView.setLayoutParams(backImageLayout);
        backImageView.setOnClickListener(new CloseClickListener(this));

        TextView titleTextView = findViewById(R.id.title_textView);
        ConstraintLayout.LayoutParams titleLayout = (ConstraintLayout.LayoutParams) titleTextView.getLayoutParams();
        titleLayout.topMargin = BarUtils.getStatusBarHeight();
        titleTextView.setLayoutParams(titleLayout);

        coverImageView = findViewById(R.id.cover_imageView);
        bookNameTextView = findViewById(R.id.book_name_text_view);
        bookAuthorTextView = findViewById(R.id.book_author_text_view);
        avatarImageView = findViewById(R.id.avatar_imageView);
        userNameTextView = findViewById(R.id.user_name_text_view);
        ratedMarkTextView = findViewById(R.id.rated_mark_view);
        ratingBar = findViewById(R.id.ratingBar);
        reviewContentTextView = findViewById(R.id.review_content_view);
        gpSearchTextView = findViewById(R.id.gp_search_text_view);

        shareContentView = findViewById(R.id.share_content_view);

        color1View = findViewById(R.id.color1_view);
        color1View.setOnClickListener(new ShareTypeFirstClickListener(this));
        color2View = findViewById(R.id.color2_view);
        color2View.setOnClickListener(new ShareTypeSecondClickListener(this));
        color3View = findViewById(R.id.color3_view);
        color3View.setOnClickListener(new ShareTypeThirdClickListener(this));
        color4View = findViewById(R.id.color4_view);
        color4View.setOnClickListener(new ShareTypeFourthClickListener(this));
        AppCompatButton saveButton = findViewById(R.id.save_button);
        saveButton.setOnClickListener(new SharePhotoClickListener(this));
        AppCompatButton sendButton = findViewById(R.id.send_button);
        sendButton.setOnClickListener(new ShareStatusClickListener(this));

        // Runs after the swatch and text views are bound because it writes to them; with false it
        // sets the starting colours without logging a click event.
        applyColorTheme(false);

        String coverImage = "";
        String bookName = "";
        String authorName = null;
        // A ReadHistoryEntry supplies coverUrl and authorName, and a Book supplies coverPath and
        // searchAuthorName. Any other type leaves the cover and title empty and the author null,
        // so those rely on the fallbacks below.
        if (bookSource instanceof ReadHistoryEntry) {
            ReadHistoryEntry model = (ReadHistoryEntry) bookSource;
            coverImage = model.coverUrl;
            bookName = model.bookName;
            authorName = model.authorName;
        } else if (bookSource instanceof Book) {
            Book model = (Book) bookSource;
            coverImage = model.coverPath;
            bookName = model.bookName;
            authorName = model.searchAuthorName;
        }
        // An empty author is filled from the review item, and stays null when that item is absent.
        if (TextUtils.isEmpty(authorName)) {
            authorName = (userReviewItem == null) ? null : userReviewItem.author;
        }
        // Images load only when a Glide manager is returned for this activity; the placeholder
        // drawable covers the time before the load finishes and any failed load.
        RequestManager glideManager = AppUtilsKt.getGlideManagerForActivity(this);
        if (glideManager != null) {
            glideManager.load(coverImage)
                    .placeholder(R.drawable.default_cover_bg)
                    .error(R.drawable.default_cover_bg)
                    .into(coverImageView);
        }
        if (TextUtils.isEmpty(bookName)) {
            bookName = (userReviewItem == null) ? null : userReviewItem.bookName;
        }
        bookNameTextView.setText(bookName);
        // The author line is hidden when no author was found, and otherwise shown as "by " plus
        // the name.
        if (TextUtils.isEmpty(authorName)) {
            bookAuthorTextView.setVisibility(View.GONE);
        } else {
            bookAuthorTextView.setText(String.format("by %s", authorName));
            bookAuthorTextView.setVisibility(View.VISIBLE);
        }

        if (bookReviewModel != null) {
            // Builds the reviewer's avatar URL from the user id and avatar id, passing 30 through
            // as given; it is drawn circle-cropped.
            String url = BookCoverUtils.getAvatarUrl(bookReviewModel.getUserId(), 30, bookReviewModel.getAvatarId());
            if (glideManager != null) {
                glideManager.load(url)
                        .placeholder(R.drawable.ic_default_avatar_small)
                        .error(R.drawable.ic_default_avatar_small)
                        .circleCrop()
                        .into(avatarImageView);
            }
            String userName = bookReviewModel.getUserName();
            // Names longer than 10 characters are cut to their first 10 plus "..." (for example, a
            // 13-letter name becomes 10 letters and "..."), while a name of exactly 10 is kept
            // whole.
            if (!TextUtils.isEmpty(userName) && userName.length() > 10)
                userName = userName.substring(0, 10) + "...";
            userNameTextView.setText(userName);
            String score = bookReviewModel.getScore();
            // 5.0 is the fallback. A score such as "3.5" sets 3.5, and a null or unparsable score
            // throws inside the try and leaves 5.0 in place.
            float rating = 5.0f;
            try {
                rating = Float.parseFloat(score);
            } catch (Throwable ignored) {
            }
            ratingBar.setRating(rating);
            reviewContentTextView.setText(bookReviewModel.getContent());
        }

        // Analytics only tell two sources apart: "nativeDetail" is kept, and every other source,
        // null included, is reported as "readingLast".
        String from = "nativeDetail".equals(fromSource) ? "nativeDetail" : "readingLast";
        // Logged once each time the screen builds successfully, carrying the listing parameters
        // and book id when they are present and null otherwise.
        AnalyticsEvent event = new AnalyticsEvent(LightHouseApp.instance);
        event.eventName = "f_P_nativeShare";
        event.seat = "P";
        event.logFrom = "nativeShare";
        event.pdt = analyticsParams == null ? null : analyticsParams.getPdt();
        event.sceneId = userReviewItem == null ? null : userReviewItem.bookId;
        event.sessionId = from;
        event.role = analyticsParams == null ? null : analyticsParams.getBlockTitle();
        event.tab = analyticsParams == null ? null : analyticsParams.getBlockId();
        event.logEvent();
    }

    @Override
    public void onBackPressed() {
        // When the screen was opened from the end of reading, back goes to the main activity on
        // its shelf tab and closes this screen with a slide-out animation, instead of returning to
        // the previous screen.
        if ("readingEnd".equals(fromSource)) {
            Router.getInstance().build("/main/activity").withString("tab", HomeTab.SHELF.name()).navigation();
            finish();
            overridePendingTransition(R.anim.none, R.anim.right_out);
        } else {
            super.onBackPressed();
        }
    }

    /**
     * The first tap saves the card to the gallery. Later taps only repeat the success toast until
     * a theme change clears sharedImageUri.
     */
    public final void saveImage() {
        if (sharedImageUri != null) {
            ToastUtils.showShort("Saved to photos");
            return;
        }

        // Ignores taps while a save or share is still in progress.
        if (isSaving) return;

        try {
            isSaving = true;

            // Renders the card view into a bitmap. A null bitmap clears the flag and returns
            // without a message.
            Bitmap bitmap = BookSelectListener.captureView(shareContentView);

            if (bitmap == null) {
                isSaving = false;
                return;
            }

            // 保存到相册并获取 Uri
            String fileName = "LightReader_" + dateFormat.format(new Date()) + ".png";
            // The save task is a LiveData that emits the stored image's Uri, or null on failure.
            // Observing with this activity ties the callback to its lifecycle.
            final LiveData<Uri> tk = new SaveImageTask(bitmap, fileName);
            tk.observe(this, new Observer<Uri>() {
                @Override
                public void onChanged(Uri value) {
                    // Detaches itself on the first emission, so each task triggers at most one
                    // toast.
                    tk.removeObserver(this);

                    // Keeping the Uri lets the next save or share skip capturing again. A null Uri
                    // keeps the next attempt capturing anew.
                    sharedImageUri = value;

                    if (sharedImageUri == null) {
                        ToastUtils.showShort("Saved failed, please try again");
                    } else {
                        ToastUtils.showShort("Saved to photos");
                    }

                    isSaving = false;
                }
            });

        } catch (Throwable e) {
            isSaving = false;
        }
    }

    /**
     * Follows the same steps as saveImage, but sends the image once a Uri exists. A cached Uri is
     * shared straight away without a new capture.
     */
    public final void shareImage() {
        if (sharedImageUri != null) {
            shareToWhatsApp();
            return;
        }

        if (isSaving) return;

        try {
            isSaving = true;

            Bitmap bitmap = BookSelectListener.captureView(shareContentView);

            if (bitmap == null) {
                isSaving = false;
                return;
            }

            // 保存到相册并获取 Uri
            String fileName = "LightReader_" + dateFormat.format(new Date()) + ".png";
            final LiveData<Uri> tk = new SaveImageTask(bitmap, fileName);
            tk.observe(this, new Observer<Uri>() {
                @Override
                public void onChanged(Uri value) {
                    tk.removeObserver(this);

                    sharedImageUri = value;

                    // On failure the Uri stays null, so the next share attempt captures and saves
                    // again.
                    if (sharedImageUri == null) {
                        ToastUtils.showShort("Share failed, please try again");
                        isSaving = false;
                    } else {
                        shareToWhatsApp();
                        isSaving = false;
                    }
                }
            });

        } catch (Throwable e) {
            isSaving = false;
        }
    }

    /**
     * Sends the cached Uri as a PNG through ACTION_SEND, limited to one package. When no activity
     * in that package can take the intent, a toast is shown instead of starting anything.
     */
    public final void shareToWhatsApp() {
        Intent share = new Intent(Intent.ACTION_SEND);
        share.setPackage("com.whatsapp");
        share.putExtra(Intent.EXTRA_STREAM, sharedImageUri);
        share.setType("image/png");

        if (share.resolveActivity(getPackageManager()) != null) {
            startActivity(share);
        } else {
            ToastUtils.showShort("Unable to share, install WhatsApp first");
        }
    }

    /**
     * Applies the theme chosen by colorIndex to the swatches, card tint and texts. It first drops
     * the cached Uri, so the next save or share captures the new colours.
     */
    public final void applyColorTheme(boolean fromClick) {
        sharedImageUri = null;

        int textColorId;
        switch (colorIndex) {
            case 0:
            // The first theme sets the tint to null, leaving the card's own background. It is also
            // the fallback for any index outside 1 to 3.
            default:
                color1View.setSelected(true);
                color2View.setSelected(false);
                color3View.setSelected(false);
                color4View.setSelected(false);
                shareContentView.setBackgroundTintList(null);

                bookNameTextView.setTextColor(ContextCompat.getColor(this, R.color.color_FFE4BC));
                bookAuthorTextView.setTextColor(ContextCompat.getColor(this, R.color.color_FFE4BC));
                userNameTextView.setTextColor(ContextCompat.getColor(this, R.color.color_82a9be));
                ratedMarkTextView.setTextColor(ContextCompat.getColor(this, R.color.color_82a9be));
                reviewContentTextView.setTextColor(ContextCompat.getColor(this, R.color.color_82a9be));
                textColorId = R.color.color_FFE4BC;
                break;
            case 1:
                color1View.setSelected(false);
                color2View.setSelected(true);
                color3View.setSelected(false);
                color4View.setSelected(false);
                bookNameTextView.setTextColor(ContextCompat.getColor(this, R.color.color_6a7ca2));
                bookAuthorTextView.setTextColor(ContextCompat.getColor(this, R.color.color_6a7ca2));
                shareContentView.setBackgroundTintList(ContextCompat.getColorStateList(this, R.color.color_fddfde));
                userNameTextView.setTextColor(ContextCompat.getColor(this, R.color.color_6a7ca2));
                ratedMarkTextView.setTextColor(ContextCompat.getColor(this, R.color.color_6a7ca2));
                reviewContentTextView.setTextColor(ContextCompat.getColor(this, R.color.color_6a7ca2));
                textColorId = R.color.color_6a7ca2;
                break;
            // For example, index 2 selects the third swatch, tints the card with color_825855,
            // writes the title and author in color_f9ecdf, and uses color_825855 for the reviewer
            // name, rating label and review text.
            case 2:
                color1View.setSelected(false);
                color2View.setSelected(false);
                color3View.setSelected(true);
                color4View.setSelected(false);
                bookNameTextView.setTextColor(ContextCompat.getColor(this, R.color.color_f9ecdf));
                bookAuthorTextView.setTextColor(ContextCompat.getColor(this, R.color.color_f9ecdf));
                shareContentView.setBackgroundTintList(ContextCompat.getColorStateList(this, R.color.color_825855));
                userNameTextView.setTextColor(ContextCompat.getColor(this, R.color.color_825855));
                ratedMarkTextView.setTextColor(ContextCompat.getColor(this, R.color.color_825855));
                reviewContentTextView.setTextColor(ContextCompat.getColor(this, R.color.color_825855));
                textColorId = R.color.color_f9ecdf;
                break;
            case 3:
                color1View.setSelected(false);
                color2View.setSelected(false);
                color3View.setSelected(false);
                color4View.setSelected(true);
                bookNameTextView.setTextColor(ContextCompat.getColor(this, R.color.color_dde2f1));
                bookAuthorTextView.setTextColor(ContextCompat.getColor(this, R.color.color_dde2f1));
                shareContentView.setBackgroundTintList(ContextCompat.getColorStateList(this, R.color.color_4f586b));
                userNameTextView.setTextColor(ContextCompat.getColor(this, R.color.color_4f586b));
                ratedMarkTextView.setTextColor(ContextCompat.getColor(this, R.color.color_4f586b));
                reviewContentTextView.setTextColor(ContextCompat.getColor(this, R.color.color_4f586b));
                textColorId = R.color.color_dde2f1;
                break;
        }

        // The search hint at the bottom of the card always takes the same colour as the book title
        // in the selected theme.
        gpSearchTextView.setTextColor(ContextCompat.getColor(this, textColorId));

        // Only user-driven changes are logged, with the chosen index as the tag; for example,
        // index 3 is sent as "3".
        if (fromClick) {
            String from = "nativeDetail".equals(fromSource) ? "nativeDetail" : "readingLast";
            AnalyticsEvent event = new AnalyticsEvent(LightHouseApp.instance);
            event.eventName = "f_C_nativeShare_color";
            event.seat = "C";
            event.logFrom = "nativeShare";
            event.pdt = analyticsParams == null ? null : analyticsParams.getPdt();
            event.sceneId = userReviewItem == null ? null : userReviewItem.bookId;
            event.element = "color";
            event.tag = String.valueOf(colorIndex);
            event.sessionId = from;
            event.role = analyticsParams == null ? null : analyticsParams.getBlockTitle();
            event.tab = analyticsParams == null ? null : analyticsParams.getBlockId();
            event.logEvent();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // Checks the storage permission's current state rather than grantResults. Request code 0
        // then saves and 1 then shares, and any other code, or a denied permission, runs neither.
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
            if (requestCode == 0) {
                saveImage();
            } else if (1 == requestCode) {
                shareImage();
            }
        }
        // The superclass handler is called on every path, whether or not the permission was
        // granted.
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }
}
