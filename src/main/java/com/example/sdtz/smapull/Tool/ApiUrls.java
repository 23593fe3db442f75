/*
 * Holds the server addresses the app calls, as public static strings grouped by backend host. Many
 * entries are built by joining a shared host or base string to a path, and most mobile entries
 * append the shared versionQuery fragment, so those shared pieces must be declared above the
 * fields that use them. All joining happens once, when the class is initialized. The fields are
 * not final, so reassigning a host later leaves the URLs already built from it unchanged. Entries
 * that end in an open parameter such as id=, mobile= or keywords= are completed by appending the
 * value to the string.
 */
package com.example.sdtz.smapull.Tool;

/**
 * There are no instances or methods: code reads the static fields directly, and because none is
 * final, any code may reassign one for the rest of the process.
 */
public class ApiUrls {
    /**
     * 天气
     */
    public static String weatherApiUrl = "http://www.tianqiapi.com/api/?version=v9&cityid=101120601&appid=YOUR_WEATHER_APP_ID&appsecret=YOUR_WEATHER_APP_SECRET";


    /**
     * 活动
     */
    public static String huodongHost = "http://events.example";
    /**
     * Becomes huodongHost followed by the news path. Like the other four entries here, it is fixed
     * when the class loads, so changing huodongHost afterwards leaves it pointing at the old host.
     */
    public static String newsUrl = huodongHost + "/index.php/Home/App/news";
    public static String gongyiUrl = huodongHost + "/index.php/Home/App/gongyi";
    public static String areaListUrl = huodongHost + "/index.php/Home/App/getAreaList";
    public static String signUpUrl = huodongHost + "/index.php/Home/App/baoming";
    /**
     * Ends with an empty id= value, so a content id appended to this string forms the detail
     * address. Nothing here encodes the id.
     */
    public static String contentUrlPrefix = huodongHost + "/index.php/Home/App/content?id=";

    /**
     * Base for the App endpoints below. zhengIndexUrl, zhengContentUrl, appDownUrl and the Json
     * and Crdits entries write the same host out literally, so they do not follow a change to
     * interfaceHost.
     */
    public static String interfaceHost = "http://api.example";

    public static String zhengIndexUrl = "http://api.example/index.php/Zheng/index";
    public static String zhengContentUrl = "http://api.example/index.php/Zheng/content";
    /**
     * Like the rest of this block, this is a bare path with no query string of its own.
     */
    public static String appVideoUrl = interfaceHost + "/index.php/App/app_video";
    public static String getGongUrl = interfaceHost + "/index.php/App/getGong";
    public static String getCwCodeUrl = interfaceHost + "/index.php/App/getCwCode";
    public static String setCodeUrl = interfaceHost + "/index.php/App/setCode";
    public static String getCountByIdUrl = interfaceHost + "/index.php/App/getCountById";
    public static String zanUrl = interfaceHost + "/index.php/App/zan";
    public static String getCwMainUrl = interfaceHost + "/index.php/App/getCwMain";

    public static String appDescUrl = interfaceHost + "/index.php/App/app_desc";

    public static String webTestUrl = interfaceHost + "/index.php/App/getWebTest";
    public static String mainListUrl = interfaceHost + "/index.php/App/getMainList";
    public static String outlinkUrl = interfaceHost + "/index.php/App/getOutlink";
    public static String bendiUrl = interfaceHost + "/index.php/App/getBendi";
    public static String appDownUrl = "http://api.example/index.php/App/appDown";
    public static String payUrl = interfaceHost + "/index.php/App/jiaofei";

    public static String startUrl = interfaceHost + "/index.php/App/start";
    public static String newVideoUrl = interfaceHost + "/index.php/App/getNewVideo";

    /**
     * Prefix for the mobile app scripts. It already ends with a slash, so the script names joined
     * to it start without one.
     */
    public static String mobileAppBaseUrl = "http://mobile.example/app/";

