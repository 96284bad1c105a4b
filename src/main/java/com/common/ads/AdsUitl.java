package com.common.ads;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;

public class AdsUitl {
    // 用于判断设备是平板还是手机
    public static boolean isTable(Context context) {
        // Size classes rank small, normal, large, xlarge, so large and xlarge count as tablets; an
        // undefined size counts as a phone.
        return (context.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) >= Configuration.SCREENLAYOUT_SIZE_LARGE;
    }

    ////////////////////////////////////////////////////////////////////////////////////
    /// 从AndroidManifest.xml 中获取设置标志
    ////////////////////////////////////////////////////////////////////////////////////

    /** 获取string类型 meta data
     *
     * @param context   活动
     * @param key       键
     *
     * @return meta data
     * **/
    public static String getMetaData(Context context, String key)
    {
        // Returned unchanged when the key is absent, the manifest has no meta-data or the package
        // lookup fails.
        String re = "";

        try{
            ApplicationInfo appInfo = context.getPackageManager().
                    getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);

            Object obj = null == appInfo.metaData ? null : appInfo.metaData.get(key);

            if(null != obj){
                // Non-string values are converted, e.g. an integer 10 in the manifest comes back
                // as "10".
                re = obj.toString();
            }else{
                re = "";
            }

        }catch (PackageManager.NameNotFoundException e){

        }

        return re;
    }



}
