/*
 * Wraps the freight service's HTTP endpoints as static calls and adds one FTP upload routine. Each
 * public do* method packs its arguments into a Map and builds a ResponseHandler from the caller's
 * listener. Where the reply needs parsing, it also gives the handler a parser class. It then
 * passes the endpoint path, the map and the handler to doGetRequest or doPostRequest. Those two
 * helpers prefix DOMAIN, turn every map value into text and send the request through the
 * application-wide AsyncHttpClient, so each do* method returns before the server answers and
 * results reach the caller only through the listener. upLoadtoFTP instead blocks while it talks to
 * the FTP server and returns its outcome directly.
 */
package com.android.cd.didiexpress.user.apis;

import android.content.ContentValues;

import com.android.cd.didiexpress.user.DidiApplication;
import com.android.cd.didiexpress.user.apis.ResponseHandler.BaseRequestListener;
import com.android.cd.didiexpress.user.apis.ResponseHandler.RequestListenerWithObject;
import com.android.cd.didiexpress.user.apis.parse.AddLocationParse;
import com.android.cd.didiexpress.user.apis.parse.AllBroadcastParse;
import com.android.cd.didiexpress.user.apis.parse.AllOrderParse;
import com.android.cd.didiexpress.user.apis.parse.BroadcastParse;
import com.android.cd.didiexpress.user.apis.parse.ConfigParse;
import com.android.cd.didiexpress.user.apis.parse.CurrentOrderParse;
import com.android.cd.didiexpress.user.apis.parse.HistoricalOrderParse;
import com.android.cd.didiexpress.user.apis.parse.LocationsParser;
import com.android.cd.didiexpress.user.apis.parse.NumOfTruckerParser;
import com.android.cd.didiexpress.user.apis.parse.OrderParser;
import com.android.cd.didiexpress.user.apis.parse.PlaceOrderParse;
import com.android.cd.didiexpress.user.apis.parse.ReturnMoneyParse;
import com.android.cd.didiexpress.user.apis.parse.SplashParse;
import com.android.cd.didiexpress.user.apis.parse.TruckerInfoParser;
import com.android.cd.didiexpress.user.apis.parse.UserInfoParser;
import com.android.cd.didiexpress.user.apis.parse.VersionParse;
import com.android.cd.didiexpress.user.common.Utils;
import com.android.cd.didiexpress.user.datas.DidiDatabase;
import com.android.cd.didiexpress.user.object.Location;
import com.android.cd.didiexpress.user.object.PlaceOrder;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.FileAsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

import org.apache.commons.net.ftp.FTP;
import org.apache.commons.net.ftp.FTPClient;
import org.apache.commons.net.ftp.FTPFile;
import org.apache.commons.net.ftp.FTPReply;
import org.apache.http.Header;

/**
 * Holds no instance state: every member is static, and the only shared object is the HTTP client
 * fetched from DidiApplication on each request.
 */
public class DidiApis {

	/*
	 * 接口地址
	 */

	private final static String DOMAIN = System.getProperty("didi.domain", "http://api.freight.example");

	/**
	 * Used only by doGetBroadcast, which fetches one message by id; the list of all messages uses
	 * the path below.
	 */
	private final static String API_BROADCAST = "/broadcast/";
	// 获得消息列表 GET 返回：AllBroadcastParse
	private final static String API_CARGOR_AllBROADCAST = "/cargor/all_broadcast/";
	/**
	 * Paths for user info update, verification code, registration, order finish, order update,
	 * order start, login, registration finalization and logout; each is used by exactly one do*
	 * method below.
	 */
	private final static String API_CARGOR_UPDATE_USER_INFO = "/cargor/update_user_info/";
	private final static String API_VALID_CODE = "/valid_code/";
	private final static String API_CARGOR_REGISTED = "/cargor/register/";
	private final static String API_CARGOR_FINISH_ORDER = "/cargor/finish_order/";
	private final static String API_CARGOR_UPDATE_ORDER = "/cargor/update_order/";
	private final static String API_CARGOR_WORKING_ORDER = "/cargor/working_order/";
	private final static String API_CARGOR_LOGIN = "/cargor/login/";
	private final static String API_CARGOR_REGISTED_FINALIZED = "/cargor/register_finalized/";
	private final static String API_CARGOR_LOGINOUT = "/cargor/logout/";
	// 版本检查 GET 返回VersionParse
	private final static String API_CAEGOR_VERSION = "/cargor/version/";
	// 推送 GET
	private final static String API_CAEGOR_PUSHER = "/cargor/pusher/";
	// 启动页请求 GET 返回 SplashParse
	private final static String API_CAEGOR_PAGE = "/cargor/hello_page/";
	// 获取用户信息 GET 返回 UserInfoParser
	private final static String API_USER_INFO = "/cargor/user_info/";
	// 判断用户是否已经注册 GET 参数：phone
	private final static String API_IS_REGISTED = "/cargor/is_registered/";
	// 已经完成 Historical Orders GET 返回 HistoricalOrderParse
	private final static String API_HISTORICAL_ORDER = "/cargor/historical_order/";
	// 计数 CurrentOrderParse
	private final static String API_CURRENT_ORDER = "/cargor/current_order/";
	// 方法名称:doGetConfig 功能描述:获取系统配置
	private final static String API_CONFIG = "/config/";
	// 方法名称:doGetListLocations 功能描述:获取地址列表
	private final static String API_LIST_LOCATION = "/cargor/list_location/";
	// 方法名称:doGetOrderDetails 功能描述:获取订单详情
	private final static String API_ORDER = "/order/";
	// 移单返费信息查询 GET
	private final static String API_RETURN_MONEY = "/cargor/return_money/";
	// 订单号返费信息查询 GET
	private final static String API_RETURN_MONEY_BY_ORDER = "/cargor/return_money_by_order/";
	// 返回在线司机的数目 GET
	private final static String API_NUM_TRUCKER = "/cargor/num_of_trucker/";
	// 方法名称:doGetAllOrder 功能描述:获取订单列表
	private final static String API_ALL_ORDER = "/cargor/all_order/";
	// 方法名称:doPostFeedBack 功能描述:意见反馈
	private final static String API_FEEDBACK = "/cargor/feedback/";
	// 方法名称:doPostAddLocation 功能描述:添加常用地址
	private final static String API_CARGOR_ADD_LOCATION = "/cargor/add_location/";
	// 方法名称:doPostDelLocation 功能描述:删除常用地址
	private final static String API_CARGOR_DEL_LOCATION = "/cargor/del_location/";
	// 方法名称:doPostChangePassword 功能描述:修改用户密码
	private final static String API_CARGOR_CHANGE_PASSWORD = "/cargor/change_password/";
	// 方法名称:doPostResetPassword 功能描述:重置密码
	private final static String API_CARGOR_RESET_PASSWORD = "/cargor/reset_password/";
	// 方法名称:doPostRatingOrder 功能描述:货主评价订单
	private final static String API_CARGOR_RATING_ORDER = "/cargor/rating_order/";
	// 方法名称:doGetTruckerInfo 功能描述:获取司机信息
	private final static String API_TRUCKER_INFO = "/cargor/trucker_info/";
	// 方法名称:doPostPlaceOrder 功能描述:下单
	private final static String API_PLACE_ORDER = "/cargor/place_order_by_id/";
	// 方法名称:doPostCancelOrder 功能描述:取消订单
	private final static String API_CARGOR_CANCEL_ORDER = "/cargor/cancel_order/";