    /**
     * Starts with &, so it can only follow a URL that already has a ? and at least one parameter.
     * It must stay declared before its users, because Java rejects a static initializer that reads
     * a later static field by its simple name.
     */
    public static String versionQuery = "&version=6.7&app_version=6.7";
    /**
     * Writes its own version values and an empty _member_id into the literal instead of appending
     * versionQuery. count=50 and column_id are fixed in the string.
     */
    public static String homeNewsUrl = mobileAppBaseUrl + "sy_news.php?appid=YOUR_APP_ID&appkey=YOUR_APP_KEY&device_token=YOUR_DEVICE_TOKEN&_member_id=&version=1.4&app_version=1.4&app_version=1.4&package_name=com.example.android.client&count=50&column_id=276";

    public static String testHostUrl = "http://test.example/";
    public static String bendiGetUrl = "http://api.example/index.php/Json/bendiGet?appid=YOUR_APP_ID&appkey=YOUR_APP_KEY";

    /**
     * Example: the awf recommend address with versionQuery appended, so the finished string ends
     * in &version=6.7&app_version=6.7.
     */
    public static String recommendUrl = "http://mobile.example/awf/recommend.php?appid=YOUR_APP_ID&appkey=YOUR_APP_KEY" + versionQuery;

    public static String listUrl = "http://mobile.example/awf/list.php?appid=YOUR_APP_ID&appkey=YOUR_APP_KEY";
    public static String interTypeUrl = "http://api.example/index.php/Json/InterType";
    public static String homeGetUrl = "http://api.example/index.php/Json/HomeGet?appid=YOUR_APP_ID&appkey=YOUR_APP_KEY";
    /**
     * Same script as newsListUrl, with sort_field=weight and sort_type=DESC placed before
     * versionQuery.
     */
    public static String newsListSortedUrl = "http://mobile.example/nwf/news_list.php?appid=YOUR_APP_ID&appkey=YOUR_APP_KEY&sort_field=weight&sort_type=DESC" + versionQuery;

    public static String newsListUrl = "http://mobile.example/nwf/news_list.php?appid=YOUR_APP_ID&appkey=YOUR_APP_KEY" + versionQuery;
    public static String creditListByIdUrl = "http://api.example/index.php/Crdits/creditListById";
    /**
     * _member_id is fixed inside the literal, and this class never substitutes another value, so
     * every request built from this string names the same member.
     */
    public static String creditLogUrl = mobileAppBaseUrl + "m_credit_log.php?appid=YOUR_APP_ID&appkey=YOUR_APP_KEY&device_token=YOUR_DEVICE_TOKEN&_member_id=352" + versionQuery + "&package_name=com.example.android.client&count=20";
    /**
     * The column_name value is already percent-encoded in the literal, so it must not be encoded a
     * second time.
     */
    public static String newsColumnUrl = mobileAppBaseUrl + "sy_news.php?appid=YOUR_APP_ID&appkey=YOUR_APP_KEY&device_token=YOUR_DEVICE_TOKEN&_member_id=352" + versionQuery + "&package_name=com.example.android.client&column_name=%E6%96%B0%E6%BD%8D%E5%9D%8A";
    public static String emptyUrl = "";
    public static String memberSignUrl = mobileAppBaseUrl + "m_membersign.php?appid=YOUR_APP_ID&appkey=YOUR_APP_KEY&device_token=YOUR_DEVICE_TOKEN&_member_id=372" + versionQuery + "&package_name=com.example.android.client";

    /**
     * _member_id is empty and the paging is fixed at count=20 and offset=0, so this address as
     * written asks for the first page of 20.
     */
    public static String channelUrl = "http://mobile.example/app/channel.php?appid=YOUR_APP_ID&appkey=YOUR_APP_KEY&device_token=YOUR_DEVICE_TOKEN&_member_id=" + versionQuery + "&package_name=com.example.android.client&count=20&offset=0";
    public static String programUrl = "http://mobile.example/app/program.php?appid=YOUR_APP_ID&appkey=YOUR_APP_KEY&device_token=YOUR_DEVICE_TOKEN_2&_member_id=" + versionQuery + "&package_name=com.example.android.client&system_version=4.4.4&phone_models=LON-AL00";
    /**
     * Ends with an empty id=, so appending an item id completes the request. The system_version
     * and phone_models values are fixed in the string.
     */
    public static String itemUrl = mobileAppBaseUrl + "item.php?appid=YOUR_APP_ID&appkey=YOUR_APP_KEY&device_token=YOUR_DEVICE_TOKEN_2&_member_id=" + versionQuery + "&package_name=com.example.android.client&system_version=4.4.4&phone_models=LON-AL00&id=";

