/*
 * Inflates a layout resource chosen by the caller: newInstance stores the id under "layout",
 * onCreate reads it back and onCreateView inflates it.
 */
package mx.talroro.slider.views.fragments;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

public class LayoutFragment extends Fragment {

    private int layoutRes;

    public static LayoutFragment newInstance(int layoutRes) {
        Bundle args = new Bundle();

        args.putInt("layout", layoutRes);

        LayoutFragment fragment = new LayoutFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        return LayoutInflater.from(getActivity()).inflate(layoutRes, container, false);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        layoutRes = getArguments().getInt("layout");
    }
}
