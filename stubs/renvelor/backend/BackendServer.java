/*
 * Replaces the app's HTTP backend (the server behind AsynHttpUrl.SERVER) and the IM cloud's relay:
 * a small in-memory server on the JDK's com.sun.net.httpserver, bound to 127.0.0.1. It answers
 * every endpoint that the app calls (POST, form or multipart bodies) with the envelope
 * {stat, message, content} (stat 0 = success), serves uploaded files back by GET under its own
 * address, and relays IM messages for the io.rong stand-in (im/connect, im/send, im/poll, im/close). Pushes
 * (new follower, like, comment, approved event) go out as IM messages from user "1". SMS codes are
 * written to the log instead of being sent; authCode(mobile, type) reads them.
 * Alone: mvn -q compile && mvn -q exec:java -Dexec.mainClass=renvelor.backend.BackendServer -Dexec.args=PORT
 */
package renvelor.backend;

import com.alibaba.fastjson.JSONObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.function.Function;
import java.util.function.Predicate;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Collectors;

public class BackendServer implements HttpHandler {
	private static final int PAGE_SIZE = 10;
	/** The official account; server pushes carry it as the IM sender. */
	private static final long SYSTEM_USER_ID = 1;
	private static final int STAT_FAILED = 1, STAT_NOT_LOGGED_IN = 2, STAT_BAD_SESSION = 3, STAT_KICKED = 4;
	private static final int CATEGORY_PHOTO = 1;
	private static final int CHECKED = 1, DELETED = 3;
	private static final int RELATION_BLOCKED = 4;
	private static final long POLL_MILLIS = 1000;

	private final HttpServer mServer;
	private final ExecutorService mExecutor = Executors.newCachedThreadPool();
	private final SecureRandom mRandom = new SecureRandom();
	private long mLastUserId = 10000;
	private long mLastId;
	private final Map<Long, JSONObject> mUsers = new LinkedHashMap<>();
	private final Map<Long, String> mPasswords = new HashMap<>();
	private final Map<String, Long> mThirdLogins = new HashMap<>();
	private final Map<String, String> mAuthCodes = new HashMap<>();
	private final Map<String, Long> mImTokens = new HashMap<>();
	/** "a>b": a follows b, or a blocks b. */
	private final Set<String> mFollows = new LinkedHashSet<>();
	private final Set<String> mBlocks = new LinkedHashSet<>();
	/** Newest first. */
	private final List<JSONObject> mPhotos = new ArrayList<>();
	private final List<JSONObject> mActivities = new ArrayList<>();
	private final List<JSONObject> mDiscusses = new ArrayList<>();
	private final List<JSONObject> mLikes = new ArrayList<>();
	private final List<JSONObject> mJoins = new ArrayList<>();
	private final List<JSONObject> mReports = new ArrayList<>();
	private final List<JSONObject> mChats = new ArrayList<>();
	private final Map<String, byte[]> mFiles = new HashMap<>();
	/** IM messages waiting for each user, kept while the user is offline. */
	private final Map<Long, List<JSONObject>> mInboxes = new HashMap<>();
	private final Map<String, Long> mSessions = new HashMap<>();
	private final Map<Long, String> mUserSessions = new HashMap<>();
	private final Set<String> mKickedSessions = new LinkedHashSet<>();
	private JSONObject mLatestVersion;

	private BackendServer(HttpServer server) {
		mServer = server;
		server.createContext("/", this);
		server.setExecutor(mExecutor);
		server.start();
	}

