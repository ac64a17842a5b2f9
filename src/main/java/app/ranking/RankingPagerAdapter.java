/*
 * Feeds a ViewPager2 with one new RankingFragment per entry in rankingTypes, passing the ranking
 * value and, when present, the shared block id as fragment arguments.
 */
package app.ranking;

import android.os.Bundle;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.viewpager2.adapter.FragmentStateAdapter;

public class RankingPagerAdapter extends FragmentStateAdapter {

    public final int[] rankingTypes;
    public final String blockId;

    public RankingPagerAdapter(FragmentActivity activity, int[] rankingTypes, String blockId) {
        super(activity);
        this.rankingTypes = rankingTypes;
        this.blockId = blockId;
    }

    @Override
    public Fragment createFragment(int position) {
        int ranking = rankingTypes[position];
        Fragment f = new RankingFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("book_ranking", ranking);
        // With no blockId the key is left out, and RankingFragment then uses the ranking's text as
        // its block id.
        if (blockId != null) {
            bundle.putString("blockId", blockId);
        }
        f.setArguments(bundle);
        return f;
    }

    @Override
    public int getItemCount() {
        // A null array yields zero pages.
        return rankingTypes == null ? 0 : rankingTypes.length;
    }

}
