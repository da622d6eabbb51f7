package com.zenrovel.neitong.model;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.Log;

import com.zenrovel.fwrestnet.NetApi;
import com.zenrovel.fwrestnet.NetRequest;
import com.zenrovel.jibangong.R;
import com.zenrovel.neitong.data.Advert;
import com.zenrovel.neitong.data.Coordinate;
import com.zenrovel.neitong.data.FirmData;
import com.zenrovel.neitong.data.Message;
import com.zenrovel.neitong.data.Notice;
import com.zenrovel.neitong.data.OfficeQ;
import com.zenrovel.neitong.data.PhotoUrl;
import com.zenrovel.neitong.data.Power;
import com.zenrovel.neitong.data.VersionData;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * NetApi定义
 */
@SuppressLint("NewApi")
public class NetApiConfig {

	public final static boolean	isMock		= false;
	/**
	 * Shared base address for every endpoint. getPath reads it on each call rather than caching
	 * it, so it must be assigned before any path is requested, and reassigning it redirects all
	 * later calls.
	 */
	public  static String	ServerAddr	= "";

	// ================================ 类型-定义 =================================

	/**
	 * 验证企业是否存在
	 */

	public static NetApi verifyQ = new NetApi() {

		@Override
		public String getPath() {
			return ServerAddr + "/qntservice/verifyQ.action";
		}

		@Override
		public int errorString() {
			return R.string.api_error;
		}

		@Override
		public Object parseBody(String body) throws JSONException {
			// The body must be a JSON object or a JSONException is thrown. If "exist" is present,
			// getInt returns it. If it is absent, -1 comes back, so callers can tell "no answer"
			// apart from a real value.
			JSONObject jo = new JSONObject(body);
			if (jo.has("exist")) {
				return jo.getInt("exist");
			}
			return -1;
		}

	};

	/**
	 * 验证身份信息
	 */

	public static NetApi verifyIdentity = new NetApi() {

		@Override
		public String getPath() {
			return ServerAddr + "/qntservice/verifyIdentity.action";
		}

		@Override
		public int errorString() {
			return R.string.api_error;
		}

		@Override
		public Object parseBody(String body) throws JSONException {
			// Gives the same FirmData result type as downData.
			return FirmData.parseJson(body);
		}

		@Override
		public String mockData(Context c) {
			return MockData.getMock(c, "verifyIdentity.txt");
		}

	};

	/**
	 * 修改UDID
	 */
	public static NetApi modifyUDID = new NetApi() {

		@Override
		public String getPath() {
			return ServerAddr + "/qntservice/modifyUDID.action";
		}

		@Override
		public int errorString() {
			return R.string.api_error;
		}

		@Override
		public Object parseBody(String body) throws JSONException {
			// The body is never parsed, so a malformed response cannot throw here, and callers
			// always receive -1.
			return -1;
		}

	};

	/**
	 * 获取对话
	 */
	public static NetApi getTalk = new NetApi() {

		@Override
		public String getPath() {
			return ServerAddr + "/qntservice/getTalk.action";
		}

		@Override
		public String parseBody(String body) throws JSONException {
			JSONObject jo = new JSONObject(body);
			// Gives null when "talkContent" is absent. Callers must handle that, because this
			// override narrows the return type to String.
			if (jo.has("talkContent")) {
				return jo.getString("talkContent");
			}
			return null;
		}

		@Override
		public int errorString() {
			return R.string.api_error;
		}

		@Override
		public String mockData(Context c) {
			return MockData.getMock(c, "getTalk.txt");
		}

	};

	/**
	 * 发送对话
	 */
	public static NetApi sendTalk = new NetApi() {

		@Override
		public String getPath() {
			return ServerAddr + "/qntservice/sendTalk.action";
		}

		@Override
		public Object parseBody(String body) throws JSONException {
			// The response content is discarded, so callers get null whatever the server sends.
			// The same holds for sendMessage, feedBack, clickAdvert, updataStatistics,
			// locationReply and submitInfo.
			return null;
		}

		@Override
		public int errorString() {
			// One of the few endpoints with its own error string instead of api_error. The others
			// are sendMessage, uploadImage and feedBack.
			return R.string.seed_talk_error;
		}

	};
	
