/*
 * Adapter between the aggregated SDK and the Xiaomi game center SDK, kept as a lazily created
 * singleton. initSDK must run first: it stores the host activity in a static field and reads the
 * product-code prefix and the pay mode. Login, pay and exit all pass that activity to the Xiaomi
 * calls. Login and pay post their Xiaomi calls to the main thread and turn Xiaomi result codes
 * into JuHeSDK.onResult or onLoginResult calls. paySuccess reports delivery of the order id held
 * by PayResult, and exit ends the process on one Xiaomi exit code.
 */
package com.norretia.sdk;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;

import com.galrodex.juhe.sdk.ActivityCallbackAdapter;
import com.galrodex.juhe.sdk.JuHeSDK;
import com.galrodex.juhe.sdk.PayParams;
import com.galrodex.juhe.sdk.PayResult;
import com.galrodex.juhe.sdk.SDKParams;
import com.galrodex.juhe.sdk.SDKTools;
import com.galrodex.juhe.sdk.UserExtraData;
import com.xiaomi.gamecenter.sdk.MiCommplatform;
import com.xiaomi.gamecenter.sdk.OnExitListner;
import com.xiaomi.gamecenter.sdk.OnLoginProcessListener;
import com.xiaomi.gamecenter.sdk.OnPayProcessListener;
import com.xiaomi.gamecenter.sdk.entry.MiAccountInfo;
import com.xiaomi.gamecenter.sdk.entry.MiBuyInfo;
import com.xiaomi.gamecenter.sdk.entry.MiReportOrder;

import org.json.JSONException;
import org.json.JSONObject;

public class XiaoMiSDK {
	private static XiaoMiSDK instance;
	/**
	 * Static and null until initSDK runs; login, pay and exit pass it as the activity to the
	 * Xiaomi calls.
	 */
	static Activity mContext;
	/**
	 * Holds the last order id that pay took from PayResult; it is written from the main-thread
	 * runnable.
	 */
	private String order_ID;
	/**
	 * Default prefix, replaced by PRODUCT_CODE in parseSDKParams; point mode joins it with the
	 * product id, so "XiaoMi" and "1" give "XiaoMi1".
	 */
	private String ProductCode = "XiaoMi";
	/**
	 * Replaced by MIPAY_TYPE; pay uses point mode unless this value is empty, null or exactly
	 * "Money".
	 */
	private String MiPayType = "Point";//积分模式为：Point 金额模式为：Money

	private XiaoMiSDK() {

	}

	/**
	 * 提供个外部调用的SDKSDK
	 *
	 * @return
	 */
	public static XiaoMiSDK getInstance() {
		if (instance == null) {
			instance = new XiaoMiSDK();
		}
		return instance;
	}


	/**
	 * 初始化渠道SDK
	 */
	public void initSDK(SDKParams params) {
		// The context must be captured before initSDK() below, which passes it to onUserAgreed.
		mContext = JuHeSDK.getInstance().getContext();
		parseSDKParams(params);
		initSDK();
	}

	/**
	 * 登陆调用
	 */
	public void login() {
		Log.e("JuHeSDK", "DodSDK login");
		// With no network, the failure goes out as code 0 and the Xiaomi login never starts.
		if (!SDKTools.isNetworkAvailable(JuHeSDK.getInstance().getContext())) {
			JuHeSDK.getInstance().onResult(0, "The network now is unavailable");
			return;
		}

		JuHeSDK.getInstance().runOnMainThread(new Runnable() {

			@Override
			public void run() {
				MiCommplatform.getInstance().miLogin(mContext, new OnLoginProcessListener() {
					@Override
					public void finishLoginProcess(int code, MiAccountInfo account) {
						JSONObject jb = new JSONObject();
						// Only code 0 counts as success and sends JSON with uid and session to
						// onLoginResult; the three listed codes and every other code all send code
						// 5 with {"code":"-4"}.
						switch (code) {
							case -18006:
								try {
									jb.put("code", "-4");
									JuHeSDK.getInstance().onResult(5, jb.toString());
								} catch (JSONException e) {
									e.printStackTrace();
								}
								break;
							case -102:
								try {
									jb.put("code", "-4");
									JuHeSDK.getInstance().onResult(5, jb.toString());
								} catch (JSONException e) {
									e.printStackTrace();
								}
								break;
							case -12:
								try {
									jb.put("code", "-4");
									JuHeSDK.getInstance().onResult(5, jb.toString());
								} catch (JSONException e) {
									e.printStackTrace();
								}
								break;
							case 0:
								String uid = account.getUid();
								String sessionId = account.getSessionId();
								try {
									jb.put("uid", uid);
									jb.put("session", sessionId);
								} catch (Exception e) {
									e.printStackTrace();
								}
								JuHeSDK.getInstance().onLoginResult(jb.toString());
								break;
							default:
								try {
									jb.put("code", "-4");
									JuHeSDK.getInstance().onResult(5, jb.toString());
								} catch (JSONException e) {
									e.printStackTrace();
								}
								break;
						}
					}
				});
			}
		});
	}

