/*
 * Binding runs in a fixed order: onCreateViewHolder builds a FindViewHolder from the single
 * layoutResId whatever the view type, and onBindViewHolder hands the holder to bindHolder, which
 * first attaches click listeners and then calls the subclass's convert with the item at that
 * position. The first parent ViewGroup seen at creation is kept and passed to every listener
 * callback.
 */
package com.qy.viso.find.adapter;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

/**
 * Base adapter that inflates one item layout for every entry of a list and forwards
 * item clicks and long clicks to an {@link OnItemEventListener}.
 */
public abstract class UniversalRecyclerAdapter<T> extends RecyclerView.Adapter {

	protected int layoutResId;
	protected LayoutInflater inflater;
	protected Context context;
	/**
	 * Entries must be of type T, because bindHolder casts each one unchecked before convert; a
	 * null list counts as empty for getItemCount and getItem.
	 */
	protected List dataList;
	/**
	 * Most recently created holder, overwritten on every onCreateViewHolder call.
	 */
	protected FindViewHolder lastHolder;
	private OnItemEventListener itemListener;

	public UniversalRecyclerAdapter(Context context, List mDatas, int layoutResId) {
		this.context = context;
		this.inflater = LayoutInflater.from(context);
		this.layoutResId = layoutResId;
		this.dataList = mDatas;
	}

	public void bindHolder(FindViewHolder holder, int position) {
		Log.d("RecyclerViewUniversal", "onBindViewHolder");
		setupItemListeners(position, holder);
		convert(holder, (T) dataList.get(position));
	}

	public abstract void convert(FindViewHolder holder, T item);

	/**
	 * A click and a long click both re-read the holder's current adapter position. itemListener is
	 * looked up on each event, so it may be set after binding.
	 */
	protected void setupItemListeners(int position, final FindViewHolder holder) {
		// Subclasses can withhold listeners per view type by overriding isClickableViewType; the
		// default accepts all types.
		int type = getItemViewType(position);
		if (isClickableViewType(type)) {
			holder.itemView.setOnClickListener(new View.OnClickListener() {
				public void onClick(final View v) {
					if (itemListener != null) {
						// A holder whose adapter position is NO_POSITION, such as one pending
						// removal, gets no click callback.
						final int position = getHolderPosition(holder);
						if (position != RecyclerView.NO_POSITION) {
							itemListener.onItemClick(parent, v, dataList.get(position), position);
						}
					}
				}
			});
			holder.itemView.setOnLongClickListener(new View.OnLongClickListener() {
				@Override
				public boolean onLongClick(final View v) {
					if (itemListener != null) {
						final int position = getHolderPosition(holder);
						return itemListener.onItemLongClick(parent, v, dataList.get(position), position);
					}
					return false;
				}
			});
		}
	}

	protected boolean isClickableViewType(int type) {
		return true;
	}

	protected final int getHolderPosition(RecyclerView.ViewHolder holder) {
		return holder.getAdapterPosition();
	}

	public Object getItem(int pos) {
		// Bounds-checked lookup: with three entries, pos 2 returns the last entry while pos 3 or
		// -1 returns null.
		if (pos > -1 && dataList != null && dataList.size() > pos) {
			return dataList.get(pos);
		} else {
			return null;
		}
	}

	@Override
	public int getItemCount() {
		if (dataList != null) {
			return dataList.size();
		}
		return 0;
	}

	@Override
	public final FindViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		Log.d("RecyclerViewUniversal", "onCreateViewHolder");
		lastHolder = FindViewHolder.from(context, null, parent, layoutResId);
		// Only the first parent is stored; later calls keep it even when a different parent is
		// passed.
		if (this.parent == null) {
			this.parent = parent;
		}
		return lastHolder;
	}

	protected ViewGroup parent;

	/**
	 * Returns this so the listener can be set in a chain right after construction.
	 */
	public final UniversalRecyclerAdapter setItemListener(final OnItemEventListener listener) {
		itemListener = listener;
		return this;
	}

	@Override
	public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
		bindHolder((FindViewHolder) holder, position);
	}

	public interface OnItemEventListener {
		void onItemClick(final ViewGroup parent, final View view, final Object entityBean, final int position);

		boolean onItemLongClick(final ViewGroup parent, final View view, final Object entityBean, final int position);
	}
}
