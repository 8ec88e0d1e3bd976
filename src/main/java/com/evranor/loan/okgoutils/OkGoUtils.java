/*
 * Sends the app's POST requests through OkGo and turns the server's JSON envelope into callback
 * calls. doStringPostRequest signs a set of fixed client fields, the stored token and IMEI, a
 * timestamp and the caller's parameters. It sends the client fields as headers, along with the
 * signature, and then dispatches on the code in the envelope. The login-timeout code skips the
 * callback and goes to toLoginActivity, which wipes stored preferences but keeps three contact
 * entries.
 */
package com.evranor.loan.okgoutils;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.support.v4.util.ArrayMap;
import android.util.Log;

import com.evranor.loan.activity.mine.LoginActivity;
import com.evranor.loan.helper.Logger;
import com.evranor.loan.okgoutils.bean.BaseResponse;
import com.evranor.loan.okgoutils.callback.NetResultCallback;
import com.evranor.loan.okgoutils.utils.GsonFactory;
import com.evranor.loan.okgoutils.utils.StringArraySortUtil;
import com.evranor.loan.utils.ApplicationHolder;
import com.evranor.loan.utils.CommenUtils;
import com.evranor.loan.utils.EncryptUtils;
import com.evranor.loan.utils.JsonFormatUtil;
import com.evranor.loan.utils.ListDataSave;
import com.evranor.loan.utils.SPUtil;
import com.evranor.loan.utils.TimeUtils;
import com.evranor.loan.utils.ToastUtils;
import com.evranor.loan.utils.UnieUtil;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.model.HttpHeaders;
import com.lzy.okgo.model.Response;
import com.lzy.okgo.request.base.Request;

import java.util.Date;
import java.util.Map;

/**
 * 网络请求封装类
 */
public class OkGoUtils {

