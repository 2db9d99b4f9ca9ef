/*
 * Wraps each server endpoint the app calls in one method. Each method builds a map of form
 * parameters, pairs it with the endpoint URL and a result model class, and hands the request to
 * TiKu.getInstance().addRequest. Most URLs are APP_URL_PREFIX + APP_NAME + a path constant, while
 * the version check and the download counters use their own base URLs. Replies reach the caller
 * only through the Volley Listener, ErrorListener and ErrorCallback passed in, since every method
 * returns void. Several methods read static Constant fields such as TOKENS and Udid at call time,
 * so whatever sets those fields must run before those calls.
 */
package com.evvizo.tiku.network;

import android.util.Log;

import com.android.volley.Response.ErrorListener;
import com.android.volley.Response.Listener;
import com.evvizo.tiku.TiKu;
import com.evvizo.tiku.constant.Constant;
import com.evvizo.tiku.model.Advertisement;
import com.evvizo.tiku.model.CheckUpdate;
import com.evvizo.tiku.model.CodeResult;
import com.evvizo.tiku.model.DirectoryResult;
import com.evvizo.tiku.model.DownloadCount;
import com.evvizo.tiku.model.ErrorResult;
import com.evvizo.tiku.model.LoginResult;
import com.evvizo.tiku.model.MedioResult;
import com.evvizo.tiku.model.NewsResult;
import com.evvizo.tiku.model.QuestionResult;
import com.evvizo.tiku.model.Result;
import com.evvizo.tiku.model.SubjResult;
import com.evvizo.tiku.model.TopCollectResult;
import com.evvizo.tiku.model.VedioResult;
import com.evvizo.tiku.model.VideoDirecResult;
import com.evvizo.tiku.model.VideoListResult;
import com.evvizo.tiku.model.WeiBoResult;
import com.evvizo.tiku.network.RequestHelper.ErrorCallback;
import com.evvizo.tiku.until.CommonUtil;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Holds no instance state: every method reads only its arguments and static Constant fields.
 * Repeated calls therefore build fresh maps and requests each time and never affect one another
 * through this object.
 */
public class ApiClient {

    /**
     * Base for most endpoints. A method's URL is this prefix, then APP_NAME, then a path constant
     * that starts with a dot, so login posts to this prefix followed by zzzs.user_login. Changing
     * the prefix moves every one of those endpoints at once.
     */
    public static final String APP_URL_PREFIX = "https://service.example/app=";
    /**
     * Inserted between APP_URL_PREFIX and the dotted path in every prefixed call, so each endpoint
     * name carries it at the front.
     */
    public static final String APP_NAME = "zzzs";
    /**
     * Read only by checkUpdate, which appends it to VERSION_URL rather than to APP_URL_PREFIX.
     */
    public static final String APP_KEY = "zzzs";


    // 最新新闻列表
    public static final String NEWS_LIST_URL = "https://www.portal.example/app_news/list.php?fid=41";
    // 自主招生专栏
    public static final String SELF_STUDY_URL = "https://service.example/html=zizhuzhaosheng";
    // 论坛地址
    public static final String BBS_FORUM_URL = "https://www.portal.example/app_bbs/sc/forum.php";
    // 关于
    public static final String ABOUT_URL = "https://www.portal.example/app_news/about.htm";