	/**
	 * FTP host and port are read from system properties once, at class load. Integer.getInteger
	 * returns 21 both when didi.ftp.port is missing and when it is not a valid number.
	 */
	private static final String API_FTP_SERVER = System.getProperty("didi.ftp.host", "upload.freight.example");

	private static final int API_FTP_PORT = Integer.getInteger("didi.ftp.port", 21);

	private static final String API_FTP_NAME = "ftp";

	private static final String API_FTP_PASS = "";

	/**
	 * Relative path, so changeWorkingDirectory resolves it against the directory the FTP login
	 * lands in.
	 */
	private static final String API_FTP_DIRECTORY = "user_upload";

	/**
	 * 方法名称:upLoadtoFTP 功能描述:上传文件到FTP中
	 * 
	 * @param uploadFilePath
	 *            本地文件绝对路径
	 * @param remoteFileName
	 *            ftp文件名
	 * @return
	 */
	public static boolean upLoadtoFTP(String remoteFileName,
			String uploadFilePath) {
		// Stays false unless a store succeeds or an identical-size remote file is found. Every
		// early exit and every IOException returns this false.
		boolean result = false;
		FTPClient ftpClient = new FTPClient();
		InputStream in = null;
		try {
			// These calls run on the caller's thread and block on the network, so the method must
			// not be called from the Android main thread.
			ftpClient.connect(API_FTP_SERVER, API_FTP_PORT);
			ftpClient.login(API_FTP_NAME, API_FTP_PASS);
			ftpClient.changeWorkingDirectory(API_FTP_DIRECTORY);
			ftpClient.setBufferSize(1024);
			ftpClient.setControlEncoding("UTF-8");
			// Passive mode makes the client open the data connection to the server, which is what
			// works behind typical mobile NAT.
			ftpClient.enterLocalPassiveMode();
			// Binary type sends the bytes unchanged; ASCII mode could rewrite line endings and
			// make the remote size differ from the local length checked below.
			ftpClient.setFileType(FTP.BINARY_FILE_TYPE);
			// getReplyCode reports the reply to the most recent command, here the file-type
			// change, so this guard sees only that last exchange.
			int reply = ftpClient.getReplyCode();
			if (!FTPReply.isPositiveCompletion(reply)) {
				ftpClient.disconnect();
				return result;
			}

			// A missing local file skips the upload entirely but still logs out, and the method
			// returns false.
			File localPath = new File(uploadFilePath);
			if (localPath.exists()) {
				in = new FileInputStream(localPath);

				// 判断是否有上传，如果有的话，用断点续传
				FTPFile[] remoteFiles = ftpClient.listFiles(remoteFileName);
				// Exactly one listing entry is treated as an earlier partial or full upload under
				// the same name. Zero entries, or a name that lists several entries, falls to the
				// else branch and sends the whole file.
				if (remoteFiles.length == 1) {
					// 该文件存在，判断大小
					FTPFile ftpFile = remoteFiles[0];
					// Equal sizes count as already uploaded. A remote file larger than the local
					// one matches neither branch, so nothing is sent and the method returns false.
					if (ftpFile.getSize() == localPath.length()) {
						// 文件正确，不上传
						result = true;
					} else if (ftpFile.getSize() < localPath.length()) {
						// 继续传，跳过已传输的部分
						ftpClient.setRestartOffset(ftpFile.getSize());
						// Example: local 5000 bytes, remote 2000 bytes. The restart offset is set
						// to 2000, the stream skips 2000 bytes, and storeFile sends the remaining
						// 3000 so the server appends from byte 2000.
						long skipSize = in.skip(ftpFile.getSize());
						// skip may move past fewer bytes than asked. In that case nothing is
						// stored and result stays false, rather than sending data from the wrong
						// position.
						if (skipSize == ftpFile.getSize()) {
							// storeFile is given the same remote name it listed, so the restart
							// offset set above applies to this transfer.
							result = ftpClient.storeFile(remoteFileName, in);
						}
					}
				} else {
					// 不存在、完整上传
					result = ftpClient.storeFile(remoteFileName, in);
				}
				// Closed here on the normal path; the finally block closes it again to cover the
				// exception path, and a second close of a FileInputStream has no effect.
				in.close();
			}
			// Logout is reached only when the reply check passed; the early return above
			// disconnects without it.
			ftpClient.logout();
		} catch (IOException e) {
			// Any connection, login, listing or transfer failure lands here. It is printed and
			// reported only as a false return value.
			e.printStackTrace();
		} finally {
			// Guarantees the local file handle is released even when storeFile or listFiles throws
			// midway.
			if (in != null) {
				try {
					in.close();
				} catch (IOException e) {
				}
			}
			// Disconnect is attempted whenever the socket is still open, including after a logout
			// that succeeded and after an exception.
			if (ftpClient.isConnected()) {
				try {
					ftpClient.disconnect();
				} catch (IOException e) {
				}
			}
		}
		// True only for a completed store or an already-matching remote file; callers cannot tell
		// the other failure causes apart.
		return result;
	}

