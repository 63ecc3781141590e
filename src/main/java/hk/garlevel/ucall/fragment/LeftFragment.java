/*
 * Lists the names from R.array.pages. A tap broadcasts the tapped position as the "page" extra,
 * leaving the page change to whichever receiver handles the pageselect action.
 */
package hk.garlevel.ucall.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.ListFragment;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import hk.garlevel.ucall.R;

public class LeftFragment extends ListFragment {
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		setListAdapter(new ArrayAdapter<>(getActivity(), android.R.layout.simple_list_item_1,
				getResources().getStringArray(R.array.pages)));
	}

	@Override
	public void onListItemClick(ListView l, View v, int position, long id) {
		// The position is a valid page index for CenterFragment because both read the same array.
		getActivity().sendBroadcast(new Intent("hk.garlevel.ucall.pageselect").putExtra("page", position));
	}
}