    // 下载次数统计
    public static final String DOWNLOAD_COUNT_URL = "https://service.example/web=download_count";
    // 广告
    public static final String POSTER_PATH = ".poster";
    // 登录
    private static final String USER_LOGIN_PATH = ".user_login";
    // 提交头像和用户信息
    private static final String USER_INFO_PATH = ".user_info";
    // 提交问题
    private static final String UPLOAD_PROBLEM_PATH = ".upload_problem";
    // 软件首页数据
    private static final String SUBJECT_PATH = ".zy_subj";
    // 忘记密码
    private static final String REPLACE_PASSWORD_PATH = ".replace_password";
    // 统计数据
    private static final String STATISTICS_PATH = ".statistics";
    // 用户注册
    private static final String USER_REGISTER_PATH = ".user_register";
    // 发送验证码
    private static final String VERIFY_CODE_PATH = ".verifycode";
    // 更新课程数据
    private static final String UPDATE_SUBJECT_PATH = ".update_subj";
    // 软件版本
    private static final String VERSION_URL = "https://service.example/adr_version=";
    // 首页用户收藏
    private static final String TOP_COLLECT_PATH = ".top_collect";
    // 首页用户错题
    private static final String TOP_WRONG_PATH = ".top_wrong";
    // 在线视频
    private static final String VIDEO_PATH = ".video";
    // 资讯
    private static final String APP_NEWS_PATH = ".appnews";
    // 微博
    private static final String TWEET_PATH = ".tweet";
    /**
     * Used by sendTweet, the only tweet call sent as a MultipartRequest, so that image files can
     * go with the text.
     */
    private static final String SEND_TWEET_PATH = ".send_tweet";
    /**
     * Used by commentTweet, which takes the token as an argument instead of reading
     * Constant.TOKENS.
     */
    private static final String COMMENT_TWEET_PATH = ".comment_tweet";
    /**
     * Used by attitudeTweet for both setting and clearing an attitude; the rm argument decides
     * which request is sent.
     */
    private static final String ATTITUDES_TWEET_PATH = ".attitudes_tweet";
    /**
     * Used by removeTweet, which sends only the tweet id and the caller's token.
     */
    private static final String RMTWEET_PATH = ".rmtweet";
    /**
     * Used by getUserTweets; its reply is parsed as WeiBoResult, the same model as the TWEET_PATH
     * listing.
     */
    private static final String USER_TWEET_PATH = ".user_tweet";
    // 视频列表
    private static final String VIDEO_DIRECTORYS_PATH = ".video_directorys";
    /**
     * Used by getVideoList, which is paged by page and num, unlike the directory call that sends
     * no parameters at all.
     */
    private static final String VIDEO_LIST_PATH = ".video_list";
    // 动态口令接口
    private static final String REGISTER_INVITE_CODE_PATH = ".register_invite_code";
    /**
     * Used by verifyEquipment; its reply shares the CodeResult model with
     * REGISTER_INVITE_CODE_PATH.
     */
    private static final String VERIFY_EQUIPMENT_PATH = ".verifyequipment";
    // 视频下载链接
    private static final String VIDEO_URL_PATH = ".video_url";
    // 提交评论
    private static final String COMMENT_NEWS_PATH = ".comment_news";

    /**
     * 登陆
     *
     * @param userName
     * @param password
     */
    public void login(String userName, String password, Listener<LoginResult> listener, ErrorListener errorListener,
                      ErrorCallback errorCallback) {
        // The device identifier from Constant.Udid goes along with the credentials, so Udid must
        // already be set when this runs. LoginResult.class is passed as the model type for the
        // reply.
        Map<String, String> params = new HashMap<>();
        params.put("username", userName);
        params.put("password", password);
        params.put("identifier", Constant.Udid);
        JsonPostRequest<LoginResult> request = new JsonPostRequest<>(APP_URL_PREFIX + APP_NAME + USER_LOGIN_PATH, LoginResult.class,
                listener, errorListener, errorCallback, params);
        // Only the request is queued here. The login result reaches the caller solely through
        // listener, so follow-up work belongs there and not after this call.
        TiKu.getInstance().addRequest(request);
    }

    /**
     * 获取课程目录
     *
     * @param method     1：“初一 —— 初三”（开通的城市），2：“七年级 —— 九年级”
     * @param selecttype j:只存在类型为J的题库，f,d:只存在类型为f或d的题库，w:类型为f或d的题库和类型为w的错题集
     * @param abbreviate 学校简称
     * @param subjtype   0, 类型标识(不管是否收费):0:选择题；1:听力；2:阅读；3:思想政治；4:英语课本；5:英语作文；6:英语课文
     * @param id         上次提交的科目（第一次可不传），一级科目传该科目id，二级科目传该科目大类Id
     * @param listener
     * @param errorListener
     */
    public void getSubjectDirectory(String method, String selecttype, String abbreviate, String subjtype,
                                    String id, Listener<DirectoryResult> listener, ErrorListener errorListener,
                                    ErrorCallback errorCallback) {
        // The token from Constant.TOKENS is always sent, and method and selecttype are sent
        // exactly as given. The remaining keys depend on selecttype, as shown below.
        Map<String, String> params = new HashMap<>();
        params.put("token", Constant.TOKENS);
        params.put("method", method);
        params.put("selecttype", selecttype);
        // selecttype must not be null, because equals is called on it. Worked cases: "j" adds only
        // id, and abbreviate and subjtype are ignored. "f" or "d" adds abbreviate, plus subjtype
        // unless it is "". Any other value, such as "w", sends only token, method and selecttype.
        if (selecttype.equals("j")) {
            params.put("id", id);
        } else if (selecttype.equals("f") || selecttype.equals("d")) {
            params.put("abbreviate", abbreviate);
            // subjtype is read only in this branch. It may be null for "j" or "w", but must be
            // non-null for "f" and "d". An empty string drops the key entirely.
            if (!subjtype.equals("")) {
                params.put("subjtype", subjtype);
            }
        }
        // Shares SUBJECT_PATH with getQuestions. The two differ in their parameter sets and in the
        // reply model, DirectoryResult here and QuestionResult there.
        JsonPostRequest<DirectoryResult> request = new JsonPostRequest<>(APP_URL_PREFIX + APP_NAME + SUBJECT_PATH, DirectoryResult.class, listener,
                errorListener, errorCallback, params);
        TiKu.getInstance().addRequest(request);
    }

