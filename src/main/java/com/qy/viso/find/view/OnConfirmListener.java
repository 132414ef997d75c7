/*
 * Single no-argument callback method, onClick, for implementers elsewhere.
 */
package com.qy.viso.find.view;

public interface OnConfirmListener {
	void onClick();
}
