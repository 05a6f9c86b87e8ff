/*
 * Volley GET string request that, when constructed, drops an expired cache entry for its URL. This
 * makes the request go to the network instead of being answered from stale cached data.
 */
package com.velvevio.utils;

import android.content.Context;

import com.android.volley.Response;
import com.android.volley.toolbox.StringRequest;
import com.velvevio.ek.ApplicationEk;

public class Request extends StringRequest{

	private Context mContext;
	
	public Request(String url, Response.Listener<String> listener,
			Response.ErrorListener errorListener) {
		super(url, listener, errorListener);
		
		// Cache.get returns null when no entry exists, and the resulting exception is swallowed,
		// so an uncached URL simply proceeds.
		try{
		boolean exp=ApplicationEk.getInstance().getRequestQueue().getCache().get(url).isExpired();
		if(exp)
		{
			ApplicationEk.getInstance().getRequestQueue().getCache().invalidate(url, true);

		}
		
		}
		catch(Exception e)
		{
			//it exception means the cache was null.
		}
	}
	
	public Request(String url, Response.Listener<String> listener,
			Response.ErrorListener errorListener, Context ctx) {
		super(url, listener, errorListener);
		// Only this overload stores the Context, and the other leaves mContext null.
		mContext = ctx;
		try{
			boolean exp=ApplicationEk.getInstance().getRequestQueue().getCache().get(url).isExpired();
			if(exp)
			{
				ApplicationEk.getInstance().getRequestQueue().getCache().invalidate(url, true);

			}
			
			}
			catch(Exception e)
			{
				//it exception means the cache was null.
			}
	}

}