	/**
	 * 当前渠道需要进行注销调用登陆
	 */
	public void logout() {
		// Calls no Xiaomi API; it only reports code 8 with an empty message to the aggregated SDK.
		try {
			Log.e("JuHeSDK", "xiaomi logout");
			JuHeSDK.getInstance().onResult(8, "");
		} catch (Exception e) {
			e.printStackTrace();
		}


	}

	public void submitExtendData(UserExtraData data) {
		String dataType = data.getDataType();
		// Only "enter" is handled, and only by logging; a null data type throws
		// NullPointerException from this string switch.
		switch (dataType) {
			case "enter":
				Log.e("JuHeSDK", "submitExtendData  TYPE_ENTER_GAME");
				break;
			default:
				break;
		}
	}

	/**
	 * The params argument is not read; the order id comes from PayResult and is reported as
	 * delivered.
	 */
	public void paySuccess(SDKParams params) {
		MiReportOrder reportOrder = new MiReportOrder();
		reportOrder.setCpOrderId(PayResult.getInstance().getOrderId());
		reportOrder.setDelivery(true);
		reportOrder.setErrMsg("发货成功");
		MiCommplatform.getInstance().miReportOrder(reportOrder);
	}

	/**
	 * 进行支付
	 *
	 * @param data
	 */
	public void pay(PayParams data) {
		try {
			JuHeSDK.getInstance().runOnMainThread(new Runnable() {
				@Override
				public void run() {
					// Point mode sells one unit of the product code built from the prefix and the
					// product id; an empty, null or "Money" type takes the amount branch instead.
					if (!TextUtils.isEmpty(MiPayType) && !MiPayType.equals("Money")) {
						try {
							// The order id sent to Xiaomi comes from PayResult, not from
							// PayParams.getOrderID.
							XiaoMiSDK.this.order_ID = PayResult.getInstance().getOrderId();
							MiBuyInfo miBuyInfo = new MiBuyInfo();
							miBuyInfo.setCpOrderId(order_ID);
							miBuyInfo.setCpUserInfo(data.getExtension());
							miBuyInfo.setProductCode(ProductCode + data.getProductId());
							miBuyInfo.setCount(1);
							MiCommplatform.getInstance().miUniPay(mContext, miBuyInfo, new OnPayProcessListener() {
								@Override
								public void finishPayProcess(int code) {
									// The three listed codes map to code 11 with a message and 0
									// maps to code 10; any other code sends nothing.
									switch (code) {
										case -18003:
											JuHeSDK.getInstance().onResult(11, "pay fail. MI_XIAOMI_GAMECENTER_ERROR_PAY_FAILURE");
											break;
										case -18004:
											JuHeSDK.getInstance().onResult(11, "pay fail. MI_XIAOMI_GAMECENTER_ERROR_PAY_CANCEL");
											break;
										case -18006:
											JuHeSDK.getInstance().onResult(11, "pay fail. MI_XIAOMI_GAMECENTER_ERROR_ACTION_EXECUTED");
											break;
										case 0:
											JSONObject jb = new JSONObject();
											try {
												jb.put("success", code + "");
											} catch (JSONException e) {
												e.printStackTrace();
											} finally {
												// Because it is sent from finally, code 10 still
												// goes out, possibly with an empty object, if the
												// put fails; code 0 yields {"success":"0"}.
												JuHeSDK.getInstance().onResult(10, jb.toString());
											}
											break;
									}
								}
							});
						} catch (Exception e) {
							try {
								e.printStackTrace();
							} catch (Exception e2) {
								e2.printStackTrace();
							}
						}
					} else {
						try {
							Log.d("JuHeSDK", "开始创建订单");
							XiaoMiSDK.this.order_ID = PayResult.getInstance().getOrderId();
							MiBuyInfo miBuyInfo = new MiBuyInfo();
							miBuyInfo.setCpOrderId(order_ID);
							miBuyInfo.setCpUserInfo(data.getExtension());
							// Price must parse as an integer: "1" gives 1, while "1.5" throws,
							// which the catch below reports as a pay failure (code 11).
							miBuyInfo.setAmount(Integer.valueOf(data.getPrice()));
							MiCommplatform.getInstance().miUniPay(mContext, miBuyInfo, new OnPayProcessListener() {
								@Override
								public void finishPayProcess(int code) {
									Log.e("JuHeSDK", "finishPayProcess: " + code);
									// Same mapping as point mode, with the raw code logged first.
									switch (code) {
										case -18003:
											JuHeSDK.getInstance().onResult(11, "pay fail. MI_XIAOMI_GAMECENTER_ERROR_PAY_FAILURE");
											break;
										case -18004:
											JuHeSDK.getInstance().onResult(11, "pay fail. MI_XIAOMI_GAMECENTER_ERROR_PAY_CANCEL");
											break;
										case -18006:
											JuHeSDK.getInstance().onResult(11, "pay fail. MI_XIAOMI_GAMECENTER_ERROR_ACTION_EXECUTED");
											break;
										case 0:
											JSONObject jb = new JSONObject();
											try {
												jb.put("success", code + "");
											} catch (JSONException e) {
												e.printStackTrace();
											} finally {
												JuHeSDK.getInstance().onResult(10, jb.toString());
											}
											break;
									}
								}
							});
						} catch (Exception e) {
							try {
								e.printStackTrace();
								JuHeSDK.getInstance().onResult(11, "pay fail.");
							} catch (Exception e2) {
								e2.printStackTrace();
							}
						}
					}
				}
			});
		} catch (Exception e) {
			e.printStackTrace();
			// Reached only if posting the runnable throws; inside it, only an amount-mode failure
			// sends a result.
			JuHeSDK.getInstance().onResult(11, "pay fail.");
		}
	}

