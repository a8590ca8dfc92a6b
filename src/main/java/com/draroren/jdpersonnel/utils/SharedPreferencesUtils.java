/*
 * Keeps lists as fastjson strings under their keys in the private file list_data, which is reached
 * through the application instance, so that instance must already exist. Writes use apply.
 */
package com.draroren.jdpersonnel.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.alibaba.fastjson.JSON;
import com.draroren.jdpersonnel.JDPersonnelApplication;

import java.util.ArrayList;
import java.util.List;

/**
 * 以 JSON 形式把列表存进 SharedPreferences，再按类型读回
 */
public class SharedPreferencesUtils {

    private static final String FILE_NAME = "list_data";

    private static SharedPreferences getPreferences() {
        return JDPersonnelApplication.getInstance().getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
    }

    /**
     * 存储列表，null 或空列表都存为空列表
     */
    public static <T> void putListData(String key, List<T> list) {
        getPreferences().edit().putString(key, JSON.toJSONString(list == null ? new ArrayList<T>() : list)).apply();
    }

    /**
     * 读取列表，从未存过时返回空列表
     */
    public static <T> List<T> getListData(String key, Class<T> cls) {
        String json = getPreferences().getString(key, null);
        // Besides a missing key, stored whitespace or the text null also reads back as an empty
        // list.
        if (StringUtils.isEmpty(json)) {
            return new ArrayList<T>();
        }
        return JSON.parseArray(json, cls);
    }
}