    /**
     * 获取该科目下的题目
     *
     * @param method     1：“初一 —— 初三”（开通的城市），2：“七年级 —— 九年级”
     * @param selecttype j:只存在类型为J的题库，f,d:只存在类型为f或d的题库，w:类型为f或d的题库和类型为w的错题集
     * @param abbreviate 学校简称
     * @param subject_id 上次提交的科目（第一次可不传），一级科目传该科目id，二级科目传该科目大类Id
     * @param listener
     * @param errorListener
     */
    public void getQuestions(String method, String selecttype, String abbreviate, String subject_id, Listener<QuestionResult> listener,
                             ErrorListener errorListener, ErrorCallback errorCallback) {
        // Unlike getSubjectDirectory, this call takes no branch on selecttype. abbreviate is
        // always sent, so for "j" the request carries an abbreviate key too.
        Map<String, String> params = new HashMap<>();
        params.put("token", Constant.TOKENS);
        params.put("method", method);
        params.put("selecttype", selecttype);
        params.put("abbreviate", abbreviate);
        // An empty subject_id leaves id out, for the first request. A null subject_id throws from
        // equals before anything is queued.
        if (!subject_id.equals("")) {
            params.put("id", subject_id);
        }
        // 6:英语课文
        params.put("subjtype", "6");
        // Prints only method, selecttype and abbreviate; the id and subjtype actually sent are not
        // shown.
        System.out.println("method:" + method + "\nselecttype:" + selecttype
                + "\nabbreviate:" + abbreviate + "\n");
        // Same endpoint as getSubjectDirectory, but the reply is read into QuestionResult.
        JsonPostRequest<QuestionResult> request = new JsonPostRequest<>(APP_URL_PREFIX + APP_NAME + SUBJECT_PATH, QuestionResult.class,
                listener, errorListener, errorCallback, params);
        TiKu.getInstance().addRequest(request);
    }

    /**
     * 提交用户名和头像上传
     *
     * @param fileurl    文件路径
     * @param headername 文件名
     * @param name       用户名
     * @param age        年龄
     * @param sex        性别（f:女 m:男）
     * @param listener
     * @param errorListener
     */
    public void updateUserInfo(String fileurl, String headername, String name, String age, String sex,
                               Listener<Result> listener, ErrorListener errorListener, ErrorCallback errorCallback) {
        // headername, age and sex are left out when they are "", while name is always sent, even
        // when empty. None of these strings may be null, since equals is called on each.
        Map<String, String> params = new HashMap<>();
        if (!headername.equals("")) {
            params.put("headername", headername);
        }
        params.put("name", name);
        if (!age.equals("")) {
            params.put("age", age);
        }
        if (!sex.equals("")) {
            params.put("sex", sex);
        }
        // mood has no parameter; the same fixed value goes with every call.
        params.put("mood", "123");
        // Only the token from Constant.TOKENS identifies the user here; no user id is sent.
        params.put("token", Constant.TOKENS);
        Map<String, String> fileParams = new HashMap<>();
        // An empty fileurl leaves fileParams empty. A non-empty path is placed under the part name
        // inputfile, and the path itself is logged.
        if (!fileurl.equals("")) {
            Log.i("fileurl", fileurl);
            fileParams.put("inputfile", fileurl);
        }
        // Sent as multipart because of the avatar file, even when fileParams is empty.
        MultipartRequest<Result> multipartRequest = new MultipartRequest<>(APP_URL_PREFIX + APP_NAME + USER_INFO_PATH, Result.class, listener,
                errorListener, errorCallback, params, fileParams);
        TiKu.getInstance().addRequest(multipartRequest);
    }

    /**
     * 提交问题和图片
     *
     * @param fileurl  图片路径
     * @param filename 图片文件名
     * @param title    标题
     * @param content  内容
     * @param type     问题类型
     * @param listener
     * @param errorListener
     */
    public void uploadProblem(String fileurl, String filename, String title, String content, String type,
                              Listener<Result> listener, ErrorListener errorListener, ErrorCallback errorCallback) {
        // fileurl and filename must not be null; an empty string leaves that field out.
        Map<String, String> params = new HashMap<>();
        // filename is sent only when non-empty, mirroring how fileurl controls the file part
        // below.
        if (!filename.equals("")) {
            params.put("filename", filename);
        }
        // title, content and type are always sent, empty or not, together with the stored token.
        params.put("title", title);
        params.put("content", content);
        params.put("type", type);
        params.put("token", Constant.TOKENS);
        Map<String, String> fileParams = new HashMap<>();
        // Uses the same inputfile part name as updateUserInfo, so at most one image goes with a
        // problem.
        if (!fileurl.equals("")) {
            fileParams.put("inputfile", fileurl);
        }
        MultipartRequest<Result> multipartRequest = new MultipartRequest<>(APP_URL_PREFIX + APP_NAME + UPLOAD_PROBLEM_PATH, Result.class, listener,
                errorListener, errorCallback, params, fileParams);
        TiKu.getInstance().addRequest(multipartRequest);
    }

