/*
 * Wraps share options in the public nested Share class, a plain holder whose fields are set
 * directly.
 */
package com.quaviro.sdk.plugins.bingoui.model;

public class ModelParams {

    //分享参数封装
    public static class Share{

       // 表示类型(SharePlatformType）
        public Integer platform;

        //表示场景
        public Integer sceneSession;

        /**
         * Every field is boxed or a String, so one left unset is null rather than 0 or false.
         */
        public String templateId;

        // 网页标题
        public String title;

        // 分享推广图片绝对路径
        public String localFilePath;

        // 图片的url
        public String imageUrl;

        // 网页描述
        public String describe;

        // 网页链接
        public String webpageUrl;

        // 分享方式
        public Integer mediaType;

        // 抖音分享参数
        public String hashtag;
        public Boolean shareToPublish;

    }
}
