/*
 * Handles push broadcasts by their action. It logs registration ids, notification ids, rich-push
 * callbacks and connection changes, opens MainActivity when a notification is tapped, and stores
 * custom messages. Custom messages are kept through ListDataSave under the key messageBean, newest
 * first and capped at 30. After each save, a sticky ReceiverMessageEvent tells the message page to
 * reload. Any exception in onReceive, including one caused by missing extras, is caught and
 * logged, and that broadcast is dropped.
 */
package com.evranor.loan.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import com.evranor.loan.MainActivity;
import com.evranor.loan.bean.Message;
import com.evranor.loan.event.ReceiverMessageEvent;
import com.evranor.loan.helper.Logger;
import com.evranor.loan.okgoutils.utils.GsonFactory;
import com.evranor.loan.utils.ListDataSave;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 自定义接收器
 *
 */
public class MyReceiver extends BroadcastReceiver {
	private static final String TAG = "JIGUANG-Example";
	/**
	 * Set at the start of every onReceive and read by processCustomMessage, so it is always
	 * assigned before that method runs.
	 */
	private ListDataSave dataSave;

	@Override
	public void onReceive(Context context, Intent intent) {//入参都是context 和Intent
		dataSave = ListDataSave.getInstance(context);
		try {
			Bundle bundle = intent.getExtras();
			// printBundle runs for every action before dispatch. If there are no extras it throws,
			// and the catch below ends handling.
			Logger.e(TAG, "[MyReceiver] onReceive - " + intent.getAction() + ", extras: " + printBundle(bundle));

			if ("cn.jpush.android.intent.REGISTRATION".equals(intent.getAction())) {//设备注册成功
				String regId = bundle.getString("cn.jpush.android.REGISTRATION_ID");
				Logger.e(TAG, "[MyReceiver] 接收Registration Id : " + regId);


			} else if ("cn.jpush.android.intent.MESSAGE_RECEIVED".equals(intent.getAction())) {/** 接收到推送下来的自定义消息。*/
				Logger.e(TAG, "[MyReceiver] 接收到推送下来的自定义消息: " + bundle.toString());
				processCustomMessage(context, bundle);
			} else if ("cn.jpush.android.intent.NOTIFICATION_RECEIVED".equals(intent.getAction())) {/** 接收到推送下来的通知。*/
				Logger.e(TAG, "[MyReceiver] 接收到推送下来的通知");

				int notifactionId = bundle.getInt("cn.jpush.android.NOTIFICATION_ID");
				Logger.e(TAG, "[MyReceiver] 接收到推送下来的通知的ID: " + notifactionId);

			} else if ("cn.jpush.android.intent.NOTIFICATION_OPENED".equals(intent.getAction())) {

				Logger.e(TAG, "[MyReceiver] 用户点击打开了通知");



				Intent i = new Intent(context, MainActivity.class);
				// The tapped notification's extras are passed on so MainActivity can read them.
				i.putExtras(bundle);

				// A receiver's context can start an activity only with FLAG_ACTIVITY_NEW_TASK.
				// FLAG_ACTIVITY_CLEAR_TOP removes any activities above an existing MainActivity in
				// its task.
				i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP|Intent.FLAG_ACTIVITY_NEW_TASK);//关键的一步，设置启动模式
				context.startActivity(i);

			} else if ("cn.jpush.android.intent.ACTION_RICHPUSH_CALLBACK".equals(intent.getAction())) {
				Logger.e(TAG, "[MyReceiver] 用户收到到RICH PUSH CALLBACK: " + bundle.getString("cn.jpush.android.EXTRA"));
			} else if("cn.jpush.android.intent.CONNECTION".equals(intent.getAction())) {
				boolean connected = intent.getBooleanExtra("cn.jpush.android.CONNECTION_CHANGE", false);
				Logger.e(TAG, "[MyReceiver]" + intent.getAction() +" connected state change to "+connected);
			} else {
				Logger.e(TAG, "[MyReceiver] Unhandled intent - " + intent.getAction());
			}
		} catch (Exception e){
			Logger.e(TAG, "[MyReceiver] onReceive failed: " + e);
		}

	}

	// 打印所有的 intent extra 数据
	private static String printBundle(Bundle bundle) {
		// The notification id is read as an int and the connection flag as a boolean. All other
		// values go through getString, which returns null for values that are not strings.
		StringBuilder sb = new StringBuilder();
		for (String key : bundle.keySet()) {
			if (key.equals("cn.jpush.android.NOTIFICATION_ID")) {
				sb.append("\nkey:" + key + ", value:" + bundle.getInt(key));
			}else if(key.equals("cn.jpush.android.CONNECTION_CHANGE")){
				sb.append("\nkey:" + key + ", value:" + bundle.getBoolean(key));
			} else if (key.equals("cn.jpush.android.EXTRA")) {
				// An empty or missing EXTRA adds no line, only a log entry.
				if (TextUtils.isEmpty(bundle.getString("cn.jpush.android.EXTRA"))) {
					Logger.i(TAG, "This message has no Extra data");
					continue;
				}

				try {
					// Each field of the EXTRA JSON gets its own line. For example, {"a":1} gives
					// "value: [a - 1]". Malformed JSON is logged and adds nothing.
					JSONObject json = new JSONObject(bundle.getString("cn.jpush.android.EXTRA"));
					Iterator<String> it =  json.keys();

					while (it.hasNext()) {
						String myKey = it.next();
						sb.append("\nkey:" + key + ", value: [" +
								myKey + " - " +json.optString(myKey) + "]");
					}
				} catch (JSONException e) {
					Logger.e(TAG, "Get message extra JSON error!");
				}

			} else {
				sb.append("\nkey:" + key + ", value:" + bundle.getString(key));
			}
		}
		return sb.toString();
	}



	private void processCustomMessage(Context context, Bundle bundle) {
		List<Message> oldList=new ArrayList<>();//原来消息
		List<Message> newList=new ArrayList<>();//新消息

		String title=bundle.getString("cn.jpush.android.TITLE");//消息标题

		String content=bundle.getString("cn.jpush.android.MESSAGE");//消息的内容

		String contentType=bundle.getString("cn.jpush.android.CONTENT_TYPE");//消息类型

		String extra=bundle.getString("cn.jpush.android.EXTRA");//数据的内容

		// A missing EXTRA gives null extras, because Gson returns null for a null string.
		Message.ExtrasBean extras= GsonFactory.fromJson(extra, Message.ExtrasBean.class);
		Message message =new Message(content,contentType,title,extras);
		// The new message goes in first and the stored ones follow, which keeps the list newest
		// first.
		newList.add(message);
		//获取原来的数据
		List<Message> dataList= dataSave.getDataList("messageBean", Message.class);//获取之前的消息
		if (dataList!=null) oldList=dataSave.getDataList("messageBean", Message.class);
		for (int i = 0; i <oldList.size() ; i++) {
			oldMessage=oldList.get(i);
			newList.add(oldMessage);

		}
		// 最多保留30条消息
		while (newList.size()>30){
			newList.remove(newList.size() - 1);
		}
		dataSave.setDataList("messageBean", newList);
		Log.e(TAG,"保存消息成功");

		// 通知消息页面刷新数据
		EventBus.getDefault().postSticky(new ReceiverMessageEvent(true));
	}

	/**
	 * Holds each stored message in turn while processCustomMessage copies the old list.
	 */
	private Message oldMessage;

}
