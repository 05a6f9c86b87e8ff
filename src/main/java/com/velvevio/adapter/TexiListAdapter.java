/*
 * Lists TexiList entries, showing each one's title-cased provider name, service type, arrival
 * time, price per distance and icon. Tapping a row sends an analytics click event built from the
 * displayed name and service type. It then opens the provider's app by package name, or its store
 * page when the app is not installed. The click routing compares the displayed title rather than
 * the raw name, so the short label assigned in getView must match the name the click handler
 * expects.
 */
package com.velvevio.adapter;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Typeface;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.velvevio.beans.TexiList;
import com.velvevio.common.CommonUtil;
import com.velvevio.ek.ApplicationEk;
import com.velvevio.ek.ImageLoader;
import com.velvevio.ek.R;

import java.util.ArrayList;

public class TexiListAdapter extends BaseAdapter {
    
    private Context context;
   
    private LayoutInflater inflater;
    private ArrayList<TexiList> TList;
    /**
     * Supplies the analytics tracker used by the row click handler.
     */
    private ApplicationEk myApp;
    Boolean mBoolean;
    /**
     * Loads each row's icon from the entry's URL into its ImageView.
     */
    public ImageLoader imageLoader; 
    public TexiListAdapter(Context ctx,  ArrayList<TexiList> TexiList,ApplicationEk app) {
        context = ctx;
        TList = TexiList;
        inflater = ( LayoutInflater )context.
        getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        myApp=app;
        imageLoader=new ImageLoader(context.getApplicationContext());
    }
    /**
     * Sets only myApp; context, TList, inflater and imageLoader stay null, so this instance cannot
     * serve list rows.
     */
    public TexiListAdapter(ApplicationEk mApp) {
        myApp=mApp;
    }
    @Override
    public int getCount() {
        return TList.size();
    }

    @Override
    public Object getItem(int position) {
        return TList.get(position);
    }

    @Override
    public long getItemId(int id) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Recycled rows are rebound in full, and setOnClickListener below replaces the previous
        // listener, so a reused view never keeps an old target.
        View v = convertView;

        if(v == null)            
            v = inflater.inflate(R.layout.texi_row_item, null);            

        TexiList t = TList.get(position);
        Typeface typeface1 = CommonUtil.getTypeface(context, "raleway.ttf");

        TextView tv1 = (TextView)v.findViewById(R.id.txtName);
        tv1.setTypeface(typeface1);
        
        TextView price = (TextView)v.findViewById(R.id.price);
        price.setTypeface(typeface1);
        String name=t.getName();
        String serviceType=t.getService_type();
        // The name must be non-empty, because its first character is title-cased here.
        char a=Character.toTitleCase(name.charAt(0));
        String b= name.substring(1);
        String result=a+b;
        // This abbreviation is the exact text the click handler later checks for with "tfs".
        if(result.equalsIgnoreCase("taxiforsure")){
        	result="TFS";
        }
        tv1.setText(result);
        

        TextView tv = (TextView)v.findViewById(R.id.txtPrice);
        tv.setTypeface(typeface1);
        // The service type goes into the txtPrice view and is also used as the event label.
        tv.setText(t.getService_type());

        TextView tv2 = (TextView)v.findViewById(R.id.txtTime);
        // A time of "0" hides the view; otherwise, e.g., "5" shows "5 mins".
        if(t.getTime().equals("0")){
        	tv2.setVisibility(View.GONE);
        }else{
        tv2.setVisibility(View.VISIBLE);
        tv2.setText(t.getTime()+" mins");
        }

        String currency;
        // A null or unrecognised currency code falls through to "$".
        if(t.getCurrency_code()!= null && t.getCurrency_code().equalsIgnoreCase("inr")){
        	currency=CommonUtil.rupees;
        }else if(t.getCurrency_code()!= null && t.getCurrency_code().equalsIgnoreCase("GBP")){
        	currency=CommonUtil.pound;
        }else{
        	currency="$";
        }
        