	/**
	 * 获取公告列表
	 */
	public static NetApi getNoticeList = new NetApi() {

		@Override
		public String getPath() {
			return ServerAddr + "/qntservice/getNoticeList.action";
		}

		@Override
		public ArrayList<Notice> parseBody(String body) throws JSONException {
			// Parsing is delegated to Notice, so the body's expected shape is whatever
			// Notice.parseArrayJson accepts.
			return Notice.parseArrayJson(body);
		}

		@Override
		public int errorString() {
			return R.string.api_error;
		}

		@Override
		public String mockData(Context c) {
			return MockData.getMock(c, "getNoticeList.txt");
		}

	};

	/**
	 * 获取公告内容
	 */
	public static NetApi getNoticeContent = new NetApi() {
		@Override
		public String getPath() {
			return ServerAddr + "/qntservice/getNoticeContent.action";
		}
	
		@Override
		public Notice parseBody(String body) throws JSONException {
			return Notice.parseJson(body);
		}
	
		@Override
		public int errorString() {
			return R.string.api_error;
		}
	
		@Override
		public String mockData(Context c) {
			return MockData.getMock(c, "getNoticeContent.txt");
		}
	
	};
	
	/**
	 * 发送系统消息
	 */
	public static NetApi sendMessage = new NetApi() {

		@Override
		public String getPath() {
			return ServerAddr + "/qntservice/sendMessage.action";
		}

		@Override
		public int errorString() {
			return R.string.send_notice_error;
		}

		@Override
		public int getMsg() {
			return R.string.send_notice_ing;
		}

		@Override
		public Object parseBody(String body) throws JSONException {
			return null;
		}

	};

	/**
	 * 获取系统消息列表
	 */
	public static NetApi getMessageList = new NetApi() {
		@Override
		public String getPath() {
			return ServerAddr + "/qntservice/getMessageList.action";
		}

		@Override
		public int errorString() {
			return R.string.api_error;
		}

		@Override
		public ArrayList<Message> parseBody(String body) throws JSONException {
			return Message.parseArrayJson(body);
		}

		@Override
		public String mockData(Context c) {
			return MockData.getMock(c, "getMessageList.txt");
		}
	};
	
	/**
	 * 获取消息内容
	 */
	public static NetApi getMessageContent = new NetApi() {
		@Override
		public String getPath() {
			return ServerAddr + "/qntservice/getMessageContent.action";
		}
	
		@Override
		public int errorString() {
			return R.string.api_error;
		}

		@Override
		public Message parseBody(String body) throws JSONException {
			// The single-message counterpart of getMessageList. Both parse through the Message
			// type.
			return Message.parseJson(body);
		}

		@Override
		public String mockData(Context c) {
			return MockData.getMock(c, "getMessageContent.txt");
		}

	};

	/**
	 * 上传图片
	 */
	public static NetApi uploadImage = new NetApi() {

		@Override
		public String getPath() {
			return ServerAddr + "/qntservice/uploadImage.action";
		}

		@Override
		public int errorString() {
			return R.string.upload_image_error;
		}

		@Override
		public Object parseBody(String body) throws JSONException {
			// The upload response is turned into a PhotoUrl by PhotoUrl.parseJson.
			return PhotoUrl.parseJson(body);
		}

		@Override
		public int getTimeOut() {
			// Overrides the timeout for this endpoint only. No other definition here overrides
			// getTimeOut.
			return 60000;
		}

	};

	/**
	 * 上传坐标
	 */
	public static NetApi upCoordinate = new NetApi() {

		@Override
		public String getPath() {
			return ServerAddr + "/qntservice/upCoordinate.action";
		}

		@Override
		public int errorString() {
			return R.string.api_error;
		}

		@Override
		public Integer parseBody(String body) throws JSONException {
			JSONObject jo = new JSONObject(body);
			// Unlike the other integer parsers here, a missing "isOpen" defaults to 1, not -1. So
			// {} yields 1, while {"isOpen":0} yields 0.
			if (jo.has("isOpen")) {
				return jo.getInt("isOpen");
			}
			return 1;
		}

	};
	
	/**
	 * 查权限
	 */
	public static NetApi getPower = new NetApi() {
		@Override
		public String getPath() {
			return ServerAddr + "/qntservice/getPower.action";
		}
		@Override
		public int errorString() {
			return R.string.api_error;
		}
		@Override
		public Power parseBody(String body) throws JSONException {
			return Power.parseJson(body);
		}
		@Override
		public String mockData(Context c) {
			return MockData.getMock(c, "getPower.txt");
		}
	};
	