    /**
     * Leaves keywords empty and limits results to count=3.
     */
    public static String relatedContentUrl = mobileAppBaseUrl + "related_content.php?appid=YOUR_APP_ID&appkey=YOUR_APP_KEY&device_token=YOUR_DEVICE_TOKEN_3&_member_id=" + versionQuery + "&package_name=com.example.android.client&system_version=5.1&phone_models=lephoneT708&bundle_id=news&keywords=&count=3";
    /**
     * Same script as relatedContentUrl, but it ends at keywords=, so appended search words become
     * that last parameter and must already be URL-safe.
     */
    public static String relatedContentSearchUrl = mobileAppBaseUrl + "related_content.php?appid=YOUR_APP_ID&appkey=YOUR_APP_KEY&device_token=YOUR_DEVICE_TOKEN_3&_member_id=" + versionQuery + "&package_name=com.example.android.client&system_version=5.1&phone_models=lephoneT708&bundle_id=news&keywords=";

    public static String homeNewsListUrl = mobileAppBaseUrl + "sy_news.php?appid=YOUR_APP_ID&appkey=YOUR_APP_KEY&device_token=YOUR_DEVICE_TOKEN&_member_id=" + versionQuery + "&package_name=com.example.android.client&count=20";

    /**
     * 最新资讯
     */
    public static String latestGetUrl = "http://api.example/index.php/Json/zuixinGet?appid=YOUR_APP_ID&appkey=YOUR_APP_KEY";

    /**
     * The contribute and member addresses in this group share the same device token and
     * versionQuery. They differ in script name, in whether _member_id is filled, and in the device
     * fields that follow.
     */
    public static String contributeShowUrl = "http://mobile.example/app/contribute_show.php?appid=YOUR_APP_ID&appkey=YOUR_APP_KEY&device_token=YOUR_DEVICE_TOKEN&_member_id=" + versionQuery + "&package_name=com.example.android.client";
    public static String contributeDetailUrl = "http://mobile.example/app/contribute_detail.php?appid=YOUR_APP_ID&appkey=YOUR_APP_KEY&device_token=YOUR_DEVICE_TOKEN&_member_id=" + versionQuery + "&package_name=com.example.android.client";
    public static String contributeUrl = "http://mobile.example/app/contribute.php?appid=YOUR_APP_ID&appkey=YOUR_APP_KEY&device_token=YOUR_DEVICE_TOKEN&_member_id=367" + versionQuery + "&package_name=com.example.android.client&system_version=5.1&phone_models=lephoneT708";
    public static String updateBaseInfoUrl = "http://mobile.example/app/m_update_baseinfo.php?appid=YOUR_APP_ID&appkey=YOUR_APP_KEY&device_token=YOUR_DEVICE_TOKEN&_member_id=367" + versionQuery + "&package_name=com.example.android.client&system_version=5.1&phone_models=lephoneT708";
    public static String updateAvatarUrl = "http://mobile.example/app/m_update_avatar.php?appid=YOUR_APP_ID&appkey=YOUR_APP_KEY&device_token=YOUR_DEVICE_TOKEN&_member_id=367" + versionQuery + "&package_name=com.example.android.client";
    public static String loginUrl = "http://mobile.example/app/m_login.php?appid=YOUR_APP_ID&appkey=YOUR_APP_KEY&device_token=YOUR_DEVICE_TOKEN&_member_id=367" + versionQuery + "&package_name=com.example.android.client";
    public static String columnUrl = "http://mobile.example/app/column.php?appid=YOUR_APP_ID&appkey=YOUR_APP_KEY&device_token=YOUR_DEVICE_TOKEN&_member_id=367" + versionQuery + "&package_name=com.example.android.client";

