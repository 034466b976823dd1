/*
 * Keeps one process-wide registry mapping function names to PlatformInterface handlers and runs
 * them by name, and wraps script callbacks as JSON sent to the Unity "Game" object. Instance
 * creates the manager lazily under the class lock.
 */
package com.lanrodor.game.lib;

import com.unity3d.player.UnityPlayer;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class PlatformInterfaceManager {
    private static PlatformInterfaceManager m_instance;
    private HashMap<String, PlatformInterface> m_platformfuncMap;

    private PlatformInterfaceManager()
    {
        m_platformfuncMap = null;
        m_platformfuncMap = new HashMap<String, PlatformInterface>();
    }

    public static synchronized PlatformInterfaceManager Instance()
    {
        if(m_instance == null)
        {
            m_instance = new PlatformInterfaceManager();
        }
        return m_instance;
    }

    public void RegistPlatformFunc(String funcname, PlatformInterface function)
    {
        m_platformfuncMap.put(funcname,function);
    }

    public void UnregistPlatformFunc(String funcname)
    {
        m_platformfuncMap.remove(funcname);
    }

    /**
     * An unknown name returns "" rather than null, while a registered handler may still return
     * null.
     */
    public String CallPlatformFunc(String funcname,String json,String callbackName){
        PlatformInterface pi = m_platformfuncMap.get(funcname);
        if(pi!=null){
            return pi.PlatformFunc(json,callbackName);
        }
        return "";
    }

    public void CallScriptFunc(String callbackName,String json){
        // CallScriptFunc("X", "{\"a\":1}") sends {"callbackName":"X","data":"{\"a\":1}"}, with
        // data kept as an escaped string.
        JSONObject message = new JSONObject();
        try {
            message.put("callbackName", callbackName);
            message.put("data", json);

            UnityPlayer.UnitySendMessage("Game", "CallLuaScriptFunc", message.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
