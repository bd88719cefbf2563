/*
 * Builds the full endpoint URLs for the HTTP layer by joining a base address, picked once when the
 * class loads, with fixed path suffixes. The static block picks SERVER and SERVER_UPLOAD from
 * Config.SERVER_ENVIRONMENT, then lets the renvelor.server system property replace both. Java runs
 * static initialisers in textual order, so the final URL constants below are built only after that
 * choice is made. Upload endpoints use SERVER_UPLOAD and all others use SERVER. Because SERVER is
 * not final, these URLs are computed at class initialisation rather than inlined, and reassigning
 * SERVER later leaves them unchanged.
 */
package cn.renvelor.social.DataCenter.http;

import cn.renvelor.social.DataCenter.Config;

/**
 * Holds only static configuration, so callers read the fields directly and never need an instance.
 */
public class AsynHttpUrl {
	/**
	 * Status value for a successful reply; it is a mutable static rather than a constant, so any
	 * code can reassign it.
	 */
	public static int     HTTP_STATUS_SUCCESS = 0;
	public static String  VER = "1.1";
	/**
	 * Base address for ordinary endpoints; it stays null until the static block runs, so any
	 * constant built from it must be declared after that block or it would begin with "null".
	 */
	public static String  SERVER ;
	
	/**
	 * Base address for upload endpoints, kept separate so uploads could go to another host, though
	 * every branch and the override give it the same value as SERVER.
	 */
	public static String  SERVER_UPLOAD ;

	static {
		// Values 1 and 2 each select a dedicated host; any other value, including 0 or a negative
		// number, falls through to the final branch.
		if(Config.SERVER_ENVIRONMENT==1){
			 SERVER = "http://203.0.113.10:86/";
			 SERVER_UPLOAD = "http://203.0.113.10:86/";
		}else if(Config.SERVER_ENVIRONMENT==2){
			 SERVER = "http://demo.backend-two.example/";
			 SERVER_UPLOAD = "http://demo.backend-two.example/";
		}else{
			 SERVER = "http://api.backend-one.example/";
			 SERVER_UPLOAD = "http://api.backend-one.example/";
		}
		// When the renvelor.server property is set it wins over the environment choice; when
		// absent, getProperty returns the branch value unchanged. The value needs a trailing slash
		// because the paths are appended without one, e.g. launching with -Drenvelor.server=X/
		// makes HTTP_LOGOUT equal X/user/logout.
		SERVER = System.getProperty("renvelor.server", SERVER);
		// Reads the same property as SERVER, so an override always sends uploads to the same host
		// as ordinary calls.
		SERVER_UPLOAD = System.getProperty("renvelor.server", SERVER_UPLOAD);
	}
    /**
     * 聊天——发送带图片消息
     */
	public static final String HTTP_MESSAGE_SEND = SERVER
			+ "user/sendIMContent";
	/**
	 * 开始接口
	 */
	public static final String HTTP_APP_START = SERVER + "back/start";

	
	/**
	 * 后台——客户端融云token
	 */
	public static final String HTTP_BACK_GET_RCLOUD_TOKEN = SERVER + "back/getRcloudToken";
	
	/**
	 * 注册——手机登陆
	 */
	public static final String HTTP_LOGIN_MOBILE_LOGIN = SERVER + "login/mobileLogin";

	/**
	 * 获取验证码
	 */
	public static final String HTTP_LOGIN_GET_AUTH_CODE = SERVER
			+ "login/authcode";

	/**
	 * 注册
	 */
	public static final String HTTP_LOGIN_MOBILE_REGISTER = SERVER
			+ "login/mobileReg";

	/**
	 * 登录——第三方登录
	 */
	public static final String HTTP_LOGIN_THIRD_LOGIN = SERVER+ "login/thirdLogin";
	/**
	 * 登录——自动登录
	 */
	public static final String HTTP_LOGIN_AUTO_LOGIN = SERVER+ "login/autoLogin";

	
	/**
	 * 用户——获取用户信息
	 */
	public static final String HTTP_USER_GET_USER_INFO = SERVER+ "user/userinfo";
	/**
	 * 用户——获取画单列表
	 */
	public static final String HTTP_USER_GET_PHOTO_LIST = SERVER+ "user/photoList";
	
	/**
	 * 用户——更新用户信息
	 */
	public static final String HTTP_USER_UPDATE_USER_INFO = SERVER+ "user/updateUserinfo";
	
	/**
	 * 上传图片
	 */
	public static final String HTTP_USER_UPLOAD_PHOTO = SERVER_UPLOAD+ "user/uploadPhoto";
	/**
	 * 删除画单
	 */
	public static final String HTTP_USER_DELETE_PHOTO = SERVER + "user/deletePhoto";
	/**
	 * 用户——加好友
	 */
	public static final String HTTP_USER_FOLLOW = SERVER+ "user/follow";
	/**
	 * 用户——删好友
	 */
	public static final String HTTP_USER_DEFRIEND = SERVER+ "user/defriend";
	/**
	 * 用户——举报用户
	 */
	public static final String HTTP_USER_REPORT= SERVER+ "user/reportUser";
	/**
	 * 用户——拉黑列表
	 */
	public static final String HTTP_USER_DEFRIEND_LIST = SERVER+ "user/defriendList";
	/**
	 * 用户——搜索
	 */
	public static final String HTTP_SEARCH_USER = SERVER+ "user/searchUser";
	/**
	 * 用户——获取照片信息
	 */
	public static final String HTTP_SEARCH_PHOTO_BY_ID = SERVER+ "user/getPhotoById";
	/**
	 * 上传文件
	 */
	public static final String HTTP_USER_UPLOAD_FILE = SERVER_UPLOAD+ "user/uploadFile";
	/**
	 * +1
	 */
	public static final String HTTP_USER_PLUS = SERVER+ "photo/plusNum";


	
	/**
	 * 看见
	 */
	public static final String HTTP_USER_GET_RENVELOR_LIST = SERVER+ "destineshoot/list";
	/**
	 * Detail and create endpoints for the same destineshoot resource as the list URL above,
	 * following its resource/action path pattern.
	 */
	public static final String HTTP_USER_GET_RENVELOR_OBJ = SERVER+ "destineshoot/getbyid";
	public static final String HTTP_USER_GET_RENVELOR_ADD = SERVER+ "destineshoot/add";
	
