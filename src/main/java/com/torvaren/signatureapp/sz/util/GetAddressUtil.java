/*
 * Turns a device Location into a short place name by reverse geocoding with the Android Geocoder,
 * using the Context stored at construction. Each call returns the first match's feature name, or
 * an empty string when no name is found.
 */
package com.torvaren.signatureapp.sz.util;

import android.content.Context;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;

import com.torvaren.signatureapp.sz.log.Log;

import java.io.IOException;
import java.util.List;

public class GetAddressUtil {
	 private Context context;
	 
	 public GetAddressUtil(Context context){
		 this.context = context;
	 }
	public String locationUpdates(Location location) {//经纬度->地址
		
        Geocoder gc =new Geocoder(context);
        
        boolean flag = Geocoder.isPresent();
        Log.e("thistt", "the falg is "+flag);
		
		List<Address> locationAddress;
		StringBuilder sb = new StringBuilder();
		try {
			// Asks for at most one match, and the call runs synchronously. If it throws
			// IOException or finds nothing, sb stays empty, so the method returns an empty string
			// rather than null.
			locationAddress = gc.getFromLocation(location.getLatitude(), location.getLongitude(), 1);
		    if (locationAddress != null && locationAddress.size() > 0) {
		   System.out.println("===========1====="+locationAddress.get(0));
		        //获取地址
		        Address address = locationAddress.get(0);
		        System.out.println("===========2====="+address.getAddressLine(0));
		        
		        sb.append(address.getFeatureName());//地址
		        
		        //显示位置数据
		        Log.d("thistt", "地址信息--->"+sb);
		        
		    }
		} catch (IOException e) {
			Log.d("d", "==========没有获取到位置信息报错================"+e.getMessage());
			e.printStackTrace();
		}
        
		return sb.toString();
	}
}
