/*
 * Builds an expandable list in which each group is a provider name and each child is one of that
 * provider's service types. Groups come from the `name` list, and each group's icon comes from
 * `url_` at the same index. Children are looked up in `mServiceName` by group name. Each child row
 * takes its price from `pricing` under the key "group_child". Its on/off toggle is stored in the
 * "oneEk" preferences under that same key, so a stored choice and its price line always share one
 * key.
 */
package com.velvevio.adapter;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.velvevio.common.CommonUtil;
import com.velvevio.ek.ImageLoader;
import com.velvevio.ek.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Set;

import junit.framework.Assert;

public class CabListAdpater extends BaseExpandableListAdapter {
ArrayList<String> url_list;
ArrayList<String> name_list;
int count=0;
 Context c;
 /**
  * Group names in display order; index i here also selects the icon URL at index i of mURL, so
  * both lists must stay the same length and order.
  */
 List CabName;
 /**
  * Child labels per group name; every name in CabName needs an entry here, because
  * getChildrenCount and getChild dereference the lookup result directly.
  */
 HashMap<String, List> listchild;
 List mURL;
 /**
  * Keyed "group_child"; each value must hold at least three items, read in order as currency code,
  * cost per distance and distance unit.
  */
 HashMap<String, List> pricing;
 /**
  * Shared by every toggle listener created in getChildView; each change is committed right away.
  */
 SharedPreferences.Editor editor;
 SharedPreferences pref;
 public ImageLoader imageLoader; 
 

public CabListAdpater(Context context,Set mTexiname1,HashMap<String, List> mServiceName,HashMap<String, List>pricing, Set url,ArrayList<String> url_, ArrayList<String> name ) {
	 
	 c=context;
	 CabName = new ArrayList();
	 this.CabName.addAll(name);
	 listchild=mServiceName;
	 this.pricing=pricing;
	 pref=c.getSharedPreferences("oneEk", Context.MODE_PRIVATE);
	 editor=pref.edit();
	 mURL = new ArrayList();
	 // Copies the caller's URLs so later changes to that list do not shift icons relative to
	 // CabName.
	 mURL.addAll(url_);
	 imageLoader=new ImageLoader(c.getApplicationContext());
	 
}

@Override
public int getGroupCount() {
	return CabName.size();
}

@Override
public int getChildrenCount(int groupPosition) {
	return listchild.get(CabName.get(groupPosition)).size();
}

@Override
public Object getGroup(int groupPosition) {
	getimg(groupPosition);
	return CabName.get(groupPosition);
}

public Object getimg(int groupPosition) {
	return mURL.get(groupPosition);
}
@Override
public Object getChild(int groupPosition, int childPosition) {
	return listchild.get(CabName.get(groupPosition)).get(childPosition);
}

@Override
public long getGroupId(int groupPosition) {
	return groupPosition;
}

@Override
public long getChildId(int groupPosition, int childPosition) {
	// Only the position within the group, so ids repeat across groups; hasStableIds reports false
	// accordingly.
	return childPosition;
}

@Override
public boolean hasStableIds() {
	return false;
}

@Override
public View getChildView(int groupPosition, final int childPosition,
		boolean isLastChild, View convertView, ViewGroup parent) {
	final String childText = (String) getChild(groupPosition, childPosition);
	final String ParentText = (String) getGroup(groupPosition);
	LayoutInflater infalInflater = (LayoutInflater) c
			.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	// A new row is inflated on every call and convertView is never reused, so each bind gets its
	// own views and its own listener.
	View view = infalInflater.inflate(R.layout.view_content, null);
	// Only the first child of a group gets the translucent divider colour.
	if(childPosition==0){
		View v=view.findViewById(R.id.divider);
		v.setBackgroundColor(Color.parseColor("#50ffffff"));
	}
	TextView txtListChild = (TextView) view
			.findViewById(R.id.servicename);
	final TextView price =(TextView)view.findViewById(R.id.price);
	final ToggleButton check =(ToggleButton)view.findViewById(R.id.check);
	txtListChild.setText(childText);
	Typeface face=Typeface.createFromAsset(c.getAssets(), "font/rb.ttf");
	txtListChild.setTypeface(face);
	final String servicetype=txtListChild.getText().toString();
	String service_name= ParentText;
	// The same key is used for the price lookup and for the toggle preference, e.g. group "alpha"
	// with child "Mini" gives "alpha_Mini".
	String myprice= service_name+"_"+servicetype;
	List factors= pricing.get(myprice);
	String cc = factors.get(0).toString();
   String cpu=factors.get(1).toString();
   String du=factors.get(2).toString();
 
   // INR maps to CommonUtil.rupees, GBP to CommonUtil.pound, and any other code to "$".
   if(cc.equalsIgnoreCase("INR")){
   	    cc=CommonUtil.rupees;
   	    
   	}else if(cc.equalsIgnoreCase("GBP")){
   		cc=CommonUtil.pound;
   	}else{
   		cc="$";
   	}
  
   // An empty cost hides the price view entirely, but its text is still set below.
   if(cpu!=null && !cpu.isEmpty()){
	price.setVisibility(View.VISIBLE);   
   }else{
	   price.setVisibility(View.GONE);
   }
   // Example: factors ("USD", "2.5", "km") gives "$ 2.5/km", since any code other than INR or GBP
   // becomes "$".
   price.setText(cc+" "+cpu+"/"+du);
   // A missing key reads as true, so a service counts as enabled until the user turns it off; the
   // text colours below follow the same value.
   check.setChecked(pref.getBoolean(ParentText+"_"+servicetype,true));
	if(pref.getBoolean(ParentText+"_"+servicetype,true)){
		txtListChild.setTextColor(Color.parseColor("#ffffff"));
		price.setTextColor(Color.parseColor("#ffffff"));
	}else{
		txtListChild.setTextColor(Color.parseColor("#50E5E4E2"));
		price.setTextColor(Color.parseColor("#50E5E4E2"));
	}
	
	check.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
		
		@Override
		public void onCheckedChanged(CompoundButton buttonView,
				boolean isChecked) {
			// Re-reads the label from the view, so the preference key matches the one used when
			// the row was bound.
			String servicetype=txtListChild.getText().toString();
			if(!isChecked){
				txtListChild.setTextColor(Color.parseColor("#50E5E4E2"));
				price.setTextColor(Color.parseColor("#50E5E4E2"));
				
			}else{
				txtListChild.setTextColor(Color.parseColor("#ffffff"));
				price.setTextColor(Color.parseColor("#ffffff"));
			}
			// Raises a shared static flag on every toggle change, whichever way it goes.
			CommonUtil.mBooleanDrawerCall=true;
			editor.putBoolean(ParentText+"_"+servicetype, isChecked);
			editor.commit();
			
		}
	});
  
	return view;
}

