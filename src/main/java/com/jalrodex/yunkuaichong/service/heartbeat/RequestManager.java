/*
 * Builds and sends the app's POST requests to its backend, with one public method per endpoint.
 * Each request method fills a new PostEntry with named parameters and stores a string snapshot of
 * them under the "SvcCont" tag. It then wraps the entry in a JsonTask bound to the shared Handler
 * and its own request id, appends the task to the tasks list, and executes it against a fixed
 * endpoint. None of these methods return a result. cancelAll and retryRequest work only on the
 * tasks list that every request method appends to.
 */
package com.jalrodex.yunkuaichong.service.heartbeat;

import android.os.Handler;
import android.text.TextUtils;

import com.amap.api.location.AMapLocation;
import com.melvetix.utils.Util;
import com.jalrodex.yunkuaichong.fusion.AppState;
import com.jalrodex.yunkuaichong.models.entry.PostEntry;
import com.jalrodex.yunkuaichong.new_model.Locater;
import com.jalrodex.yunkuaichong.service.net.JsonTask;
import com.jalrodex.yunkuaichong.util.AppUtils;
import com.jalrodex.yunkuaichong.util.ByteConverter;
import com.jalrodex.yunkuaichong.util.Encryptor;
import com.jalrodex.yunkuaichong.util.LogUtil;

import java.util.ArrayList;

/**
 * One instance serves many requests: every JsonTask it creates gets the same Handler, and every
 * task it starts stays in the tasks list until cancelAll clears it.
 */
public class RequestManager {
	/**
	 * Given to each JsonTask this class builds, so all requests from one instance share it.
	 */
	protected Handler handler;
	/**
	 * Used as the key for every addSvcContValue call below, so each request carries its parameter
	 * snapshot under the same name.
	 */
	private final String tag = "SvcCont";
	/**
	 * Grows by one entry per request or retry; only cancelAll removes entries, and retryRequest
	 * depends on the newest entry being last.
	 */
	protected ArrayList<JsonTask> tasks = new ArrayList<JsonTask>();

	public RequestManager(Handler handler) {
		this.handler = handler;

	}

	public void cancelAll() {
		// With an empty list nothing happens; otherwise each non-null task gets cancel(true)
		// before the whole list is emptied.
		if (tasks.size() > 0) {
			for (JsonTask task : tasks) {
				// Null entries are skipped here, so a null returned by retry() and appended by
				// retryRequest does not break this loop.
				if (task != null) {
					task.cancel(true);
				}
			}
			// After clearing, retryRequest has nothing to repeat until another request is sent.
			tasks.clear();
		}
	}

	/**
	 * Sends the last request again.
	 */
	public void retryRequest() {
		// The task retried is the one at the end of the list, which may itself be an earlier
		// retry, so repeated calls each repeat the newest copy; with an empty list the call does
		// nothing.
		if (tasks.size() > 0) {
			// The task from retry() is appended, so it becomes the target of the next retry and is
			// covered by cancelAll.
			tasks.add(tasks.get(tasks.size() - 1).retry());
		}
	}

	public void checkUpgrade(String version) {
		final int requestId = 20021;
		PostEntry post = new PostEntry();
		// Unlike most requests here, this one passes 0 as the first argument of setCommon.
		post.setCommon(0, 0);
		post.addParam("appType", "android");
		post.addParam("ver", version);
		// The snapshot is taken as a String after all addParam calls, so any parameter added later
		// would be missing from the SvcCont value; every method below keeps this order.
		post.addSvcContValue(tag, post.getParam_values().toString());
		LogUtil.logDebug("request--upgrade: ", post.getParam_values().toString());
		JsonTask task = new JsonTask(handler, post, requestId, null);
		tasks.add(task);
		task.execute(new String[]{"http://203.0.113.1:8081/sbdep/client/upgrade.do"});
	}

	/**
	 * 获取验证码
	 * @param userId
	 * @param type
	 */
	public void sendVerifyCode(String userId, String type) {
		final int requestId = 10005;
		PostEntry post = new PostEntry();
		// Both values are added even when null; no check is made before sending.
		post.setCommon(1, 0);
		post.addParam("account", userId);
		post.addParam("type", type);
		post.addSvcContValue(tag, post.getParam_values().toString());
		LogUtil.logDebug("request--获取验证码: ", post.getParam_values().toString());
		JsonTask task = new JsonTask(handler, post, requestId, null);
		tasks.add(task);
		task.execute(new String[]{"http://203.0.113.1:8081/sbdep/user/sendCode.do"});
	}

	/**
	 * 登录
	 * @param account
	 * @param pwd
	 * @param deviceUniqueId
	 */
	public void login(String account, String pwd, String deviceUniqueId) {
		final int requestId = 10001;
		PostEntry post = new PostEntry();
		post.setCommon(1, 0);
		post.addParam("account", account);
		Encryptor encryptor = new Encryptor();
		// The password goes through Encryptor before it is stored, so the plain value is never
		// placed in the parameters.
		post.addParam("pwd", encryptor.encrypt(pwd));
		post.addParam("loginType", "android");
		// The device id is added only when it is neither null nor empty; an empty id leaves the
		// key out entirely.
		if (!AppUtils.isNullOrEmpty(deviceUniqueId))
			post.addParam("deviceUniqueId", deviceUniqueId);
		post.addSvcContValue(tag, post.getParam_values().toString());
		JsonTask task = new JsonTask(handler, post, requestId, null);
		tasks.add(task);
		task.execute(new String[]{"http://203.0.113.1:8081/sbdep/user/login.do"});
	}