	/**
	 * 获取联系人列表
	 */
	public static NetApi getPowerContactsList = new NetApi() {

		@Override
		public String getPath() {
			return ServerAddr + "/qntservice/getPowerContactsList.action";
		}

		@Override
		public int errorString() {
			return R.string.api_error;
		}

		@Override
		public int getMsg() {
			return R.string.mul_title_api_get_msg;
		}

		@Override
		public ArrayList<String> parseBody(String body) throws JSONException {
			// The body must be a top-level JSON array whose elements are all objects, or the cast
			// below fails. Elements without "contactID" are skipped, so [{"contactID":"a"},{}]
			// yields ["a"].
			ArrayList<String> idList = new ArrayList<String>();
			JSONArray ja = new JSONArray(body);
			for (int i = 0; i < ja.length(); i++) {
				JSONObject jo = (JSONObject) ja.get(i);
				if (jo.has("contactID")) {
					// The value is cast to String, so a numeric contactID such as 5 throws
					// ClassCastException instead of being converted.
					String id = (String) jo.get("contactID");
					if(id != null){
						idList.add(id);
					}
				}
			}
			return idList;
		}

		@Override
		public String mockData(Context c) {
			return MockData.getMock(c, "getPowerContactsList.txt");
		}
		
	};

	/**
	 * 获取联系人坐标
	 */
	public static NetApi getContactsCoordinate = new NetApi() {
		@Override
		public String getPath() {
			return ServerAddr + "/qntservice/getContactsCoordinate.action";
		}

		@Override
		public int errorString() {
			return R.string.api_error;
		}

		@Override
		public ArrayList<Coordinate> parseBody(String body) throws JSONException {
			JSONObject jo = new JSONObject(body);
			// The body is an object wrapping the list under "contactList". If the key is missing,
			// the result is null, not an empty list. The value must be a JSON array or the cast
			// throws.
			if (jo.has("contactList")) {
				return Coordinate.parseArrayJson((JSONArray) jo.get("contactList"));
			}
			return null;
		}

		@Override
		public String mockData(Context c) {
			return MockData.getMock(c, "getContactsCoordinate.txt");
		}
	};

	/**
	 * 获取 路线 
	 */
	public static NetApi getRoute = new NetApi() {
		@Override
		public String getPath() {
			return ServerAddr + "/qntservice/getRoute.action";
		}

		@Override
		public int errorString() {
			return R.string.api_error;
		}

		@Override
		public ArrayList<Coordinate> parseBody(String body) throws JSONException {
			JSONObject jo = new JSONObject(body);
			// Same shape as getContactsCoordinate, but the list sits under "positionTrack". Both
			// are parsed into Coordinate lists.
			if (jo.has("positionTrack")) {
				return Coordinate.parseArrayJson((JSONArray) jo.get("positionTrack"));
			}
			return null;
		}

		@Override
		public String mockData(Context c) {
			return MockData.getMock(c, "getRoute.txt");
		}
	};

	/**
	 * 意见反馈
	 */
	public static NetApi feedBack = new NetApi() {
		@Override
		public String getPath() {
			return ServerAddr + "/qntservice/feedBack.action";
		}

		@Override
		public Object parseBody(String body) throws JSONException {
			return null;
		}

		@Override
		public int errorString() {
			return R.string.feedback_error;
		}

	};
	
	/**
	 * 检查新版本 
	 */
	public static NetApi checkVersion = new NetApi() {
		
		@Override
		public String getPath() {
			return ServerAddr + "/qntservice/checkVersion.action";
		}
	
		@Override
		public int errorString() {
			return R.string.api_error;
		}
	
		@Override
		public VersionData parseBody(String body) throws JSONException {
			return VersionData.parseJson(body);
		}
	
	};
	
