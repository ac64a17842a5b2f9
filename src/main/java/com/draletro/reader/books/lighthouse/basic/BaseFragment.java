package com.draletro.reader.books.lighthouse.basic;

import androidx.fragment.app.Fragment;

import fragment.util.VisibilityAware;

/**
 * Base of the app's fragments. A fragment that handles the back press itself (an open web page,
 * a search in progress) overrides isContentVisible.
 */
public class BaseFragment extends Fragment implements VisibilityAware {

    @Override
    public boolean isContentVisible() {
        return false;
    }
}