	public void register(String userId, String pwd, String code, String channel, String deviceUniqueId) {
		final int requestId = 10003;
		PostEntry post = new PostEntry();
		post.setCommon(1, 0);
		post.addParam("account", userId);
		Encryptor encryptor = new Encryptor();
		post.addParam("pwd", encryptor.encrypt(pwd));
		post.addParam("sms", code);
		post.addParam("regWay", "android");
		// Channel is checked only for null, so an empty string is still sent, while the device id
		// below is also skipped when empty.
		if (channel != null)
			post.addParam("channel", channel);
		if (!AppUtils.isNullOrEmpty(deviceUniqueId))
			post.addParam("deviceUniqueId", deviceUniqueId);
		post.addSvcContValue(tag, post.getParam_values().toString());
		JsonTask task = new JsonTask(handler, post, requestId, null);
		tasks.add(task);
		task.execute(new String[]{"http://203.0.113.1:8081/sbdep/user/register.do"});
	}

	public void profileEdit(String id,String name,String nickName, String sex, String birthday, String income, String email, String address, byte[] headImage) {
		final int requestId = 10006;
		PostEntry post = new PostEntry();
		// Like checkUpgrade and bindCar, this request passes 0 as the first argument of setCommon.
		post.setCommon(0, 0);
		post.addParam("ID", id);
		post.addParam("name", name);
		post.addParam("nickname", nickName);
		post.addParam("sex", sex);
		post.addParam("birthday", birthday);
		post.addParam("income", income);
		post.addParam("email", email);
		post.addParam("address", address);
		// Image bytes are run through ByteConverter.encode and turned into a String with the
		// platform default charset; with no image an empty string is sent instead, so the key is
		// always present.
		if(headImage != null){
			byte[] result = ByteConverter.encode(headImage);
			String headImageStr = new String(result);
			post.addParam("headImage", headImageStr);
		}else {
			post.addParam("headImage", "");
		}
		// The type is sent as ".jpg" whether or not an image was given.
		post.addParam("headImageType", ".jpg");

		// Logged once before the SvcCont snapshot is added and once after, so both the raw
		// parameters and the full entry appear in the debug log.
		LogUtil.logDebug("request--profileEdit: ", post.getParam_values().toString());
		post.addSvcContValue(tag, post.getParam_values().toString());
		LogUtil.logDebug("request--profileEdit: ", post.toString());
		JsonTask task = new JsonTask(handler, post, requestId, null);
		tasks.add(task);
		task.execute(new String[]{"http://203.0.113.1:8081/sbdep/profile/edit.do"});
	}

	public void updatePasswordByPhone(String userId, String code, String newpwd) {
		final int requestId = 10057;
		PostEntry post = new PostEntry();
		post.setCommon(1, 0);
		// Each of the three values is added only when non-null; the new password is added as
		// given, with no Encryptor call.
		if (userId != null)
			post.addParam("account", userId);
		if (code != null)
			post.addParam("sms", code);
		if (newpwd != null)
			post.addParam("pwd", newpwd);
		post.addSvcContValue(tag, post.getParam_values().toString());
		JsonTask task = new JsonTask(handler, post, requestId, null);
		tasks.add(task);
		task.execute(new String[]{"http://203.0.113.1:8081/sbdep/user/updatePwdByPhone.do"});
	}

	public void changePassword(String account, String pwd,String newpwd) {
		final int requestId = 10056;
		PostEntry post = new PostEntry();
		post.setCommon(1, 0);
		// The account value is sent under the key "userId", and the old and new passwords are each
		// encrypted with the same Encryptor instance.
		post.addParam("userId", account);
		Encryptor encryptor = new Encryptor();
		post.addParam("pwd", encryptor.encrypt(pwd));
		post.addParam("newpwd", encryptor.encrypt(newpwd));
		post.addSvcContValue(tag, post.getParam_values().toString());
		JsonTask task = new JsonTask(handler, post, requestId, null);
		tasks.add(task);
		task.execute(new String[]{"http://203.0.113.1:8081/sbdep/profile/passwd.do"});
	}
	public void getInvoiceSetting(String uid) {
		final int requestId = 30013;
		PostEntry post = new PostEntry();
		// Here addParam comes before setCommon, while the other methods call setCommon first; the
		// snapshot is still taken after both.
		post.addParam("uid", uid);
		post.setCommon(1, 0);
		post.addSvcContValue(tag, post.getParam_values().toString());
		JsonTask task = new JsonTask(handler, post, requestId, null);
		tasks.add(task);
		task.execute(new String[]{"http://203.0.113.1:8081/sbdep/user/getInvoiceSetting.do"});
	}
	/**
	 * 发票设置
	 *
	 */
	public void setInvoiceSettings(String uid, String invoiceType, String title, String taxregistryNumber,
																 String bankName, String accountNumber, String registAddress,
																 String phone, byte[] picentity1, byte[] picentity2, byte[] picentity3) {
		final int requestId = 30012;
		PostEntry post = new PostEntry();
		post.setCommon(1, 0);
		post.addParam("uid", uid);
		post.addParam("invoiceType", invoiceType);
		post.addParam("title", title);
		post.addParam("taxregistryNumber", taxregistryNumber);
		post.addParam("bankName", bankName);
		post.addParam("accountNumber", accountNumber);
		post.addParam("registAddress", registAddress);
		post.addParam("phone", phone);
		// Each picture is added only when its bytes are non-null, but its matching ".jpg" type key
		// is added either way, so a request with no pictures still carries all three type keys.
		if(picentity1 != null){
			byte[] result = ByteConverter.encode(picentity1);
			String pic1 = new String(result);
			post.addParam("pic1", pic1);
		}

		post.addParam("pic1Type", ".jpg");

		if(picentity2 != null){
			byte[] result = ByteConverter.encode(picentity2);
			String pic2 = new String(result);
			post.addParam("pic2", pic2);
		}

		post.addParam("pic2Type", ".jpg");

		if(picentity3 != null){
			byte[] result = ByteConverter.encode(picentity3);
			String pic3 = new String(result);
			post.addParam("pic3", pic3);
		}

		post.addParam("pic3Type", ".jpg");
		post.addSvcContValue(tag, post.getParam_values().toString());
		JsonTask task = new JsonTask(handler, post, requestId, null);
		tasks.add(task);
		task.execute(new String[]{"http://203.0.113.1:8081/sbdep/user/invoiceSetting.do"});
	}

