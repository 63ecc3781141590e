/*
 * Shows the stored user name as one TextView. The name is read only when the view is created, so a
 * later login is not reflected until the view is rebuilt.
 */
package hk.garlevel.ucall.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import hk.garlevel.ucall.UCallApplication;

public class RightFragment extends Fragment {
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		TextView user = new TextView(getActivity());
		user.setText(UCallApplication.getEngine().getAccountInfo().getUser());
		return user;
	}
}
