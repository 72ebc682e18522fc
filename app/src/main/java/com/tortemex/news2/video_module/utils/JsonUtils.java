package com.tortemex.news2.video_module.utils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONException;

/**
 * json工具类
 */

public class JsonUtils {


    /**
     * Null, empty or malformed input is handled as fastjson handles it.
     */
    public static <T> T parseObject(String s, Class<T> claz) {

        return JSON.parseObject(s, claz);
    }


    public static boolean checkDataInJSONObject(String oriStr){
        // Rejects null, empty and the text "null" in any case.
        return (oriStr!=null) && !(oriStr.toLowerCase().equals("null")) && (oriStr.length()>0);
    }

    /**
     * True only when every element passes; an empty array gives true and a null array throws.
     */
    public static boolean checkDataInJSONObject(String[] strArr){

        for (String s: strArr) {
            if(s==null||s.toLowerCase().equals("null")||s.length()==0){
                return false;
            }
        }

        return true;
    }


    /**
     *判断字符串是否是json类型
     * @param s
     * @return
     */
    public static boolean isJsonObject(String s){

        try{
            // Parses the text as a JSON object; null, empty or non-object text gives false.
            return JSON.parseObject(s) != null;

        } catch(Exception ex){
            //s字符串不能转json对象

            return false;
        }
    }


    /**
     *判断字符串是否是json数组
     * @param s
     * @return
     */
    public static boolean isJsonArray(String s){

        // Any exception, not only JSONException, counts as not an array.
        try{
            JSON.parseArray(s);
            return true;

        } catch(Exception ex){
            //s字符串不能转json数组

            return false;
        }
    }




    /**
     *判断字符串是否是json类型
     * @param s
     * @return
     */
    public static boolean isJson(String s){

        return (isJsonObject(s)||isJsonArray(s));
    }

}