	/**
	 * 检查数据库 
	 */
	public static NetApi checkData = new NetApi() {
		
		@Override
		public String getPath() {
			return ServerAddr + "/qntservice/checkData.action";
		}
		
		@Override
		public Integer parseBody(String body) throws JSONException {
			JSONObject jo = new JSONObject(body);
			// Gives -1 when "isUpdate" is absent. Otherwise it gives the server's integer, for
			// example {"isUpdate":1} yields 1.
			if (jo.has("isUpdate")) {
				return jo.getInt("isUpdate");
			}
			return -1;
		}
		
		@Override
		public int errorString() {
			return R.string.api_error;
		}
		
		@Override
		public String mockData(Context c) {
			return MockData.getMock(c, "checkData.txt");
		}
		
	};
	
	/**
	 * 下载数据库 
	 */
	public static NetApi downData = new NetApi() {	
		
		@Override
		public String getPath() {
			return ServerAddr + "/qntservice/downData.action";
		}

		@Override
		public int errorString() {
			return R.string.api_error;
		}

		@Override
		public int getMsg() {
			// This string resource is what getMsg returns for the download.
			return R.string.update_dbing;
		}

		@Override
		public FirmData parseBody(String body) throws JSONException {
			return FirmData.parseJson(body);
		}

	};

	/**
	 * 检查联系人位置
	 */
	public static NetApi cheakContactPostion = new NetApi() {

		@Override
		public String getPath() {
			return ServerAddr + "/qntservice/cheakContactPostion.action";
		}

		@Override
		public int errorString() {
			return R.string.api_error;
		}

		@Override
		public Integer parseBody(String body) throws JSONException {
			JSONObject jo = new JSONObject(body);
			// Gives -1 when "result" is missing, the same fallback as verifyQ and checkData.
			if (jo.has("result")) {
				return jo.getInt("result");
			}
			return -1;
		}

	};
	
	/**
	 * 获取广告列表
	 */
	public static NetApi checkAdvert = new NetApi() {
		
		@Override
		public String getPath() {
			return ServerAddr + "/qntservice/checkAdvert.action";
		}
		
		@Override
		public int errorString() {
			return R.string.api_error;
		}
		
		@Override
		public ArrayList<Advert> parseBody(String body) throws JSONException {
			return Advert.parseArrayJson(body);
		}
		
		@Override
		public String mockData(Context c) {
			return MockData.getMock(c, "checkAdvert.txt");
		}
		
	};
	
	/**
	 * 广告点击
	 */
	public static NetApi clickAdvert = new NetApi() {
		
		@Override
		public String getPath() {
			return ServerAddr + "/qntservice/clickAdvert.action";
		}
		
		@Override
		public int errorString() {
			return R.string.api_error;
		}
		
		@Override
		public Object parseBody(String body) throws JSONException {
			return null;
		}
		
	};
	
	/**
	 * 更新统计信息
	 */
	public static NetApi updataStatistics = new NetApi() {
		
		@Override
		public String getPath() {
			return ServerAddr + "/qntservice/updataStatistics.action";
		}
		
		@Override
		public int errorString() {
			return R.string.api_error;
		}
		
		@Override
		public Object parseBody(String body) throws JSONException {
			return null;
		}
		
	};
	
	/**
	 * 发送定位回复
	 */
	public static NetApi locationReply = new NetApi() {
		
		@Override
		public String getPath() {
			return ServerAddr + "/qntservice/locationReply.action";
		}
		
		@Override
		public int errorString() {
			return R.string.api_error;
		}
		
		@Override
		public Object parseBody(String body) throws JSONException {
			return null;
		}
		
	};
	
	/**
	 * 获取在线验证码
	 */
	public static NetApi getAuthCode = new NetApi() {
		
		@Override
		public String getPath() {
			return ServerAddr + "/qntservice/getAuthCode.action";
		}
		
		@Override
		public int errorString() {
			return R.string.api_error;
		}
		
		@Override
		public String parseBody(String body) throws JSONException {
			JSONObject jo = new JSONObject(body);
			// Returns only the "url" string, or null if it is absent.
			if (jo.has("url")) {
				return jo.getString("url");
			}
			return null;
		}
		
	};
	
	/**
	 * 注册
	 */
	public static NetApi register = new NetApi() {
		
		@Override
		public String getPath() {
			return ServerAddr + "/qntservice/register.action";
		}
		
		@Override
		public int errorString() {
			return R.string.api_error;
		}
		
		@Override
		public String parseBody(String body) throws JSONException {
			JSONObject jo = new JSONObject(body);
			// The new account's id is returned as a String, or null when "accountID" is missing.
			if (jo.has("accountID")) {
				return jo.getString("accountID");
			}
			return null;
		}
		
	};
	