    /**
     * videoList
     **/
    public static String vodUrl = "http://mobile.example/app/vod.php?appid=YOUR_APP_ID&appkey=YOUR_APP_KEY&device_token=YOUR_DEVICE_TOKEN&_member_id=367" + versionQuery + "&package_name=com.example.android.client&system_version=5.1&phone_models=lephoneT708&count=15";
    public static String getJifenByIdUrl = "http://api.example/index.php/Crdits/getJifenById";
    public static String addUserUrl = "http://api.example/index.php/Crdits/add_user";
    public static String addCreditsUrl = "http://api.example/index.php/Crdits/add_crdits";
    public static String getRuleUrl = "http://api.example/index.php/Crdits/getRule";
    public static String memberUrl = "http://mobile.example/app/m_member.php?appid=YOUR_APP_ID&appkey=YOUR_APP_KEY&device_token=YOUR_DEVICE_TOKEN&_member_id=367" + versionQuery + "&package_name=com.example.android.client";
    public static String commentCreateUrl = mobileAppBaseUrl + "comment_create.php?appid=YOUR_APP_ID&appkey=YOUR_APP_KEY&device_token=YOUR_DEVICE_TOKEN_3&_member_id=367" + versionQuery + "&package_name=com.example.android.client";

    public static String registerUrl = mobileAppBaseUrl + "m_register.php?appid=YOUR_APP_ID&appkey=YOUR_APP_KEY&device_token=YOUR_DEVICE_TOKEN_3&_member_id=367" + versionQuery + "&package_name=com.example.android.client&client_id_ios=YOUR_IOS_CLIENT_ID";
    /**
     * Differs from newsCommentUrl only in mod_uniqueid and app_uniqueid (contribute instead of
     * news). Both fix count=20 and offset=0, so each fetches the first 20 comments.
     */
    public static String contributeCommentUrl = mobileAppBaseUrl + "comment.php?appid=YOUR_APP_ID&appkey=YOUR_APP_KEY&device_token=YOUR_DEVICE_TOKEN_3&_member_id=367" + versionQuery + "&package_name=com.example.android.client&system_version=5.1&phone_models=lephoneT708&mod_uniqueid=contribute&count=20&app_uniqueid=contribute&offset=0";
    public static String newsCommentUrl = mobileAppBaseUrl + "comment.php?appid=YOUR_APP_ID&appkey=YOUR_APP_KEY&device_token=YOUR_DEVICE_TOKEN_3&_member_id=367" + versionQuery + "&package_name=com.example.android.client&system_version=5.1&phone_models=lephoneT708&mod_uniqueid=news&count=20&app_uniqueid=news&offset=0";
    /**
     * Same script as commentCreateUrl, but it also carries an access_token parameter and a
     * different fixed _member_id.
     */
    public static String commentCreateAuthUrl = mobileAppBaseUrl + "comment_create.php?appid=YOUR_APP_ID&appkey=YOUR_APP_KEY&access_token=YOUR_ACCESS_TOKEN&device_token=YOUR_DEVICE_TOKEN_3&_member_id=372" + versionQuery + "&package_name=com.example.android.client";

    public static String contributeShowSelfUrl = "http://mobile.example/app/contribute_show_self.php?appid=YOUR_APP_ID&appkey=YOUR_APP_KEY&access_token=YOUR_ACCESS_TOKEN_2&device_token=YOUR_DEVICE_TOKEN" + versionQuery + "&package_name=com.example.android.client";
    public static String aboutUrl = "http://mobile.example/app/about.php?appid=YOUR_APP_ID&appkey=YOUR_APP_KEY&device_token=YOUR_DEVICE_TOKEN&_member_id=" + versionQuery + "&package_name=com.example.android.client&system_version=5.1&phone_models=lephoneT708";
    public static String contributeCountUrl = "http://mobile.example/app/contribute_count.php?appid=YOUR_APP_ID&appkey=YOUR_APP_KEY";
    public static String webappCreateUrl = "http://mobile.example/awf/webapp_create.php?appid=YOUR_APP_ID&appkey=YOUR_APP_KEY";
    /**
     * Ends with id= so a webapp id can be appended. webappSampleUrl below is the same script with
     * a complete id and a different appid and appkey.
     */
    public static String webappUrl = "http://mobile.example/awf/webapp.php?appid=YOUR_APP_ID&appkey=YOUR_APP_KEY&id=";

