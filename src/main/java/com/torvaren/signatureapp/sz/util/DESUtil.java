/*
 * Encrypts and decrypts strings with DES as Base64 text, and builds encrypted copies of land and
 * sea bill objects. encrypt and decrypt wrap encryptOrDecrypt, which turns the raw secret bytes
 * into a DES key on each call. The four AddKey methods deep-copy a bill through Gson, encrypt the
 * user-name field under a fixed literal key, and encrypt the id and three other fields under a key
 * built from the first ten characters of the stored preference "key" plus the last five digits of
 * one bill time. IsToday separately checks the saved login time against a 24-hour window.
 */
package com.torvaren.signatureapp.sz.util;

import android.content.Context;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.torvaren.signatureapp.sz.model.userinfo.EbillElectronicBillNew;
import com.torvaren.signatureapp.sz.model.userinfo.EbillSeaTransBillNew;
import com.torvaren.signatureapp.gd.utils.SpUtils;
import com.torvaren.signatureapp.gd.utils.StringUtils;

import java.io.UnsupportedEncodingException;
import java.security.SecureRandom;
import java.util.Base64;
import java.util.Date;

import javax.crypto.Cipher;
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;

/**
 * 功能: DES加密工具类
 */
public class DESUtil {
    /**
     * @param datasource:要加密的字符串
     * @return 返回加密后的字符串
     */
    public static String encrypt(String datasource, String password) {
        // Returns null when either argument is empty by StringUtils.isEmpty, without touching the
        // cipher.
        if (StringUtils.isEmpty(datasource) || StringUtils.isEmpty(password)) return null;
        // No-argument getBytes uses the platform default charset for the plaintext and the secret.
        byte[] data1 = datasource.getBytes();
        byte[] bt = encryptOrDecrypt(Cipher.ENCRYPT_MODE, data1, password.getBytes());
        // The cipher bytes become standard-alphabet Base64 so the result can travel as a plain
        // string; decrypt reverses this order.
        return new String(Base64.getEncoder().encodeToString(bt));
    }

    /**
     * @param datasource:要解密的字符串
     * @return 返回解密后的字符串
     */
    public static String decrypt(String datasource, String password) {
        if (StringUtils.isEmpty(datasource) || StringUtils.isEmpty(password)) return null;
        String result = null;
        try {
            // Base64 is decoded first; malformed text throws IllegalArgumentException, which this
            // catch does not cover, while cipher failures are handled inside encryptOrDecrypt.
            byte[] bt = encryptOrDecrypt(Cipher.DECRYPT_MODE, Base64.getDecoder().decode(datasource), password.getBytes());
            // The plaintext bytes are read back as UTF-8.
            result = new String(bt, "utf-8");
        } catch (UnsupportedEncodingException e) {
            return null;
        }
        return result;
    }

    /**
     * @param mode   :加密/解密标识
     * @param data   :加密原文/解密文
     * @param secret :秘钥
     * @return 加密byte数组
     */
    public static byte[] encryptOrDecrypt(int mode, byte[] data, byte[] secret) {
        // A fresh key factory, key and cipher are built on every call, so no cipher state is kept
        // between calls.
        try {
            SecureRandom random = new SecureRandom();//随机数
            // DESKeySpec needs at least 8 secret bytes and throws otherwise; that and any other
            // failure here, such as bad padding on decrypt, lands in the catch below.
            DESKeySpec des = new DESKeySpec(secret);//创建key
            SecretKeyFactory factory = SecretKeyFactory.getInstance("DES");//工厂
            SecretKey secretKey = factory.generateSecret(des);//生成
            // The transformation names only the algorithm, so mode and padding come from the
            // provider's default for DES.
            Cipher cipher = Cipher.getInstance("DES");//密码
            cipher.init(mode, secretKey, random);

            byte[] bt = cipher.doFinal(data);//加密
            return bt;
        } catch (Throwable e) {
            // Every Throwable is swallowed and null is returned, so callers get null instead of an
            // exception.
            e.printStackTrace();
        }
        return null;
    }

    //判断当前时间距离登录时间是否超过24小时
    public static boolean IsToday(Context context) {
        Date nowtimeDate = new Date(System.currentTimeMillis());
        // Expects a Date stored under "loginTime"; any other stored type fails the cast with
        // ClassCastException.
        Date logitimeDate = (Date) SpUtils.getObject(context, "loginTime");

        // A rolling window in milliseconds, not a calendar day: the limit is 24*60*60*1000 =
        // 86,400,000, and exactly that still counts; a login 23 hours ago gives 82,800,000 and
        // true, 25 hours gives 90,000,000 and false.
        long time = nowtimeDate.getTime() - logitimeDate.getTime();
        if (time <= 24 * 60 * 60 * 1000) {
            return true;
        } else {
            return false;
        }
    }

