/*
 * Feeds a ViewPager with one DrawResFragment per menu entry. Each entry's id becomes the fragment
 * type and its name becomes the page title. All fragments are built up front in the constructor
 * and share one listener. getItem returns the prebuilt fragment by position.
 */
package panda.adapter;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import java.util.ArrayList;
import java.util.List;

import panda.bean.DrawResResponse;
import panda.ac.fragment.DrawResFragment;
import panda.listener.DrawResClickListener;

public class ViewPageDrawResFragmentAdapter extends FragmentStatePagerAdapter {

    /**
     * getCount reads this public list, but the fragments are fixed at construction, so the list
     * must not change size afterwards.
     */
    public List<DrawResResponse.DrawResMenu> menus;
    private List<Fragment> fragments = new ArrayList<>();

    public ViewPageDrawResFragmentAdapter(Context context, FragmentManager fm, List<DrawResResponse.DrawResMenu> list,DrawResClickListener listener) {
        super(fm);
        this.menus = list;
        fragments.clear();
        for (int i = 0; i < list.size(); i++) {
            DrawResResponse.DrawResMenu menu = list.get(i);
            fragments.add(DrawResFragment.newInstance(menu.id,listener));
        }
    }

    @Override
    public int getCount() {
        return menus.size();
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return menus.get(position).name;
    }

    @Override
    public Fragment getItem(int i) {
        return fragments.get(i);
    }


}
