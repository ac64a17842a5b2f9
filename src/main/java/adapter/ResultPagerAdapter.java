package adapter;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.viewpager2.adapter.FragmentStateAdapter;

import com.draletro.reader.books.lighthouse.search.SearchResultFragment;
import com.draletro.reader.books.lighthouse.search.SearchResultThirdFragment;

/**
 * Pages of the search results, one per tab title: the app's own results first, then the web
 * search page.
 */
public class ResultPagerAdapter extends FragmentStateAdapter {
    public final String[] tabTitles;

    public ResultPagerAdapter(FragmentActivity activity, String[] tabTitles) {
        super(activity);
        this.tabTitles = tabTitles;
    }

    @Override
    public Fragment createFragment(int position) {
        return position == 0 ? new SearchResultFragment() : new SearchResultThirdFragment();
    }

    @Override
    public int getItemCount() {
        return tabTitles.length;
    }
}
