package loading;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import com.draletro.reader.basic.widget.LoadingStateView;

/**
 * A screen that only shows the loading indicator, held while the reader looks up which book to
 * open.
 */
public class LoadingFragment extends Fragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        LoadingStateView view = new LoadingStateView(inflater.getContext());
        view.showLoading(view.gravity);
        return view;
    }
}
