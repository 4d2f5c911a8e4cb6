/*
 * Screen that drives the aggregated game SDK. On creation it wires six buttons, registers a result
 * listener, initializes the SDK and forwards the create event. Button taps call login, payment,
 * role-data reporting, exit and logout through the user and pay plugin singletons. Outcomes come
 * back through the listener, which here only logs them. The activity keeps itself and its buttons
 * in static fields so the anonymous handlers and runnables can reach them. The remaining lifecycle
 * overrides only log and delegate to the superclass.
 */
package com.norretia.sdk;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;

import com.bhql.yqzj.mi.R;
import com.galrodex.juhe.sdk.IJuHeSDKListener;
import com.galrodex.juhe.sdk.InitResult;
import com.galrodex.juhe.sdk.JuHeSDK;
import com.galrodex.juhe.sdk.PayParams;
import com.galrodex.juhe.sdk.PayResult;
import com.galrodex.juhe.sdk.UserExtraData;
import com.galrodex.juhe.sdk.plugin.JuHePay;
import com.galrodex.juhe.sdk.plugin.JuHeUser;
import com.galrodex.juhe.sdk.verify.UToken;

public class MainActivity extends Activity {
	/**
	 * Set in onCreate before any handler runs; initView and every click handler look up views and
	 * post work through this reference.
	 */
	public static MainActivity mConnext;

	public static Button btn_login;
	public static Button btn_pay;
	public static Button btn_exit;
	public static Button btn_updata;
	public static Button btn_account_center;
	public static Button btn_enter;

