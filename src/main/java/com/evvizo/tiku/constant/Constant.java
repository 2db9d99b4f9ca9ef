/*
 * Holds mutable static state that all screens read and write directly: login token and user name,
 * device id, video directories, download maps, selected images, version codes, activation fields
 * and display settings. Every value lives only as long as the process, so each is back at its
 * initial value after a restart.
 */
package com.evvizo.tiku.constant;

import android.content.Context;

import com.evvizo.tiku.model.DownloadFile;
import com.evvizo.tiku.model.VideoDirec;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * 全局变量：登录信息、设备标识、激活码参数和各页面共用的数据
 */
public class Constant {
    // 全局上下文，TiKu.onCreate 中设置
    public static Context Global_Context;
    // 登录后的token，未登录为""
    public static String TOKENS = "";
    // 登录的用户名（手机号）
    public static String USERNAME = "";
    // 设备标识，SplashFragment 中生成
    public static String Udid = "";
    // 视频目录，登录后填充
    public static List<VideoDirec> videoDirecs = new ArrayList<>();
    // 下载中和已下载的文件
    public static Map<String, DownloadFile> downloads = new LinkedHashMap<>();
    /**
     * LinkedHashMap keeps insertion order, so iterating either download map lists the files in the
     * order they were added.
     */
    public static Map<String, DownloadFile> downloaded = new LinkedHashMap<>();
    // 选中的图片，key和value都是图片路径
    public static Map<String, String> newUrls = new LinkedHashMap<>();
    // 当前安装的版本号，-1表示未知
    public static int mVersionCode = -1;
    // 服务器上的最新版本号
    public static int mLatestVersion = -1;
    // 是否从网页进入
    public static boolean isFromHtml = false;
    // 激活码、提交时间和签名
    public static String code = "";
    public static String date = "";
    public static String safe = "";
    // 发微博页面显示的图片列数
    public static int photoColumns;
    // 资讯详情的内容
    public static String contents = "";
}
