/*
 * Turns a Location into a place name by reverse geocoding through Android's Geocoder, using the
 * Context given at construction. locationUpdates asks for at most one match and returns its
 * feature name, or an empty string when nothing matches or the lookup throws IOException.
 */
package com.torvaren.signatureapp.gd.utils;

import android.content.Context;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;

import com.torvaren.signatureapp.sz.log.Log;

import java.io.IOException;
import java.util.List;

public class GetAddressUtil {

    private Context context;

    public GetAddressUtil(Context context) {

        this.context = context;
    }

    public String locationUpdates(Location location) {

        // A new Geocoder is built on every call; nothing is cached between lookups.
        Geocoder gc = new Geocoder(context);

        Log.e("thistt", "the falg is " + Geocoder.isPresent());

        StringBuilder sb = new StringBuilder();
        try {
            List<Address> locationList = gc.getFromLocation(location.getLatitude(), location.getLongitude(), 1);
            if (locationList != null && locationList.size() > 0) {
                System.out.println("===========1=====" + locationList.get(0));
                Address address = locationList.get(0); // 得到Address实例
                System.out.println("===========2=====" + address.getAddressLine(0));
                // Only the feature name is kept; if it is null, StringBuilder appends the text
                // "null".
                sb.append(address.getFeatureName());
                Log.d("thistt", "地址信息--->" + sb);
            }
        } catch (IOException e) {
            Log.d("d", "==========没有获取到位置信息报错================" + e.getMessage());
            e.printStackTrace();
        }

        // An empty string means either no match or a failed lookup; callers cannot tell which.
        return sb.toString();
    }
}
