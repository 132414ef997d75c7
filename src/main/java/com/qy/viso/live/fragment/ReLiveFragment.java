/*
 * A page fragment that only inflates the fragment_re_live layout. Its data-loading and reload
 * hooks from AbstractPageFragment are empty, and preload does nothing beyond the base call.
 */
package com.qy.viso.live.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.qy.viso.R;
import com.qy.viso.main.fragment.AbstractPageFragment;

public class ReLiveFragment extends AbstractPageFragment {

    /**
     * Gives the fragment an empty argument bundle, so getArguments() returns that Bundle rather
     * than null.
     */
    public static ReLiveFragment newInstance() {
        ReLiveFragment fragment = new ReLiveFragment();
        fragment.setArguments(new Bundle());
        return fragment;
    }

    @Override
    public void loadData() {
        
    }

    @Override
    public void onPreload() {
        super.onPreload();

    }

    @Override
    public void reloadFromTop() {

    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
            @Nullable Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        View view = inflater.inflate(R.layout.fragment_re_live, container, false);
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();

    }
}
