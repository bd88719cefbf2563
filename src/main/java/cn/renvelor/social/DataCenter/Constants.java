/*
 * Groups the app's fixed values by topic in nested holder classes and int-backed enums, so callers
 * compare against named codes rather than literals. Each enum stores its code in a private field
 * read through getValue. UserType and Uidentity also map a raw code back to a Chinese display
 * label and return an empty string for any unknown code. The values hold no other state, but
 * several fields are public static without final, so any caller can reassign them at runtime.
 */
package cn.renvelor.social.DataCenter;

public class Constants {
	
	
	/**
	 * Names for SharedPreferences: the NAME constants are file names (account, settings) and the
	 * KEY constants are entry keys within them; since none is final, a reassignment would change
	 * where every later read and write goes.
	 */
	public static String SHARED_PREFERENCES_NAME_ACCOUNT = "account";
	public static String SHARED_PREFERENCES_KEY_IS_LOGIN = "isLogin";
	public static String SHARED_PREFERENCES_KEY_USER_ID = "userId";
	public static String SHARED_PREFERENCES_KEY_USER_TOKEN = "userToken";
	public static String SHARED_PREFERENCES_KEY_RONG_CLOUD_TOKEN = "rongCloudToken";
	public static String SHARED_PREFERENCES_KEY_PUSH_MESSAGE_OPEN = "pushMessageOpen";
	public static String SHARED_PREFERENCES_NAME_SETTINGS = "settings";
	public static String SHARED_PREFERENCES_KEY_UPDATE_TIME = "updateTime";
	public static String SHARED_PREFERENCES_KEY_PICSBROWSER_IS_FIRST = "isPicsBrowserFirst";
	
	/**
	 * Login method codes 1 to 4; the values must stay distinct because callers tell the four
	 * methods apart by comparing these ints.
	 */
	public static class Account {

		public static final int TYPE_LOGIN_MOBILE = 1;
		public static final int TYPE_LOGIN_WB = 2;
		public static final int TYPE_LOGIN_QQ = 3;
		public static final int TYPE_LOGIN_WX = 4;

	}
	
	/**
	 * Two purposes for a requested verification code, 1 and 2, kept distinct so one handler can
	 * branch on the value.
	 */
	public static class LoginType {
		
		public static final int REGISTER_CODE_TYPE_GET = 1;

		public static final int REGISTER_CODE_TYPE_RETN_PASS = 2;

	}

	
	/**
	 * Action strings for broadcast intents; a sender and a receiver match only when the strings
	 * are exactly equal, so a changed value must change on both sides.
	 */
	public static class Action {
		
		
		public static final String LOGIN_ACTION = "com.wee.action.LOGIN";
		public static final String RELOGIN_ACTION = "com.wee.action.RELOGIN_ACTION";
		public static final String LOGOUT_ACTION = "com.wee.action.LOGOUT";
		public static final String APPLICATION_ONCREATE_ACTION = "com.wee.action.APPLICATION_ONCREATE";
		
		public static final String INVOKE_XMPP_INTERFACE = "com.wee.action.INVOKE_XMPP_INTERFACE";
		
		/**
		 * Uses an "event" segment, unlike the other actions, and it is a different string from the
		 * platform's own boot-completed action.
		 */
		public static final String BOOT_COMPLETED_ACTION = "com.wee.event.action.BOOT_COMPLETED";
	}
	
	/**
	 * Report target codes start at 0, while ShareConstant's share types start at 1, so the two
	 * sets must not be used for each other.
	 */
	public static class ReportType {
		
		public static final int REPORT_TYPE_PHOTO = 0;
		public static final int REPORT_TYPE_RENVELOR = 1;
		public static final int REPORT_TYPE_ZONE = 2;
		
	}
	
	
	/**
	 * The two base addresses differ only in port, and both end with '?', so a query string can be
	 * appended to either one directly.
	 */
	public static class ShareConstant {
		
		public static final String SHARE_URL_ONLINE = "http://www.photoapp.example:85/getObject.htm?";
		public static final String SHARE_URL_TEST = "http://www.photoapp.example:89/getObject.htm?";
		public static final String SHARE_LOGO_URL = "http://file.photoapp.example:83/renvelor-file/renvelor-app/icon_60.png";
		
		public static final int SHARE_TYPE_PHOTO = 1;
		public static final int SHARE_TYPE_RENVELOR = 2;
		public static final int SHARE_TYPE_ACTIVITY = 3;
	}
	