    //客户端对于create请求数据，payload的id、userid、车牌号、用户名、地点，进行加密
    public static EbillElectronicBillNew eBillPFAddKey(EbillElectronicBillNew eBillWaterInfo, Context context) {
        try {
            // The date pattern has no milliseconds, so Dates in the copy are cut to whole seconds
            // while the caller's object keeps its own values.
            Gson gson = new GsonBuilder().setDateFormat("yyyy-MM-dd HH:mm:ss").create();
            //转String ----> 转实体类（深拷贝）
            EbillElectronicBillNew electronicNew = gson.fromJson(gson.toJson(eBillWaterInfo), EbillElectronicBillNew.class);
            //字符串加密，先用固定值
            electronicNew.setCreateUserName(DESUtil.encrypt(electronicNew.getCreateUserName(), "DES_KEY_PLACEHOLDER"));
            // The fixed literal key above applies only to the user-name field; the other four
            // fields use the key built below.
            String notallKey = SpUtils.getString(context, "key");//客户端获取的key
            // The stored key needs at least 10 characters; a shorter one makes substring throw,
            // and the catch then returns the unencrypted original.
            String key = notallKey.substring(0, 10);//截取固定长度
            // Example: an outTime of 1650000012000 gives "1650000012000", length 13, and
            // substring(8, 13) yields "12000"; because the copy holds whole seconds, the last
            // three digits are 000. A null outTime throws into the catch.
            String Time = String.valueOf(electronicNew.getOutTime().getTime());
            int suiji1 = Time.length();
            String suiji = Time.substring(suiji1 - 5, suiji1);
            // One derived key encrypts all four fields, so rebuilding it needs the stored key and
            // this bill's outTime.
            electronicNew.setEbillId(DESUtil.encrypt(electronicNew.getEbillId(), key + suiji + "KEY_SUFFIX_PLACEHOLDER"));
            electronicNew.setCreateUserId(DESUtil.encrypt(electronicNew.getCreateUserId(), key + suiji + "KEY_SUFFIX_PLACEHOLDER"));
            electronicNew.setVehicleNo(DESUtil.encrypt(electronicNew.getVehicleNo(), key + suiji + "KEY_SUFFIX_PLACEHOLDER"));
            electronicNew.setConstructSite(DESUtil.encrypt(electronicNew.getConstructSite(), key + suiji + "KEY_SUFFIX_PLACEHOLDER"));
            System.out.println("create加密后的" + electronicNew.toString());
            return electronicNew;
        } catch (Exception e) {
            System.out.println("===加密异常");
            // Because the copy is discarded, a partial failure never leaks half-encrypted fields
            // to the caller.
            return eBillWaterInfo;//返回最初未加密的实体类
        }
    }

    //客户端对于update请求数据，payload的id、userid、车牌号、用户名、地点，进行加密
    public static EbillElectronicBillNew eBillXnAddKey(EbillElectronicBillNew eBillWaterInfo, Context context) {
        try {
            Gson gson = new GsonBuilder().setDateFormat("yyyy-MM-dd HH:mm:ss").create();
            //转String ----> 转实体类（深拷贝）
            EbillElectronicBillNew electronicNew = gson.fromJson(gson.toJson(eBillWaterInfo), EbillElectronicBillNew.class);
            //字符串加密，先用固定值
            electronicNew.setUpdUserName(DESUtil.encrypt(electronicNew.getUpdUserName(), "DES_KEY_PLACEHOLDER"));
            String notallKey = SpUtils.getString(context, "key");//客户端获取的key
            String key = notallKey.substring(0, 10);
            // Same derivation as eBillPFAddKey but keyed on disposalTime, with the update-side
            // user fields encrypted instead of the create-side ones.
            String Time = String.valueOf(electronicNew.getDisposalTime().getTime());
            int suiji1 = Time.length();
            String suiji = Time.substring(suiji1 - 5, suiji1);
            electronicNew.setEbillId(DESUtil.encrypt(electronicNew.getEbillId(), key + suiji + "KEY_SUFFIX_PLACEHOLDER"));
            electronicNew.setUpdUserId(DESUtil.encrypt(electronicNew.getUpdUserId(), key + suiji + "KEY_SUFFIX_PLACEHOLDER"));
            electronicNew.setVehicleNo(DESUtil.encrypt(electronicNew.getVehicleNo(), key + suiji + "KEY_SUFFIX_PLACEHOLDER"));
            // disposalField takes the place that constructSite has in the create path.
            electronicNew.setDisposalField(DESUtil.encrypt(electronicNew.getDisposalField(), key + suiji + "KEY_SUFFIX_PLACEHOLDER"));
            System.out.println("update加密后的" + electronicNew.toString());
            return electronicNew;
        } catch (Exception e) {
            System.out.println("===加密异常");
            return eBillWaterInfo;//返回最初未加密的实体类
        }
    }