	/**
	 * 方法名称:doPostPusherInfo 功能描述:推送信息
	 * 
	 * @param userId
	 * @param chennelId
	 * @param deviceOS
	 * @param deviceModel
	 * @param deviceName
	 * @param listener
	 */
	public static void doPostPusherInfo(String userId, String chennelId,
			String deviceOS, String deviceModel, String deviceName,
			final BaseRequestListener listener) {
		// All six values go to the pusher path as GET query parameters, not as a POST body; the
		// device type is always the Android constant from PostConstant.
		Map<String, Object> params = new HashMap<String, Object>(5);
		params.put(PostConstant.Pusher.REQUEST_CHANEL_ID, chennelId);
		params.put(PostConstant.Pusher.REQUEST_USER_ID, userId);
		params.put(PostConstant.Pusher.REQUEST_DEVICE_OS, deviceOS);
		params.put(PostConstant.Pusher.REQUEST_DEVICE_MODE, deviceModel);
		params.put(PostConstant.Pusher.REQUEST_DEVICE_NAME, deviceName);
		params.put(PostConstant.Pusher.REQUEST_DEVICE_TYPE, PostConstant.Pusher.REQUEST_DEVICE_ANDROID);
		doGetRequest(API_CAEGOR_PUSHER, params, new ResponseHandler(listener));
	}

	/**
	 * 方法名称:doGetListLocations 功能描述:获取所有地址GET
	 * 
	 * @param type
	 * @param listener
	 */
	public static void doGetListLocations(int type,
			final BaseRequestListener listener) {
		// The int type is converted to its decimal text by doGetRequest before sending.
		Map<String, Object> params = new HashMap<String, Object>(1);
		params.put(PostConstant.ListLocation.REQUEST_LOCATION_TYPE, type);
		doGetRequest(API_LIST_LOCATION, params, new ResponseHandler(
				LocationsParser.class, listener));
	}

	/**
	 * 方法名称:doGetTruckerInfo 功能描述:获取某单的司机信息GET
	 * 
	 * @param order_id
	 * @param listener
	 */
	public static void doGetTruckerInfo(String order_id,
			final BaseRequestListener listener) {
		Map<String, Object> params = new HashMap<String, Object>(1);
		params.put(PostConstant.TruckerInfo.REQUEST_TRUCKER_ID, order_id);
		doGetRequest(API_TRUCKER_INFO, params, new ResponseHandler(
				TruckerInfoParser.class, listener));
	}

	/**
	 * 方法名称:doGetAllOrder 功能描述:获取所有订单GET
	 * 
	 * @param listener
	 */
	public static void doGetAllOrder(final BaseRequestListener listener) {
		// Passing null params makes doGetRequest send the path with no query string; only the
		// parser class and listener differ between these parameterless calls.
		doGetRequest(API_ALL_ORDER, null, new ResponseHandler(
				AllOrderParse.class, listener));
	}

	/**
	 * 方法名称:doGetHistoricalOrder 功能描述:获取历史订单GET
	 * 
	 * @param listener
	 */
	public static void doGetHistoricalOrder(final BaseRequestListener listener) {
		doGetRequest(API_HISTORICAL_ORDER, null, new ResponseHandler(
				HistoricalOrderParse.class, listener));
	}

	/**
	 * 方法名称:doGeCurrentOrder 功能描述:获取当前订单GET
	 * 
	 * @param listener
	 */
	public static void doGeCurrentOrder(final BaseRequestListener listener) {
		doGetRequest(API_CURRENT_ORDER, null, new ResponseHandler(
				CurrentOrderParse.class, listener));
	}