	/**
	 * HTTP_ERROR_CODE is a negative sentinel that cannot clash with a real HTTP status; the
	 * strings are user-facing Chinese messages shown as they are.
	 */
	public static class StatInfo {
		
		public static final int HTTP_ERROR_CODE = -1;
		
		public static final String FRIEND_BLACK = "你已屏蔽该用户";
		public static final String REPORT_SUCCESS = "举报成功";
		public static final String HTTP_ERROR_MSG = "网络好像有问题，请重试";
		
	}
	
	/**
	 * Database file names and column names; renaming one would point code at a different file or
	 * column than the one data was stored in.
	 */
	public static class Field {

		public static final String DATABASE_CONTACT = "contact.db";
		public static final String DATABASE_MESSAGE = "message.db";
		public static final String DATABASE_CONVERSATION = "conversation.db";
		
		public static final String DATABASE_HOSTUSER = "hostuser.db";
		
		public static final String FIELD_NAME_FRIENDS_USER_HOST_USER_ID = "hostUserId";
		public static final String FIELD_NAME_FRIENDS_USER_TARGET_USER_ID = "targetUserId";
	}
	
	/**
	 * Message direction (outgoing 1, incoming 0), delivery states 0 to 4, and the column names
	 * these are stored under.
	 */
	public static class Xmpp {
		
		public static final int OUTGOING = 1;
		public static final  int INCOMING = 0;
		
		public static final int DS_NEW = 0;
		public static final int DS_SENT_OR_READ = 1;
		public static final int DS_ACKED = 2;
		public static final int DS_ERROR = 3;
		public static final int DS_FILTERED = 4;
		
		public static final String FIELD_NAME_DIRECTION = "direction";
		public static final String FIELD_NAME_DELIVERY_STATE = "deliveryState";
		public static final String FIELD_NAME_STATUS = "status";
		
		/**
		 * Message kinds 0 to 4; they share numbers with the delivery states above, so a value is
		 * meaningful only together with the field it came from.
		 */
		public static final int MSG_TYPE_TXT = 0;  
		public static final int MSG_TYPE_VIDEO = 1;
		public static final int MSG_TYPE_FACE_TIME = 2;
		public static final int MSG_TYPE_CHAT_ROOM = 3;
		public static final int MSG_TYPE_CONNECT_VIDEO = 4;
		
		/**
		 * Push module and function names are matched as exact strings, so changing any spelling
		 * changes what is matched.
		 */
		public static final String PUSH_MODULE_LIKE = "like";
		public static final String PUSH_MODULE_DISCUSS = "discuss";
		public static final String PUSH_MODULE_FRIEND = "friend";
		public static final String PUSH_MODULE_ACTIVITY = "activity";
		public static final String PUSH_MODULE_SYSTEM = "system";
		public static final String PUSH_MODULE_CHAT = "chat";
		
		public static final String PUSH_FUNCTION_IM_SEND_IM_CONTENT = "sendIMContent";
		public static final String PUSH_FUNCTION_IM_NEW_LIKE = "newLike";
		public static final String PUSH_FUNCTION_IM_NEW_DISCUSS = "newDiscuss";
		public static final String PUSH_FUNCTION_IM_NEW_FOLLOW = "newFollow";
		public static final String PUSH_FUNCTION_IM_CANCEL_FOLLOW = "canceledFollow";
		public static final String PUSH_FUNCTION_IM_ACTIVITY_APPROVE = "activtityApprove";
		
		public static final int USER_TYPE_SYSTEM = 1;
		
	}
	
	
	/**
	 * Message categories 0 to 2; NUM_OF_TYPE equals their count (3) and must grow if a category is
	 * added.
	 */
	public static class MessageType {
		
		public static final int MESSAGE_TYPE_GREETING = 0;
		public static final int MESSAGE_TYPE_PUBLIC_ACCOUNT = 1;
		public static final int MESSAGE_TYPE_CONTACT = 2;
		
		public static final int NUM_OF_TYPE = 3;
		public static final int USER_ID_BOUNDER = 100;
	}
	
	/**
	 * Not final, unlike most groups here, so these four codes can be reassigned at runtime.
	 */
	public static class NotificationType {
		
		public static int TYPE_SESSION = 1;
		public static int TYPE_COMMENT = 2;
		public static int TYPE_LIKE = 3;
		public static int TYPE_FOLLOW = 4;
		
	}
	
