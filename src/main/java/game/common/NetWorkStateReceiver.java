/*
 * Turns connectivity broadcasts into JS events that carry a connected flag.
 */
package game.common;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import org.json.JSONException;
import org.json.JSONObject;

import game.Command;
import game.JSBridge;
import game.MainActivity;

/**
 * 网络状态变化时通知 JS；构造时注册到 MainActivity，由 MainActivity.onDestroy 注销
 */
public class NetWorkStateReceiver extends BroadcastReceiver {

    public NetWorkStateReceiver(MainActivity activity) {
        // Each new instance adds its own registration. CONNECTIVITY_ACTION is sticky, so
        // registering normally brings one onReceive right away with the current state.
        activity.registerReceiver(this, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // Reads the active network again rather than the broadcast extras; no active network gives
        // connected false.
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm.getActiveNetworkInfo();
        JSONObject result = new JSONObject();
        try {
            result.put("connected", info != null && info.isConnected());
        } catch (JSONException e) {
            // Even after a failed put, the event is still sent.
            e.printStackTrace();
        }
        JSBridge.callJs(Command.CMD_Netwrok, result);
    }
}