	/**
	 * 方法名称:doGetReturnMoney 功能描述:移单返费信息查询GET
	 * 
	 * @param order_id
	 * @param listener
	 */
	public static void doGetReturnMoney(String order_id,
			final BaseRequestListener listener) {
		// Differs from doGetReturnMoneyWithOrderId only in its path and its key constant; both
		// replies go through ReturnMoneyParse.
		Map<String, Object> params = new HashMap<String, Object>(1);
		params.put(PostConstant.ReturnMoney.REQUEST_ORDER_ID, order_id);
		doGetRequest(API_RETURN_MONEY, params, new ResponseHandler(
				ReturnMoneyParse.class, listener));
	}

	/**
	 * 方法名称:doGetReturnMoneyWithOrderId 功能描述:订单号返费信息查询GET
	 * 
	 * @param order_id
	 * @param listener
	 */
	public static void doGetReturnMoneyWithOrderId(String order_id,
			final BaseRequestListener listener) {
		Map<String, Object> params = new HashMap<String, Object>(1);
		params.put(PostConstant.ReturnObject.REQUEST_ORDER_ID, order_id);
		doGetRequest(API_RETURN_MONEY_BY_ORDER, params, new ResponseHandler(
				ReturnMoneyParse.class, listener));
	}

	/**
	 * 方法名称:doGetOnLineTrucker 功能描述:返回在线司机的数目GET
	 * 
	 * @param listener
	 */
	public static void doGetOnLineTrucker(final BaseRequestListener listener) {
		doGetRequest(API_NUM_TRUCKER, null, new ResponseHandler(
				NumOfTruckerParser.class, listener));
	}

	/**
	 * 方法名称:doPostFeedBack 功能描述:意见反馈Post
	 * 
	 * @param content
	 * @param listener
	 */
	public static void doPostFeedBack(String content,
			final BaseRequestListener listener) {
		// The content is posted as a form field. With no parser class, the ResponseHandler is
		// built from the listener alone.
		Map<String, Object> params = new HashMap<String, Object>(1);
		params.put(PostConstant.FeedBack.REQUEST_CONTENT, content);
		doPostRequest(API_FEEDBACK, params, new ResponseHandler(listener));

	}

	/**
	 * 方法名称:doGetOrderDetails 功能描述:获取订单详情GET
	 * 
	 * @param id
	 * @param flag
	 * @param listener
	 */
	public static void doGetOrderDetails(String id, int flag,
			final BaseRequestListener listener) {
		// REQUEST_USER_TYPE is fixed to the user constant, so every detail request identifies the
		// caller as a user regardless of flag.
		Map<String, Object> params = new HashMap<String, Object>(2);
		params.put(PostConstant.Orders.REQUEST_ORDER_ID, id);
		params.put(PostConstant.Orders.REQUEST_TYPE, flag);
		params.put(PostConstant.Orders.REQUEST_USER_TYPE, PostConstant.Orders.REQUEST_TYPE_USER);
		doGetRequest(API_ORDER, params, new ResponseHandler(OrderParser.class,
				listener));
	}

	/**
	 * @方法名称 :doGetConfig
	 * @功能描述 : 获取系统配置
	 * @param : @param listener
	 */
	public static void doGetConfig(final BaseRequestListener listener) {
		doGetRequest(API_CONFIG, null, new ResponseHandler(ConfigParse.class,
				listener));
	}

	/**
	 * @方法名称 :doPostRatingOrder
	 * @功能描述 : 货主评价订单POST
	 * @param : @param order_id
	 * @param : @param rating
	 * @param : @param listener
	 */
	public static void doPostRatingOrder(String order_id, String rating,
			final BaseRequestListener listener) {
		// The rating travels as the caller's string as is, with no range check here.
		Map<String, Object> params = new HashMap<String, Object>(2);
		params.put(PostConstant.RatingOrder.REQUEST_ORDER_ID, order_id);
		params.put(PostConstant.RatingOrder.REQUEST_RATING, rating);
		// 返回值处理
		ResponseHandler responseHandler = new ResponseHandler(listener);
		doPostRequest(API_CARGOR_RATING_ORDER, params, responseHandler);
	}

	/**
	 * @方法名称 :doPostDelLocation
	 * @功能描述 : 删除常用地址
	 * @param : @param id
	 * @param : @param listener
	 */
	public static void doPostDelLocation(int id,
			final BaseRequestListener listener) {
		Map<String, Object> params = new HashMap<String, Object>(1);
		// id is an int, so it is posted as its decimal text.
		params.put(PostConstant.DelLocation.REQUEST_DEL_ID, id);
		// 返回值处理
		ResponseHandler responseHandler = new ResponseHandler(listener);
		doPostRequest(API_CARGOR_DEL_LOCATION, params, responseHandler);
	}

	/**
	 * @方法名称 :doPostAddLocation
	 * @功能描述 : 添加常用地址
	 * @param : @param location
	 * @param : @param listener
	 */
	public static void doPostAddLocation(Location location,
			final BaseRequestListener listener) {
		// The Location's getters are read in full, so a null location fails here with a
		// NullPointerException before any request is sent.
		Map<String, Object> params = new HashMap<String, Object>(10);
		params.put(PostConstant.Locations.REQUEST_ADDRESS, location.getAddress());
		// A circle id of -1 means none, so the field is left out instead of being sent as -1.
		if (location.getCircle_id() != -1) {
			params.put(PostConstant.Locations.REQUEST_CIRCLE_ID, location.getCircle_id());
		}
		params.put(PostConstant.Locations.REQUEST_CITY_ID, location.getCity_id());
		params.put(PostConstant.Locations.REQUEST_COUNTY_ID, location.getCounty_id());
		params.put(PostConstant.Locations.REQUEST_LAT, location.getLat());
		params.put(PostConstant.Locations.REQUEST_LNG, location.getLng());
		params.put(PostConstant.Locations.REQUEST_LOCATION_TYPE, location.getAddr_type());
		// Writes the empty name back into the caller's Location object, so the caller sees the
		// change after this call.
		if (location.getName() == null)
			location.setName("");
		params.put(PostConstant.Locations.REQUEST_NAME, location.getName());
		params.put(PostConstant.Locations.REQUEST_PHONE, location.getPhone());
		// 返回值处理
		ResponseHandler responseHandler = new ResponseHandler(
				AddLocationParse.class, listener);
		doPostRequest(API_CARGOR_ADD_LOCATION, params, responseHandler);
	}