        if(t.getCost_per_distance()!=null && !t.getCost_per_distance().isEmpty()){
     	   price.setVisibility(View.VISIBLE);
     	   }else{
     		   // INVISIBLE keeps the row's layout space, so an empty cost leaves a blank gap
     		   // instead of collapsing.
     		   price.setVisibility(View.INVISIBLE);
     	   }
        // Example: code "gbp", cost "1.2" and unit "mi" show CommonUtil.pound followed by "
        // 1.2/mi".
        price.setText(currency+" "+t.getCost_per_distance()+"/"+t.getDistance_unit());
        tv2.setTypeface(typeface1);                    
        
        ImageView iv =(ImageView)v.findViewById(R.id.iv_cab);
				imageLoader.DisplayImage(t.getUrl(), iv);
			
        
        serviceType.substring(0, 1);

       
        v.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				 // This local tracker shadows the row's TexiList t inside the handler.
				 Tracker t = myApp.getTracker(ApplicationEk.TrackerName.APP_TRACKER);

			     t.setScreenName("TextList");
			    
			     // The action is the displayed title and the label is the service-type text.
			     t.send(new HitBuilders.EventBuilder()
			     .setCategory("Click")
			     .setAction(tv1.getText().toString())
			     .setLabel(tv.getText().toString())
			     .build());
			     // All matches are case-insensitive against the displayed title, and three
			     // different names open the same package; a title matching no branch only records
			     // the event.
			     if(tv1.getText().toString().equalsIgnoreCase("tfs")){
			    	 appRedirection("com.tfs.consumer");
			    	
			     }else if(tv1.getText().toString().equalsIgnoreCase("meru") || tv1.getText().toString().equalsIgnoreCase("genie") || tv1.getText().toString().equalsIgnoreCase("pink")){
			    	 appRedirection("com.winit.merucab");
			     }else if(tv1.getText().toString().equalsIgnoreCase("ola")){
			    	 appRedirection("com.olacabs.customer");
			     }else if(tv1.getText().toString().equalsIgnoreCase("uber")){
			    	 appRedirection("com.ubercab");
			     }else if(tv1.getText().toString().equalsIgnoreCase("sidecar")){
			    	 appRedirection("com.sidecarPassenger");
			     }else if(tv1.getText().toString().equalsIgnoreCase("flywheel")){
			    	 appRedirection("com.upstartmobile.Cabulous");
			     }
			     else if(tv1.getText().toString().equalsIgnoreCase("lyft")){
					appRedirection("me.lyft.android");
				}else if(tv1.getText().toString().equalsIgnoreCase("gett")){
					appRedirection("com.gettaxi.android"); 
				} 
			}
		});
        
        
        return v;
    }
    
    /**
     * Opens the app's launch intent when the package is installed; otherwise it opens the store
     * details page for that package by ACTION_VIEW and shows a short toast.
     */
    private void appRedirection(String packageName) {
		boolean installed=appInstalledOrNot(packageName);
		if(installed) {
		     Intent launchIntent = context.getPackageManager()
		     .getLaunchIntentForPackage(packageName);
		     context.startActivity(launchIntent); 
		} else {
			context.startActivity(new Intent(Intent.ACTION_VIEW, 
			Uri.parse("https://play.google.com/store/apps/details?id="+packageName)));
			Toast.makeText(context, "Redirecting to playstore", Toast.LENGTH_SHORT).show();
		}
	}
    
    /**
     * getPackageInfo throws NameNotFoundException for a package that is not installed, and that
     * exception is the only path to false; the GET_ACTIVITIES flag does not affect the result.
     */
    private boolean appInstalledOrNot(String uri) {
		PackageManager packageManager = context.getPackageManager();
		boolean app_installed = false;
		try {
		        packageManager.getPackageInfo(uri, PackageManager.GET_ACTIVITIES);
		        app_installed = true;
		}
		catch (PackageManager.NameNotFoundException e) {
		        app_installed = false;
		}
		return app_installed ;
	}
   
}
