/*
 * Shows a full-screen contents panel for an open book, with a toolbar titled by the book name and
 * two swipeable tabs: chapters first, bookmarks second. Callers open it through show, which builds
 * the fragment with its host, listener and book and replaces the given container. dismiss removes
 * it, and both the toolbar back arrow and the system back press go there. The static isShowing
 * flag is shared by every instance and records the last show or dismiss. onViewCreated wires the
 * pager, the tab titles, landscape cutout padding and a day or night palette.
 */
package app.reader.contents;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.activity.ComponentActivity;
import androidx.activity.OnBackPressedCallback;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.lifecycle.LiveData;
import androidx.viewpager2.adapter.FragmentStateAdapter;
import androidx.viewpager2.widget.ViewPager2;

import app.book.Book;
import app.book.Bookmark2;
import app.preferences.ThemeManager;

import com.google.android.material.tabs.TabLayout;
import com.google.android.material.tabs.TabLayoutMediator;
import com.draletro.reader.basic.model.BookChapter;
import com.draletro.reader.books.R;
import com.draletro.reader.books.lighthouse.basic.BaseFragment;

import java.util.List;

import androidx.core.view.WindowInsetsCompat;
import androidx.core.view.ViewCompat;

public class PdfOutlineFragment extends BaseFragment implements ChapterListFragment.ChapterListener, BookmarkFragment.ContentsCallback {
    /**
     * Set by show and cleared by dismiss. Being static, it reflects the most recent call on any
     * instance, not whether this particular fragment is attached.
     */
    public static boolean isShowing = false;

    public OutlineHost host;
    public OnSelectListener selectListener;

    /**
     * Book shown in the panel. It must be set before onViewCreated, because the toolbar title
     * reads its bookName and it is handed to both tab pages; show sets it.
     */
    public Book config;

    /**
     * Callbacks the embedding screen provides: an outline entry was chosen, a chapter was tapped,
     * and the observable chapter list.
     */
    public interface OutlineHost {
        void onOutlineItemSelected(Bookmark2 bookmark2);

        void onChapterClick(BookChapter bookChapter);

        LiveData<List<BookChapter>> getChaptersLiveData();
    }

    public interface OnSelectListener {
        void onItemSelected(Bookmark2 bookmark);
    }


    /**
     * Creates the fragment and fills in the listener and book before committing, so they are in
     * place when the view is built, then replaces whatever occupies container.
     * commitAllowingStateLoss lets the transaction run even after the activity state has been
     * saved, though it may then be lost on restoration.
     */
    public static void show(FragmentManager fragmentManager, int container, OutlineHost host, Book config, OnSelectListener selectListener) {
        PdfOutlineFragment fragment = new PdfOutlineFragment(host);
        fragment.selectListener = selectListener;
        fragment.config = config;
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        fragmentTransaction.replace(container, fragment);
        fragmentTransaction.commitAllowingStateLoss();
        isShowing = true;
    }

    /**
     * Removes this fragment through the activity's support fragment manager. If the fragment is no
     * longer attached to an activity nothing is removed, but isShowing is still cleared.
     */
    public final void dismiss() {
        FragmentActivity activity = getActivity();
        if (activity != null) {
            FragmentManager fragmentManager = activity.getSupportFragmentManager();
            FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
            fragmentTransaction.remove(this);
            fragmentTransaction.commitAllowingStateLoss();
        }
        isShowing = false;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        ComponentActivity activity = getActivity();
        if (activity != null) {
            // Registering with the view lifecycle owner removes the callback automatically when
            // the view is destroyed, so a back press dismisses the panel only while its view
            // exists.
            activity.getOnBackPressedDispatcher().addCallback(this.getViewLifecycleOwner(), backCallback);
        }
        return inflater.inflate(R.layout.fragment_pdf_outline, container, false);
    }

    /**
     * Enabled from construction, so while registered it consumes back presses instead of letting
     * the activity handle them.
     */
    public OnBackPressedCallback backCallback = new OnBackPressedCallback(true) {
        @Override
        public void handleOnBackPressed() {
            dismiss();
        }
    };

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        Activity activity = getActivity();
        // Skips the system UI reset when the activity is gone or finishing.
        if (activity == null || activity.isFinishing()) return;
        View decorView = activity.getWindow().getDecorView();
        // Resets the decor view's system UI visibility flags to a fixed value once the panel's
        // view goes away.
        decorView.setSystemUiVisibility(3332);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        Toolbar toolbar = view.findViewById(R.id.toolbar);
        toolbar.setTitle(config.bookName);
        // Top padding equal to the status bar height keeps the toolbar content below the status
        // bar.
        toolbar.setPadding(0, com.blankj.utilcode.util.BarUtils.getStatusBarHeight(), 0, 0);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        ViewPager2 viewPager = view.findViewById(R.id.viewPager);
        // Keeps one page on each side alive, which with only two pages means both tabs stay
        // created.
        viewPager.setOffscreenPageLimit(1);
        // This fragment serves as both the chapter listener and the bookmark callback, so events
        // from both tabs come back here.
        viewPager.setAdapter(new OutlinePagerAdapter(this, config, this, this));