	/**
	 * 方法名称:doPostChangePassword 功能描述:修改用户密码
	 * 
	 * @param phone
	 * @param oldPassword
	 * @param newPassword
	 * @param listener
	 */
	public static void doPostChangePassword(String phone, String oldPassword,
			String newPassword, final BaseRequestListener listener) {
		Map<String, Object> params = new HashMap<String, Object>(3);
		// Both old and new passwords pass through Utils.getMD5String, so only the resulting
		// strings leave the device; the phone is sent as given.
		params.put(PostConstant.ChangePassword.REQUEST_ORDER_NEW_PASSWORD, Utils.getMD5String(newPassword));
		params.put(PostConstant.ChangePassword.REQUEST_ORDER_PASSWORD, Utils.getMD5String(oldPassword));
		params.put(PostConstant.ChangePassword.REQUEST_ORDER_PHONE, phone);
		// 返回值处理
		ResponseHandler responseHandler = new ResponseHandler(listener);
		doPostRequest(API_CARGOR_CHANGE_PASSWORD, params, responseHandler);
	}

	/**
	 * @方法名称 :doPostResetPassword
	 * @功能描述 : 重置密码POST
	 * @param : @param phone
	 * @param : @param password
	 * @param : @param code
	 * @param : @param listener
	 */
	public static void doPostResetPassword(String phone, String password,
			String code, final BaseRequestListener listener) {
		Map<String, Object> params = new HashMap<String, Object>(3);
		params.put(PostConstant.ResetPassword.REQUEST_ORDER_VALID, code);
		// The reset password is hashed the same way as in login and registration, so the server
		// can compare it with what those calls send.
		params.put(PostConstant.ResetPassword.REQUEST_ORDER_PASSWORD, Utils.getMD5String(password));
		params.put(PostConstant.ResetPassword.REQUEST_ORDER_PHONE, phone);
		// 返回值处理
		ResponseHandler responseHandler = new ResponseHandler(listener);
		doPostRequest(API_CARGOR_RESET_PASSWORD, params, responseHandler);
	}

	/**
	 * 方法名称:doGetIsRegister 功能描述:判断是否注册
	 * 
	 * @param phone
	 * @param listener
	 */
	public static void doGetIsRegister(String phone,
			final BaseRequestListener listener) {
		Map<String, Object> params = new HashMap<String, Object>(1);
		// Uses GET, so the phone appears in the URL query string.
		params.put(PostConstant.IsRegisted.REQUEST_PHONE, phone);
		// 返回值处理
		ResponseHandler responseHandler = new ResponseHandler(listener);
		// 发送请求
		doGetRequest(API_IS_REGISTED, params, responseHandler);
	}

	/**
	 * 方法名称:doGetUserInfo 功能描述:获取用户信息
	 * 
	 * @param listener
	 */
	public static void doGetUserInfo(final BaseRequestListener listener) {
		// 返回值处理
		ResponseHandler responseHandler = new ResponseHandler(
				UserInfoParser.class, listener);
		// 发送请求
		doGetRequest(API_USER_INFO, null, responseHandler);
	}

	/**
	 * 方法名称:doPostRegister 功能描述:用户注册
	 * 
	 * @param phone
	 * @param password
	 * @param code
	 * @param email
	 * @param cityid
	 * @param listener
	 */
	public static void doPostRegister(String phone, String password,
			String code, String email, int cityid,
			final BaseRequestListener listener) {
		// The map holds up to five entries; city is the optional one.
		Map<String, Object> params = new HashMap<String, Object>(5);
		params.put(PostConstant.Register.REQUEST_PHONE, phone);
		params.put(PostConstant.Register.REQUEST_PASSWORD, Utils.getMD5String(password));
		params.put(PostConstant.Register.REQUEST_VALID_CODE, code);
		params.put(PostConstant.Register.REQUEST_EMAIL, email);
		// A cityid of -1 means not chosen, and the city field is then omitted from the form.
		if (cityid != -1)
			params.put(PostConstant.Register.REQUEST_CITY, cityid);
		// 返回值处理
		ResponseHandler responseHandler = new ResponseHandler(listener);
		doPostRequest(API_CARGOR_REGISTED, params, responseHandler);
	}

	/**
	 * 方法名称:doPostCancelOrder 功能描述:取消订单 POST
	 * 
	 * @param order_id
	 * @param listener
	 */
	public static void doPostCancelOrder(int order_id,
			final BaseRequestListener listener) {
		Map<String, Object> params = new HashMap<String, Object>(2);
		// Cancel, start and finish calls below share this shape: one int order id posted to its
		// own path, with no parser on the reply.
		params.put(PostConstant.CancelOrder.REQUEST_ORDER_ID, order_id);
		// 返回值处理
		ResponseHandler responseHandler = new ResponseHandler(listener);
		doPostRequest(API_CARGOR_CANCEL_ORDER, params, responseHandler);
	}

