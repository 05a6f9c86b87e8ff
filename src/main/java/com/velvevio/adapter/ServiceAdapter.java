/*
 * Shows each string of a fixed array as one dialog row, using one fresh inflated view per position
 * and putting the text in its name field.
 */
package com.velvevio.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.velvevio.ek.R;

public class ServiceAdapter extends BaseAdapter {
   Context c;
   String[] servicelist;
	
	public ServiceAdapter(Context context, String[] mServiceToBeSent) {
		this.c=context;
		// Keeps the caller's array itself, so changes made to it later appear on the next bind;
		// the array must not be null, since getCount reads its length.
		servicelist=mServiceToBeSent;
	}

	@Override
	public int getCount() {
		return servicelist.length ;
	}

	@Override
	public Object getItem(int position) {
		// Returns the position itself rather than the string.
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		LayoutInflater li = (LayoutInflater) c
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View v = li.inflate(R.layout.dailog_row_list, null);
		TextView name = (TextView) v.findViewById(R.id.name);
		name.setText(servicelist[position]);
		return v;
	}

}
