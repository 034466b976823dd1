package com.lanrodor.game.lib;

/***
 * 定义平台函数接口
 * @param :入参:json
 * @param :入参:callback name
 */
public interface PlatformInterface {
    /**
     * Receives the JSON input, then the callback name; the returned string goes back to the caller
     * unchanged.
     */
    public String PlatformFunc(String param,String callbackName);
}
