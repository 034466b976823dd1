/* Stand-in for androidx.viewpager's ViewPager: shows one page of its adapter at a time. It makes
 * every page once when the adapter is set and shows the current one (no swiping, no animation);
 * page change listeners hear onPageSelected when the current item changes. */
package androidx.viewpager.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

import java.util.ArrayList;
import java.util.List;

public class ViewPager extends FrameLayout {

	public interface OnPageChangeListener {
		void onPageScrolled(int position, float positionOffset, int positionOffsetPixels);

		void onPageSelected(int position);

		void onPageScrollStateChanged(int state);
	}

	public static class SimpleOnPageChangeListener implements OnPageChangeListener {
		@Override
		public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
		}

		@Override
		public void onPageSelected(int position) {
		}

		@Override
		public void onPageScrollStateChanged(int state) {
		}
	}

	private PagerAdapter adapter;
	private final List<Object> items = new ArrayList<Object>();
	private final List<OnPageChangeListener> listeners = new ArrayList<OnPageChangeListener>();
	private int currentItem;

	public ViewPager(Context context) {
		super(context);
	}

	public ViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setAdapter(PagerAdapter adapter) {
		if (this.adapter != null) {
			for (int i = 0; i < items.size(); i++) {
				this.adapter.destroyItem(this, i, items.get(i));
			}
		}
		items.clear();
		this.adapter = adapter;
		currentItem = 0;
		if (adapter != null) {
			for (int i = 0; i < adapter.getCount(); i++) {
				items.add(adapter.instantiateItem(this, i));
			}
		}
		showCurrent();
	}

	public PagerAdapter getAdapter() {
		return adapter;
	}

	public void addOnPageChangeListener(OnPageChangeListener listener) {
		listeners.add(listener);
	}

	public void setCurrentItem(int item) {
		if (adapter == null || adapter.getCount() <= 0) {
			return;
		}
		item = Math.max(0, Math.min(item, adapter.getCount() - 1));
		boolean changed = item != currentItem;
		currentItem = item;
		showCurrent();
		if (changed) {
			for (OnPageChangeListener listener : new ArrayList<OnPageChangeListener>(listeners)) {
				listener.onPageSelected(item);
			}
		}
	}

	/**
	 * Pages that are not current are set to GONE here; the library's ViewPager leaves visibility
	 * alone and lays its pages out side by side, scrolled so that one fills the view.
	 */
	private void showCurrent() {
		for (int c = 0; c < getChildCount(); c++) {
			View child = getChildAt(c);
			boolean current = currentItem < items.size()
					&& adapter.isViewFromObject(child, items.get(currentItem));
			child.setVisibility(current ? View.VISIBLE : View.GONE);
		}
	}
}