	public static String TAG = "demo";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_main);
		mConnext = this;
		Log.e(TAG, "onCreate");

		// onCreate runs on the UI thread, so runOnUiThread executes this block at once; the views
		// and the listener are in place before init below can deliver callbacks.
		mConnext.runOnUiThread(new Runnable() {

			@Override
			public void run() {
				initView();
				// 设置回调
				JuHeSDK.getInstance().setSDKListener(new IJuHeSDKListener() {

					@Override
					public void onResult(final int code, final String msg) {
						// Results are posted to the main thread before logging, whatever thread
						// the SDK reports from.
						JuHeSDK.getInstance().runOnMainThread(new Runnable() {

							@Override
							public void run() {
								// Codes 1, 2, 4 and 5 are logged with the messages shown; any
								// other code is ignored here.
								switch (code) {
									case 1:
										Log.d(TAG, "初始化成功");
										break;
									case 2:
										Log.d(TAG, "初始化失败");
										break;
									case 4:
										Log.d(TAG, "仅仅是SDK客户端登录成功");
										break;
									case 5:
										Log.d(TAG, "仅仅是SDK客户端登录失败");
										break;

								}
							}
						});
					}

					@Override
					public void onLoginResult(String loginResult) {
						Log.e("JuHeSDK", "onLoginResult :" + loginResult);
					}

					@Override
					public void onInitResult(InitResult initResult) {

					}

					@Override
					public void onSwitchAccount() {
						Log.e("JuHeSDK", "onSwitchAccount ");
					}

					@Override
					public void onSwitchAccount(String loginResult) {
						Log.e("JuHeSDK", "onSwitchAccount :" + loginResult);
					}

					@Override
					public void onLogout() {
						Log.e("JuHeSDK", "onLogout");
					}

					@Override
					public void onAuthResult(UToken uToken) {
						// Only logs the token and the channel user id; nothing is stored.
						Log.e("JuHeSDK", "onAuthResult uToken :" + uToken.getToken());
						Log.e("JuHeSDK", "onAuthResult ChannelUserId :" + uToken.getChannelUserId());
					}

					@Override
					public void onPayResult(PayResult payResultBean) {

					}

				});
			}
		});
		// 初始化
		JuHeSDK.getInstance().init(mConnext);
		// Forwards the activity's create event after init has been given this activity.
		JuHeSDK.getInstance().onCreate();


	}

	// 初始化控件
	public void initView() {
		btn_login = mConnext.findViewById(com.ldd.mgj.R.dimen.abc_action_button_min_width_overflow_material);
		btn_pay = mConnext.findViewById(com.ldd.mgj.R.dimen.abc_alert_dialog_button_bar_height);
		btn_exit = mConnext.findViewById(com.ldd.mgj.R.dimen.abc_action_bar_subtitle_top_margin_material);
		btn_account_center = mConnext.findViewById(com.ldd.mgj.R.dimen.abc_action_bar_overflow_padding_start_material);
		btn_updata = mConnext.findViewById(com.ldd.mgj.R.dimen.abc_button_inset_horizontal_material);
		btn_enter = mConnext.findViewById(com.ldd.mgj.R.dimen.abc_action_bar_subtitle_bottom_margin_material);
		// Builds a fixed sample role record with data type "enter" and hands it to the user
		// plugin's data-report call.
		btn_enter.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				Log.i(TAG, "onClick btn_enter");
				UserExtraData userExtraData = new UserExtraData();
				userExtraData.setDataType("enter");
				userExtraData.setRoleID("1");
				userExtraData.setRoleName("还有谁");
				userExtraData.setServerID(1);
				userExtraData.setServerName("1服");
				userExtraData.setRoleLevel("1");
				userExtraData.setVip(1);
				//调用数据上报接口
				JuHeUser.getInstance().submitExtraData(userExtraData);

			}
		});
		btn_login.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				Log.i(TAG, "onClick login btn");
				// Login is posted to the UI thread, and any exception it throws is printed instead
				// of escaping the click.
				mConnext.runOnUiThread(new Runnable() {
					@Override
					public void run() {
						try {
							JuHeUser.getInstance().login();
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				});

			}
		});

		btn_pay.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				Log.i(TAG, "onClick pay btn");
				try {
					PayParams data = new PayParams();
					data.setBuyNum(1);//购买数量
					data.setCoinNum(1);//购买商品的游戏币数量
					data.setExtension("sdkExtension");//游戏方自定义数据
					data.setPrice("1");//支付金额
					data.setProductId("1");//商品ID
					data.setProductName("测试");//商品名称
					data.setProductDesc("测试");//商品描述
					data.setRoleId("111");//玩家角色ID
					data.setRoleLevel(1);//玩家角色等级
					data.setRoleName("无敌的我");//玩家角色名称
					data.setServerId("1");//区服ID
					data.setServerName("一服");//区服名称
					data.setVip("1");//VIP等级
					// The order id is the current time in whole seconds, so 12345678 ms gives
					// "12345"; two taps in the same second reuse one id.
					data.setOrderID(String.valueOf(System.currentTimeMillis() / 1000));//游戏支付  订单号ID
					JuHePay.getInstance().pay(data);

				} catch (Exception e) {
					e.printStackTrace();
				}

			}
		});
		btn_exit.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				//退出游戏至平台 当前SDK是否支持
				Log.i(TAG, "onClick exit btn");
				// Exit is attempted only when the user plugin reports support for "exit";
				// otherwise the tap does nothing beyond the log line.
				boolean isSupport = JuHeUser.getInstance().isSupport("exit");
				if (isSupport) {
					mConnext.runOnUiThread(new Runnable() {
						@Override
						public void run() {
							JuHeUser.getInstance().exit();
						}
					});
				}

			}
		});
		// This button's listener does nothing.
		btn_updata.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {

			}
		});
		btn_account_center.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				//注销 当前SDK是否支持
				Log.i(TAG, "onClick account_center btn");
				try {
					// Logout runs only if the plugin reports "logout" support; exceptions from
					// either call are printed and swallowed.
					boolean isSupport = JuHeUser.getInstance().isSupport("logout");
					if (isSupport) {
						JuHeUser.getInstance().logout();
					}
				} catch (Exception e) {
					e.printStackTrace();
				}


			}
		});
	}

	/**
	 * This and the following overrides only delegate to the superclass, some after a log line.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, android.content.Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
	}

	@Override
	protected void onDestroy() {
		Log.e(TAG, "onDestroy");
		super.onDestroy();
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
	}

	@Override
	protected void onPause() {
		Log.e(TAG, "onPause");
		super.onPause();
	}

	@Override
	protected void onRestart() {
		Log.e(TAG, "onRestart");
		super.onRestart();
	}

	@Override
	protected void onResume() {
		Log.e(TAG, "onResume");
		super.onResume();
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
	}

	@Override
	protected void onStart() {
		Log.e(TAG, "onStart");
		super.onStart();
	}

	@Override
	protected void onStop() {
		Log.e(TAG, "onStop");
		super.onStop();
	}
}
