/*
 * Converts several app-like value objects (channel pool items, full app records, topic records,
 * simple apps and pool JSON) into the shared AppBaseInfo shape, then uses that shape to open a
 * detail screen. The detail launch serializes the AppBaseInfo with JsonObjUtil.toJson and passes
 * the text as an Intent extra, so the receiving screen gets the fields these converters fill.
 * Launching goes through AppUtils.startActivity, which adds the new-task flag and turns a failed
 * start into a toast rather than an exception.
 */
package com.ralsadex.sevencommon.app;

import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.ralsadex.project7.boss.application.app.valueobject.SimpleApp;
import com.ralsadex.project7.boss.channel.valueobject.ChannelPoolItem;

import java.io.IOException;

import org.codehaus.jackson.JsonParseException;
import org.codehaus.jackson.map.DeserializationConfig;
import org.codehaus.jackson.map.JsonMappingException;
import org.codehaus.jackson.map.ObjectMapper;
import org.codehaus.jackson.type.TypeReference;

public class AppDataUtil
{
    /** 
     * channel 里pool 对象转 AppBaseInfo
     * @param currentInfo
     * @return
     */
    public static AppBaseInfo channelPoolItemtoBaseInfo(
            ChannelPoolItem currentInfo)
    {
        AppBaseInfo info = new AppBaseInfo();
        // The channel item's subid becomes the id. The converters copy at most three fields (id,
        // name, package name), and each dereferences currentInfo directly, so it must not be null.
        info.setId(currentInfo.getSubid());
        info.setAppName(currentInfo.getTitle());
        info.setPackagename(currentInfo.getPackageName());
        return info;
    }
    
    /**
     * 全部应用的对象转 AppBaseInfo 
     * @param currentInfo
     * @return
     */
    public static AppBaseInfo allAppInfotoBaseInfo(AllAppInfo currentInfo)
    {
        AppBaseInfo info = new AppBaseInfo();
        info.setId(currentInfo.getId());
        info.setAppName(currentInfo.getTitle());
        info.setPackagename(currentInfo.getPackagename());
        return info;
    }

    /**
     * 专题信息对象转 AppBaseInfo 
     * @param currentInfo
     * @return
     */
    public static AppBaseInfo topicInfotoBaseInfo(AppTopicInfo currentInfo)
    {
        AppBaseInfo info = new AppBaseInfo();
        // Topic records supply no package name, so packagename keeps whatever default AppBaseInfo
        // gives it.
        info.setId(currentInfo.getId());
        info.setAppName(currentInfo.getName());
        return info;
    }
    
    /**
     * 简单应用信息对象转 AppBaseInfo 
     * @param currentInfo
     * @return
     */
    public static AppBaseInfo simpleApptoBaseInfo(SimpleApp currentInfo)
    {
        AppBaseInfo info = new AppBaseInfo();
        info.setId(currentInfo.getId());
        info.setAppName(currentInfo.getTitle());
        info.setPackagename(currentInfo.getPackageName());
        return info;
    }

    /**
     * 用作转换 pool 对应的 json 转 AppBaseInfo 对象
     * 
     * @param jsonData
     * @return
     */
    public static AppBaseInfo jsonStrToAppCategorys(String jsonData)
    {
        AppBaseInfo info = null;
        try
        {
            ObjectMapper objectMapper = new ObjectMapper();
            // Turning off FAIL_ON_UNKNOWN_PROPERTIES lets the pool JSON carry keys that
            // AppBaseInfo has no field for. Otherwise such input would throw here and the method
            // would return null.
            objectMapper.configure(
                    DeserializationConfig.Feature.FAIL_ON_UNKNOWN_PROPERTIES,
                    false);
            info = objectMapper.readValue(jsonData, new TypeReference<AppBaseInfo>()
            {
            });
        }
        catch (JsonParseException e)
        {
            e.printStackTrace();
        }
        catch (JsonMappingException e)
        {
            e.printStackTrace();
        }
        catch (IOException e)
        {
            e.printStackTrace();
        }
        // Parse and mapping failures are only printed, so callers get null and must check for it.
        return info;
    }
    
    /**
     * 跳转 详情页面
     * 
     * @param info
     */
    public static void gotoDetailActivity(AppBaseInfo info, Context mContext)
    {
        // Delegates with isSingleTop false, so no FLAG_ACTIVITY_SINGLE_TOP is added.
        gotoDetailActivity(info, mContext, false);
    }
    
    /**
     * 跳转 详情页面
     * @param info 基础信息对象
     * @param mContext
     * @param isSingleTop 是否直接跳到该页
     */
    public static void gotoDetailActivity(AppBaseInfo info, Context mContext,
            boolean isSingleTop)
    {
        // A null info opens nothing and logs nothing.
        if (info == null)
        {
            return;
        }
        Log.i("AppDataUtil", "AppBaseInfo to string" + JsonObjUtil.toJson(info));
        Intent intent = new Intent("com.ralsadex.boxui.appstore.AppStoreDetailActivity");
        // The detail screen receives the info only as this JSON string under the key
        // appDetailInfo, not as a Parcelable or Serializable object.
        intent.putExtra("appDetailInfo", JsonObjUtil.toJson(info));
        if (isSingleTop)
        {
            // With SINGLE_TOP, if the detail activity is already at the top of its task, it is
            // reused and receives this Intent instead of a second copy being stacked.
            intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        }
        AppUtils.startActivity(mContext, intent);
    }
}
