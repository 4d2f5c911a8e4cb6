/*
 * Gives a stable per-install id. The first construction writes a random UUID to the private
 * device_id preferences, and later constructions read it back.
 */
package game.common;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;

import java.util.UUID;

/**
 * 设备标识：首次生成的 UUID 存入 SharedPreferences，之后一直沿用
 */
public class DeviceUuidFactory {
    private final UUID uuid;

    public DeviceUuidFactory(Context context) {
        SharedPreferences prefs = context.getSharedPreferences("device_id", Context.MODE_PRIVATE);
        String id = prefs.getString("device_id", null);
        if (id == null) {
            id = UUID.randomUUID().toString();
            // apply writes to disk in the background but updates the in-memory preferences at
            // once, so the id is already readable.
            prefs.edit().putString("device_id", id).apply();
        }
        uuid = UUID.fromString(id);
    }

    public UUID getDeviceUuid() {
        return uuid;
    }

    /**
     * Returns the device model, which has nothing to do with the stored UUID.
     */
    public String getMachineName() {
        return Build.MODEL;
    }
}