    /**
     * 用户注册
     *
     * @param username      用户名（手机号码/邮箱）
     * @param password      密码
     * @param verifycode    前端发送给手机号码或者邮箱的验证码
     * @param listener
     * @param errorListener
     */
    public void register(String username, String password, String verifycode, Listener<Result> listener,
                         ErrorListener errorListener, ErrorCallback errorCallback) {
        // No token is sent. verifycode is expected to be the code that follows requestVerifyCode
        // for the same username.
        Map<String, String> params = new HashMap<>();
        params.put("username", username);
        params.put("password", password);
        params.put("verifycode", verifycode);
        JsonPostRequest<Result> request = new JsonPostRequest<>(APP_URL_PREFIX + APP_NAME + USER_REGISTER_PATH, Result.class, listener,
                errorListener, errorCallback, params);
        TiKu.getInstance().addRequest(request);
    }

    /**
     * data is sent under the key id, with no token, and the reply is read as the generic Result.
     */
    public void reportStatistics(String data, Listener<Result> listener, ErrorListener errorListener,
                                 ErrorCallback errorCallback) {
        Map<String, String> params = new HashMap<>();
        params.put("id", data);
        JsonPostRequest<Result> request = new JsonPostRequest<>(APP_URL_PREFIX + APP_NAME + STATISTICS_PATH, Result.class, listener,
                errorListener, errorCallback, params);
        TiKu.getInstance().addRequest(request);
    }

    /**
     * 发送验证码
     */
    public void requestVerifyCode(String username, Listener<Result> listener, ErrorListener errorListener,
                                  ErrorCallback errorCallback) {
        // Only username is sent. Per the parameter docs, the code goes to that phone number or
        // mailbox, and the user then enters it for register or replacePassword.
        Map<String, String> params = new HashMap<>();
        params.put("username", username);
        JsonPostRequest<Result> request = new JsonPostRequest<>(APP_URL_PREFIX + APP_NAME + VERIFY_CODE_PATH, Result.class,
                listener, errorListener, errorCallback, params);
        TiKu.getInstance().addRequest(request);
    }

    /**
     * 忘记密码,修改密码
     *
     * @param username
     * @param password   重设的新密码
     * @param verifycode 接收到的验证码
     * @param listener
     * @param errorListener
     */
    public void replacePassword(String username, String password, String verifycode, Listener<Result> listener,
                                ErrorListener errorListener, ErrorCallback errorCallback) {
        // Uses the same three keys as register but posts to REPLACE_PASSWORD_PATH. Here password
        // is the new password being set.
        Map<String, String> params = new HashMap<>();
        params.put("username", username);
        params.put("password", password);
        params.put("verifycode", verifycode);
        JsonPostRequest<Result> request = new JsonPostRequest<>(APP_URL_PREFIX + APP_NAME + REPLACE_PASSWORD_PATH, Result.class,
                listener, errorListener, errorCallback, params);
        TiKu.getInstance().addRequest(request);
    }

    /**
     * 检查软件版本更新
     *
     * @param versionCode
     * @param listener
     * @param errorListener
     */
    public void checkUpdate(int versionCode, Listener<CheckUpdate> listener, ErrorListener errorListener,
                            ErrorCallback errorCallback) {
        // versionCode is sent as a decimal string, so 42 becomes "42". The URL is VERSION_URL +
        // APP_KEY, outside the APP_URL_PREFIX scheme.
        Map<String, String> params = new HashMap<>();
        params.put("versioncode", String.valueOf(versionCode));
        JsonPostRequest<CheckUpdate> request = new JsonPostRequest<>(VERSION_URL + APP_KEY, CheckUpdate.class, listener,
                errorListener, errorCallback, params);
        // The timeout set here is 10000 while the subject update calls set 10; the unit is whatever
        // setTimeoutSeconds uses.
        request.setTimeoutSeconds(10000);
        TiKu.getInstance().addRequest(request);
    }

    /**
     * 获取软件广告
     *
     * @param listener
     * @param errorListener
     */
    public void getAdvertisement(Listener<Advertisement> listener, ErrorListener errorListener, ErrorCallback errorCallback) {
        // Sends an empty map, whereas getVideo and getVideoDirectories pass null in that position.
        HashMap<String, String> params = new HashMap<>();
        JsonPostRequest<Advertisement> request = new JsonPostRequest<>(APP_URL_PREFIX + APP_NAME + POSTER_PATH, Advertisement.class, listener,
                errorListener, errorCallback, params);
        // Uses the same timeout value as checkUpdate.
        request.setTimeoutSeconds(10000);
        TiKu.getInstance().addRequest(request);
    }

