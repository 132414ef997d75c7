/*
 * Callback receiving a selected position together with that entry's sid and title.
 */
package com.qy.viso.find.view;

public interface OnSelectionListener {
	void onItemSelected(int position, String sid, String title);
}
