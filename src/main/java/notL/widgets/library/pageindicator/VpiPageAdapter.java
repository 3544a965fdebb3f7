/*
 * Backs a fragment pager with a list of fragments and a matching array of titles. The page count
 * comes from the list alone, so titles needs at least as many entries; with a shorter array,
 * asking for a later page's title throws.
 */
package notL.widgets.library.pageindicator;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import java.util.List;

/**
 * Pages of fragments with their tab titles, for a ViewPager with a TabPageIndicator.
 */
public class VpiPageAdapter extends FragmentPagerAdapter {
	private final List<? extends Fragment> fragments;
	private final String[] titles;

	public VpiPageAdapter(FragmentManager fm, List<? extends Fragment> fragments, String[] titles) {
		super(fm);
		this.fragments = fragments;
		this.titles = titles;
	}

	@Override
	public Fragment getItem(int position) {
		return fragments.get(position);
	}

	@Override
	public int getCount() {
		return fragments.size();
	}

	@Override
	public CharSequence getPageTitle(int position) {
		return titles[position];
	}
}