    /**
     * 上传更新我的课程的题目信息
     *
     * @param last          最新更新的题库题目id
     * @param identifier    手机串码
     * @param update_subject 是所有有更新的题库组成的数组（数组元素为题库类型,如：['f','j','w']）
     * @param opentype      开通题库信息
     * @param listener
     * @param errorListener
     */
    public void updateSubject(String last, String identifier, String update_subject,
                              String opentype, Listener<SubjResult> listener, ErrorListener errorListener, ErrorCallback errorCallback) {
        // Keys do not match the argument names: last goes under id, update_subject under
        // update_date, and opentype under last. For example, last "120" and opentype "f" give
        // id=120 and last=f.
        Map<String, String> params = new HashMap<>();
        params.put("token", Constant.TOKENS);
        params.put("id", last);
        params.put("identifier", identifier);
        params.put("update_date", update_subject);
        params.put("last", opentype);

        JsonPostRequest<SubjResult> request = new JsonPostRequest<>(APP_URL_PREFIX + APP_NAME + UPDATE_SUBJECT_PATH, SubjResult.class, listener,
                errorListener, errorCallback, params);
        // Uses the same timeout value as the other two update variants and the top collect and top
        // wrong calls.
        request.setTimeoutSeconds(10);
        TiKu.getInstance().addRequest(request);
    }

    /**
     * 是第一次，初始化题库时候的传值不一样
     *
     * @param first          1：表示是第一次,  0或者不传：表示不是第一次访问
     * @param last           最新更新的题库题目id
     * @param identifier     手机串码
     * @param update_subject 是所有有更新的题库组成的数组（数组元素为题库类型,如：['f','j','w']）
     * @param userid         userid/node：当前用户id
     * @param listener
     * @param errorListener
     */
    public void updateSubjectWithFirst(String first, String last, String identifier,
                                       String update_subject, String userid, Listener<SubjResult> listener, ErrorListener errorListener, ErrorCallback errorCallback) {
        // Same endpoint and key mapping as updateSubject, plus first. Here the last key carries
        // userid instead of opentype.
        Map<String, String> params = new HashMap<>();
        params.put("first", first);
        params.put("token", Constant.TOKENS);
        params.put("id", last);
        params.put("identifier", identifier);
        params.put("update_date", update_subject);
        params.put("last", userid);

        JsonPostRequest<SubjResult> request = new JsonPostRequest<>(APP_URL_PREFIX + APP_NAME + UPDATE_SUBJECT_PATH, SubjResult.class, listener,
                errorListener, errorCallback, params);
        request.setTimeoutSeconds(10);
        TiKu.getInstance().addRequest(request);
    }


    /**
     * 获取没有更新的题库的课程信息
     *
     * @param emptytypes     比如：{ [f,] [j] [w,] }
     * @param last           最新更新的题库题目id
     * @param identifier     手机串码
     * @param update_subject 是所有有更新的题库组成的数组（数组元素为题库类型,如：['f','j','w']）
     * @param userid         userid/node：当前用户id
     * @param listener
     * @param errorListener
     */
    public void updateSubjectWithEmptyTypes(String emptytypes, String last, String identifier,
                                            String update_subject, String userid, Listener<SubjResult> listener, ErrorListener errorListener, ErrorCallback errorCallback) {
        // Sends emptytypes and no first. The three update variants differ only in first,
        // emptytypes and what goes under the last key.
        Map<String, String> params = new HashMap<>();
        params.put("token", Constant.TOKENS);
        params.put("id", last);
        params.put("identifier", identifier);
        params.put("update_date", update_subject);
        params.put("last", userid);
        params.put("emptytypes", emptytypes);

        JsonPostRequest<SubjResult> request = new JsonPostRequest<>(APP_URL_PREFIX + APP_NAME + UPDATE_SUBJECT_PATH, SubjResult.class, listener,
                errorListener, errorCallback, params);
        request.setTimeoutSeconds(10);
        TiKu.getInstance().addRequest(request);
    }

    public void getTopCollect(Listener<TopCollectResult> listener, ErrorListener errorListener,
                              ErrorCallback errorCallback) {
        // Sends only the stored token. getTopWrong builds the same request with TOP_WRONG_PATH,
        // and both replies are read as TopCollectResult.
        Map<String, String> params = new HashMap<>();
        params.put("token", Constant.TOKENS);
        JsonPostRequest<TopCollectResult> request = new JsonPostRequest<>(APP_URL_PREFIX + APP_NAME + TOP_COLLECT_PATH, TopCollectResult.class,
                listener, errorListener, errorCallback, params);
        request.setTimeoutSeconds(10);
        TiKu.getInstance().addRequest(request);
    }

