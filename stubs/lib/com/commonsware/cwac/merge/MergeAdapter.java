/*
 * Stand-in for CWAC's com.commonsware.cwac.merge.MergeAdapter, which no registry serves. Written
 * from its callers (DoneFragment, RightMenuFragment, TipHelper, ActivityHelper): a ListAdapter
 * showing, in the order they were added, single views (addView, not clickable) and the rows of
 * other adapters (addAdapter), with each part's view types, enabled state and ids, and passing the
 * parts' data-set changes on to its own observers.
 */
package com.commonsware.cwac.merge;

import android.database.DataSetObserver;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListAdapter;

import java.util.ArrayList;
import java.util.List;

public class MergeAdapter extends BaseAdapter {

	private final List<ListAdapter> parts = new ArrayList<ListAdapter>();

	private final DataSetObserver partObserver = new DataSetObserver() {
		@Override
		public void onChanged() {
			notifyDataSetChanged();
		}

		@Override
		public void onInvalidated() {
			notifyDataSetInvalidated();
		}
	};

	public void addAdapter(ListAdapter adapter) {
		parts.add(adapter);
		adapter.registerDataSetObserver(partObserver);
		notifyDataSetChanged();
	}

	public void addView(View view) {
		addAdapter(new SingleViewAdapter(view));
	}

	/** The part holding the row at position, and the row's position within it. */
	private static class Place {
		ListAdapter part;
		int position;
		int typeOffset;
	}

	private Place find(int position) {
		int typeOffset = 0;
		for (ListAdapter part : parts) {
			int count = part.getCount();
			if (position < count) {
				Place place = new Place();
				place.part = part;
				place.position = position;
				place.typeOffset = typeOffset;
				return place;
			}
			position -= count;
			typeOffset += part.getViewTypeCount();
		}
		throw new IndexOutOfBoundsException("position beyond the last row");
	}

	@Override
	public int getCount() {
		int count = 0;
		for (ListAdapter part : parts) {
			count += part.getCount();
		}
		return count;
	}

	@Override
	public Object getItem(int position) {
		Place place = find(position);
		return place.part.getItem(place.position);
	}

	@Override
	public long getItemId(int position) {
		Place place = find(position);
		return place.part.getItemId(place.position);
	}

	@Override
	public int getViewTypeCount() {
		int types = 0;
		for (ListAdapter part : parts) {
			types += part.getViewTypeCount();
		}
		return Math.max(types, 1);
	}

	@Override
	public int getItemViewType(int position) {
		Place place = find(position);
		int type = place.part.getItemViewType(place.position);
		return type == IGNORE_ITEM_VIEW_TYPE ? type : place.typeOffset + type;
	}

	@Override
	public boolean areAllItemsEnabled() {
		for (ListAdapter part : parts) {
			if (!part.areAllItemsEnabled()) {
				return false;
			}
		}
		return true;
	}

	@Override
	public boolean isEnabled(int position) {
		Place place = find(position);
		return place.part.isEnabled(place.position);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		Place place = find(position);
		return place.part.getView(place.position, convertView, parent);
	}

	/** One fixed, not clickable view as a part of its own. */
	private static class SingleViewAdapter extends BaseAdapter {
		private final View view;

		SingleViewAdapter(View view) {
			this.view = view;
		}

		@Override
		public int getCount() {
			return 1;
		}

		@Override
		public Object getItem(int position) {
			return view;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public boolean areAllItemsEnabled() {
			return false;
		}

		@Override
		public boolean isEnabled(int position) {
			return false;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			return view;
		}
	}
}
