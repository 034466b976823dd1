package com.solnomex.account;

import android.view.View;
import android.view.ViewGroup;

import androidx.viewpager.widget.PagerAdapter;

/**
 * Pages of the register and forgotten-password screens: page 0 is the phone form, page 1 the
 * e-mail form. The page views are made once by the activity and only added to or removed from the
 * pager here.
 */
final class AccountPagerAdapter extends PagerAdapter {
	final View[] pages;

	AccountPagerAdapter(View... pages) {
		this.pages = pages;
	}

	@Override
	public int getCount() {
		return pages.length;
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		return view == object;
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		container.addView(pages[position]);
		return pages[position];
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		container.removeView((View) object);
	}
}