	private void parseSDKParams(SDKParams params) {
		// Both values overwrite the field defaults with whatever getString returns for these keys.
		ProductCode = params.getString("PRODUCT_CODE");
		MiPayType = params.getString("MIPAY_TYPE");
	}

	/**
	 * 调用小米官方的SDK初始化逻辑
	 */
	private void initSDK() {
		// Registers empty lifecycle callbacks, then signals user agreement to the Xiaomi SDK; a
		// failure in either step is reported as code 2 with the exception message.
		try {
			JuHeSDK.getInstance().setActivityCallback(new ActivityCallbackAdapter() {
				@Override
				public void onResume() {
				}

				@Override
				public void onPause() {
				}

				@Override
				public void onStop() {
				}

				@Override
				public void onDestroy() {
				}

				@Override
				public void onNewIntent(Intent intent) {
				}

				@Override
				public void onRestart() {
				}
			});
			MiCommplatform.getInstance().onUserAgreed(mContext);
		} catch (Exception e) {
			JuHeSDK.getInstance().onResult(2, e.getMessage());
			e.printStackTrace();
		}
	}


	public void exit() {
		MiCommplatform.getInstance().miAppExit(mContext, new OnExitListner() {
			@Override
			public void onExit(int code) {
				// Only code 10001 ends the process through System.exit(0); any other code returns
				// without action.
				switch (code) {
					case 10001:
						System.exit(0);
						break;
				}
			}
		});
	}
}
