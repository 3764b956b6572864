package com.eg.sdk.internal.network.download;

import java.io.File;

/**
 * 下载订阅
 */
public interface DownloadListener {
    /**
     * 即将开始下载
     *
     * @param targetFile       下载目标文件
     * @param downloadedBytes  已下载字节数（用于断点续传；首次下载为 0）
     * @param totalBytes       总字节数（可能为 -1 表示未知）
     * @param resume           是否为断点续传（服务端返回 206）
     */
    void onStart(File targetFile, long downloadedBytes, long totalBytes, boolean resume);

    /**
     * 进度更新（节流后回调）
     *
     * @param targetFile      下载目标文件
     * @param downloadedBytes 已下载字节数（用于断点续传；首次下载为 0）
     * @param totalBytes      总字节数（可能为 -1 表示未知）
     */
    void onProgress(File targetFile, long downloadedBytes, long totalBytes);

    /**
     * 下载成功
     *
     * @param targetFile 下载目标文件
     */
    void onSuccess(File targetFile);

    /**
     * HTTP 请求失败（非 200/206 或重定向超限）
     *
     * @param statusCode HTTP 状态码
     * @param message    HTTP 状态码描述
     */
    void onFailure(int statusCode, String message);

    /**
     * 下载异常（网络异常 / IO 异常 等）
     *
     * @param throwable 异常
     */
    void onError(Throwable throwable);

    /**
     * 下载结束（无论成功/失败/取消都会回调，类似 finally）
     */
    void onComplete();
}