	public void exchangeCoupon(String id, String code) {
		final int requestId = 10043;
		PostEntry post = new PostEntry();
		post.setCommon(1, 0);
		// The coupon code is sent under the key "authcode".
		post.addParam("id", id);
		post.addParam("authcode", code);
		
		post.addSvcContValue(tag, post.getParam_values().toString());
		// This debug line reuses the upgrade label, so its log entries look like those from
		// checkUpgrade.
		LogUtil.logDebug("request--upgrade: ", post.getParam_values().toString());
		JsonTask task = new JsonTask(handler, post, requestId, null);
		tasks.add(task);
		task.execute(new String[]{"http://203.0.113.1:8081/sbdep/coupon/exchangeCoupon.do"});
	}
	
	/**
	 * 获取成功分享消息
	 * @param uid
	 */
	public void shareCouponSuccess(String uid, String tradeNo) {
		final int requestId = 30001;
		PostEntry post = new PostEntry();
		post.setCommon(1, 0);
		// TextUtils.isEmpty is true for both null and zero length, so either case leaves the key
		// out.
		if (!TextUtils.isEmpty(uid))
			post.addParam("uid", uid);
		if (!TextUtils.isEmpty(tradeNo)) {
			post.addParam("tradeNo", tradeNo);
		}
		post.addSvcContValue(tag, post.getParam_values().toString());
		JsonTask task = new JsonTask(handler, post, requestId, null);
		tasks.add(task);
		task.execute(new String[]{"http://203.0.113.1:8081/sbdep/coupon/shareCouponSuccess.do"});
	}
	
	/**
	 * 获取我的优惠券
	 * @param id
	 */
	public void getMyCoupon(String id, String pageNumber, String type) {
		final int requestId = 10044;
		PostEntry post = new PostEntry();
		post.setCommon(1, 0);
		post.addParam("id", id);
		// Only the page number is optional; the page size is always fixed at 20.
		if (pageNumber != null) {
			post.addParam("pageNumber", pageNumber);
		}
		post.addParam("pageSize", "20");

		// Type is added even when null.
		post.addParam("type",type);
		post.addSvcContValue(tag, post.getParam_values().toString());
		LogUtil.logDebug("request--getMyCoupon: ", post.getParam_values().toString());
		JsonTask task = new JsonTask(handler, post, requestId, null);
		tasks.add(task);
		task.execute(new String[]{"http://203.0.113.1:8081/sbdep/coupon/getMyCoupon.do"});
	}

	public void switchCoinsKey(String type,String id) {
		final int requestId = 30009;
		PostEntry post = new PostEntry();
		post.setCommon(1, 0);
		// The type argument is sent under the key "key" and the id under "uid".
		post.addParam("key", type);
		post.addParam("uid", id);
		post.addSvcContValue(tag, post.getParam_values().toString());
		JsonTask task = new JsonTask(handler, post, requestId, null);
		tasks.add(task);
		task.execute(new String[]{"http://203.0.113.1:8081/sbdep/account/switchCoinsKey.do"});
	}
	/**
	 * 获取用户资料
	 * @param id
	 */
	public void getProfile(String id) {
		final int requestId = 10009;
		PostEntry post = new PostEntry();
		post.setCommon(1, 0);
		post.addParam("id", id);
		// As in profileEdit, the parameters are logged before the snapshot and the whole entry
		// after it.
		LogUtil.logDebug("request--getProfile: ", post.getParam_values().toString());
		post.addSvcContValue(tag, post.getParam_values().toString());
		LogUtil.logDebug("request--getProfile: ", post.toString());
		JsonTask task = new JsonTask(handler, post, requestId, null);
		tasks.add(task);
		task.execute(new String[]{"http://203.0.113.1:8081/sbdep/profile/index.do"});
	}

	public void getAccount(String uid) {
		final int requestId = 10053;
		PostEntry post = new PostEntry();
		post.setCommon(1, 0);

		// Without a uid the request is still sent, just with no parameters.
		if (uid != null) {
			post.addParam("uid", uid);
		}
		post.addSvcContValue(tag, post.getParam_values().toString());
		LogUtil.logDebug("request-- 我的账户信息: ", post.getParam_values().toString());
		JsonTask task = new JsonTask(handler, post, requestId, null);
		tasks.add(task);
		task.execute(new String[]{"http://203.0.113.1:8081/sbdep/account/getAccount.do"});
	}
	
