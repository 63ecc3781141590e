/*
 * Builds the center screen in code: a ViewPager with one centered text page per entry of
 * R.array.pages, overlaid by a full-size cover view. The pager reports page changes to the
 * centerCallback, and the cover forwards clicks to the mainCallback. The host toggles the cover
 * with setMenuOpened and moves pages with setCurrentPage. The page accessors need the view to
 * exist, so they only work after onCreateView.
 */
package hk.garlevel.ucall.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import hk.garlevel.ucall.R;
import hk.garlevel.ucall.RechargeActivity;
import hk.garlevel.ucall.TipPagerAdapter;

import java.util.ArrayList;
import java.util.List;

public class CenterFragment extends Fragment {
	private ViewPager pager;
	private View cover;
	private ViewPager.OnPageChangeListener centerCallback;
	private MainCallback mainCallback;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		List<TextView> pages = new ArrayList<>();
		// Uses the same array as LeftFragment, so a position in the left list matches a page index
		// here.
		for (String name : getResources().getStringArray(R.array.pages)) {
			TextView page = new TextView(getActivity());
			page.setGravity(Gravity.CENTER);
			page.setText(name);
			pages.add(page);
		}
		// The array must hold at least three entries, otherwise get(2) throws; the third page
		// opens RechargeActivity on click.
		pages.get(2).setOnClickListener(v -> startActivity(new Intent(getActivity(), RechargeActivity.class)));
		pager = new ViewPager(getActivity());
		pager.setAdapter(new TipPagerAdapter(getActivity(), pages));
		// The callback is read once here, so setCenterCallback must be called before the view is
		// created or the pager never gets it.
		pager.setOnPageChangeListener(centerCallback);
		// Added after the pager, so it draws on top and takes the touches. A new View is VISIBLE
		// by default, so it blocks the pager until setMenuOpened(false) runs.
		cover = new View(getActivity());
		// mainCallback is read at click time, so it only needs to be set before the first click on
		// the cover.
		cover.setOnClickListener(v -> mainCallback.onClickLeftObject());
		FrameLayout frame = new FrameLayout(getActivity());
		frame.addView(pager);
		frame.addView(cover);
		return frame;
	}

	public int getCurrentPage() {
		return pager.getCurrentItem();
	}

	public void setCurrentPage(int page) {
		// Passing false jumps to the page without the scroll animation.
		pager.setCurrentItem(page, false);
	}

	public void setCenterCallback(ViewPager.OnPageChangeListener callback) {
		centerCallback = callback;
	}

	public void setMainCallback(MainCallback callback) {
		mainCallback = callback;
	}

	public void setMenuOpened(boolean opened) {
		cover.setVisibility(opened ? View.VISIBLE : View.INVISIBLE);
	}
}