	/**
	 * 咔嚓 
	 */
	public static final String HTTP_USER_GET_ACTIVITY_LIST = SERVER+ "activity/list";
	/**
	 * getbyid, add and join here build the same strings as HTTP_ACTIVITY_GET_BY_ID,
	 * HTTP_ACTIVITY_ADD and HTTP_ACTIVITY_JOIN further down, so either name reaches the same
	 * endpoint.
	 */
	public static final String HTTP_USER_GET_ACTIVITY_OBJ = SERVER+ "activity/getbyid";
	public static final String HTTP_USER_GET_ACTIVITY_ADD = SERVER+ "activity/add";
	public static final String HTTP_USER_GET_ACTIVITY_JOIN = SERVER+ "activity/join";
	/**
	 * Targets activity/like, whereas HTTP_ACTIVITY_LIKE further down targets activity/plusNum, so
	 * the two "like" constants reach different endpoints.
	 */
	public static final String HTTP_USER_GET_ACTIVITY_LIKE = SERVER+ "activity/like";
	
	/**
	 * 密码重置
	 */
	public static final String HTTP_SETUP_RESET_PASSWORD = SERVER+ "setup/resetPassword";
	/**
	 * 反馈
	 */
	public static final String HTTP_SETUP_FEEDBACK = SERVER+ "setup/feedback";
	
	/**
	 * app升级
	 */
	public static final String HTTP_SETUP_APP_UPDATE  = SERVER+ "version/checkUpdate";
	
	/**
	 * 注销
	 */
	public static final String HTTP_LOGOUT  = SERVER+ "user/logout";
	
	/**
	 * 发现——获取好友数量
	 */
	public static final String HTTP_DISCOVER_RECOMMEND_USER_PAGE = SERVER+ "discovery/recommend/page";
	/**
	 * 发现——获取好友推荐
	 */
	public static final String HTTP_DISCOVER_RECOMMEND_USER_LIST = SERVER+ "discovery/recommend/list";
	  
	/**
	 * 发现——获取推荐照片列表
	 */
	public static final String HTTP_DISCOVER_RECOMMEND_PHOTO_LIST = SERVER+ "recommend/photoList";
	/**
	 * 用户——好友列表
	 */
	public static final String HTTP_FOLLOW_USER_LIST = SERVER+ "user/follow/list";
	/**
	 * 用户——收藏画单列表
	 */
	public static final String HTTP_FOLLOWS_USER = SERVER+ "user/follows";
	/**
	 * 用户——粉丝列表
	 */
	public static final String HTTP_FANS_LIST = SERVER+ "user/fans/list";
	
	/**
	 * 发现——获取推荐活动列表
	 */
	public static final String HTTP_ACTIVITY_LIST = SERVER+ "destineshoot/list";

	/**
	 * 发现——推荐活动详情
	 */
	public static final String HTTP_ACTIVITY_GET_BY_ID= SERVER+ "activity/getbyid";
	/**
	 * 发现——添加活动
	 */
	public static final String HTTP_ACTIVITY_ADD =  SERVER+ "activity/add";
	/**
	 * 发现——参加活动
	 */
	public static final String HTTP_ACTIVITY_JOIN =  SERVER+ "activity/join";
	
	/**
	 * 发现——喜欢活动
	 */
	public static final String HTTP_ACTIVITY_LIKE =  SERVER+ "activity/plusNum";
	
	/**
	 * 发现——删除活动
	 */
	public static final String HTTP_ACTIVITY_DEL =  SERVER+ "activity/del";
	
	/**
	 * 发现——获取活动喜欢列表
	 */
	public static final String HTTP_ACTIVITY_LIKE_LIST =  SERVER+ "activity/like/list";
    /**
     *发现——获取参加活动列表
     */
	public static final String HTTP_ACTIVITY_JOIN_LIST =  SERVER+ "activity/join/list";
	/**
	 * 用户评论列表
	 */
	public static final String HTTP_USER_DISCUSS_LIST =  SERVER+ "user/discuss/list";
	/**
	 * 照片评论列表
	 */
	public static final String HTTP_OBJECT_DISCUSS_LIST =  SERVER+ "object/discuss/list";
	/**
	 * 评论
	 */
	public static final String HTTP_DISCUSS =  SERVER+ "user/discuss";
	/**
	 * 删除评论
	 */
	public static final String HTTP_DISCUSS_DEL=  SERVER+ "user/discuss/del";

	/**
	 * 获取联系人列表
	 */
	public static final String HTTP_CONTACT_LIST=  SERVER+ "user/friendList";
    /**
     *  融云token
     */
	public static final String HTTP_GETRCTOKEN=  SERVER+ "back/getRcloudToken";
	
	/**
	 * 获取评论列表
	 */
	public static final String HTTP_GETDISCUSSLIST = SERVER + "user/discuss/list";
	/**
	 * 获取赞列表
	 */
	public static final String HTTP_GETPRAISELIST = SERVER + "user/like/list";
	/**
	 * 删除赞
	 */
	public static final String HTTP_LIKE_DEL = SERVER + "user/like/del";
}
