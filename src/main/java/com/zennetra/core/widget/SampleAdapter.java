/*
 * Base list adapter that holds a context, a data list and a shared LayoutInflater. It answers
 * count and item lookups from the list and leaves row creation to the subclass's convertView.
 */
package com.zennetra.core.widget;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.zennetra.core.basics.Preconditions;

import java.util.List;

public abstract class SampleAdapter<T> extends BaseAdapter {

	private final Context mContext;

	protected List<T> mData;

	private final LayoutInflater mLayoutInflater;

	public SampleAdapter(Context context, List<T> data) {
		mContext = context;
		mData = data;
		mLayoutInflater = LayoutInflater.from(context);
	}

	public Context getContext() {
		return mContext;
	}

	public List<T> getData() {
		return mData;
	}

	public LayoutInflater getLayoutInflater() {
		return mLayoutInflater;
	}

	@Override
	public int getCount() {
		// Reports 0 whenever nonNullAndNonEmpty rejects mData, so the adapter shows no rows
		// instead of reading the list.
		return Preconditions.nonNullAndNonEmpty(mData) ? mData.size() : 0;
	}

	@Override
	public long getItemId(int position) {
		// Row ids are just positions, so an item's id changes when it moves in the list.
		return position;
	}

	@Override
	public T getItem(int position) {
		// position must be below getCount(); within that range the item is read straight from the
		// list.
		return Preconditions.nonNullAndNonEmpty(mData) ? mData.get(position) : null;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		return convertView(position, convertView, parent);
	}

	protected abstract View convertView(int position, View convertView, ViewGroup parent);

}
