/*
 * Reads and writes small values in several private SharedPreferences files: login details in
 * "login", a checked coin value in "person_info", a VIP flag in "isvip", and first-run flags in
 * "nav_loadings" and "community_prompt". Every write uses commit, which blocks until the value is
 * stored. destroyLogin clears both "login" and "person_info", so the coin value goes together with
 * the login.
 */
package com.weltedex.htw.base;

import android.content.Context;
import android.content.SharedPreferences;

import com.weltedex.htw.tools.Md5Oper;

import java.util.HashMap;
import java.util.Map;

/**
 * sp工具类
 *<p/>
 */
public class SharedPreferenceOper {
    private Context context;

    public SharedPreferenceOper(Context context) {
        this.context = context;
    }

    /**
     * Also removes any stored "pwd", so a later readLoginInfo reports it as null.
     */
    public void writeLogin(String name, String pwd, String userId) {
        SharedPreferences sp = context.getSharedPreferences("login", Context.MODE_PRIVATE);
        sp.edit().putString("name", name).remove("pwd")
                .putString("userId", userId).commit();
    }

    /**
     * Keys never written come back as null values rather than as missing entries, so the map
     * always holds all three keys.
     */
    public Map<String, String> readLoginInfo() {
        Map<String, String> map = new HashMap<String, String>();
        SharedPreferences sp = context.getSharedPreferences("login", Context.MODE_PRIVATE);
        map.put("name", sp.getString("name", null));
        map.put("pwd", sp.getString("pwd", null));
        map.put("userId", sp.getString("userId", null));
        return map;
    }

    /**
     * 清除用户信息
     */
    public void destroyLogin() {
        SharedPreferences sp = context.getSharedPreferences("login", Context.MODE_PRIVATE);
        sp.edit().clear().commit();
        SharedPreferences person_info = context.getSharedPreferences(
                "person_info", Context.MODE_PRIVATE);
        person_info.edit().clear().commit();
    }
    public void writeDolphinCoin(int value) {
        // Stores a hash of the value plus a fixed suffix beside it, so readDolphinCoin can detect
        // a value changed without the matching check.
        String check = Md5Oper.encrypt16MD5(String.valueOf(value) + "abc_xyz");
        SharedPreferences sp = context.getSharedPreferences("person_info", Context.MODE_PRIVATE);
        SharedPreferences.Editor ed = sp.edit();
        ed.putInt("value", value);
        ed.putString("check", check);
        ed.commit();
    }


    /**
     * vip状态
     */
    public void writeIsVip(int value) {
        SharedPreferences sp = context.getSharedPreferences("isvip", Context.MODE_PRIVATE);
        SharedPreferences.Editor ed = sp.edit();
        ed.putInt("value", value);
        ed.commit();
    }
    public int readIsVip() {
        SharedPreferences sp = context.getSharedPreferences("isvip", Context.MODE_PRIVATE);
        // Defaults to 0 when writeIsVip has never run. destroyLogin does not clear this file, so
        // the flag survives logout.
        int value = sp.getInt("value", 0);

        return value;
    }


    public int readDolphinCoin() {
        SharedPreferences sp = context.getSharedPreferences("person_info", Context.MODE_PRIVATE);
        int value = sp.getInt("value", 0);
        String check = sp.getString("check", "");
        String checkcode = Md5Oper.encrypt16MD5(String.valueOf(value) + "abc_xyz");
        // A missing or mismatched check resets the result to 0. For example, a value of 5 stored
        // without writeDolphinCoin has no matching check and reads as 0.
        if (!checkcode.equals(check)) {
            value = 0;
        }
        return value;
    }

    /**
     * 设置是否第一次启动APP
     *
     * @param is_first
     */
    public void isFirstStart(boolean is_first) {
        SharedPreferences sp = context.getSharedPreferences("nav_loadings", Context.MODE_PRIVATE);
        sp.edit().putBoolean("is_first", is_first).commit();
    }

    /**
     * 是否第一次启动APP
     *
     * @return is_first
     */
    public boolean isFirstStarted() {
        SharedPreferences sp = context.getSharedPreferences("nav_loadings", Context.MODE_PRIVATE);
        // Defaults to true, so a fresh install counts as a first start until isFirstStart(false)
        // is written.
        return sp.getBoolean("is_first", true);
    }


    /**
     * 设置是否第一次进入社区
     *
     * @param is_first
     */
    public void isFirstCommunity(boolean is_first) {
        SharedPreferences sp = context.getSharedPreferences("community_prompt", Context.MODE_PRIVATE);
        sp.edit().putBoolean("is_first", is_first).commit();
    }

    /**
     * 是否第一次进入社区
     *
     * @return is_first
     */
    public boolean isFirstCommunityed() {
        SharedPreferences sp = context.getSharedPreferences("community_prompt", Context.MODE_PRIVATE);
        return sp.getBoolean("is_first", true);
    }
}