	private static Map<String, String> sSortMap;
	private static String mMd5;
	/**
	 * The synchronized keyword only covers building the request, because execute runs the call
	 * asynchronously and its callbacks can arrive after later requests have started. The tag is
	 * attached to the request so callers can cancel it by that tag. The map may be null or empty;
	 * in that case only the fixed fields are signed and no form parameters are sent.
	 */
	public synchronized static void doStringPostRequest(final Context context, Map<String, String> map, String path, int tag, final NetResultCallback netResultCallback) {

		// 参数签名字段处理补充
		Map<String, String> sortMap = new ArrayMap<String, String>();// 排序字典，k-v
		// One clock read feeds both the signed string and the T header, so the two always carry
		// the same timestamp.
		String currentTime = TimeUtils.getTimeBIZService(new Date());
		sortMap.put("PLATFORM", "android");// 平台标识
		sortMap.put("PLATFORMVERSION", Build.VERSION.SDK_INT + "");// 平台版本
		sortMap.put("APPCODE", "10056");// app code
		sortMap.put("VERSION", CommenUtils.getAppVersionName(context));// app版本
		sortMap.put("CHANNELCODE", "xiaomi");// 渠道标示
		sortMap.put("TOKEN", SPUtil.getString(context, "TOKEN"));// token

		sortMap.put("IMEI", SPUtil.getString(context, "IMEI"));// 手机imei
		sortMap.put("T", currentTime);//系统当前时间
		// privateKey goes only into the signed string. It is never sent as a header or a
		// parameter.
		sortMap.put("privateKey", "PRIVATE_KEY_PLACEHOLDER");


			// 合并请求参数
			if (map != null && map.size() != 0) {
				// Caller parameters are merged last, so a caller key such as TOKEN replaces the
				// stored value in the signature, while the TOKEN header still carries the stored
				// one.
				sortMap.putAll(map);
			}


		String data = StringArraySortUtil.gtStitchingString(sortMap);
		String md5 = EncryptUtils.getMd5(data);
		// Every path uses BASE_URL except the knowledge list path.
		String url = MainBuildConfigure.BASE_URL + path;
		// Throws a NullPointerException if path is null.
		if (path.equals(ApiConfig.RADIERS_LIST_URL)){//知识库 url请求
			url = MainBuildConfigure.SHENHE_BASE_URL + path;
		}



		// Only the caller's map goes out as form parameters. The fixed fields travel as headers,
		// and the SIGN header carries the MD5 of the merged map.
		OkGo.<String>post(url)
				.tag(tag)
				.params(map)
				.headers("PLATFORM","android")// 平台标识
				.headers("PLATFORMVERSION",Build.VERSION.SDK_INT + "")// 平台版本
				.headers("APPCODE","10056")// app code
				.headers("VERSION",CommenUtils.getAppVersionName(context))// app版本
				.headers("CHANNELCODE", "xiaomi")//渠道
				.headers("IMEI",SPUtil.getString(context, "IMEI"))
				.headers("T",currentTime)//系统当前时间
				.headers("TOKEN",SPUtil.getString(context, "TOKEN"))
				.headers("SIGN",md5)
				.execute(new StringCallback() {
							@Override
							public void onSuccess(Response<String> response) {
								// Only a 200 body is parsed as the envelope. Its own code field
								// then chooses between success and failure.
								if (200 == response.code()) {
									String data = response.body().toString();
									Logger.v("OkGoUtil", "body>>>>>>>" + JsonFormatUtil.format(UnieUtil.convertUnicode(data)));
									BaseResponse baseResponse =  GsonFactory.getGson().fromJson(data, BaseResponse.class);
									int status = baseResponse.getCode();
									switch (status) {
										case 0:
											// On code 0 the callback receives the envelope's data
											// field as text.
											netResultCallback.onSuccess(baseResponse.getData().toString());
											break;

										// Codes -999, -101 and -100, like the default branch, all
										// reach onFail with the code as text. For example, code 5
										// gives onFail("5", msg).
										case -999:
											netResultCallback.onFail(status + "", baseResponse.getMsg());
											break;

										// Code -998 clears the session and opens the login screen
										// without calling the callback, so the caller gets neither
										// onSuccess nor onFail.
										case -998://登录超时
											ToastUtils.showSafeToast(context,"登录超时，请重新登录");
											toLoginActivity(context);//去登录页面
											break;

										case -101:
											netResultCallback.onFail("-101", baseResponse.getMsg());
											break;

										case -100:
											netResultCallback.onFail("-100", baseResponse.getMsg());
											break;

										default:
											netResultCallback.onFail(status + "", baseResponse.getMsg());
										Log.v("init", "code" + status);
											break;


									}
								} else {
									// Every other HTTP code and every network error reach onFail
									// with the HTTP code as a string; a success code other than 200
									// comes with no exception and so with an empty message.
									netResultCallback.onFail(response.code() + "", response.getException() == null ? "" : response.getException().getMessage());
								}
							}

							@Override
							public void onError(Response<String> response) {
								super.onError(response);
								Log.e("OkGoutil", "ERROR>>>>>" + response.code());
								// The code passed is whatever HTTP code the failed response
								// carries, and the message comes from its exception.
								netResultCallback.onFail(response.code() + "", response.getException().getMessage());

							}


							@Override
							public void onStart(Request<String, ? extends Request> request) {
								// Logs the final headers and parameters just before the request
								// goes out.
								super.onStart(request);
								HttpHeaders headers = request.getHeaders();


								Logger.v("OkGoUtil", "请求之前header" + JsonFormatUtil.format(UnieUtil.convertUnicode(headers.headersMap.toString())));
								Logger.v("OkGoUtil", "请求之前body>>>>>>>" + JsonFormatUtil.format(request.getParams().toString()));

							}
						}

				);
	}

	/**
	 * Saves the QQ, WeChat and service-phone entries, clears all preferences and the
	 * message-center list, then writes those three entries back. This way they survive the logout
	 * while the token and every other stored value are removed.
	 */
	private static void toLoginActivity(Context context) {

		//获取缓存数据不清空的数据
		String qq = SPUtil.getString(ApplicationHolder.instance, "QQ");//qq
		String weixin = SPUtil.getString(ApplicationHolder.instance, "WEXIN");//微信
		String phone = SPUtil.getString(ApplicationHolder.instance, "SERVICE_Phone");//客服电话
		//清除所有数据
		SPUtil.clear(ApplicationHolder.instance);
		ListDataSave.getInstance(context).clearData();//清除消息中心数据
		//将不需要清空的数据存入缓存，登录之后接着用
		SPUtil.put(ApplicationHolder.instance, "QQ", qq);//qq
		SPUtil.put(ApplicationHolder.instance, "WEXIN", weixin);//微信
		SPUtil.put(ApplicationHolder.instance, "SERVICE_Phone", phone);//客服电话
		// FLAG_ACTIVITY_NEW_TASK is needed because the activity may be started from the
		// application context or from another context that is not an activity.
		Intent inten = new Intent(ApplicationHolder.instance, LoginActivity.class).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

		if (context!=null){
			context.startActivity(inten);
		}else {
			ApplicationHolder.instance.startActivity(inten);
		}

	}

}