	/**
	 * 创建企业
	 */
	public static NetApi creatQ = new NetApi() {
		
		@Override
		public String getPath() {
			return ServerAddr + "/qntservice/creatQ.action";
		}
		
		@Override
		public int errorString() {
			return R.string.api_error;
		}
		
		@Override
		public OfficeQ parseBody(String body) throws JSONException {
			// The whole body goes to OfficeQ.parseJson, so its format is set there.
			return OfficeQ.parseJson(body);
		}
		
	};
	
	/**
	 * 通知企业信息有变
	 */
	public static NetApi submitInfo = new NetApi() {
		
		@Override
		public String getPath() {
			return ServerAddr + "/qntservice/submitInfo.action";
		}
		
		@Override
		public int errorString() {
			return R.string.api_error;
		}
		
		@Override
		public Object parseBody(String body) throws JSONException {
			return null;
		}
		
	};
	

	// ================================ 参数生成器 =================================

	/**
	 * 验证企业是否存在
	 */
	public static NetRequest verifyQ_NetRequest(Context c, String QCode) {
		// A plain NetRequest carries only the parameters added here. The Context argument is not
		// needed for this request.
		NetRequest r = new NetRequest();
		r.addHttpParam("QCode", QCode);
		return r;
	}
	
	/**
	 * 验证身份信息
	 */
	public static NetRequest verifyIdentity_NetRequest(Context c, String UDID, String phone, String QCode) {
		NetRequest r = new NetRequest();
		r.addHttpParam("UDID", UDID);
		r.addHttpParam("phone", phone);
		r.addHttpParam("QCode", QCode);
		// Device identity and the app's version code are read from DeviceUtil at build time, so
		// each request carries the current values.
		r.addHttpParam("IMEI", DeviceUtil.getDeviceId(c));
		r.addHttpParam("versionCode", String.valueOf(DeviceUtil.getVersionCode(c)));
		return r;
	}
	
	/**
	 * 修改UDID
	 */
	public static NetRequest modifyUDID_NetRequest(Context c, String UDID, String newUDID) {
		// Builders that start from QNTNetRequest(c) do not add personID or IMEI themselves, unlike
		// the plain-NetRequest builders.
		NetRequest r = new QNTNetRequest(c);
		r.addHttpParam("UDID", UDID);
		r.addHttpParam("newUDID", newUDID);
		return r;
	}

	/**
	 * 获取对话
	 */
	public static NetRequest getTalk_NetRequest(Context c, String contactID) {
		NetRequest r = new QNTNetRequest(c);
		r.addHttpParam("contactID", contactID);
		return r;
	}

	/**
	 * 发送对话
	 */
	public static NetRequest sendTalk_NetRequest(Context c, String content) {
		NetRequest r = new QNTNetRequest(c);
		r.addHttpParam("content", content);
		return r;
	}

	/**
	 * 获取公告列表
	 */
	public static NetRequest getNoticeList_NetRequest(Context c, String myId, String time, String direction ,String count) {
		NetRequest r = new NetRequest();
		// The parameters are added in a different order from the method's arguments. The caller's
		// myId is sent under the key "personID".
		r.addHttpParam("personID", myId);
		r.addHttpParam("IMEI", DeviceUtil.getDeviceId(c));
		r.addHttpParam("count", count);
		r.addHttpParam("time", time);
		r.addHttpParam("direction", direction);
		r.addHttpParam("versionCode", String.valueOf(DeviceUtil.getVersionCode(c)));
		return r;
	}
	
	/**
	 * 获取公告内容
	 */
	public static NetRequest getNoticeContent_NetRequest(Context c, String noticeID, String myid) {
		NetRequest r = new NetRequest();
		r.addHttpParam("personID", myid);
		r.addHttpParam("IMEI", DeviceUtil.getDeviceId(c));
		r.addHttpParam("noticeID", noticeID);
		r.addHttpParam("versionCode", String.valueOf(DeviceUtil.getVersionCode(c)));
		return r;
	}

	/**
	 * 发送消息
	 */
	public static NetRequest sendMessage_NetRequest(Context c, String contactIDs,
			String content, String title) {
		NetRequest r = new QNTNetRequest(c);
		r.addHttpParam("contactIDs", contactIDs);
		r.addHttpParam("content", content);
		r.addHttpParam("title", title);
		return r;
	}

