package com.eg.sdk.plugin.base;

import org.json.JSONObject;

/**
 * 插件基础接口
 *
 * <p>所有插件的顶层接口，定义初始化方法</p>
 */
public interface IPlugin {
    /**
     * 初始化
     *
     * @param appId      应用ID
     * @param appKey     应用Key
     * @param option     附加参数
     * @param parameters SDK配置信息
     */
    void init(String appId, String appKey, String option, JSONObject parameters);
}