    public void getTopWrong(Listener<TopCollectResult> listener, ErrorListener errorListener,
                            ErrorCallback errorCallback) {
        // Identical to getTopCollect apart from the path, so a change to one usually belongs in
        // both.
        Map<String, String> params = new HashMap<>();
        params.put("token", Constant.TOKENS);
        JsonPostRequest<TopCollectResult> request = new JsonPostRequest<>(APP_URL_PREFIX + APP_NAME + TOP_WRONG_PATH, TopCollectResult.class,
                listener, errorListener, errorCallback, params);
        request.setTimeoutSeconds(10);
        TiKu.getInstance().addRequest(request);
    }

    public void getVideo(Listener<MedioResult> listener, ErrorListener errorListener, ErrorCallback errorCallback) {
        // No map is built, so neither the token nor any other parameter is put here. null is
        // passed where other calls pass a map.
        JsonPostRequest<MedioResult> request = new JsonPostRequest<>(APP_URL_PREFIX + APP_NAME + VIDEO_PATH, MedioResult.class, listener,
                errorListener, errorCallback, null);
        TiKu.getInstance().addRequest(request);
    }

    /**
     * 最新资讯
     *
     * @param page          哪一页
     * @param num           多少条信息
     * @param listener
     * @param errorListener
     */
    public void getAppNews(String page, String num, Listener<NewsResult> listener, ErrorListener errorListener,
                           ErrorCallback errorCallback) {
        // page and num go through as strings with no token. For example, page "2" and num "10"
        // send page=2 and num=10.
        Map<String, String> params = new HashMap<>();
        params.put("page", page);
        params.put("num", num);
        JsonPostRequest<NewsResult> request = new JsonPostRequest<>(APP_URL_PREFIX + APP_NAME + APP_NEWS_PATH, NewsResult.class, listener,
                errorListener, errorCallback, params);
        TiKu.getInstance().addRequest(request);
    }

    /**
     * 微博所有用户信息
     *
     * @param id
     * @param num
     * @param listener
     * @param errorListener
     */
    public void getTweets(String id, String num, Listener<WeiBoResult> listener, ErrorListener errorListener,
                          ErrorCallback errorCallback) {
        // The token is added only when Constant.TOKENS is non-empty, so the call also works
        // without a stored token. TOKENS itself must not be null.
        Map<String, String> params = new HashMap<>();
        params.put("id", id);
        if (!Constant.TOKENS.equals("")) {
            params.put("token", Constant.TOKENS);
        }
        params.put("num", num);
        JsonPostRequest<WeiBoResult> request = new JsonPostRequest<>(APP_URL_PREFIX + APP_NAME + TWEET_PATH, WeiBoResult.class, listener,
                errorListener, errorCallback, params);
        TiKu.getInstance().addRequest(request);
    }

    /**
     * 发送最新的微博
     *
     * @param text          说说内容
     * @param author        昵称
     * @param pic_ids       分享图片个数
     * @param list
     * @param listener
     * @param errorListener
     */
    public void sendTweet(String text, String author, String pic_ids, List<String> list, Listener<Result> listener,
                          ErrorListener errorListener, ErrorCallback errorCallback) {
        // text and author are always sent. pic_ids is dropped when "" but is logged either way, so
        // it must not be null.
        Map<String, String> params = new HashMap<>();
        params.put("text", text);
        params.put("author", author);
        if (!pic_ids.equals("")) {
            params.put("pic_ids", pic_ids);
        }
        Log.e("pic_ids", pic_ids);
        Log.e("text", text);
        Log.e("author", author);
        params.put("token", Constant.TOKENS);
        Map<String, String> fileParams = new HashMap<>();
        if (list != null) {
            // Each path becomes a file part keyed by CommonUtil.getLastPathSegment of it. If two
            // paths give the same key, the later put replaces the earlier and only one of those
            // files is sent. A null list sends no file parts.
            for (String filePath : list) {
                fileParams.put(CommonUtil.getLastPathSegment(filePath), filePath);
            }
        }
        MultipartRequest<Result> multipartRequest = new MultipartRequest<>(APP_URL_PREFIX + APP_NAME + SEND_TWEET_PATH, Result.class, listener,
                errorListener, errorCallback, params, fileParams);
        TiKu.getInstance().addRequest(multipartRequest);
    }