	/**
	 * 获取账户金额明细
	 * @param uid
	 * @param source
	 * @param pageSize 
	 * @param pageNumber 
	 */
	public void getAccountDetails(String uid, String source, String pageSize, String pageNumber) {
		final int requestId = 20007;
		PostEntry post = new PostEntry();
		post.setCommon(1, 0);
		// Each of the four values is added only when non-null; empty strings are still sent.
		if (uid != null) {
			post.addParam("uid", uid);
		}
		if (source != null) {
			post.addParam("source", source);
		}
		if(pageSize != null) {
			post.addParam("pageSize", pageSize);
		}
		if(pageNumber != null) {
			post.addParam("pageNumber", pageNumber);
		}
		post.addSvcContValue(tag, post.getParam_values().toString());
		LogUtil.logDebug("request-- 账户金额明细: ", post.getParam_values().toString());
		JsonTask task = new JsonTask(handler, post, requestId, null);
		tasks.add(task);
		task.execute(new String[]{"http://203.0.113.1:8081/sbdep/account/accountDetails.do"});
	}
	
	/**
	 * 获取我的发票
	 * @param uid
	 * @param pageSize
	 * @param pageNumber
	 */
	public void getMyInvoice(String uid, String pageSize, String pageNumber) {
		final int requestId = 10021;
		PostEntry post = new PostEntry();
		post.setCommon(1, 0);
		// Same optional handling as getAccountDetails: only null values are left out.
		if (uid != null) {
			post.addParam("uid", uid);
		}
		if (pageSize != null) {
			post.addParam("pageSize", pageSize);
		}
		if(pageNumber != null) {
			post.addParam("pageNumber", pageNumber);
		}
		post.addSvcContValue(tag, post.getParam_values().toString());
		LogUtil.logDebug("request-- 我的发票: ", post.getParam_values().toString());
		JsonTask task = new JsonTask(handler, post, requestId, null);
		tasks.add(task);
		task.execute(new String[]{"http://203.0.113.1:8081/sbdep/account/getMyInvoice.do"});
	}
	
	public void getPiles(String stationId){
		final int requestId = 20003;
		PostEntry post = new PostEntry();
		post.setCommon(1, 0);
		// The station id is skipped when null or empty, and the uid comes from the app-wide
		// AppState user rather than an argument, so it is sent only while a user is set there.
		if (!AppUtils.isNullOrEmpty(stationId)){
			post.addParam("stationId", stationId);
		}
		if (AppState.user!=null)
			post.addParam("uid", AppState.user.getId());
		post.addSvcContValue(tag, post.getParam_values().toString());
		JsonTask task = new JsonTask(handler, post, requestId, null);
		tasks.add(task);
		task.execute(new String[]{"http://203.0.113.1:8081/sbdep/pile/getPiles.do"});
	}
	
	/**
	 * 发送充电指令
	 * @param uid
	 * @param pileNumber
	 * @param tradeSeq
	 * @param cmd
	 * @param source
	 */
	public void sendChargeCommand(String uid,String pileNumber,String tradeSeq,String cmd,String source){
		final int requestId = 20004;
		PostEntry post = new PostEntry();
		post.setCommon(1, 0);
		// The uid, cmd and source are always added; pile number and trade sequence are added only
		// when non-empty, so a command may name either one or both.
		post.addParam("uid", uid);
		if (!AppUtils.isNullOrEmpty(pileNumber))
			post.addParam("pileNumber", pileNumber);
		if (!AppUtils.isNullOrEmpty(tradeSeq))
			post.addParam("tradeSeq", tradeSeq);
		post.addParam("cmd", cmd);
		post.addParam("source", source);
		post.addSvcContValue(tag, post.getParam_values().toString());
		JsonTask task = new JsonTask(handler, post, requestId, null);
		tasks.add(task);
		task.execute(new String[]{"http://203.0.113.1:8081/sbdep/charge/command.do"});
	}
	
	/**
	 * 获取充电记录
	 * @param uid
	 * @param pageSize
	 * @param pageNumber
	 */
	public void getChargeRecords(String uid,String pageSize,String pageNumber){
		final int requestId = 20008;
		PostEntry post = new PostEntry();
		post.setCommon(1, 0);
		// Null-only checks, as in getMyInvoice.
		if (uid != null) {
			post.addParam("uid", uid);
		}
		if(pageSize != null) {
			post.addParam("pageSize", pageSize);
		}
		if(pageNumber != null) {
			post.addParam("pageNumber", pageNumber);
		}
		post.addSvcContValue(tag, post.getParam_values().toString());
		JsonTask task = new JsonTask(handler, post, requestId, null);
		tasks.add(task);
		task.execute(new String[]{"http://203.0.113.1:8081/sbdep/charge/getRecords.do"});
	}
	/**
	 * 绑定车辆
	 * @param uid
	 * @param brand
	 * @param model
	 * @param plateNum
	 * @param engineNum
	 * @param remark
	 * @param diyModel
	 * @param imageBytes
	 * @param vin
	 */
	public void bindCar(String uid, String brand, String model, String plateNum, String engineNum, String remark, String diyModel, byte[] imageBytes, String vin){
		final int requestId = 30006;
		PostEntry post = new PostEntry();
		// With setCommon(0, 0) and setMode(1) below, this is the only request here that changes
		// the task mode before execution.
		post.setCommon(0, 0);
		post.addParam("uid", uid);
		post.addParam("brand", brand);

		post.addParam("model", model);
		post.addParam("plateNum", plateNum);
		post.addParam("engineNum", engineNum);
		post.addParam("remark", remark);
		post.addParam("vin",vin);
		// The custom model is sent only when non-empty, while the other text fields are added as
		// given, even when null.
		if(!AppUtils.isNullOrEmpty(diyModel))
			post.addParam("diyModel", diyModel);
		// Without image bytes the pic key is still added, with a null value, unlike profileEdit,
		// which sends an empty string.
		if(imageBytes != null){
			byte[] result = ByteConverter.encode(imageBytes);
			String headImage = new String(result);
			post.addParam("pic", headImage);
		}else {
			post.addParam("pic", null);
		}
		post.addParam("picType", ".jpg");

		post.addSvcContValue(tag, post.getParam_values().toString());
		LogUtil.logDebug("request--profileEdit: ", post.toString());

		JsonTask task = new JsonTask(handler, post, requestId, null);
		// The mode has to be set before execute, which starts the request.
		task.setMode(1);
		tasks.add(task);
		task.execute(new String[]{"http://203.0.113.1:8081/sbdep/user/boundCar.do"});
	}
	