    public static String webappSampleUrl = "http://mobile.example/awf/webapp.php?appid=YOUR_APP_ID_2&appkey=YOUR_APP_KEY_2&id=335576";

    /**
     * Ends with mobile= after action=register, so the phone number is appended as the last
     * parameter. Its version values of 2.0.0 are written in rather than taken from versionQuery.
     */
    public static String sendMobileCodeUrl = "http://mobile.example/app/m_mobile_sendcode.php?appkey=YOUR_APP_KEY&appid=YOUR_APP_ID&device_token=YOUR_DEVICE_TOKEN_3&version=2.0.0&app_version=2.0.0&avos_device_token=YOUR_DEVICE_TOKEN_3&client_id_ios=YOUR_IOS_CLIENT_ID&device_token=YOUR_DEVICE_TOKEN_3&_member_id=&action=register&mobile=";
    /**
     * The sms host endpoints carry no query string. Sending a code and checking it use separate
     * addresses.
     */
    public static String sendSmsCodeUrl = "http://sms.example/sms/SendMessageCode";
    public static String checkSmsCodeUrl = "http://sms.example/sms/CheckCode";

    /**
     * Shorter register-code request ending with mobile=, completed by appending the number.
     */
    public static String sendCodeUrl = "http://mobile.example/app/m_sendcode.php?appkey=YOUR_APP_KEY&appid=YOUR_APP_ID&action=register&mobile=";
    public static String checkVerifyCodeUrl = "http://mobile.example/app/m_check_verifycode.php?appkey=YOUR_APP_KEY&appid=YOUR_APP_ID&device_token=YOUR_DEVICE_TOKEN_3&version=2.0.0&app_version=2.0.0&avos_device_token=YOUR_DEVICE_TOKEN_3&client_id_ios=YOUR_IOS_CLIENT_ID&action=register";
    /**
     * Ends with tel=, so the number to check is appended last.
     */
    public static String checkMobileBindUrl = "http://mobile.example/app/m_check_mobile_bind.php?appkey=YOUR_APP_KEY&appid=YOUR_APP_ID&device_token=YOUR_DEVICE_TOKEN_3&version=2.0.0&app_version=2.0.0&avos_device_token=YOUR_DEVICE_TOKEN_3&client_id_ios=YOUR_IOS_CLIENT_ID&tel=";

    //直播
    public static String getMoneyUrl = "http://live.example/Home/GetMoney";
    /**
     * The live host endpoints are bare paths without query parameters.
     */
    public static String getTicketNumUrl = "http://live.example/Home/GetTicketNum";
    public static String applyCashUrl = "http://live.example/Home/ApplyCash";

    public static String bindUrl = "http://mobile.example/app/m_bind.php?appkey=YOUR_APP_KEY&appid=YOUR_APP_ID&type=shouji";
    /**
     * search_text= comes last, so appended text must already be URL-encoded, or a space or & would
     * break the query.
     */
    public static String searchListUrl = "http://mobile.example/app/search_list.php?appkey=YOUR_APP_KEY&appid=YOUR_APP_ID&count=20&search_text=";
    //幻灯片
    public static String slideGetUrl = "http://api.example/index.php/Json/SlideGet?site_id=1&column_id=46&appkey=YOUR_APP_KEY&appid=YOUR_APP_ID";
    /**
     * Uses the same site_id and column_id as slideGetUrl, but points at the mobile host's
     * news_slide script.
     */
    public static String newsSlideUrl = "http://mobile.example/app/news_slide.php?site_id=1&column_id=46&appkey=YOUR_APP_KEY&appid=YOUR_APP_ID";

}