    //客户端对于create请求数据，payload的id、账号、船名、用户名、地点，进行加密
    public static EbillSeaTransBillNew eBillSeaPFAddKey(EbillSeaTransBillNew eBillWaterInfo, Context context) {
        try {
            Gson gson = new GsonBuilder().setDateFormat("yyyy-MM-dd HH:mm:ss").create();
            //转String ----> 转实体类（深拷贝）
            EbillSeaTransBillNew seaTransBillNew = gson.fromJson(gson.toJson(eBillWaterInfo), EbillSeaTransBillNew.class);
            //字符串加密，先用固定值
            seaTransBillNew.setCreator(DESUtil.encrypt(seaTransBillNew.getCreator(), "DES_KEY_PLACEHOLDER"));
            String notallKey = SpUtils.getString(context, "key");//客户端获取的key
            String key = notallKey.substring(0, 10);
            // Keyed on outTime, as in the land create path.
            String Time = String.valueOf(seaTransBillNew.getOutTime().getTime());
            System.out.println("desTime"+Time);
            int suiji1 = Time.length();
            String suiji = Time.substring(suiji1 - 5, suiji1);
            seaTransBillNew.setEbillId(DESUtil.encrypt(seaTransBillNew.getEbillId(), key + suiji + "KEY_SUFFIX_PLACEHOLDER"));
            // ldpSignedAcct and loadingPointNo are the loading-side fields; the update path swaps
            // in the unloading-side ones.
            seaTransBillNew.setLdpSignedAcct(DESUtil.encrypt(seaTransBillNew.getLdpSignedAcct(), key + suiji + "KEY_SUFFIX_PLACEHOLDER"));
            seaTransBillNew.setShipName(DESUtil.encrypt(seaTransBillNew.getShipName(), key + suiji + "KEY_SUFFIX_PLACEHOLDER"));
            seaTransBillNew.setLoadingPointNo(DESUtil.encrypt(seaTransBillNew.getLoadingPointNo(), key + suiji + "KEY_SUFFIX_PLACEHOLDER"));
            System.out.println("create加密后的" + seaTransBillNew.toString());
            return seaTransBillNew;
        } catch (Exception e) {
            System.out.println("===加密异常");
            return eBillWaterInfo;//返回最初未加密的实体类
        }
    }

    //客户端对于update请求数据，payload的id、账号、船名、用户名、地点，进行加密
    public static EbillSeaTransBillNew eBillSeaXnAddKey(EbillSeaTransBillNew eBillWaterInfo, Context context) {
        try {
            Gson gson = new GsonBuilder().setDateFormat("yyyy-MM-dd HH:mm:ss").create();
            //转String ----> 转实体类（深拷贝）
            EbillSeaTransBillNew seaTransBillNew = gson.fromJson(gson.toJson(eBillWaterInfo), EbillSeaTransBillNew.class);
            //字符串加密，先用固定值
            seaTransBillNew.setUpdater(DESUtil.encrypt(seaTransBillNew.getUpdater(), "DES_KEY_PLACEHOLDER"));
            String notallKey = SpUtils.getString(context, "key");//客户端获取的key
            String key = notallKey.substring(0, 10);
            // Keyed on finishTime, so a null finishTime throws and the unencrypted input comes
            // back from the catch.
            String Time = String.valueOf(seaTransBillNew.getFinishTime().getTime());
            int suiji1 = Time.length();
            String suiji = Time.substring(suiji1 - 5, suiji1);
            seaTransBillNew.setEbillId(DESUtil.encrypt(seaTransBillNew.getEbillId(), key + suiji + "KEY_SUFFIX_PLACEHOLDER"));
            seaTransBillNew.setUlpSignedAcct(DESUtil.encrypt(seaTransBillNew.getUlpSignedAcct(), key + suiji + "KEY_SUFFIX_PLACEHOLDER"));
            seaTransBillNew.setShipName(DESUtil.encrypt(seaTransBillNew.getShipName(), key + suiji + "KEY_SUFFIX_PLACEHOLDER"));
            seaTransBillNew.setUnloadingPointNo(DESUtil.encrypt(seaTransBillNew.getUnloadingPointNo(), key + suiji + "KEY_SUFFIX_PLACEHOLDER"));
            System.out.println("update加密后的" + seaTransBillNew.toString());
            return seaTransBillNew;
        } catch (Exception e) {
            System.out.println("===加密异常");
            // Any failure, such as a short stored key or a null finishTime, returns the input
            // object unchanged and unencrypted.
            return eBillWaterInfo;//返回最初未加密的实体类
        }
    }
}
