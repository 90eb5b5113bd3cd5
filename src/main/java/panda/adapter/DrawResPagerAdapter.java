/*
 * Pages one DrawResFragment per material category in list order, each built up front with its
 * category id and the shared result listener. Page count and titles are read from the same list as
 * the fragments, so the list must keep the size it had at construction for positions to match.
 */
package panda.adapter;

import android.content.Context;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import app.callback.ResultCallback;
import app.model.MaterialList;

import java.util.ArrayList;
import java.util.List;

import panda.activity.fragment.DrawResFragment;

public class DrawResPagerAdapter extends FragmentStatePagerAdapter {
    public List<MaterialList.Material> drawResList;
    private List<Fragment> fragments = new ArrayList<>();

    public DrawResPagerAdapter(Context context, FragmentManager fm, List<MaterialList.Material> drawResList, ResultCallback listener) {
        super(fm);
        this.drawResList = drawResList;
        fragments.clear();
        for (int i = 0; i < drawResList.size(); i++) {
            fragments.add(DrawResFragment.newInstance(drawResList.get(i).id, listener));
        }
    }

    @Override
    public int getCount() {
        return drawResList.size();
    }

    @Override
    public Fragment getItem(int position) {
        // Returns the instance created in the constructor instead of building a new fragment for
        // each call.
        return fragments.get(position);
    }

    @Nullable
    @Override
    public CharSequence getPageTitle(int position) {
        // Titles always use the name field, whatever the locale.
        return drawResList.get(position).name;
    }
}
