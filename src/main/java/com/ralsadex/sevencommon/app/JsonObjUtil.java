/*
 * Converts between JSON and this package's value objects with two libraries: org.json for reading
 * single keys and Jackson 1.x ObjectMapper for whole-object mapping. The parsing methods print
 * failures and return a fallback (a blank UpdateInfo, null or an empty string) instead of
 * throwing, so callers detect failure from the result. Both Jackson parsing methods build a fresh
 * ObjectMapper and disable FAIL_ON_UNKNOWN_PROPERTIES, so extra keys are ignored.
 */
package com.ralsadex.sevencommon.app;

import java.io.IOException;

import org.apache.commons.lang3.StringUtils;
import org.codehaus.jackson.JsonGenerationException;
import org.codehaus.jackson.JsonParseException;
import org.codehaus.jackson.annotate.JsonAutoDetect;
import org.codehaus.jackson.annotate.JsonMethod;
import org.codehaus.jackson.map.DeserializationConfig;
import org.codehaus.jackson.map.JsonMappingException;
import org.codehaus.jackson.map.ObjectMapper;
import org.codehaus.jackson.type.TypeReference;
import org.json.JSONException;
import org.json.JSONObject;

public class JsonObjUtil
{   
    /**
     * 用于解析下载节点的 update 接口
     * @param json
     * @return
     */
    public static UpdateInfo toUpdateInfo3(JSONObject json)
    {
        UpdateInfo info = new UpdateInfo();
        try
        {
            // getString throws on the first missing key. On failure, the fields set before that
            // key stay filled and the later ones are left unset.
            info.setDesc(json.getString("desc"));
            info.setVersion(json.getString("version"));
            String downloadUrl = json.getString("downloadUrl");
            if (!downloadUrl.startsWith("http"))
            {
                downloadUrl = ("http://" + downloadUrl);
            }
            info.setDownloadurl(downloadUrl);
            info.setMandatory(json.getString("mandatory"));
            info.setMd5(json.getString("patchMD5"));
        }
        catch (JSONException e)
        {
            e.printStackTrace();
        }
        return info;
    }
    
    /**
     * 用做解析 更新接口
     * @param resultObj
     * @return
     */
    public static UpdateInfo toUpdateInfo(JSONObject resultObj)
    {
        UpdateInfo info=new UpdateInfo();
        try
        {
            ObjectMapper objectMapper=new ObjectMapper();
            objectMapper.configure(DeserializationConfig.Feature.FAIL_ON_UNKNOWN_PROPERTIES, false);
            // The org.json object is turned back into text for Jackson. On failure, info is still
            // the blank UpdateInfo created above, not null.
            info=objectMapper.readValue(resultObj.toString(), new TypeReference<UpdateInfo>(){});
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
        return info;
    }
    
    
    /**
     * 将对象转成JSON
     *
     * @param obj 要转换成JSON字符串的对象
     * @return JSON 字符串
     */
    public static String toJson(Object obj)
    {
        ObjectMapper mapper = new ObjectMapper();
        // Field visibility ANY makes Jackson write fields directly, including private ones that
        // have no getter.
        mapper.setVisibility(JsonMethod.FIELD, JsonAutoDetect.Visibility.ANY);
        String json = "";
        try
        {
            json = mapper.writeValueAsString(obj);
            System.out.println(json);
        }
        catch (JsonGenerationException e1)
        {
            e1.printStackTrace();
        }
        catch (JsonMappingException e)
        {
            e.printStackTrace();
        }
        catch (IOException e)
        {
            e.printStackTrace();
        }
        // On failure the empty string is returned, not null.
        return json;
    }

    /**
     * 转换结果(只有一个正常长度的字串)
     *
     * @param jsonString
     * @param reference
     * @return
     */
    public static String convetString(String jsonString,
            TypeReference<?> reference)
    {
        String result = null;
        try {
            JSONObject mainObj = new JSONObject(jsonString);  
            // Only the string value of the top-level result key is returned. A missing key or
            // malformed text yields null.
            result=mainObj.getString("result");
        } catch (Exception e) {
           e.printStackTrace(); 
        }
       return result;
    }

    /**
     * 转换结果
     *
     * @param jsonString
     * @param reference
     * @return
     */
    public static Object convertJsonObject(String jsonString,
            TypeReference<?> reference)
    {
        if (StringUtils.isEmpty(jsonString))
        {
            return null;
        }
        Object object = null;
        try
        {
            // Building a JSONObject first rejects text that is not a JSON object, such as an
            // array, before Jackson runs. The target type comes from reference, so callers must
            // cast the result.
            JSONObject mainObj = new JSONObject(jsonString);  
            ObjectMapper objectMapper = new ObjectMapper();
            objectMapper.configure(DeserializationConfig.Feature.FAIL_ON_UNKNOWN_PROPERTIES, false);
            object = objectMapper.readValue(mainObj.toString(), reference);
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
        return object;
    }
}
