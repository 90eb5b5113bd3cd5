package common.list.adapter;

import androidx.viewpager.widget.PagerAdapter;

/**
 * Base of the app's view pagers. Subclasses supply the pages through PagerAdapter's methods.
 */
public abstract class BasePagerAdapter extends PagerAdapter {
}
