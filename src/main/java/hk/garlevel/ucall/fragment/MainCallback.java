/*
 * The single hook the center fragment calls when its cover view is clicked.
 */
package hk.garlevel.ucall.fragment;

public interface MainCallback {
	void onClickLeftObject();
}