	/**
	 * 获取消息列表
	 */
	public static NetRequest getMessageList_NetRequest(Context c, String page) {
		// Only the page number comes from the caller.
		NetRequest r = new QNTNetRequest(c);
		r.addHttpParam("page", page);
		// The page size is fixed by Constant.PAGE_COUNT_FOR_MSG, so "page" alone selects which
		// slice comes back.
		r.addHttpParam("count", String.valueOf(Constant.PAGE_COUNT_FOR_MSG));
		r.addHttpParam("versionCode", String.valueOf(DeviceUtil.getVersionCode(c)));
		return r;
	}
	
	/**
	 * 获取消息内容
	 */
	public static NetRequest getMessageContent_NetRequest(Context c, String messageID) {
		NetRequest r = new QNTNetRequest(c);
		r.addHttpParam("messageID", messageID);
		r.addHttpParam("versionCode", String.valueOf(DeviceUtil.getVersionCode(c)));
		return r;
	}

	/**
	 * 上传照片
	 */
	public static NetRequest uploadImage_NetRequest(Context c, String fileUrl,
			String fileFileName) {
		NetRequest r = new QNTNetRequest(c);
		r.addHttpParam("fileFileName", fileFileName);
		r.addHttpParam("fileUrl", fileUrl);
		return r;
	}
	
	/**
	 * 上传坐标
	 */
	public static NetRequest upCoordinate_NetRequest(Context c, String longitude,
			String latitude) {
		NetRequest r = new QNTNetRequest(c);
		r.addHttpParam("longitude", longitude);
		r.addHttpParam("latitude", latitude);
		return r;
	}
	
	/**
	 * 查权限
	 */
	public static NetRequest getPower_NetRequest(Context c) {
		// No endpoint-specific parameters are added. The request holds only what the QNTNetRequest
		// constructor sets up.
		return new QNTNetRequest(c);
	}
	
	/**
	 * 获取联系人列表
	 */
	public static NetRequest getPowerContactsList_NetRequest(Context c, String powerKind) {
		NetRequest r = new QNTNetRequest(c);
		r.addHttpParam("powerKind", powerKind);	
		return r;
	}
	
	/**
	 * 获取联系人坐标
	 */
	public static NetRequest getContactsCoordinate_NetRequest(Context c,
			String contactIDs) {
		NetRequest r = new QNTNetRequest(c);
		r.addHttpParam("contactIDs", contactIDs);
		return r;
	}
	/**
	 *获取 路线 
	 */
	public static NetRequest getRoute_NetRequest(Context c, String contactID,
			String fromTime, String toTime) {
		NetRequest r = new QNTNetRequest(c);
		r.addHttpParam("contactID", contactID);
		r.addHttpParam("fromTime", fromTime);
		r.addHttpParam("toTime", toTime);
		return r;
	}
	
	/**
	 * 意见反馈
	 */
	public static NetRequest feedBack_NetRequest(Context c, String content) {
		NetRequest r = new QNTNetRequest(c);
		r.addHttpParam("content", content);
		return r;
	}

	/**
	 * 检查新版本
	 */
	public static NetRequest checkVersion_NetRequest(Context c) {
		NetRequest r = new QNTNetRequest(c);
		// This endpoint takes the version code under the key "version", where other builders use
		// "versionCode". It is also sent with a fixed "android" platform.
		r.addHttpParam("version", "" + DeviceUtil.getVersionCode(c));
		r.addHttpParam("platform", "android");
		return r;
	}
	
	/**
	 * 检查数据库
	 */
	public static NetRequest checkData_NetRequest(Context c, long time) {
		NetRequest r = new QNTNetRequest(c);	
		// The long time is converted to its decimal string, so 1500 is sent as "1500".
		r.addHttpParam("time", "" + time);
		return r;
	}
	
	/**
	 * 下载数据库
	 */
	public static NetRequest downData_NetRequest(Context c) {
		NetRequest r = new QNTNetRequest(c);	
		r.addHttpParam("versionCode", String.valueOf(DeviceUtil.getVersionCode(c)));
		return r;
	}