	/**
	 * 获取车辆品牌
	 */
	public void getBoundCarBrands(){
		final int requestId = 30005;
		PostEntry post = new PostEntry();
		post.setCommon(1, 0);
		// No parameters are added, so the snapshot is that of an empty parameter set.
		post.addSvcContValue(tag, post.getParam_values().toString());
		JsonTask task = new JsonTask(handler, post, requestId, null);
		tasks.add(task);
		task.execute(new String[]{"http://203.0.113.1:8081/sbdep/dict/getBoundCarBrands.do"});
	}

	/**
	 * 上传推送渠道Id
	 * @param uid
	 * @param channelId
	 * @param terminal
	 */
	public void pushChannel(String uid, String channelId, String terminal) {
		final int requestId = 30000;
		PostEntry post = new PostEntry();
		post.setCommon(1, 0);
		// The uid and channel id are skipped when null or empty, but the terminal value is always
		// sent.
		if (!TextUtils.isEmpty(uid))
			post.addParam("uid", uid);
		if (!TextUtils.isEmpty(channelId))
			post.addParam("channelId", channelId);
		post.addParam("terminal", terminal);
		post.addSvcContValue(tag, post.getParam_values().toString());

		JsonTask task = new JsonTask(handler, post, requestId, null);
		tasks.add(task);
		task.execute(new String[]{"http://203.0.113.1:8081/sbdep/client/pushChannel.do"});
	}

	/**
	 * 关联车主
	 * @param account
	 * @param password
	 * @param uid 
	 */
	public void associateAccount(String account, String password, String uid) {
		final int requestId = 30007;
		PostEntry post = new PostEntry();
		post.setCommon(1, 0);
		post.addParam("account", account);
		Encryptor en = new Encryptor();
		String logPwd = en.encrypt(password);
		// The encrypted password goes under the key "password", not "pwd" as in login and
		// register.
		post.addParam("password", logPwd);
		post.addParam("uid", uid);
		post.addSvcContValue(tag, post.getParam_values().toString());
		JsonTask task = new JsonTask(handler, post, requestId, null);
		tasks.add(task);
		task.execute(new String[]{"http://203.0.113.1:8081/sbdep/user/associate.do"});
	}

	/**
	 * 获取生成充值流水
	 * @param uid
	 * @param price
	 * @param channel
	 * @param type
	 */
	public void createPayNum(String uid, String price, String channel, String type, String longitude, String latitude) {
		final int requestId = 10058;
		PostEntry post = new PostEntry();
		post.setCommon(1, 0);
		// The four payment values are skipped only when null; the coordinates are also skipped
		// when empty.
		if (uid != null) {
			post.addParam("uid", uid);
		}
		if (price != null) {
			post.addParam("price", price);
		}
		if(channel != null) {
			post.addParam("channel", channel);
		}
		if(type != null) {
			post.addParam("type", type);
		}
		if (!AppUtils.isNullOrEmpty(longitude))
			post.addParam("longitude", longitude);
		if (!AppUtils.isNullOrEmpty(latitude))
			post.addParam("latitude", latitude);
		// The extra area fields come from the last location held by Locater; when none is
		// available, the request goes out without them.
		AMapLocation amapLocation= Locater.getInstance().getLastLocation();
		if(amapLocation!=null){
			post.addParam("adCode ", amapLocation.getAdCode());
			post.addParam("province ", amapLocation.getProvince());
			post.addParam("city ", amapLocation.getCity());
		}
		post.addSvcContValue(tag, post.getParam_values().toString());
		LogUtil.logDebug("request--获取生成充值流水: ", post.getParam_values().toString());
		JsonTask task = new JsonTask(handler, post, requestId, null);
		tasks.add(task);
		task.execute(new String[]{"http://203.0.113.1:8081/sbdep/account/createPayNum.do"});
	}