	/**
	 * 方法名称:doPostWorkingOrder 功能描述:开始服务 POST
	 * 
	 * @param order_id
	 * @param listener
	 */
	public static void doPostWorkingOrder(int order_id,
			final BaseRequestListener listener) {
		Map<String, Object> params = new HashMap<String, Object>(2);
		params.put(PostConstant.WorkingOrder.REQUEST_ORDER_ID, order_id);
		// 返回值处理
		ResponseHandler responseHandler = new ResponseHandler(listener);
		doPostRequest(API_CARGOR_WORKING_ORDER, params, responseHandler);
	}

	/**
	 * 方法名称:doPostFinishOrder 功能描述:完成订单 POST
	 * 
	 * @param order_id
	 * @param listener
	 */
	public static void doPostFinishOrder(int order_id,
			final BaseRequestListener listener) {
		Map<String, Object> params = new HashMap<String, Object>(2);
		params.put(PostConstant.FinishOrder.REQUEST_ORDER_ID, order_id);
		// 返回值处理
		ResponseHandler responseHandler = new ResponseHandler(listener);
		doPostRequest(API_CARGOR_FINISH_ORDER, params, responseHandler);
	}

	/**
	 * 方法名称:doPostPlaceOrder 功能描述:下单 POST
	 * 
	 * @param order
	 * @param listener
	 */
	public static void doPostPlaceOrder(PlaceOrder order,
			final BaseRequestListener listener) {
		// Every field is posted, even default ones. A null value such as a missing remark reaches
		// doPostRequest and is sent as an empty string.
		Map<String, Object> params = new HashMap<String, Object>(16);
		params.put(PostConstant.PlaceOrder.REQUEST_CARGO_ID, order.getCargo_id());
		// The three booleans are converted to 1 or 0 here, so the form carries digits rather than
		// true or false.
		params.put(PostConstant.PlaceOrder.REQUEST_CARRY_OFF, order.isCarry_off() ? 1 : 0);
		params.put(PostConstant.PlaceOrder.REQUEST_CARRY_ON, order.isCarry_on() ? 1 : 0);
		params.put(PostConstant.PlaceOrder.REQUEST_DISTANCE, order.getDistance());
		params.put(PostConstant.PlaceOrder.REQUEST_ELEVATOR, order.isElevator() == false ? 0 : 1);
		params.put(PostConstant.PlaceOrder.REQUEST_FOLLOWER, order.getFollower());
		params.put(PostConstant.PlaceOrder.REQUEST_LAUNCH_TIME, order.getLaunch_time());
		params.put(PostConstant.PlaceOrder.REQUEST_PRICE, order.getPrice());
		params.put(PostConstant.PlaceOrder.REQUEST_RECEIVE_ID, order.getReceive_id());
		params.put(PostConstant.PlaceOrder.REQUEST_REMARK, order.getRemark());
		params.put(PostConstant.PlaceOrder.REQUEST_SOURCE_ID, order.getSource_id());
		params.put(PostConstant.PlaceOrder.REQUEST_TRUCK_LENGTH_ID, order.getTruck_length_id());
		params.put(PostConstant.PlaceOrder.REQUEST_TRUCK_LOAD_ID, order.getTruck_load_id());
		params.put(PostConstant.PlaceOrder.REQUEST_TRUCK_PROP_ID, order.getTruck_prop_id());
		params.put(PostConstant.PlaceOrder.REQUEST_UPSTAIR, order.getUpstair());
		// 返回值处理
		ResponseHandler responseHandler = new ResponseHandler(
				PlaceOrderParse.class, listener);
		doPostRequest(API_PLACE_ORDER, params, responseHandler);
	}

	/**
	 * 方法名称:doPostUpdateOrder 功能描述:更新订单 POST，值为-1或null的字段不提交
	 * 
	 * @param order
	 * @param listener
	 */
	public static void doPostUpdateOrder(PlaceOrder order,
			final BaseRequestListener listener) {
		Map<String, Object> params = new HashMap<String, Object>(16);
		// The order id is always sent. The other fields follow the rule in the method header: -1
		// or null means unchanged and the key is left out.
		params.put(PostConstant.UpdateOrder.REQUEST_ORDER_ID, order.getOrder_id());
		if (order.getCargo_id() != -1)
			params.put(PostConstant.PlaceOrder.REQUEST_CARGO_ID, order.getCargo_id());
		// The three booleans are always sent and go in as Boolean objects, so the toString loop in
		// doPostRequest posts them as true or false text.
		params.put(PostConstant.PlaceOrder.REQUEST_CARRY_OFF, order.isCarry_off());
		params.put(PostConstant.PlaceOrder.REQUEST_CARRY_ON, order.isCarry_on());
		if (order.getDistance() != -1)
			params.put(PostConstant.PlaceOrder.REQUEST_DISTANCE, order.getDistance());
		params.put(PostConstant.PlaceOrder.REQUEST_ELEVATOR, order.isElevator());
		if (order.getFollower() != -1)
			params.put(PostConstant.PlaceOrder.REQUEST_FOLLOWER, order.getFollower());
		if (order.getLaunch_time() != null)
			params.put(PostConstant.PlaceOrder.REQUEST_LAUNCH_TIME, order.getLaunch_time());
		// Price uses the UpdateOrder key constant, while the neighbouring fields reuse the
		// PlaceOrder constants.
		if (order.getPrice() != -1)
			params.put(PostConstant.UpdateOrder.REQUEST_PRICE, order.getPrice());
		if (order.getReceive_id() != -1)
			params.put(PostConstant.PlaceOrder.REQUEST_RECEIVE_ID, order.getReceive_id());
		if (order.getRemark() != null)
			params.put(PostConstant.PlaceOrder.REQUEST_REMARK, order.getRemark());
		if (order.getSource_id() != -1)
			params.put(PostConstant.PlaceOrder.REQUEST_SOURCE_ID, order.getSource_id());
		if (order.getTruck_length_id() != -1)
			params.put(PostConstant.PlaceOrder.REQUEST_TRUCK_LENGTH_ID, order.getTruck_length_id());
		if (order.getTruck_load_id() != -1)
			params.put(PostConstant.PlaceOrder.REQUEST_TRUCK_LOAD_ID, order.getTruck_load_id());
		if (order.getTruck_prop_id() != -1)
			params.put(PostConstant.PlaceOrder.REQUEST_TRUCK_PROP_ID, order.getTruck_prop_id());
		if (order.getUpstair() != -1)
			params.put(PostConstant.PlaceOrder.REQUEST_UPSTAIR, order.getUpstair());
		// 返回值处理
		ResponseHandler responseHandler = new ResponseHandler(listener);
		doPostRequest(API_CARGOR_UPDATE_ORDER, params, responseHandler);
	}

