package fragment.util;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import java.util.List;

public class FragmentBackHandler {
    /**
     * Gives visible {@link VisibilityAware} fragments, starting with the last one, the
     * first chance to handle a back press. If none of them handles it and the back stack
     * has entries, the top entry is popped.
     *
     * @return true if the back press was consumed
     */
    public static boolean handleBackPress(FragmentManager fragmentManager) {
        if (fragmentManager == null) return false;
        List<Fragment> allFragments = fragmentManager.getFragments();
        if (allFragments == null) return false;
        // Walks from the last fragment to the first, skipping null entries; only a fragment that
        // is visible, has a user-visible hint and implements VisibilityAware is asked.
        for (int i = allFragments.size() - 1; i >= 0; i--) {
            Fragment fragment = allFragments.get(i);
            boolean showsBackUxComponent = fragment != null
                    && fragment.isVisible()
                    && fragment.getUserVisibleHint()
                    && fragment instanceof VisibilityAware
                    && ((VisibilityAware) fragment).isContentVisible();

            if (showsBackUxComponent) {
                return true; // No more processing.
            }
        }

        int backStackRecordCount = fragmentManager.getBackStackEntryCount();
        // An empty back stack leaves the press unconsumed for the caller's default handling.
        if (backStackRecordCount > 0) {
            fragmentManager.popBackStack();
            return true;
        }

        return false;
    }
}