	/**
	 * Builds the same parameters as createPayNum, including the location fields, and differs only
	 * in request id and endpoint.
	 */
	public void createAliPayNum(String uid, String price, String channel, String type, String longitude, String latitude) {
		final int requestId = 30015;
		PostEntry post = new PostEntry();
		post.setCommon(1, 0);
		if (uid != null) {
			post.addParam("uid", uid);
		}
		if (price != null) {
			post.addParam("price", price);
		}
		if(channel != null) {
			post.addParam("channel", channel);
		}
		if(type != null) {
			post.addParam("type", type);
		}
		if (!AppUtils.isNullOrEmpty(longitude))
			post.addParam("longitude", longitude);
		if (!AppUtils.isNullOrEmpty(latitude))
			post.addParam("latitude", latitude);
		AMapLocation amapLocation= Locater.getInstance().getLastLocation();
		if(amapLocation!=null){
			post.addParam("adCode ", amapLocation.getAdCode());
			post.addParam("province ", amapLocation.getProvince());
			post.addParam("city ", amapLocation.getCity());
		}
		post.addSvcContValue(tag, post.getParam_values().toString());
		LogUtil.logDebug("request--获取生成充值流水: ", post.getParam_values().toString());
		JsonTask task = new JsonTask(handler, post, requestId, null);
		tasks.add(task);
		task.execute(new String[]{"http://203.0.113.1:8081/sbdep/account/createAliPayNum.do"});
	}

	public void getStations(String uid, String lng, String lat, String pagesize, String pageNumber, String name, String range, String brands, String pilekw, String isDiscount)
	{
		final int requestId = 20013;
		PostEntry post = new PostEntry();
		post.setCommon(1, 0);
		// Each filter is sent only when non-empty, so the server receives only the filters the
		// caller set; for example, a call with only lng, lat and name set sends exactly those
		// three keys.
		if (!AppUtils.isNullOrEmpty(lng)) {
			post.addParam("lng", lng);
		}
		if (!AppUtils.isNullOrEmpty(lat)) {
			post.addParam("lat", lat);
		}
		if (!AppUtils.isNullOrEmpty(pagesize)) {
			post.addParam("pageSize", pagesize);
		}
		if (!AppUtils.isNullOrEmpty(pageNumber)) {

			post.addParam("pageNumber", pageNumber);
		}
		if (!AppUtils.isNullOrEmpty(name)) {
			post.addParam("name", name);
		}
		if (!AppUtils.isNullOrEmpty(range)) {
			post.addParam("range", range);
		}

		if (!AppUtils.isNullOrEmpty(brands)) {
			post.addParam("brands", brands);
		}
		// The argument pilekw is sent under the key "pileKw".
		if (!AppUtils.isNullOrEmpty(pilekw)) {
			post.addParam("pileKw", pilekw);
		}
		if (!AppUtils.isNullOrEmpty(isDiscount)) {

			post.addParam("isDiscount", isDiscount);
		}

		// The uid check uses Util.isStringEmpty, while every other filter here uses
		// AppUtils.isNullOrEmpty.
		if (!Util.isStringEmpty(uid)) {
			post.addParam("uid", uid);
		}
		post.addSvcContValue(tag, post.getParam_values().toString());
		JsonTask task = new JsonTask(handler, post, requestId, null);
		tasks.add(task);
		task.execute(new String[]{"http://203.0.113.1:8081/sbdep/station/getStations.do"});
	}
	/**
	 * 获取充电优惠信息
	 *
	 */

	public void getChargeDiscount(
            )
	{
		final int requestId = 30004;
		PostEntry post = new PostEntry();
		post.setCommon(1, 0);
		// Like getPiles, the uid is taken from AppState, so without a current user the request has
		// no parameters.
		if (AppState.user != null) {
			post.addParam("uid", AppState.user.getId());
		}

		post.addSvcContValue(tag, post.getParam_values().toString());
		JsonTask task = new JsonTask(handler, post, requestId, null);
		tasks.add(task);
		task.execute(new String[]{"http://203.0.113.1:8081/sbdep/account/getChargeDiscount.do"});
	}
	
	public void getChargeRecord(String uid,String pilenNmuber,String tradeSeq){
		final int requestId = 20002;
		PostEntry postEntry = new PostEntry();
		postEntry.setCommon(1, 0);
		// The uid is always added; pile number and trade sequence are added only when non-empty.
		postEntry.addParam("uid", uid);
		if (!AppUtils.isNullOrEmpty(pilenNmuber))
			postEntry.addParam("pileNumber", pilenNmuber);
		if(!AppUtils.isNullOrEmpty(tradeSeq))
		postEntry.addParam("tradeSeq", tradeSeq);
		postEntry.addSvcContValue(tag, postEntry.getParam_values().toString());
		JsonTask task = new JsonTask(handler, postEntry, requestId, null);
		tasks.add(task);
		task.execute(new String[]{"http://203.0.113.1:8081/sbdep/charge/getRecord.do"});
	}
	
	public void getRecordDetail(String tradeSeq){
		final int requestId = 20006;
		PostEntry postEntry = new PostEntry();
		postEntry.setCommon(1, 0);
		// The trade sequence is added without any check.
		postEntry.addParam("tradeSeq", tradeSeq);
		postEntry.addSvcContValue(tag, postEntry.getParam_values().toString());
		JsonTask task = new JsonTask(handler, postEntry, requestId, null);
		tasks.add(task);
		task.execute(new String[]{"http://203.0.113.1:8081/sbdep/charge/getRecordDetail.do"});
	}
	
	public void checkUserAndPile(String uid,String pileNumber){
		final int requestId = 21000;
		PostEntry postEntry = new PostEntry();
		postEntry.setCommon(1, 0);
		// Both values are added without checks.
		postEntry.addParam("uid", uid);
		postEntry.addParam("pileNumber", pileNumber);
		postEntry.addSvcContValue(tag, postEntry.getParam_values().toString());
		JsonTask task = new JsonTask(handler, postEntry, requestId, null);
		tasks.add(task);
		task.execute(new String[]{"http://203.0.113.1:8081/sbdep/charge/checkUserAndPile.do"});
	}