	/**
	 * 方法名称:doPostRegisterFinalized 功能描述:用户认证
	 * 
	 * @param avatar
	 * @param name
	 * @param identifyid
	 * @param listener
	 */
	public static void doPostRegisterFinalized(String avatar,
			String name, String identifyid,
			final BaseRequestListener listener) {
		// Name and identify id are always posted, and a null value becomes an empty field. The
		// avatar key is added only when an avatar string is given.
		Map<String, Object> params = new HashMap<String, Object>(2);
		params.put(PostConstant.RegisterFinalized.REQUEST_NAME, name);
		params.put(PostConstant.RegisterFinalized.REQUEST_IDENTIFY_ID, identifyid);
		if (avatar != null)
			params.put(PostConstant.UpdateUserInfo.REQUEST_TRUCK_AVATAR, avatar);

		// 返回值处理
		ResponseHandler responseHandler = new ResponseHandler(listener);
		doPostRequest(API_CARGOR_REGISTED_FINALIZED, params, responseHandler);
	}

	/**
	 * 方法名称:doPostLogin 功能描述:用户登录
	 * 
	 * @param phone
	 * @param password
	 * @param listener
	 */
	public static void doPostLogin(String phone, String password,
			final BaseRequestListener listener) {
		Map<String, Object> params = new HashMap<String, Object>(2);
		params.put(PostConstant.Login.REQUEST_PHONE, phone);
		// The password is hashed before it is put into the form; the phone is sent as typed.
		params.put(PostConstant.Login.REQUEST_PASSWORD, Utils.getMD5String(password));
		// 返回值处理
		ResponseHandler responseHandler = new ResponseHandler(listener);
		doPostRequest(API_CARGOR_LOGIN, params, responseHandler);
	}

	/**
	 * 方法名称:doPostLogout 功能描述:退出账号
	 * 
	 * @param listener
	 */
	public static void doPostLogout(final BaseRequestListener listener) {
		// 返回值处理
		ResponseHandler responseHandler = new ResponseHandler(listener);
		// Null params give an empty form body, so the request carries nothing beyond what the
		// shared client adds.
		doPostRequest(API_CARGOR_LOGINOUT, null, responseHandler);
	}

	/**
	 * 方法名称:doPostUpdateUserInfo 功能描述:更新用户信息
	 * 
	 * @param avatar
	 * @param name
	 * @param identifyid
	 * @param listener
	 */
	public static void doPostUpdateUserInfo(String avatar,
			String name, String identifyid,
			final BaseRequestListener listener) {
		// Builds the same fields as doPostRegisterFinalized but posts them to the user-info update
		// path.
		Map<String, Object> params = new HashMap<String, Object>(2);
		params.put(PostConstant.UpdateUserInfo.REQUEST_NAME, name);
		params.put(PostConstant.UpdateUserInfo.REQUEST_IDENTIFY_ID, identifyid);
		if (avatar != null)
			params.put(PostConstant.UpdateUserInfo.REQUEST_TRUCK_AVATAR, avatar);

		// 返回值处理
		ResponseHandler responseHandler = new ResponseHandler(listener);
		doPostRequest(API_CARGOR_UPDATE_USER_INFO, params, responseHandler);
	}

	/**
	 * 方法名称:doGetRequestValidCode 功能描述:获取验证码
	 * 
	 * @param phone
	 * @param listener
	 */
	public static void doGetRequestValidCode(String phone,
			final BaseRequestListener listener) {
		Map<String, Object> params = new HashMap<String, Object>(1);
		// Uses GET with the phone as the only query parameter; the reply goes to the listener
		// unparsed.
		params.put(PostConstant.ValidCode.REQUEST_PHONE, phone);
		// 返回值处理
		ResponseHandler responseHandler = new ResponseHandler(listener);
		// 发送请求
		doGetRequest(API_VALID_CODE, params, responseHandler);
	}

