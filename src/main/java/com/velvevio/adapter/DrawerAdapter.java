/*
 * Supplies a single-row adapter whose only row is the inflated dialog layout. Each getView call
 * also rebuilds three fixed label lists in the fields, replacing any lists from earlier calls.
 */
package com.velvevio.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.velvevio.ek.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class DrawerAdapter extends BaseAdapter {

	Context c;
	
	List uber;
	List Ola;
	List Tfs;
	HashMap<String,List>  listchild;
	public DrawerAdapter(Context context) {
		c=context;
		
	}

	@Override
	public int getCount() {
		// The count is fixed at one regardless of any data.
		return 1;
	}

	@Override
	public Object getItem(int position) {
		// Returns null for every position.
		return null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		LayoutInflater li = (LayoutInflater) c.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View v = li.inflate(R.layout.dailog_inside, null);
		// Fresh lists are created on each call, so repeated binds never accumulate duplicate
		// labels.
		uber =new ArrayList();
		uber.add("Uber Go");
		uber.add("Uber X");
		uber.add("Uber Black");
		Ola =new ArrayList();
		Ola.add("Sedan");
		Ola.add("mini");
		Tfs =new ArrayList();
		Tfs.add("Sedan");
		Tfs.add("Mini");
		
		return v;
	}

}
