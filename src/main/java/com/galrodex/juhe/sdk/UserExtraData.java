/*
 * Holds one role report. PlatformSDK fills it from JS data together with a dataType. JuHeUser
 * passes it to the channel plugin and then sends toJSONString to the server on a worker thread.
 */
package com.galrodex.juhe.sdk;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 角色数据上报；dataType 如 "enter"、"create"、"levelup"。toJSONString 是发给服务器 role-info 的形式。
 */
public class UserExtraData {
    private String dataType;
    private String roleID;
    private String roleName;
    /**
     * Level is kept as text, while serverID and vip are ints.
     */
    private String roleLevel;
    /**
     * Sent as server_id; stays 0 if never set.
     */
    private int serverID;
    private String serverName;
    private int vip;

    public void setDataType(String dataType) {
        this.dataType = dataType;
    }

    public void setRoleID(String roleID) {
        this.roleID = roleID;
    }

    public void setRoleName(String roleName) {
        this.roleName = roleName;
    }

    public void setRoleLevel(String roleLevel) {
        this.roleLevel = roleLevel;
    }

    public void setServerID(int serverID) {
        this.serverID = serverID;
    }

    public void setServerName(String serverName) {
        this.serverName = serverName;
    }

    public void setVip(int vip) {
        this.vip = vip;
    }

    public String getDataType() {
        return dataType;
    }

    /**
     * A null string drops its key, while serverID and vip are always written. For example, a
     * report with nothing set gives {"server_id":0,"vip":0}.
     */
    public String toJSONString() {
        try {
            return new JSONObject().put("data_type", dataType).put("role_id", roleID).put("role_name", roleName)
                    .put("role_level", roleLevel).put("server_id", serverID).put("server_name", serverName)
                    .put("vip", vip).toString();
        } catch (JSONException e) {
            throw new RuntimeException(e);
        }
    }
}