    /**
     * 评论微博
     *
     * @param id            微博的node
     * @param token         用户token值
     * @param comments      评论信息
     * @param listener
     * @param errorListener
     */
    public void commentTweet(String id, String token, String comments, Listener<Result> listener, ErrorListener errorListener,
                             ErrorCallback errorCallback) {
        // The token comes from the caller, not from Constant.TOKENS. attitudeTweet, removeTweet
        // and getUserTweets follow the same rule.
        Map<String, String> params = new HashMap<>();
        params.put("id", id);
        params.put("token", token);
        params.put("comments", comments);
        Log.e("id", id);
        Log.e("comments", comments);
        JsonPostRequest<Result> request = new JsonPostRequest<>(APP_URL_PREFIX + APP_NAME + COMMENT_TWEET_PATH, Result.class, listener,
                errorListener, errorCallback, params);
        TiKu.getInstance().addRequest(request);
    }

    /**
     * 表态/取消表态
     *
     * @param id            微博的node
     * @param token         用户token值
     * @param rm            非空时提交 rm=1
     * @param listener
     * @param errorListener
     */
    public void attitudeTweet(String id, String token, String rm, Listener<Result> listener, ErrorListener errorListener,
                              ErrorCallback errorCallback) {
        Map<String, String> params = new HashMap<>();
        params.put("id", id);
        params.put("token", token);
        // Any non-empty rm is sent as rm=1, so "x" and "1" behave alike. An empty rm omits the
        // key. rm must not be null.
        if (!rm.equals("")) {
            params.put("rm", "1");
        }
        JsonPostRequest<Result> request = new JsonPostRequest<>(APP_URL_PREFIX + APP_NAME + ATTITUDES_TWEET_PATH, Result.class,
                listener, errorListener, errorCallback, params);
        TiKu.getInstance().addRequest(request);
    }

    /**
     * 删除微博
     *
     * @param id            微博的ID
     * @param token
     * @param listener
     * @param errorListener
     */
    public void removeTweet(String id, String token, Listener<Result> listener, ErrorListener errorListener,
                            ErrorCallback errorCallback) {
        // Sends only the tweet id and the given token, and the reply is read as the generic
        // Result.
        Map<String, String> params = new HashMap<>();
        params.put("id", id);
        params.put("token", token);
        JsonPostRequest<Result> request = new JsonPostRequest<>(APP_URL_PREFIX + APP_NAME + RMTWEET_PATH, Result.class, listener,
                errorListener, errorCallback, params);
        TiKu.getInstance().addRequest(request);
    }

    /**
     * 用户所有微博
     *
     * @param id            //用户ID
     * @param token
     * @param num           //获取个数
     * @param username      //显示名字
     * @param listener
     * @param errorListener
     */
    public void getUserTweets(String id, String token, String num, String username, Listener<WeiBoResult> listener,
                              ErrorListener errorListener, ErrorCallback errorCallback) {
        // All four values are always sent, even when empty, and id, num and username are logged.
        Map<String, String> params = new HashMap<>();
        params.put("id", id);
        params.put("token", token);
        params.put("num", num);
        params.put("username", username);
        Log.e("id", id);
        Log.e("num", num);
        Log.e("username", username);
        JsonPostRequest<WeiBoResult> request = new JsonPostRequest<>(APP_URL_PREFIX + APP_NAME + USER_TWEET_PATH, WeiBoResult.class, listener,
                errorListener, errorCallback, params);
        TiKu.getInstance().addRequest(request);
    }

    /**
     * 获取视频列表
     *
     * @param listener
     * @param errorListener
     */
    public void getVideoDirectories(Listener<VideoDirecResult> listener, ErrorListener errorListener,
                                    ErrorCallback errorCallback) {
        // Like getVideo, this passes null instead of a parameter map.
        JsonPostRequest<VideoDirecResult> request = new JsonPostRequest<>(APP_URL_PREFIX + APP_NAME + VIDEO_DIRECTORYS_PATH,
                VideoDirecResult.class, listener, errorListener, errorCallback, null);
        TiKu.getInstance().addRequest(request);
    }

    public void getVideoList(String name, String id, String page, String num, Listener<VideoListResult> listener,
                             ErrorListener errorListener, ErrorCallback errorCallback) {
        // name and id pick the list, while page and num pick the slice. No token is sent.
        Map<String, String> params = new HashMap<>();
        params.put("name", name);
        params.put("id", id);
        params.put("num", num);
        params.put("page", page);
        Log.e("shipin---", "name:" + name + " id:" + id + " num:" + num + " page:" + page);
        JsonPostRequest<VideoListResult> request = new JsonPostRequest<>(APP_URL_PREFIX + APP_NAME + VIDEO_LIST_PATH, VideoListResult.class,
                listener, errorListener, errorCallback, params);
        TiKu.getInstance().addRequest(request);
    }

