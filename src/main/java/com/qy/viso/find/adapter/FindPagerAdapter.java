/*
 * Supplies the fragments of a pager whose page count is fixed by the caller. Positions 0 and 1 are
 * room lists. Position 2 depends on the logged-in user's sex, and later positions are lists keyed
 * by the matching tab's sid. getItem first checks a position-keyed map of soft references and
 * builds a fragment only when nothing is cached or the reference was cleared. getFragment goes
 * through the same path.
 */
package com.qy.viso.find.adapter;

import android.util.Log;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import com.qy.viso.common.bean.UserLoginInfo;
import com.qy.viso.common.bean.http.pay.CountryTab;
import com.qy.viso.live.fragment.RoomListFragment;

import app.find.FindChildFragment;
import app.find.WaitFragment;

import java.lang.ref.SoftReference;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class FindPagerAdapter extends FragmentPagerAdapter {
    /**
     * The page count comes from the caller and is not tied to the size of tabs.
     */
    private int count;
    // Fragments cached per position through soft references
    private Map fragments = new HashMap();
    /**
     * Entries are cast to CountryTab and read at the same index as the page position.
     */
    private List tabs;
    public FindPagerAdapter(FragmentManager fm, int count, List tabs) {
        super(fm);
        this.count = count;
        this.tabs = tabs;
    }

    @Override
    public Fragment getItem(int position) {
        Log.d("xdf","xdf getItem " + position+" gender " +UserLoginInfo.getInstance().getSex());
        Fragment fragment = null;
        // The position is boxed to an Integer key. If the garbage collector cleared the soft
        // reference, fragment stays null and a new one is built below.
        if (fragments.containsKey(position)){
            SoftReference softReference = (SoftReference) fragments.get(position);
            if (softReference != null) {
                fragment = (Fragment) softReference.get();
                Log.d("xdf","xdf find fragment " +fragment);
            }
        }

        if (fragment==null){
            if (position == 0) {
                fragment = new RoomListFragment();
                ((RoomListFragment) fragment).setRoomType(2);
            }else if (position == 1){
                fragment = new RoomListFragment();
                ((RoomListFragment)fragment).setRoomType(1);
            }else if(position == 2){
                // For sex 2, position 2 reads tabs.get(2), so tabs then needs at least three
                // entries. Any other sex gets a WaitFragment.
                if(UserLoginInfo.getInstance().getSex() == 2){
                    fragment = FindChildFragment.newInstance(((CountryTab) tabs.get(position)).getSid());
                }else{
                    fragment = WaitFragment.newInstance();
                }
            }else if (position < tabs.size()) {
                fragment = FindChildFragment.newInstance(((CountryTab) tabs.get(position)).getSid());
            }
            fragments.put(position, new SoftReference<>(fragment));
        }
        return fragment;
    }

    /**
     * The page's fragment: the cached one while its soft reference holds, otherwise a new one.
     */
    public Fragment getFragment(int position) {
        return getItem(position);
    }

    @Override
    public int getCount() {
        return count;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
    }
}