	/**
	 * Distinct int codes in the 2000 range, so a single handler can tell the four results apart.
	 */
	public static class PictureConstants {
		
		public static final int PHOTO_PICKED_WITH_DATA = 2000;
		public static final int PHOTO_CROP_DATA = 2001;
		public static final int CAMERA_WITH_DATA = 2002;
		public static final int MODIFY_HEAD_IMAGE = 2006;
		
	}
	
	/**
	 * File category codes 1 to 5.
	 */
	public static class FileType {
		
		public static final int FILE_USER_HEADER = 1;    
		public static final int FILE_PHOTO = 2;    
		
		public static final int FILE_ACT_COVER = 3;    
		public static final int FILE_ACT_CONTENT = 4;
		public static final int FILE_OTHER = 5;    
		
	}
	
	
	/**
	 * Two layout kinds, 0 and 1; CHAT_MESSAGE_TYPE_COUNT is their count (2) and has to change with
	 * them.
	 */
	public static class ChatMessage {
		
		public static final int CHAT_MESSAGE_TEXT_INPUT_LEFT = 0;
		public static final int CHAT_MESSAGE_TEXT_INPUT_RIGHT = 1;
		
		public static final int CHAT_MESSAGE_TYPE_COUNT = 2;
	}
	
	
	/**
	 * Counter kinds 1 to 4.
	 */
	public static class PlusNumsType {
		
		public static final int PLUS_NUM_TYPE_BROWSER = 1;    
		public static final int PLUS_NUM_TYPE_LIKE = 2;
		public static final int PLUS_NUM_TYPE_SHARE = 3;    
		public static final int PLUS_NUM_TYPE_DOWNLOAD = 4;    
		
	}
	
	/**
	 * Codes are not in declaration order and GRAB is negative (-1), so a code is read through
	 * getValue, never through ordinal().
	 */
	public static enum UserType {
		REAL(0), SIGN(1), GRAB(-1);
		private int value;
		
		private UserType(int value) {
			this.value = value;
		}

		public int getValue() {
			return value;
		}
		
		/**
		 * Switches on the raw int and not on the enum, so it works for any code; for example, 1
		 * gives the label of SIGN, while 5 matches no case and gives "".
		 */
		public static String getNameByValue(int value) {
			String name = "";
			switch(value) {
				case -1 : {
					name = "抓取用户";
					break;
				}
				case 0 : {
					name = "真实用户";
					break;
				}
				case 1 : {
					name = "签约用户";
					break;
				}
			}
			return name;
		}
		
	}
	
	/**
	 * Target codes 1 to 3.
	 */
	public static enum DiscussType {
		PIC(1), PHOTO(2), ACTIVITY(3);
		private int value;
		
		private DiscussType(int value) {
			this.value = value;
		}
		
		public int getValue() {
			return value;
		}
	}

	/**
	 * Price is 0 and Free is 1.
	 */
	public static enum FreeFlag {
		Price(0), Free(1);
		private int value;
		
		private FreeFlag(int value) {
			this.value = value;
		}
		
		public int getValue() {
			return value;
		}
		
	}
	
	/**
	 * Review and deletion state codes 0 to 3.
	 */
	public static enum ActivityFlag {
		NO_CHECKED(0), CHECKED(1),CHECK_NOT(2), DEL(3);
		private int value;
		
		private ActivityFlag(int value) {
			this.value = value;
		}
		
		public int getValue() {
			return value;
		}
	}

	/**
	 * Identity codes 0 to 3, read through getValue.
	 */
	public static enum Uidentity {
		OFFICIAL(0), Model(1), Cameraman(2), VISITOR(3);
		private int value;
		
		private Uidentity(int value) {
			this.value = value;
		}
		
		public int getValue() {
			return value;
		}
		/**
		 * Same pattern as UserType.getNameByValue: codes 0 to 3 each give a Chinese label, and any
		 * other code gives "".
		 */
		public static String getNameByValue(int value) {
			String name = "";
			switch(value) {
				case 0 : {
					name = "官方账号";
					break;
				}
				case 1 : {
					name = "模特";
					break;
				}
				case 2 : {
					name = "摄影师";
					break;
				}
				case 3 : {
					name = "路人";
					break;
				}
			}
			return name;
		}
		
	}
	