    /**
     * 激活动态口令 status字段；1 说明可以激活,0 过期字符串错误,2 表示该激活码已使用， 3 表示该码已过期,4 重复使用该动态口令
     *
     * @param listener
     * @param errorListener
     */
    public void registerInviteCode(Listener<CodeResult> listener, ErrorListener errorListener, ErrorCallback errorCallback) {
        // All five values are read from static Constant fields at call time. code, date and safe
        // must therefore be filled in before this call, or the map holds whatever those fields
        // contain at that moment.
        Map<String, String> params = new HashMap<>();
        params.put("identifier", Constant.Udid);
        params.put("code", Constant.code);
        params.put("date", Constant.date);
        params.put("safe", Constant.safe);
        params.put("token", Constant.TOKENS);
        Log.e("activateCode", Constant.Udid + "----" + Constant.code + "---" + Constant.date + "---" + Constant.safe);
        JsonPostRequest<CodeResult> request = new JsonPostRequest<>(APP_URL_PREFIX + APP_NAME + REGISTER_INVITE_CODE_PATH,
                CodeResult.class, listener, errorListener, errorCallback, params);
        TiKu.getInstance().addRequest(request);
    }

    /**
     * 验证串码是否使用过动态口令
     *
     * @param listener
     * @param errorListener
     */
    public void verifyEquipment(Listener<CodeResult> listener, ErrorListener errorListener,
                                ErrorCallback errorCallback) {
        // Sends only the identifier and token, a subset of registerInviteCode's parameters, and
        // reads the reply into the same CodeResult model.
        Map<String, String> params = new HashMap<>();
        params.put("identifier", Constant.Udid);
        params.put("token", Constant.TOKENS);
        JsonPostRequest<CodeResult> request = new JsonPostRequest<>(APP_URL_PREFIX + APP_NAME + VERIFY_EQUIPMENT_PATH, CodeResult.class,
                listener, errorListener, errorCallback, params);
        TiKu.getInstance().addRequest(request);
    }

    /**
     * 获取视频下载链接
     *
     * @param fileName
     * @param listener
     * @param errorListener
     */
    public void getVideoUrl(String fileName, Listener<VedioResult> listener, ErrorListener errorListener,
                            ErrorCallback errorCallback) {
        // The key is fileName with a capital N, unlike filename in uploadProblem; keys are matched
        // by exact case.
        Map<String, String> params = new HashMap<>();
        params.put("fileName", fileName);
        params.put("identifier", Constant.Udid);
        params.put("token", Constant.TOKENS);
        JsonPostRequest<VedioResult> request = new JsonPostRequest<>(APP_URL_PREFIX + APP_NAME + VIDEO_URL_PATH, VedioResult.class,
                listener, errorListener, errorCallback, params);
        TiKu.getInstance().addRequest(request);
    }

    /**
     * 新闻的评论
     *
     * @param news_id
     * @param author
     * @param author_header
     * @param comments
     * @param listener
     * @param errorListener
     */
    public void commentNews(String news_id, String author, String author_header, String comments,
                            Listener<Result> listener, ErrorListener errorListener, ErrorCallback errorCallback) {
        // No token is sent. author and author_header identify the commenter exactly as the caller
        // passes them.
        Map<String, String> params = new HashMap<>();
        params.put("news_id", news_id);
        params.put("author", author);
        params.put("author_header", author_header);
        params.put("comments", comments);
        JsonPostRequest<Result> request = new JsonPostRequest<>(APP_URL_PREFIX + APP_NAME + COMMENT_NEWS_PATH, Result.class, listener,
                errorListener, errorCallback, params);
        TiKu.getInstance().addRequest(request);
    }

    /**
     * 记录一次下载
     */
    public void incrementDownloadCount(Listener<ErrorResult> listener, ErrorListener errorListener,
                                       ErrorCallback errorCallback) {
        // Shares DOWNLOAD_COUNT_URL with getDownloadCount. This call sends the value under insert,
        // while getDownloadCount sends the same value under select. The reply here is read as
        // ErrorResult.
        Map<String, String> params = new HashMap<>();
        params.put("insert", "_zzzs");
        JsonPostRequest<ErrorResult> request = new JsonPostRequest<>(DOWNLOAD_COUNT_URL,
                ErrorResult.class, listener, errorListener, errorCallback, params);
        TiKu.getInstance().addRequest(request);
    }


    /**
     * 查询下载次数
     */
    public void getDownloadCount(Listener<DownloadCount> listener, ErrorListener errorListener,
                                 ErrorCallback errorCallback) {
        Map<String, String> params = new HashMap<>();
        // Same URL and value as incrementDownloadCount, but under the select key, and the reply is
        // read into DownloadCount.
        params.put("select", "_zzzs");
        JsonPostRequest<DownloadCount> request = new JsonPostRequest<>(DOWNLOAD_COUNT_URL,
                DownloadCount.class, listener, errorListener, errorCallback, params);
        TiKu.getInstance().addRequest(request);
    }
}
