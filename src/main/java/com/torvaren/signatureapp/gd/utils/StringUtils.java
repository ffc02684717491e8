/*
 * Static helpers for null and emptiness checks, Base64 conversion between text, strings and
 * bitmaps, date parsing and formatting with the shared dateType pattern, and stripping two
 * substrings from text. The methods share no state except that pattern constant, so they can be
 * called in any order.
 */
package com.torvaren.signatureapp.gd.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.UnsupportedEncodingException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Base64;
import java.util.Date;
import java.util.List;

public class StringUtils {

    public final static String dateType = "yyyy-MM-dd HH:mm";

    /**
     * Treats zero the same as null, so both give false.
     */
    public static boolean isNotEmpty(Integer number){
        if (number != null && number != 0){
            return true;
        } else {
            return false;
        }
    }
    public static boolean isEmpty(CharSequence cs) {
        return cs == null || cs.length() == 0;
    }
    /**
     * Only null counts as empty here. A String argument selects the CharSequence overload instead,
     * which also checks the length.
     */
    public static boolean isEmpty(Object cs) {
        return cs == null ;
    }

    public static boolean isNotEmpty(List<?> lists){
        if (lists != null && lists.size() >0){
            return true;
        } else {
            return false;
        }
    }

    /**
     * Removes every ",l" first and then every "1". For example, "a,l1b" becomes "a1b" and then
     * "ab". A null s throws NullPointerException.
     */
    public static StringBuffer replaceStr(String s) {
        StringBuffer stringBuffer = new StringBuffer();
        String s1 = s.replace(",l", "");
        String s2 = s1.replace("1", "");
        stringBuffer.append(s2);
        return stringBuffer;
    }


    public static String strConvertBase(String str) {
        String s = null;
        if (str != null) {
            Base64.Encoder encoder = Base64.getEncoder();
            s = encoder.encodeToString(str.getBytes());
            return s;
        } else {
            return s;
        }
    }

    /**
     * Decodes the bytes made by strConvertBase and reads them as UTF-8. Null gives null, and input
     * that is not valid Base64 makes the decoder throw IllegalArgumentException.
     */
    public static String baseConvertStr(String str) {
        String s = null;
        if (str != null) {
            Base64.Decoder decoder = Base64.getDecoder();
            try {
                s = new String(decoder.decode(str.getBytes()), "UTF-8");
                return s;
            } catch (UnsupportedEncodingException e) {
                return s;
            }
        } else {
            return s;
        }
    }

    public static Date stringToDate(String time){//string转换date
        Date date = null;
        System.out.println("转换的time"+time);
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat(dateType);
        try {
            date = simpleDateFormat.parse(time);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return date;
    }

    public static String dateToString(Date time){//date转换String
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat(dateType);
        return simpleDateFormat.format(time);
    }

    public static Bitmap base64ToBitmap(String str){
        byte[] decode = Base64.getDecoder().decode(str.getBytes());
        return BitmapFactory.decodeByteArray(decode,0,decode.length);

    }
}