        TabLayout tabLayout = view.findViewById(R.id.tabLayout);
        tabLayout.setTabMode(TabLayout.MODE_SCROLLABLE);
        tabLayout.setTabGravity(TabLayout.GRAVITY_START);

        boolean landscape = Configuration.ORIENTATION_LANDSCAPE == view.getResources().getConfiguration().orientation;

        // In landscape a display cutout can sit at a side edge, so the tabs and pager are inset by
        // the cutout's safe left and right insets.
        if (landscape) {
            int left = 0;
            int right = 0;
            WindowInsetsCompat windowInsetsCompat = null;
            // Any failure while reading the insets is swallowed, leaving both insets at 0.
            try {
                windowInsetsCompat = ViewCompat.getRootWindowInsets(view);
            } catch (Throwable th) {
                // ignore
            }
            if (windowInsetsCompat != null) {
                androidx.core.view.DisplayCutoutCompat displayCutoutCompat = windowInsetsCompat.getDisplayCutout();
                if (displayCutoutCompat != null) {
                    if (Build.VERSION.SDK_INT >= 28) {
                        displayCutoutCompat.getSafeInsetLeft();
                    }
                    if (Build.VERSION.SDK_INT >= 28) {
                        displayCutoutCompat.getSafeInsetRight();
                    }
                    // Safe insets are read only on API 28 and above. On older releases, or when
                    // there are no insets or no cutout, left and right stay 0 and the horizontal
                    // padding is cleared.
                    if (Build.VERSION.SDK_INT >= 28) {
                        left = displayCutoutCompat.getSafeInsetLeft();
                    }
                    if (Build.VERSION.SDK_INT >= 28) {
                        right = displayCutoutCompat.getSafeInsetRight();
                    }
                }
            }
            tabLayout.setPadding(left, 0, right, 0);

            viewPager.setPadding(left, 0, right, 0);
        } else {
            tabLayout.setPadding(0, 0, 0, 0);
            viewPager.setPadding(0, 0, 0, 0);
        }

        TabLayoutMediator tabLayoutMediator = new TabLayoutMediator(tabLayout, viewPager, new TabLayoutMediator.TabConfigurationStrategy() {
            @Override
            public void onConfigureTab(TabLayout.Tab tab, int position) {
                // Position 0 is labelled chapters and every other position bookmarks, matching the
                // adapter's page order.
                tab.setText(position == 0 ? R.string.chapters : R.string.bookmarks);
            }
        });
        tabLayoutMediator.attach();

        Context context = view.getContext();
        // The night palette applies when night mode is on and config is a non-null Book; otherwise
        // the day palette below is used. Both palettes give the selected tab text the same accent
        // color.
        if (config instanceof Book && ThemeManager.instance.isNightMode()) {
            view.setBackgroundResource(R.color.color_131312);
            toolbar.setNavigationIcon(R.drawable.ic_back_light);
            toolbar.setBackgroundResource(R.color.color_272729);
            toolbar.setTitleTextColor(androidx.core.content.ContextCompat.getColor(context, R.color.color_505052));
            tabLayout.setBackgroundResource(R.color.color_272729);
            tabLayout.setTabTextColors(
                    androidx.core.content.ContextCompat.getColor(context, R.color.color_5a5a5c),
                    androidx.core.content.ContextCompat.getColor(context, R.color.color_ea9920)
            );
        } else {
            view.setBackgroundResource(R.color.white);
            toolbar.setNavigationIcon(R.drawable.ic_back_dark);
            toolbar.setBackgroundResource(R.color.color_f6f7fc);
            toolbar.setTitleTextColor(androidx.core.content.ContextCompat.getColor(context, R.color.color_e5121217));
            tabLayout.setBackgroundResource(R.color.color_f6f7fc);
            tabLayout.setTabTextColors(
                    androidx.core.content.ContextCompat.getColor(context, R.color.color_99121217),
                    androidx.core.content.ContextCompat.getColor(context, R.color.color_ea9920)
            );
        }
    }

    /**
     * Takes only the host; show assigns the listener and the book afterwards.
     */
    public PdfOutlineFragment(OutlineHost host) {
        this.host = host;
    }

    /**
     * Two-page adapter whose pages are child fragments of the outline panel and follow its
     * lifecycle.
     */
    public static class OutlinePagerAdapter extends FragmentStateAdapter {
        public ChapterListFragment.ChapterListener listener;
        public BookmarkFragment.ContentsCallback bookmarkListener;
        public Book config;

        public OutlinePagerAdapter(Fragment fragment, Book config, ChapterListFragment.ChapterListener listener, BookmarkFragment.ContentsCallback callback) {
            super(fragment.getChildFragmentManager(), fragment.getLifecycle());
            this.listener = listener;
            this.bookmarkListener = callback;
            this.config = config;
        }

        @Override
        public int getItemCount() {
            // Fixed at two pages: chapters at 0, bookmarks at 1.
            return 2;
        }

        @Override
        public Fragment createFragment(int position) {
            // Any position other than 0 yields the bookmark page.
            if (position == 0) {
                return new ChapterListFragment(this.listener, config);
            }
            return new BookmarkFragment(this.bookmarkListener, config);
        }
    }
}
