/*
 * Feeds a pager one SvgA_Fragment per URL in the list, handing each fragment its URL under the
 * "key" argument. getItem builds a new fragment on every call, and getItemPosition reports every
 * page as POSITION_NONE, so after a data-set change the pager treats all pages as gone and
 * rebuilds them.
 */
package com.pridatra.npc.babydraw.adapter;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.view.ViewGroup;

import com.pridatra.npc.babydraw.ui.SvgA_Fragment;

import java.util.List;

public class FragmentViewPagerAdapter extends BaseFragmentPagerAdapter {
    private List<String> urls;

    public FragmentViewPagerAdapter(FragmentManager fm, List<String> urls) {
        super(fm);
        this.urls = urls;
    }

    Fragment currentFragment;

    @Override
    public android.support.v4.app.Fragment getItem(int position) {
        String url = urls.get(position);
        Bundle bd = new Bundle();
        bd.putString("key", url);
        currentFragment = new SvgA_Fragment();
        currentFragment.setArguments(bd);
        return currentFragment;
    }

    @Override
    public int getCount() {
        // A null list gives zero pages instead of throwing.
        return urls == null ? 0 : urls.size();
    }

    @Override
    public int getItemPosition(Object object) {
        return POSITION_NONE;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        return super.instantiateItem(container, position);
    }
}
