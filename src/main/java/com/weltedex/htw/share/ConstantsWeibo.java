/*
 * Sina Weibo app settings; SinaWeibo reads APP_KEY when it builds its share API. The fields are
 * static but not final.
 */
package com.weltedex.htw.share;

/**
 * 微博分享常量
 *
 */
public class ConstantsWeibo {
	/**
	 *	App Key：新浪微博给予的appkey 
	 */
	public static String APP_KEY = "YOUR_WEIBO_APP_KEY";	
	public static String REDIRECT_URL = "http://www.shop.example";//授权回调页
	/**
	 * One comma-separated string with no spaces, built by concatenation.
	 */
	public static String SCOPE = 
			"email,direct_messages_read,direct_messages_write,"
            + "friendships_groups_read,friendships_groups_write,statuses_to_me_read,"
            + "follow_app_official_microblog,"
            + "invitation_write";//细节权限
}
