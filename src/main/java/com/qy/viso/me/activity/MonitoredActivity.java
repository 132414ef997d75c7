/*
 * Abstract Activity base that, in onCreate, onStart, onStop and onDestroy, first runs the
 * superclass callback and then checks its private observers list. The list is created empty, and
 * with no entries each callback ends right after the superclass call.
 */
package com.qy.viso.me.activity;

import android.app.Activity;
import android.os.Bundle;

import java.util.ArrayList;
import java.util.Iterator;

public abstract class MonitoredActivity extends Activity {

	private final ArrayList observers = new ArrayList();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Iterator iterator = observers.iterator();
		if (iterator.hasNext()) {
			iterator.next();
			throw null;
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		Iterator iterator = observers.iterator();
		if (iterator.hasNext()) {
			iterator.next();
			throw null;
		}
	}

	@Override
	protected void onStart() {
		super.onStart();
		Iterator iterator = observers.iterator();
		if (iterator.hasNext()) {
			iterator.next();
			throw null;
		}
	}

	@Override
	protected void onStop() {
		super.onStop();
		Iterator iterator = observers.iterator();
		if (iterator.hasNext()) {
			iterator.next();
			throw null;
		}
	}
}