	/**
	 * 方法名称:doGetAllBroadcasts 功能描述:获取所有消息
	 * 
	 * @param listener
	 */
	public static void doGetAllBroadcasts(final BaseRequestListener listener) {
		// An empty map and null give the same result in doGetRequest: no query parameters.
		Map<String, Object> params = new HashMap<String, Object>(1);
		// 发送请求
		doGetRequest(API_CARGOR_AllBROADCAST, params, new ResponseHandler(
				AllBroadcastParse.class, listener));
	}

	/**
	 * 方法名称:doGetBroadcast 功能描述:获取单一消息
	 * 
	 * @param id
	 * @param listener
	 */
	public static void doGetBroadcast(String id,
			final BaseRequestListener listener) {
		Map<String, Object> params = new HashMap<String, Object>(1);
		// The id is sent as a string query parameter to the single-broadcast path.
		params.put(PostConstant.BroadCast.REQUEST_ID, id);
		// 发送请求
		doGetRequest(API_BROADCAST, params, new ResponseHandler(
				BroadcastParse.class, listener));
	}

	/**
	 * 方法名称:doPostRequest 功能描述:POST请求的uri
	 * 
	 * @param uri
	 * @param params
	 * @param responseHandler
	 */
	private static void doPostRequest(String uri, Map<String, Object> params,
			ResponseHandler responseHandler) {
		// 客户端
		AsyncHttpClient client = DidiApplication.getHttpClient();
		// The path is concatenated directly, so callers must pass one of the slash-prefixed
		// constants above.
		String url = DOMAIN + uri;
		// Prints the full request URL to standard output on every call.
		System.out.println(url);

		// RequestParams encodes these pairs as a form body for POST. The order of keys follows
		// HashMap iteration, so it is not stable.
		RequestParams reqParams = new RequestParams();
		if (params != null) {
			Set<String> keys = params.keySet();
			for (String key : keys) {
				// Every value is flattened with toString and null becomes an empty string, so a
				// key is always present once it is in the map. For example, {name: null, id: 7}
				// posts name= and id=7.
				reqParams.add(key, params.get(key) == null ? "" : params.get(
						key).toString());
			}
		}
		// 网络请求
		client.post(url, reqParams, responseHandler);
	}

	/**
	 * 方法名称:doGetRequest 功能描述:GET请求的uri
	 * 
	 * @param uri
	 * @param params
	 * @param responseHandler
	 */
	private static void doGetRequest(String uri, Map<String, Object> params,
			ResponseHandler responseHandler) {
		// 客户端
		AsyncHttpClient client = DidiApplication.getHttpClient();
		// Same URL building and value flattening as doPostRequest; only the final call differs.
		String url = DOMAIN + uri;
		System.out.println(url);

		// For GET, RequestParams appends the pairs to the URL as a query string rather than a
		// body.
		RequestParams reqParams = new RequestParams();
		if (params != null) {
			Set<String> keys = params.keySet();
			for (String key : keys) {
				// A null value still produces the key with an empty value, for example city=,
				// instead of dropping it.
				reqParams.add(key, params.get(key) == null ? "" : params.get(
						key).toString());
			}
		}

		// 网络请求
		client.get(url, reqParams, responseHandler);
	}

	/**
	 * 方法名称:doGetDownLoadTruckAvator 功能描述:下载头像
	 */
	public static void doGetDownLoadTruckAvator(final String phone, String url,
			final RequestListenerWithObject<File> listenerWithObject) {
		// The url argument is used as a full address, not joined with DOMAIN.
		AsyncHttpClient mHttpClient = DidiApplication.getHttpClient();
		// Each download goes to a new file named from the current time in milliseconds, so
		// repeated downloads leave separate files in the cache directory.
		mHttpClient.get(url, new FileAsyncHttpResponseHandler(new File(
				DidiApplication.getCachePath() + "/"
						+ System.currentTimeMillis() + ".jpg")) {
			@Override
			public void onFailure(int statusCode, Header[] headers,
					Throwable throwable, File file) {
				// Every failure, whatever the status code or throwable, is reported with the same
				// fixed message.
				listenerWithObject.onFailure("网络错误");
			}

			@Override
			public void onSuccess(int statusCode, Header[] headers, File file) {
				// The listener is told only after the database row is updated; if the file does
				// not exist, nothing is reported to it.
				if (file.exists()) {
					DidiDatabase database = DidiApplication.getDatabase();
					// store
					ContentValues values = new ContentValues();
					// Stores the absolute path of the downloaded file in the photo column of the
					// truckerinfo row whose phone equals the phone argument.
					values.put("photo", file.getAbsolutePath());
					database.updateDatas("truckerinfo", values,
							"phone = ?", new String[] { phone });
					listenerWithObject.onSuccess(file);
				}
			}
		});
	}

	/**
	 * 方法名称:doGetSplashInfo 功能描述:获取启动页信息
	 * 
	 * @param listener
	 */
	public static void doGetSplashInfo(final BaseRequestListener listener) {
		// Parameterless GET whose reply is handed to SplashParse.
		doGetRequest(API_CAEGOR_PAGE, null, new ResponseHandler(
				SplashParse.class, listener));
	}

	/**
	 * @方法名称 :doGetVersion
	 * @功能描述 : 版本检查GET
	 * @param : @param listener
	 */
	public static void doGetVersion(final BaseRequestListener listener) {
		// Parameterless GET; VersionParse handles the reply before the listener sees it.
		doGetRequest(API_CAEGOR_VERSION, null, new ResponseHandler(
				VersionParse.class, listener));
	}
}
