package com.solnomex.account;

import android.content.Context;
import android.view.View;

import androidx.viewpager.widget.ViewPager;

import com.solnomex.u8sdk.manlingsdk.util.ResourceHelper;

/**
 * Marks the tab of the page shown (phone tab for page 0, e-mail tab for page 1), whether the page
 * came from a tab click or a swipe.
 */
final class AccountTabListener extends ViewPager.SimpleOnPageChangeListener {
	final Context context;
	final View firstTab;
	final View secondTab;

	AccountTabListener(Context context, View firstTab, View secondTab) {
		this.context = context;
		this.firstTab = firstTab;
		this.secondTab = secondTab;
	}

	@Override
	public void onPageSelected(int position) {
		int sel = ResourceHelper.getIdentifier(context, "R.drawable.hw_yy_tab_sel");
		int nor = ResourceHelper.getIdentifier(context, "R.drawable.hw_yy_tab_nor");
		firstTab.setBackgroundResource(position == 0 ? sel : nor);
		secondTab.setBackgroundResource(position == 0 ? nor : sel);
	}
}