	/**
	 * 检查联系人位置
	 */
	public static NetRequest cheakContactPostion_NetRequest(Context c,
			String ContactID) {
		NetRequest r = new QNTNetRequest(c);	
		// This key is "ContactID" with a capital C, unlike the "contactID" used by getTalk and
		// getRoute. The spelling must stay as it is to match this endpoint.
		r.addHttpParam("ContactID", ContactID);
		r.addHttpParam("versionCode", String.valueOf(DeviceUtil.getVersionCode(c)));
		return r;
	}
	
	/**
	 * 获取广告列表
	 */
	public static NetRequest checkAdvert_NetRequest(Context c) {
		return new QNTNetRequest(c);
	}

	/**
	 * 点击广告
	 */
	public static NetRequest clickAdvert_NetRequest(Context c, String advertID) {
		NetRequest r = new QNTNetRequest(c);
		r.addHttpParam("advertID", advertID);
		return r;
	}

	/**
	 * 更新统计信息
	 */
	public static NetRequest updataStatistics_NetRequest(Context c) {
		NetRequest r = new QNTNetRequest(c);
		r.addHttpParam("platform", "android");
		r.addHttpParam("deviceModel", DeviceUtil.getModelName());
		r.addHttpParam("osVersion", DeviceUtil.getOsVersion());
		r.addHttpParam("channelID", Utils.getChannelCode(c));
		r.addHttpParam("versionCode", "" + DeviceUtil.getVersionCode(c));
		// The version code and version name are sent as two separate parameters.
		r.addHttpParam("versionName", DeviceUtil.getVersionName(c));

		// The subscriber id comes from DeviceUtil, alongside the model, OS version and channel
		// code added above.
		r.addHttpParam("IMSI", DeviceUtil.getSubscriberId(c));
		// This reads "personID" back from the request's parameter map for logging, although this
		// method never adds that key itself.
		Log.i("byron", "Statistics:" + r.getHttpParams().get("personID") + " " + r.getHttpParams().get("versionCode"));
		
		return r;
	}

	/**
	 * 发送定位回复
	 */
	public static NetRequest locationReply_NetRequest(Context c, String reply, String myID) {
		NetRequest r = new NetRequest();
		r.addHttpParam("personID", myID);
		r.addHttpParam("IMEI", DeviceUtil.getDeviceId(c));
		r.addHttpParam("reply", reply);
		return r;
	}

	/**
	 * 获取在线验证码
	 */
	public static NetRequest getAuthCode_NetRequest(Context c) {
		NetRequest r = new NetRequest();
		r.addHttpParam("IMEI", DeviceUtil.getDeviceId(c));
		r.addHttpParam("versionCode", String.valueOf(DeviceUtil.getVersionCode(c)));
		return r;
	}
	
	/**
	 * 注册
	 */
	public static NetRequest register_NetRequest(Context c, String account, String password, String authCode) {
		NetRequest r = new NetRequest();
		r.addHttpParam("account", account);
		r.addHttpParam("password", password);
		r.addHttpParam("authCode", authCode);
		r.addHttpParam("IMEI", DeviceUtil.getDeviceId(c));
		r.addHttpParam("versionCode", String.valueOf(DeviceUtil.getVersionCode(c)));
		return r;
	}
	
	/**
	 * 创建企业
	 */
	public static NetRequest creatQ_NetRequest(Context c, String QName, String name, String phone, String ID) {
		NetRequest r = new NetRequest();
		r.addHttpParam("QName", QName);
		r.addHttpParam("name", name);
		r.addHttpParam("phone", phone);
		r.addHttpParam("ID", ID);
		r.addHttpParam("IMEI", DeviceUtil.getDeviceId(c));
		r.addHttpParam("versionCode", String.valueOf(DeviceUtil.getVersionCode(c)));
		return r;
	}
	
	/**
	 * 通知企业信息有变
	 */
	public static NetRequest submitInfo_NetRequest(Context c, String pid) {
		NetRequest r = new NetRequest();
		r.addHttpParam("personID", pid);
		r.addHttpParam("IMEI", DeviceUtil.getDeviceId(c));
		r.addHttpParam("versionCode", String.valueOf(DeviceUtil.getVersionCode(c)));
		// Logs the personID and versionCode just added, under the same fixed tag as the statistics
		// request.
		Log.i("byron", "submit:" + r.getHttpParams().get("personID") + " " + r.getHttpParams().get("versionCode"));
		return r;
	}


}