	/** Starts a server on 127.0.0.1; port 0 takes any free port. */
	public static BackendServer start(int port) throws IOException {
		return new BackendServer(HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), port), 0));
	}

	public static void main(String[] args) throws Exception {
		BackendServer server = start(args.length > 0 ? Integer.parseInt(args[0]) : 8086);
		System.out.println("BackendServer listening at " + server.url());
		Thread.currentThread().join();
	}

	/** The base address, e.g. http://127.0.0.1:8086/, as the app's renvelor.server setting. */
	public String url() {
		return "http://127.0.0.1:" + mServer.getAddress().getPort() + "/";
	}

	/** The last SMS code made for this mobile and operationType (1 register, 2 reset), or null. */
	public synchronized String authCode(String mobile, int operationType) {
		return mAuthCodes.get(mobile + "#" + operationType);
	}

	/** Makes version/checkUpdate offer this version to every older client. */
	public synchronized void setLatestVersion(String version, String downloadUrl, String remark, boolean mustUpdate) {
		mLatestVersion = obj("downLinkVersion", version, "downLinkUrl", downloadUrl, "downLinkRemark", remark,
				"downLinkMustUpdate", mustUpdate ? 1 : 0, "isNewest", 0);
	}

	public void stop() {
		mServer.stop(0);
		mExecutor.shutdownNow();
	}

	@Override
	public void handle(HttpExchange exchange) throws IOException {
		try {
			String path = exchange.getRequestURI().getPath().replaceFirst("^/+", "");
			if ("GET".equals(exchange.getRequestMethod())) {
				byte[] file;
				synchronized (this) {
					file = path.startsWith("files/") ? mFiles.get(path.substring(path.lastIndexOf('/') + 1)) : null;
				}
				send(exchange, file == null ? 404 : 200, path.endsWith(".png") ? "image/png" : "image/jpeg", file == null ? new byte[0] : file);
				return;
			}
			Map<String, String> params = new HashMap<>();
			Map<String, byte[]> files = new HashMap<>();
			readParams(exchange, params, files);
			JSONObject reply;
			try {
				JSONObject content = "im/poll".equals(path) ? poll(params.get("session")) : answer(path, params, files);
				if (content == null) {
					send(exchange, 404, "text/plain", new byte[0]);
					return;
				}
				reply = obj("stat", 0, "message", "操作成功", "content", content);
			} catch (Refusal refusal) {
				reply = obj("stat", refusal.mStat, "message", refusal.getMessage());
			} catch (NumberFormatException e) {
				reply = obj("stat", STAT_FAILED, "message", "参数错误");
			}
			send(exchange, 200, "application/json;charset=UTF-8", reply.toJSONString().getBytes(StandardCharsets.UTF_8));
		} catch (InterruptedException | RuntimeException e) {
			e.printStackTrace();
			send(exchange, 500, "text/plain", new byte[0]);
		} finally {
			exchange.close();
		}
	}

	private synchronized JSONObject answer(String path, Map<String, String> p, Map<String, byte[]> files) {
		long viewer = viewer(p);
		switch (path) {
		case "back/start":
			return viewer != 0 ? hostUser(mUsers.get(viewer)) : new JSONObject();
		case "back/getRcloudToken":
			return obj("rcloudToken", imToken(auth(p)));
		case "login/authcode":
			return sendAuthCode(p.get("mobile"), Integer.parseInt(p.get("operationType")));
		case "login/mobileReg":
			return registerOrReset(p);
		case "login/mobileLogin": {
			JSONObject user = byMobile(p.get("mobile"));
			if (user == null) {
				throw fail("该手机号未注册");
			}
			if (!mPasswords.get(user.getLongValue("uid")).equals(p.get("password"))) {
				throw fail("密码错误");
			}
			user.put("userLastLoginType", 1);
			return hostUser(user);
		}
		case "login/thirdLogin": {
			String openId = need(p, "thirdOpenId");
			need(p, "thirdToken");
			int loginType = Integer.parseInt(p.get("loginType"));
			Long uid = mThirdLogins.get(loginType + ":" + openId);
			JSONObject user = uid != null ? mUsers.get(uid) : newUser(loginType);
			mThirdLogins.put(loginType + ":" + openId, user.getLongValue("uid"));
			user.put("userLastLoginType", loginType);
			return hostUser(user);
		}
		case "user/logout":
			mUsers.get(auth(p)).put("userToken", newToken());
			return new JSONObject();
		case "user/userinfo":
			return obj("userInfo", userInfo(user(num(p, "getUserId")), viewer));
		case "user/updateUserinfo":
			return updateUser(mUsers.get(auth(p)), p);
		case "user/uploadFile":
			return uploadFile(auth(p), p, files.get("userFile"));
		case "user/uploadPhoto": {
			long uid = auth(p);
			JSONObject photo = obj("id", ++mLastId, "uid", uid, "palbumId", num(p, "albumId"), "category", CATEGORY_PHOTO,
					"ppicUrl", need(p, "photoUrl"), "purl", p.get("photoUrl"), "puploadTime", System.currentTimeMillis(),
					"pshareNum", 0, "pplayNum", 0, "plikeNum", 0, "ptalkNum", 0, "pdownloadNum", 0, "pstatus", CHECKED,
					"remark", p.getOrDefault("remark", ""));
			mPhotos.add(0, photo);
			return obj("photo", photo(photo, uid));
		}
		case "user/deletePhoto": {
			long uid = auth(p);
			JSONObject photo = photo(num(p, "photoId"));
			if (photo.getLongValue("uid") != uid) {
				throw fail("只能删除自己的作品");
			}
			mPhotos.remove(photo);
			return obj("userInfo", userInfo(mUsers.get(uid), uid));
		}
		case "user/getPhotoById":
			return obj("photo", photo(photo(num(p, "photoId")), viewer));
		case "photo/plusNum":
			return plus(p, photo(num(p, "objId")), CATEGORY_PHOTO, "plikeNum", "pplayNum", "pshareNum", "0");
		case "user/follow":
			return follow(auth(p), user(num(p, "followUserId")), num(p, "followType") == 1);
		case "user/defriend": {
			String pair = auth(p) + ">" + user(num(p, "defriendUserId")).getLongValue("uid");
			if (num(p, "defriendType") == 1) {
				mBlocks.add(pair);
			} else {
				mBlocks.remove(pair);
			}
			return new JSONObject();
		}
		case "user/reportUser":
			mReports.add(obj("uid", auth(p), "reportUserId", num(p, "reportUserId"), "reportFrom", p.get("reportFrom"),
					"reportFromId", p.get("reportFromId"), "reportReason", p.get("reportReason"), "time", System.currentTimeMillis()));
			return new JSONObject();
		case "user/friendList": {
			long uid = auth(p);
			return obj("friends", users(related(uid, true), u -> relation(uid, u) == 3, uid));
		}
		case "user/follows":
			return page(users(related(num(p, "getUserId"), true), u -> true, viewer), p, "users", u -> u);
		case "user/fans/list":
			return page(users(related(num(p, "getUserId"), false), u -> true, viewer), p, "users", u -> u);
		case "user/follow/list": {
			long uid = num(p, "getUserId");
			return page(filter(mPhotos, ph -> mFollows.contains(uid + ">" + ph.getLongValue("uid"))), p, "userphotos",
					ph -> obj("user", userInfo(mUsers.get(ph.getLongValue("uid")), viewer), "userPhoto", photo(ph, viewer)));
		}
		case "discovery/recommend/page":
			return page(mPhotos, p, "userphotos",
					ph -> obj("user", userInfo(mUsers.get(ph.getLongValue("uid")), viewer), "userPhoto", photo(ph, viewer)));
		case "discovery/recommend/list": {
			List<JSONObject> others = filter(new ArrayList<>(mUsers.values()), u -> u.getLongValue("uid") != viewer);
			Collections.reverse(others);
			// A discover row has three thumbnails, so a user's newest three photos.
			return page(others, p, "userphotos", u -> obj("user", userInfo(u, viewer), "userPhotos",
					filter(mPhotos, ph -> ph.getLongValue("uid") == u.getLongValue("uid")).stream().limit(3)
							.map(ph -> photo(ph, viewer)).collect(Collectors.toList())));
		}
		case "recommend/photoList":
		case "user/photoList": {
			long owner = path.startsWith("user") ? num(p, "getUserId") : 0;
			return page(filter(mPhotos, ph -> owner == 0 || ph.getLongValue("uid") == owner), p, "photos", ph -> photo(ph, viewer));
		}
		case "destineshoot/list":
			return destinshootList(p, viewer);
		case "activity/getbyid": {
			JSONObject activity = activity(num(p, "objId"));
			JSONObject dto = destinshoot(activity, viewer);
			dto.put("activityPhotoList", activity.get("activityPhotoList"));
			return obj("activityDTO", dto);
		}
		case "activity/add":
			return addActivity(auth(p), p);
		case "activity/join":
			return join(auth(p), activity(num(p, "objId")));
		case "activity/plusNum": {
			JSONObject activity = activity(num(p, "objId"));
			return plus(p, activity, activity.getIntValue("category"), "likenum", "viewnum", "sharenum", 0);
		}
		case "activity/del": {
			JSONObject activity = activity(num(p, "objId"));
			if (activity.getLongValue("uid") != auth(p)) {
				throw fail("只能删除自己发布的活动");
			}
			activity.put("checked", DELETED);
			return obj("resultFlag", 0);
		}
		case "activity/like/list": {
			JSONObject activity = activity(num(p, "objId"));
			return page(filter(mLikes, like -> isOn(like, activity.getIntValue("category"), activity.getLongValue("id"))), p,
					"userLikeList", like -> likeInfo(like, viewer));
		}
		case "activity/join/list": {
			long objId = activity(num(p, "objId")).getLongValue("id");
			return page(filter(mJoins, j -> j.getLongValue("activityId") == objId), p, "userJoinList", j -> {
				JSONObject user = mUsers.get(j.getLongValue("uid"));
				return obj("activityJoin", j, "userNickName", user.get("userNickName"), "userHeadUrl", user.get("userHeadUrl"),
						"userRelationType", relation(viewer, j.getLongValue("uid")));
			});
		}
		case "object/discuss/list": {
			int category = num(p, "category");
			long objId = num(p, "objId");
			return page(filter(mDiscusses, d -> isOn(d, category, objId)), p, "userDiscussList", d -> discussInfo(d));
		}
		case "user/discuss":
			return discuss(auth(p), p);
		case "user/discuss/del": {
			long uid = auth(p);
			JSONObject discuss = find(mDiscusses, num(p, "id"), "评论不存在");
			JSONObject target = target(discuss.getIntValue("category"), discuss.getLongValue("objId"));
			if (discuss.getLongValue("uid") != uid && (target == null || target.getLongValue("uid") != uid)) {
				throw fail("无权删除该评论");
			}
			mDiscusses.remove(discuss);
			count(target, discuss.getIntValue("category"), "ptalkNum", "talknum", -1);
			return obj("resultFlag", 0);
		}
		case "user/discuss/list": {
			long uid = auth(p);
			return page(filter(mDiscusses, d -> d.getLongValue("uid") != uid && (d.getLongValue("duid") == uid
					|| ownerOf(d.getIntValue("category"), d.getLongValue("objId")) == uid)), p, "userDiscussList", d -> discussInfo(d));
		}
		case "user/like/list": {
			long uid = auth(p);
			return page(filter(mLikes, like -> like.getLongValue("likeUid") == uid && like.getLongValue("uid") != uid), p,
					"userLikeList", like -> likeInfo(like, uid));
		}
		case "user/like/del": {
			long uid = auth(p);
			JSONObject like = find(mLikes, "likeId", num(p, "id"), "该赞不存在");
			if (like.getLongValue("uid") != uid && like.getLongValue("likeUid") != uid) {
				throw fail("无权删除");
			}
			mLikes.remove(like);
			count(target(like.getIntValue("category"), like.getLongValue("objId")), like.getIntValue("category"), "plikeNum", "likenum", -1);
			return obj("resultFlag", 0);
		}
		case "user/sendIMContent": {
			long uid = auth(p);
			long to = user(num(p, "toUserId")).getLongValue("uid");
			JSONObject chat = obj("messageId", ++mLastId, "uid", uid, "toUserId", to, "sendType", p.get("sendType"),
					"content", p.getOrDefault("content", ""), "allowSend", mBlocks.contains(to + ">" + uid) ? 1 : 0,
					"time", System.currentTimeMillis());
			mChats.add(chat);
			return obj("messageId", chat.get("messageId"), "allowSend", chat.get("allowSend"), "hasSensitive", 0,
					"content", chat.get("content"), "videoThumUrl", "", "videoUrl", "");
		}
		case "version/checkUpdate": {
			String current = p.getOrDefault("versionCode", "");
			if (mLatestVersion != null && compareVersions(mLatestVersion.getString("downLinkVersion"), current) > 0) {
				return obj("version", mLatestVersion);
			}
			return obj("version", obj("isNewest", 1, "downLinkVersion", current, "downLinkMustUpdate", 0));
		}
		case "im/connect": {
			Long uid = mImTokens.get(p.get("token"));
			if (uid == null) {
				throw new Refusal(STAT_BAD_SESSION, "token无效");
			}
			String session = newToken();
			String old = mUserSessions.put(uid, session);
			if (old != null) {
				mSessions.remove(old);
				mKickedSessions.add(old);
			}
			mSessions.put(session, uid);
			notifyAll();
			return obj("userId", String.valueOf(uid), "session", session);
		}
		case "im/close": {
			Long uid = mSessions.remove(p.get("session"));
			if (uid != null) {
				mUserSessions.remove(uid, p.get("session"));
				notifyAll();
			}
			return new JSONObject();
		}
		case "im/send": {
			Long uid = mSessions.get(p.get("session"));
			if (uid == null) {
				throw new Refusal(STAT_BAD_SESSION, "连接已断开");
			}
			long messageId = ++mLastId;
			deliver(user(num(p, "targetId")).getLongValue("uid"), uid, p.get("type"), Base64.getDecoder().decode(need(p, "data")));
			return obj("messageId", messageId);
		}
		default:
			return null;
		}
	}

	/** Waits up to a second for messages to the session's user and hands over all that wait. */
	private synchronized JSONObject poll(String session) throws InterruptedException {
		long deadline = System.currentTimeMillis() + POLL_MILLIS;
		while (true) {
			if (mKickedSessions.contains(session)) {
				throw new Refusal(STAT_KICKED, "你的账号已在其他设备登录");
			}
			Long uid = mSessions.get(session);
			if (uid == null) {
				throw new Refusal(STAT_BAD_SESSION, "连接已断开");
			}
			List<JSONObject> inbox = mInboxes.computeIfAbsent(uid, k -> new ArrayList<>());
			long left = deadline - System.currentTimeMillis();
			if (!inbox.isEmpty() || left <= 0) {
				JSONObject answer = obj("messages", new ArrayList<>(inbox));
				inbox.clear();
				return answer;
			}
			wait(left);
		}
	}

	// ---- accounts ----

	private JSONObject sendAuthCode(String mobile, int operationType) {
		if (mobile == null || mobile.isEmpty()) {
			throw fail("请输入手机号");
		}
		boolean registered = byMobile(mobile) != null;
		if (operationType == 1 && registered) {
			throw fail("该手机号已注册");
		}
		if (operationType == 2 && !registered) {
			throw fail("该手机号未注册");
		}
		String code = String.format("%06d", mRandom.nextInt(1000000));
		mAuthCodes.put(mobile + "#" + operationType, code);
		System.out.println("[BackendServer] 短信验证码 " + mobile + " (operationType " + operationType + "): " + code);
		return new JSONObject();
	}

	private JSONObject registerOrReset(Map<String, String> p) {
		String mobile = need(p, "mobile");
		int operationType = num(p, "operationType");
		String key = mobile + "#" + operationType;
		if (!need(p, "authcode").equals(mAuthCodes.get(key))) {
			throw fail("验证码错误");
		}
		JSONObject user = byMobile(mobile);
		if (operationType == 1) {
			if (user != null) {
				throw fail("该手机号已注册");
			}
			user = newUser(1);
			user.put("userMobile", mobile);
		} else if (user == null) {
			throw fail("该手机号未注册");
		}
		mPasswords.put(user.getLongValue("uid"), need(p, "password"));
		mAuthCodes.remove(key);
		return obj("userInfo", userInfo(user, user.getLongValue("uid")));
	}

	private JSONObject newUser(int loginType) {
		long uid = ++mLastUserId;
		JSONObject user = obj("uid", uid, "userToken", newToken(), "userNickName", "", "userHeadUrl", "", "userArea", "",
				"userDescript", "", "userSex", 0, "uidentity", 3, "userRegType", loginType, "userLastLoginType", loginType,
				"userRegTime", System.currentTimeMillis());
		mUsers.put(uid, user);
		// Each user follows itself, as the app expects: counts are shown less one, the fans and
		// follows lists drop their owner, and the follow feed holds the user's own photos.
		mFollows.add(uid + ">" + uid);
		return user;
	}

	private JSONObject updateUser(JSONObject user, Map<String, String> p) {
		String[][] fields = {{"nickName", "userNickName"}, {"sex", "userSex"}, {"uidentity", "uidentity"}, {"userArea", "userArea"},
				{"userDescript", "userDescript"}, {"userHeadUrl", "userHeadUrl"}};
		for (String[] field : fields) {
			String value = p.get(field[0]);
			if (value != null) {
				user.put(field[1], field[1].equals("userSex") || field[1].equals("uidentity") ? (Object) Integer.valueOf(value) : value);
			}
		}
		return hostUser(user);
	}

	private JSONObject uploadFile(long uid, Map<String, String> p, byte[] data) {
		if (data == null) {
			throw fail("请选择要上传的文件");
		}
		String original = p.getOrDefault("userFile", "");
		String name = "f" + (++mLastId) + (original.contains(".") ? original.substring(original.lastIndexOf('.')) : ".jpg");
		mFiles.put(name, data);
		return obj("fileUrl", url() + "files/" + ("1".equals(p.get("fileType")) ? "head/" : "pic/") + name);
	}

	private JSONObject hostUser(JSONObject user) {
		long uid = user.getLongValue("uid");
		return obj("userId", uid, "userToken", user.get("userToken"), "loginType", user.get("userLastLoginType"),
				"mobile", user.get("userMobile"), "isInfoFull", user.getString("userNickName").isEmpty() ? 0 : 1,
				"userInfo", userInfo(user, uid));
	}

	/** What viewer may see of a user, with counts and the viewer's relation to the user. */
	private JSONObject userInfo(JSONObject user, long viewer) {
		long uid = user.getLongValue("uid");
		JSONObject info = new JSONObject(new LinkedHashMap<>(user));
		if (uid != viewer) {
			info.remove("userToken");
		}
		info.put("userPicNum", filter(mPhotos, ph -> ph.getLongValue("uid") == uid).size());
		info.put("userMovNum", filter(mActivities, a -> a.getLongValue("uid") == uid && a.getIntValue("checked") != DELETED).size());
		info.put("userFansNum", related(uid, false).size());
		info.put("userFollowNum", related(uid, true).size());
		info.put("userRelationType", relation(viewer, uid));
		return info;
	}

	/** 0 none, 1 viewer follows the user, 2 the user follows viewer, 3 both, 4 viewer blocked the user. */
	private int relation(long viewer, long uid) {
		if (viewer == 0 || viewer == uid) {
			return 0;
		}
		if (mBlocks.contains(viewer + ">" + uid)) {
			return RELATION_BLOCKED;
		}
		boolean follows = mFollows.contains(viewer + ">" + uid), fan = mFollows.contains(uid + ">" + viewer);
		return follows && fan ? 3 : follows ? 1 : fan ? 2 : 0;
	}

	/** The users that uid follows, or that follow uid; newest first. */
	private List<Long> related(long uid, boolean following) {
		List<Long> ids = new ArrayList<>();
		for (String pair : mFollows) {
			String[] ab = pair.split(">");
			if (Long.parseLong(ab[following ? 0 : 1]) == uid) {
				ids.add(0, Long.parseLong(ab[following ? 1 : 0]));
			}
		}
		return ids;
	}

	private List<JSONObject> users(List<Long> ids, Predicate<Long> which, long viewer) {
		return ids.stream().filter(which).map(id -> userInfo(mUsers.get(id), viewer)).collect(Collectors.toList());
	}

	private JSONObject follow(long uid, JSONObject target, boolean follow) {
		long targetId = target.getLongValue("uid");
		if (targetId == uid) {
			throw fail("不能关注自己");
		}
		if (follow && mBlocks.contains(uid + ">" + targetId)) {
			throw fail("你已屏蔽该用户");
		}
		boolean changed = follow ? mFollows.add(uid + ">" + targetId) : mFollows.remove(uid + ">" + targetId);
		if (changed) {
			JSONObject me = mUsers.get(uid);
			push(targetId, "friend", follow ? "newFollow" : "canceledFollow", obj("userInfo", obj("userId", uid,
					"userNickName", me.get("userNickName"), "userHeadUrl", me.get("userHeadUrl"))).toJSONString(),
					follow ? me.getString("userNickName") + "关注了你" : "");
		}
		return obj("userInfo", userInfo(target, uid));
	}

	private String imToken(long uid) {
		for (Map.Entry<String, Long> entry : mImTokens.entrySet()) {
			if (entry.getValue() == uid) {
				return entry.getKey();
			}
		}
		String token = newToken();
		mImTokens.put(token, uid);
		return token;
	}

	// ---- photos, events, likes, comments ----

	/** photo/plusNum and activity/plusNum: category 1 view, 2 like (once per user), 3 share. */
	private JSONObject plus(Map<String, String> p, JSONObject target, int objCategory, String likeKey, String viewKey,
			String shareKey, Object resultFlag) {
		int category = num(p, "category");
		if (category == 2) {
			long uid = auth(p);
			long objId = target.getLongValue("id");
			if (filter(mLikes, like -> like.getLongValue("uid") == uid && isOn(like, objCategory, objId)).isEmpty()) {
				JSONObject like = obj("likeId", ++mLastId, "uid", uid, "likeUid", target.getLongValue("uid"), "objId", objId,
						"category", objCategory, "likeTime", System.currentTimeMillis());
				mLikes.add(0, like);
				count(target, objCategory, likeKey, likeKey, 1);
				if (target.getLongValue("uid") != uid) {
					push(target.getLongValue("uid"), "like", "newLike", obj("userLikeDTO", likeInfo(like, 0)).toJSONString(),
							mUsers.get(uid).getString("userNickName") + "赞了你");
				}
			}
		} else {
			count(target, objCategory, category == 1 ? viewKey : shareKey, category == 1 ? viewKey : shareKey, 1);
		}
		return obj("resultFlag", resultFlag);
	}

	private JSONObject likeInfo(JSONObject like, long viewer) {
		JSONObject liker = mUsers.get(like.getLongValue("uid"));
		JSONObject target = target(like.getIntValue("category"), like.getLongValue("objId"));
		return obj("userLike", like, "uid", like.get("uid"), "userNickName", liker.get("userNickName"),
				"userHeadUrl", liker.get("userHeadUrl"), "likeUserNickName", mUsers.get(like.getLongValue("likeUid")).get("userNickName"),
				"objPicUrl", picOf(target), "objPicStatus", target == null ? 1 : 0,
				"userRelationType", relation(viewer, like.getLongValue("uid")));
	}

	private JSONObject discuss(long uid, Map<String, String> p) {
		int category = num(p, "category");
		long objId = num(p, "objId");
		long duid = p.get("duid") == null ? 0 : num(p, "duid");
		String content = p.get("content");
		if (content == null || content.trim().isEmpty()) {
			throw fail("评论内容不能为空");
		}
		JSONObject target = target(category, objId);
		if (target == null) {
			throw fail("评论的内容不存在");
		}
		JSONObject discuss = obj("id", ++mLastId, "uid", uid, "objId", objId, "category", category, "content", content,
				"duid", duid, "dflag", duid > 0 ? 1 : 0, "createTime", System.currentTimeMillis());
		mDiscusses.add(0, discuss);
		count(target, category, "ptalkNum", "talknum", 1);
		String dto = obj("userDiscussDTO", discussInfo(discuss)).toJSONString();
		String nickName = mUsers.get(uid).getString("userNickName");
		long owner = target.getLongValue("uid");
		if (owner != uid) {
			push(owner, "discuss", "newDiscuss", dto, nickName + "评论了你");
		}
		if (duid > 0 && duid != uid && duid != owner) {
			push(duid, "discuss", "newDiscuss", dto, nickName + "回复了你");
		}
		return new JSONObject();
	}

	private JSONObject discussInfo(JSONObject discuss) {
		JSONObject author = mUsers.get(discuss.getLongValue("uid"));
		JSONObject replied = mUsers.get(discuss.getLongValue("duid"));
		JSONObject target = target(discuss.getIntValue("category"), discuss.getLongValue("objId"));
		return obj("userDiscuss", discuss, "userNickName", author.get("userNickName"), "userHeadUrl", author.get("userHeadUrl"),
				"disUserNickName", replied == null ? "" : replied.get("userNickName"), "objPicUrl", picOf(target),
				"objPicStatus", target == null ? 1 : 0);
	}

	private JSONObject addActivity(long uid, Map<String, String> p) {
		JSONObject activity = obj("id", ++mLastId, "uid", uid, "title", need(p, "title"), "category", num(p, "category"),
				"uidentity", num(p, "uidentity"), "pcount", num(p, "pCount"), "actualPcount", 0, "address", p.getOrDefault("address", ""),
				"startDate", date(p.get("start_date")), "endDate", date(p.get("end_date")), "pflag", num(p, "pflag"),
				"price", p.getOrDefault("price", ""), "purl", p.getOrDefault("pUrl", ""), "remark", p.getOrDefault("remark", ""),
				"likenum", 0, "talknum", 0, "sharenum", 0, "viewnum", 0, "checked", CHECKED, "createTime", System.currentTimeMillis(),
				"activityPhotoList", p.getOrDefault("urlArray", "").isEmpty() ? new ArrayList<String>() : Arrays.asList(p.get("urlArray").split(",")));
		mActivities.add(0, activity);
		String notice = "你发布的「" + activity.getString("title") + "」已通过审核";
		push(uid, "activity", "activtityApprove", notice, notice);
		return obj("resultFlag", 0);
	}

	private JSONObject join(long uid, JSONObject activity) {
		long objId = activity.getLongValue("id");
		if (filter(mJoins, j -> j.getLongValue("uid") == uid && j.getLongValue("activityId") == objId).isEmpty()) {
			if (activity.getIntValue("pcount") > 0 && activity.getIntValue("actualPcount") >= activity.getIntValue("pcount")) {
				throw fail("参加人数已满");
			}
			mJoins.add(0, obj("id", ++mLastId, "uid", uid, "activityId", objId, "joinTime", System.currentTimeMillis()));
			activity.put("actualPcount", activity.getIntValue("actualPcount") + 1);
		}
		return obj("resultFlag", 0);
	}

	private JSONObject destinshootList(Map<String, String> p, long viewer) {
		int aType = num(p, "aType");
		int category = num(p, "category");
		long uid = num(p, "getUserId");
		return page(filter(mActivities, a -> (category == 0 || a.getIntValue("category") == category)
				&& (aType == 0 ? a.getLongValue("uid") == uid
				: aType == 1 ? !filter(mJoins, j -> j.getLongValue("uid") == uid && j.getLongValue("activityId") == a.getLongValue("id")).isEmpty()
				: a.getIntValue("checked") == CHECKED)), p, "destinshoots", a -> destinshoot(a, viewer));
	}

	private JSONObject destinshoot(JSONObject activity, long viewer) {
		long uid = activity.getLongValue("uid");
		long id = activity.getLongValue("id");
		List<JSONObject> likes = filter(mLikes, like -> isOn(like, activity.getIntValue("category"), id));
		return obj("user", userInfo(mUsers.get(uid), viewer), "activity", activity, "userRelationType", relation(viewer, uid),
				"join", !filter(mJoins, j -> j.getLongValue("uid") == viewer && j.getLongValue("activityId") == id).isEmpty(),
				"like", likes.stream().anyMatch(like -> like.getLongValue("uid") == viewer),
				"likeUserList", likes.stream().map(like -> likeInfo(like, viewer)).collect(Collectors.toList()));
	}

	private JSONObject photo(JSONObject photo, long viewer) {
		JSONObject owner = mUsers.get(photo.getLongValue("uid"));
		JSONObject out = new JSONObject(new LinkedHashMap<>(photo));
		out.put("userNickName", owner.get("userNickName"));
		out.put("userHeadUrl", owner.get("userHeadUrl"));
		out.put("like", mLikes.stream().anyMatch(like -> like.getLongValue("uid") == viewer && isOn(like, CATEGORY_PHOTO, photo.getLongValue("id"))));
		return out;
	}

	/** A photo (category 1) or a shoot or event (category 2 or 3); null when gone. */
	private JSONObject target(int category, long objId) {
		List<JSONObject> list = filter(category == CATEGORY_PHOTO ? mPhotos : mActivities, o -> o.getLongValue("id") == objId);
		return list.isEmpty() ? null : list.get(0);
	}

	private long ownerOf(int category, long objId) {
		JSONObject target = target(category, objId);
		return target == null ? 0 : target.getLongValue("uid");
	}

	private static String picOf(JSONObject target) {
		return target == null ? "" : target.containsKey("ppicUrl") ? target.getString("ppicUrl") : target.getString("purl");
	}

	private static void count(JSONObject target, int category, String photoKey, String activityKey, int delta) {
		if (target != null) {
			String key = category == CATEGORY_PHOTO ? photoKey : activityKey;
			target.put(key, target.getLongValue(key) + delta);
		}
	}

	private static boolean isOn(JSONObject record, int category, long objId) {
		return record.getIntValue("category") == category && record.getLongValue("objId") == objId;
	}

	private JSONObject photo(long id) {
		return find(mPhotos, id, "作品不存在");
	}

	private JSONObject activity(long id) {
		return find(mActivities, id, "活动不存在");
	}

	private JSONObject user(long uid) {
		JSONObject user = mUsers.get(uid);
		if (user == null) {
			throw fail("用户不存在");
		}
		return user;
	}

	private JSONObject byMobile(String mobile) {
		List<JSONObject> found = filter(new ArrayList<>(mUsers.values()), u -> u.getString("userMobile") != null && u.getString("userMobile").equals(mobile));
		return found.isEmpty() ? null : found.get(0);
	}

	// ---- IM ----

	/** Sends the app's RenveLorMessage from the official account; content is RenveLorMessageContent's JSON. */
	private void push(long uid, String module, String function, String content, String showTitle) {
		String json = obj("pushModule", module, "pushFunction", function, "content", content, "showTitle", showTitle,
				"timestamp", System.currentTimeMillis()).toJSONString();
		deliver(uid, SYSTEM_USER_ID, "RenveLorMessage", json.getBytes(StandardCharsets.UTF_8));
	}

	private void deliver(long to, long from, String type, byte[] data) {
		mInboxes.computeIfAbsent(to, k -> new ArrayList<>()).add(obj("senderUserId", String.valueOf(from),
				"sentTime", System.currentTimeMillis(), "type", type, "data", Base64.getEncoder().encodeToString(data)));
		notifyAll();
	}

	// ---- plumbing ----

	private long viewer(Map<String, String> p) {
		try {
			JSONObject user = mUsers.get(Long.parseLong(p.getOrDefault("userId", "0")));
			return user != null && user.getString("userToken").equals(p.get("userToken")) ? user.getLongValue("uid") : 0;
		} catch (NumberFormatException e) {
			return 0;
		}
	}

	private long auth(Map<String, String> p) {
		long uid = viewer(p);
		if (uid == 0) {
			throw new Refusal(STAT_NOT_LOGGED_IN, p.get("userToken") == null ? "请先登录" : "登录已失效，请重新登录");
		}
		return uid;
	}

	private static JSONObject page(List<JSONObject> items, Map<String, String> p, String key, Function<JSONObject, Object> item) {
		int begin = Math.max(0, p.get("begin") == null ? 0 : num(p, "begin"));
		int end = Math.min(items.size(), begin + PAGE_SIZE);
		List<Object> list = new ArrayList<>();
		for (int i = begin; i < end; i++) {
			list.add(item.apply(items.get(i)));
		}
		return obj("begin", Math.max(begin, end), "isFinish", end >= items.size(), "list", obj(key, list));
	}

	private static List<JSONObject> filter(List<JSONObject> list, Predicate<JSONObject> which) {
		return list.stream().filter(which).collect(Collectors.toList());
	}

	private static JSONObject find(List<JSONObject> list, long id, String missing) {
		return find(list, "id", id, missing);
	}

	private static JSONObject find(List<JSONObject> list, String idKey, long id, String missing) {
		for (JSONObject o : list) {
			if (o.getLongValue(idKey) == id) {
				return o;
			}
		}
		throw fail(missing);
	}

	private static JSONObject obj(Object... keyValues) {
		JSONObject o = new JSONObject(new LinkedHashMap<>());
		for (int i = 0; i < keyValues.length; i += 2) {
			o.put((String) keyValues[i], keyValues[i + 1]);
		}
		return o;
	}

	private static int num(Map<String, String> p, String key) {
		return Integer.parseInt(p.get(key));
	}

	private static String need(Map<String, String> p, String key) {
		String value = p.get(key);
		if (value == null || value.isEmpty()) {
			throw fail("参数错误");
		}
		return value;
	}

	private static long date(String ymd) {
		try {
			return new SimpleDateFormat("yyyy-MM-dd").parse(ymd).getTime();
		} catch (ParseException | NullPointerException e) {
			throw fail("日期格式错误");
		}
	}

	private static int compareVersions(String a, String b) {
		String[] x = a.split("\\."), y = b.split("\\.");
		for (int i = 0; i < Math.max(x.length, y.length); i++) {
			int d = Integer.compare(i < x.length ? parseOrZero(x[i]) : 0, i < y.length ? parseOrZero(y[i]) : 0);
			if (d != 0) {
				return d;
			}
		}
		return 0;
	}

	private static int parseOrZero(String s) {
		try {
			return Integer.parseInt(s.trim());
		} catch (NumberFormatException e) {
			return 0;
		}
	}

	private String newToken() {
		byte[] bytes = new byte[16];
		mRandom.nextBytes(bytes);
		StringBuilder token = new StringBuilder();
		for (byte b : bytes) {
			token.append(String.format("%02x", b));
		}
		return token.toString();
	}

	private static void readParams(HttpExchange exchange, Map<String, String> params, Map<String, byte[]> files) throws IOException {
		byte[] body = exchange.getRequestBody().readAllBytes();
		String type = exchange.getRequestHeaders().getFirst("Content-Type");
		if (exchange.getRequestURI().getRawQuery() != null) {
			readForm(exchange.getRequestURI().getRawQuery(), params);
		}
		Matcher boundary = Pattern.compile("boundary=\"?([^\";]+)").matcher(type == null ? "" : type);
		if (type != null && type.startsWith("multipart/form-data") && boundary.find()) {
			readMultipart(body, boundary.group(1), params, files);
		} else {
			readForm(new String(body, StandardCharsets.UTF_8), params);
		}
	}

	private static void readForm(String form, Map<String, String> params) throws UnsupportedEncodingException {
		for (String pair : form.split("&")) {
			if (!pair.isEmpty()) {
				String[] kv = pair.split("=", 2);
				params.put(URLDecoder.decode(kv[0], "UTF-8"), kv.length > 1 ? URLDecoder.decode(kv[1], "UTF-8") : "");
			}
		}
	}

	/** Text parts go to params; a file part's bytes go to files and its file name to params. */
	private static void readMultipart(byte[] body, String boundary, Map<String, String> params, Map<String, byte[]> files) {
		byte[] delimiter = ("\r\n--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
		int at = indexOf(body, Arrays.copyOfRange(delimiter, 2, delimiter.length), 0);
		while (at >= 0) {
			int start = at + delimiter.length - 2;
			int headersEnd = indexOf(body, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), start);
			int end = headersEnd < 0 ? -1 : indexOf(body, delimiter, headersEnd + 4);
			if (end < 0) {
				return;
			}
			String headers = new String(body, start, headersEnd - start, StandardCharsets.UTF_8);
			byte[] data = Arrays.copyOfRange(body, headersEnd + 4, end);
			Matcher name = Pattern.compile("[;\\s]name=\"([^\"]*)\"").matcher(headers);
			Matcher fileName = Pattern.compile("[;\\s]filename=\"([^\"]*)\"").matcher(headers);
			if (name.find()) {
				if (fileName.find()) {
					files.put(name.group(1), data);
					params.put(name.group(1), fileName.group(1));
				} else {
					params.put(name.group(1), new String(data, StandardCharsets.UTF_8));
				}
			}
			at = end + 2;
		}
	}

	private static int indexOf(byte[] data, byte[] pattern, int from) {
		outer:
		for (int i = Math.max(0, from); i <= data.length - pattern.length; i++) {
			for (int j = 0; j < pattern.length; j++) {
				if (data[i + j] != pattern[j]) {
					continue outer;
				}
			}
			return i;
		}
		return -1;
	}

	private static void send(HttpExchange exchange, int status, String contentType, byte[] body) throws IOException {
		exchange.getResponseHeaders().set("Content-Type", contentType);
		exchange.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
		if (body.length > 0) {
			try (OutputStream out = exchange.getResponseBody()) {
				out.write(body);
			}
		}
	}

	private static Refusal fail(String message) {
		return new Refusal(STAT_FAILED, message);
	}

	/** A request that the server turns down: answered with stat and a message for the user. */
	private static class Refusal extends RuntimeException {
		final int mStat;

		Refusal(int stat, String message) {
			super(message);
			mStat = stat;
		}
	}
}
