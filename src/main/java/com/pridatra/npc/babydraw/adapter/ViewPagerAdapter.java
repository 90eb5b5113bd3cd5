/*
 * Pager adapter over a list of prebuilt views: each page is the view at its index, added to the
 * ViewPager when it is created and removed when it is destroyed, and the view object itself serves
 * as the page key.
 */
package com.pridatra.npc.babydraw.adapter;

import android.os.Parcelable;
import android.view.View;

import androidx.viewpager.widget.ViewPager;

import common.list.adapter.BasePagerAdapter;

import java.util.ArrayList;

public class ViewPagerAdapter extends BasePagerAdapter {

    private ArrayList<View> views;

    public ViewPagerAdapter(ArrayList<View> views) {
        this.views = views;
    }


    /**
     * Replaces the list without telling the pager, so the caller has to refresh it.
     */
    public void setViews(ArrayList<View> views) {
        this.views = views;
    }

    @Override
    public void destroyItem(View container, int position, Object object) {
        ((ViewPager) container).removeView(views.get(position));

    }

    @Override
    public int getCount() {
        return views.size();
    }

    @Override
    public void restoreState(Parcelable state,
                             ClassLoader loader) {

    }


    @Override
    public boolean isViewFromObject(View view, Object object) {
        // This match works because instantiateItem returns the page view itself.
        return view == object;
    }

    @Override
    public int getItemPosition(Object object) {
        return super.getItemPosition(object);
    }


    @Override
    public Object instantiateItem(View container, int position) {
        try {
            ((ViewPager) container).addView(views.get(position));
        } catch (Exception e) {
            e.printStackTrace();

        }
        return views.get(position);
    }

}