	public void rechargeByCard(String cardno,String cardkey)
	{
		// This request id has four digits, while the others here have five.
		final int requestId = 1092;
		PostEntry post = new PostEntry();
		post.setCommon(1, 0);
		if(cardno!=null)
		{
			// The card number is sent under the key "id".
			post.addParam("id", cardno);
		}
		
		if(cardkey!=null)
		{
			post.addParam("cardkey", cardkey);
		}
		
		post.addSvcContValue(tag, post.getParam_values().toString());
		JsonTask task = new JsonTask(handler, post, requestId, null);
		tasks.add(task);
		task.execute(new String[]{"http://203.0.113.1:8081/sbdep/account/cardRecharge.do"});	
	}

	
	/**
	 * 账户充值
	 * @param uid
	 * @param amount
	 * @param payNum
	 * @param chargeChannel
	 * @param cardStyle
	 * @param bankName
	 * @param cardNumber
	 * @param flowId
	 */

	public void recharge(String uid,String amount,String payNum,String chargeChannel,String cardStyle,String bankName,String cardNumber,String flowId)
	{
		final int requestId = 10010;
		PostEntry post = new PostEntry();
		post.setCommon(1, 0);
		// Every one of the eight values is optional: each is added only when non-null, so a call
		// with all nulls sends only what setCommon adds.
		if(uid!=null)
		{
			post.addParam("uid", uid);
		}
		
		if(amount!=null)
		{
			post.addParam("amount", amount);
		}
		
		if(payNum!=null)
		{
			post.addParam("payNum", payNum);
		}
		
		if(chargeChannel!=null)
		{
			post.addParam("chargeChannel", chargeChannel);
		}
		
		if(cardStyle!=null)
		{
			post.addParam("cardStyle", cardStyle);
		}
		
		if(bankName!=null)
		{
			post.addParam("bankName", bankName);
		}
		
		if(cardNumber!=null)
		{
			post.addParam("cardNumber", cardNumber);
		}
		if(flowId!=null)
		{
			post.addParam("flowId", flowId);
		}

		post.addSvcContValue(tag, post.getParam_values().toString());
		LogUtil.logDebug("request--  账户充值: ", post.getParam_values().toString());
		JsonTask task = new JsonTask(handler, post, requestId, null);
		tasks.add(task);
		task.execute(new String[]{"http://203.0.113.1:8081/sbdep/account/recharge.do"});
	}
	
	
	
	/**
	 * 金额退款接口
	 * @param uid
	 * @param refund
	 */
	public void refundAccount(String uid,String refund)
	{
		final int requestId = 10011;
		PostEntry post = new PostEntry();
		post.setCommon(1, 0);
		// The uid and refund amount are always sent; the coordinates below come from AppState, not
		// from arguments.
		post.addParam("uid", uid);
        post.addParam("refund", refund);
		//添加经纬度
		if (!AppUtils.isNullOrEmpty(AppState.longitude+""))
			post.addParam("longitude", AppState.longitude+"");
		if (!AppUtils.isNullOrEmpty(AppState.latitude+""))
			post.addParam("latitude", AppState.latitude+"");
		// Same optional area fields as createPayNum, taken from Locater's last location.
		AMapLocation amapLocation= Locater.getInstance().getLastLocation();
		if(amapLocation!=null){
			post.addParam("adCode ", amapLocation.getAdCode());
			post.addParam("province ", amapLocation.getProvince());
			post.addParam("city ", amapLocation.getCity());
		}
		post.addSvcContValue(tag, post.getParam_values().toString());
		JsonTask task = new JsonTask(handler, post, requestId, null);
		tasks.add(task);
		task.execute(new String[]{"http://203.0.113.1:8081/sbdep/account/accountRefund.do"});
	}

	/**
	 * 获取银联TN
	 * @param uid
	 * @param price
	 * @param channel
	 */
	public void payThroughUnionPay(String uid, String price, String channel, String longitude, String latitude) {
		final int requestId = 10088;
		PostEntry post = new PostEntry();
		post.setCommon(1, 0);
		// The price is sent under the key "money" and the channel under "type", each only when
		// non-empty.
		if (!TextUtils.isEmpty(uid)) {
			post.addParam("uid", uid);
		}
		if (!TextUtils.isEmpty(price)) {
			post.addParam("money", price);
		}


		if(!TextUtils.isEmpty(channel)) {
			post.addParam("type", channel);
		}

		if (!AppUtils.isNullOrEmpty(longitude))
			post.addParam("longitude", longitude);
		if (!AppUtils.isNullOrEmpty(latitude))
			post.addParam("latitude", latitude);
		// As in the other payment requests, the area fields are added only when Locater has a last
		// location.
		AMapLocation amapLocation= Locater.getInstance().getLastLocation();
		if(amapLocation!=null){
			post.addParam("adCode ", amapLocation.getAdCode());
			post.addParam("province ", amapLocation.getProvince());
			post.addParam("city ", amapLocation.getCity());
		}
		post.addSvcContValue(tag, post.getParam_values().toString());
		LogUtil.logDebug("request-- 获取银联TN: ", post.getParam_values().toString());
		JsonTask task = new JsonTask(handler, post, requestId, null);
		tasks.add(task);
		task.execute(new String[]{"http://203.0.113.1:8081/sbdep/account/upmpPayServer.do"});
	}