	/**
	 * The scope constants are 0 to 2; the category constants are 0, 2 and 3 with no 1, and because
	 * both sets share numbers, a value is meaningful only in the field it belongs to.
	 */
	public static class ActivityType {
		
		public static final int ACTIVITY_TYPE_MINE = 0;
		public static final int ACTIVITY_TYPE_JOINED = 1;
		public static final int ACTIVITY_TYPE_ALL = 2;
		
		public static final int ACTIVITY_CATEGORY_ALL = 0;

		public static final int ACTIVITY_CATEGORY_PHOTO = 2;
		public static final int ACTIVITY_CATEGORY_ACT = 3;
		
	}
	
	// Analytics tracking point codes
	public static class MaiDian {
		
		/**
		 * Each value is the constant's name without the leading underscore; the first two digits
		 * give the group (01 to 12) and the last two the entry within it.
		 */
		public static final String _0101 = "0101";
		public static final String _0102 = "0102";
		public static final String _0103 = "0103";
		public static final String _0104 = "0104";
		public static final String _0105 = "0105";
		
		public static final String _0201 = "0201";
		public static final String _0202 = "0202";
		public static final String _0203 = "0203";
		public static final String _0204 = "0204";
		public static final String _0205 = "0205";
		public static final String _0206 = "0206";
		public static final String _0207 = "0207";
		public static final String _0208 = "0208";
		public static final String _0209 = "0209";
		public static final String _0210 = "0210";
		public static final String _0211 = "0211";
		
		public static final String _0301 = "0301";
		public static final String _0302 = "0302";
		public static final String _0303 = "0303";
		public static final String _0304 = "0304";
		public static final String _0305 = "0305";
		public static final String _0306 = "0306";
		public static final String _0307 = "0307";
		public static final String _0308 = "0308";
		public static final String _0309 = "0309";
		public static final String _0310 = "0310";
		
		public static final String _0401 = "0401";
		public static final String _0402 = "0402";
		public static final String _0403 = "0403";
		public static final String _0404 = "0404";
		public static final String _0405 = "0405";
		
		public static final String _0501 = "0501";
		public static final String _0502 = "0502";
		public static final String _0503 = "0503";
		public static final String _0504 = "0504";
		public static final String _0505 = "0505";
		public static final String _0506 = "0506";
		public static final String _0507 = "0507";
		public static final String _0508 = "0508";
		public static final String _0509 = "0509";
		public static final String _0510 = "0510";
		public static final String _0511 = "0511";
		public static final String _0512 = "0512";
		public static final String _0513 = "0513";
		public static final String _0514 = "0514";
		public static final String _0515 = "0515";
		public static final String _0516 = "0516";
		public static final String _0517 = "0517";
		
		public static final String _0601 = "0601";
		public static final String _0602 = "0602";
		public static final String _0603 = "0603";
		public static final String _0604 = "0604";
		public static final String _0605 = "0605";
		public static final String _0606 = "0606";
		public static final String _0607 = "0607";
		
		public static final String _0701 = "0701";
		public static final String _0702 = "0702";
		public static final String _0703 = "0703";
		public static final String _0704 = "0704";
		public static final String _0705 = "0705";
		public static final String _0706 = "0706";
		public static final String _0707 = "0707";
		public static final String _0708 = "0708";
		public static final String _0709 = "0709";
		public static final String _0710 = "0710";
		public static final String _0711 = "0711";
		public static final String _0712 = "0712";
		
		public static final String _0801 = "0801";
		public static final String _0802 = "0802";
		public static final String _0803 = "0803";
		public static final String _0804 = "0804";
		public static final String _0805 = "0805";
		
		public static final String _0901 = "0901";
		public static final String _0902 = "0902";
		public static final String _0903 = "0903";
		public static final String _0904 = "0904";
		public static final String _0905 = "0905";
		public static final String _0906 = "0906";
		public static final String _0907 = "0907";
		
		public static final String _1001 = "1001";
		public static final String _1002 = "1002";
		public static final String _1003 = "1003";
		public static final String _1004 = "1004";
		public static final String _1005 = "1005";
		public static final String _1006 = "1006";
		public static final String _1007 = "1007";
		
		public static final String _1101 = "1101";
		public static final String _1102 = "1102";
		public static final String _1103 = "1103";
		public static final String _1104 = "1104";
		public static final String _1105 = "1105";
		
		public static final String _1201 = "1201";
		
	}
}