@Override
public View getGroupView(int groupPosition, boolean isExpanded,
		View convertView, ViewGroup parent) {
	String headerTitle = (String) getGroup(groupPosition);
	
	String img=(String)getimg(groupPosition);
	LayoutInflater li = (LayoutInflater) c.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	View v = li.inflate(R.layout.view_header, null);
	ImageView iv =(ImageView)v.findViewById(R.id.cabicon);
	TextView name=(TextView)v.findViewById(R.id.cabname);
	Typeface face=Typeface.createFromAsset(c.getAssets(), "font/rb.ttf");
	name.setTypeface(face);
	// Upper-cases only the first character and keeps the rest as given; an empty group name would
	// throw here.
	char a=Character.toTitleCase(headerTitle.charAt(0));
	String b= headerTitle.substring(1);
	String result=a+b;
	// One specific name is replaced by a fixed short label.
	if(result.equalsIgnoreCase("taxiforsure")){
		result="TFS";
	}
	name.setText(result);
	imageLoader.DisplayImage(img, iv);
	return v;
}

@Override
public boolean isChildSelectable(int groupPosition, int childPosition) {
	return true;
}
   /**
    * Resolves a drawable resource id by its name in this app's package; getIdentifier returns 0
    * when no such drawable exists, and a null argument fails the assertions first.
    */
   public static int getDrawable(final Context context, final String name)
    {
        Assert.assertNotNull(context);
        Assert.assertNotNull(name);

        return context.getResources().getIdentifier(name, "drawable", context.getPackageName());
    }	
}