	/**
	 * 上传信息
	 * @param name
	 * @param uid
	 * @param device
	 * @param osType
	 * @param osVersion
	 * @param appVersion
	 */
	public void reportClientInfo(String name,String uid,String device,String osType,String osVersion,String appVersion, String longitude, String latitude){
		final int requestId = 10073;
		PostEntry postEntry = new PostEntry();
		postEntry.setCommon(1, 0);
		// The name is always added; every other value, including the coordinates, is added only
		// when non-empty.
		postEntry.addParam("name", name);
		if (!AppUtils.isNullOrEmpty(uid))
			postEntry.addParam("uid", uid);
		if (!AppUtils.isNullOrEmpty(device))
			postEntry.addParam("device", device);
		if (!AppUtils.isNullOrEmpty(osType))
			postEntry.addParam("osType", osType);
		if (!AppUtils.isNullOrEmpty(osVersion))
			postEntry.addParam("osVersion", osVersion);
		if (!AppUtils.isNullOrEmpty(appVersion))
			postEntry.addParam("appVersion", appVersion);
		if (!AppUtils.isNullOrEmpty(longitude))
			postEntry.addParam("longitude", longitude);
		if (!AppUtils.isNullOrEmpty(latitude))
			postEntry.addParam("latitude", latitude);
		postEntry.addSvcContValue(tag, postEntry.getParam_values().toString());
		JsonTask task = new JsonTask(handler, postEntry, requestId, null);
		tasks.add(task);
		task.execute(new String[]{"http://203.0.113.1:8081/sbdep/client/recordInterface.do"});
	}

	/**
	 * 获取参数配置字典
	 */
	public void getParams(){
		final int requestId = 30003;
		PostEntry postEntry = new PostEntry();
		// Like getBoundCarBrands, this request carries no parameters of its own.
		postEntry.setCommon(1, 0);
		postEntry.addSvcContValue(tag, postEntry.getParam_values().toString());
		JsonTask task = new JsonTask(handler, postEntry, requestId, null);
		tasks.add(task);
		task.execute(new String[]{"http://203.0.113.1:8081/sbdep/dict/getParams.do"});
	}
	
	public void getPile(String pileNumber){
		final int requestId = 20005;
		PostEntry postEntry = new PostEntry();
		postEntry.setCommon(1, 0);
		// The pile number is added without any check.
		postEntry.addParam("pileNumber", pileNumber);
		postEntry.addSvcContValue(tag, postEntry.getParam_values().toString());
		JsonTask task = new JsonTask(handler, postEntry, requestId, null);
		tasks.add(task);
		task.execute(new String[]{"http://203.0.113.1:8081/sbdep/pile/getPile.do"});
	}
	
	/**
	 * 获取车辆型号
	 * @param brand
	 */
	public void getBoundCarModels(String brand){
		final int requestId = 10060;
		PostEntry postEntry = new PostEntry();
		postEntry.setCommon(1, 0);
		// The brand is added without checks, so a null brand is passed to addParam.
		postEntry.addParam("brand", brand);
		postEntry.addSvcContValue(tag, postEntry.getParam_values().toString());
		JsonTask task = new JsonTask(handler, postEntry, requestId, null);
		tasks.add(task);
		task.execute(new String[]{"http://203.0.113.1:8081/sbdep/dict/getBoundCarModels.do"});
	}

	/**
	 * 开具发票
	 * @param uid
	 * @param flowIds
	 * @param amount
	 * @param title
	 * @param address
	 * @param invoiceType
	 */
	public void applyInvoice(String uid,String flowIds,String amount,String title,String address,String invoiceType,String recipient,String phone){
		final int requestId = 30014;
		PostEntry postEntry = new PostEntry();
		postEntry.setCommon(1, 0);
		// All eight values are added unconditionally, with no null or empty checks.
		postEntry.addParam("uid", uid);
		postEntry.addParam("flowIds", flowIds);
		postEntry.addParam("amount", amount);
		postEntry.addParam("title", title);
		postEntry.addParam("address", address);
		postEntry.addParam("invoiceType", invoiceType);
		postEntry.addParam("recipient", recipient);
		postEntry.addParam("phone", phone);
		postEntry.addSvcContValue(tag, postEntry.getParam_values().toString());
		JsonTask task = new JsonTask(handler, postEntry, requestId, null);
		tasks.add(task);
		task.execute(new String[]{"http://203.0.113.1:8081/sbdep/account/applyInvoice.do"});

	}

	/**
	 * 发票明细
	 * @param uid
	 * @param pageNumber
	 * @param pageSize
	 */
	public void getAccountDetailsForInvoice(String uid,String pageNumber,String pageSize){
		final int requestId = 30010;
		PostEntry postEntry = new PostEntry();
		postEntry.setCommon(1, 0);
		// Uid, page number and page size are all added as given; unlike getAccountDetails, nulls
		// are not filtered out.
		postEntry.addParam("uid", uid);
		postEntry.addParam("pageNumber", pageNumber);
		postEntry.addParam("pageSize", pageSize);
		postEntry.addSvcContValue(tag, postEntry.getParam_values().toString());
		JsonTask task = new JsonTask(handler, postEntry, requestId, null);
		tasks.add(task);
		task.execute(new String[]{"http://203.0.113.1:8081/sbdep/account/accountDetailsForInvoice.do"});
	}



}
