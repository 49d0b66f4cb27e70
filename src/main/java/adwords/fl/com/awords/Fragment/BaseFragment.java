package adwords.fl.com.awords.Fragment;

import android.support.v4.app.Fragment;
import android.view.View;

/**
 * Holds the view that a home tab inflates in onCreateView.
 */
public class BaseFragment extends Fragment {
    protected View rootView;
}
