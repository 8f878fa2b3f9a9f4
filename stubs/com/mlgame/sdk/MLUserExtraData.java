/*
 * Stand-in for the ML channel SDK: one role event or role data report, as named parameters.
 */
package com.mlgame.sdk;

import java.util.TreeMap;

public class MLUserExtraData {

    private final TreeMap<String, String> params = new TreeMap<String, String>();

    public void setParam(String key, String value) {
        params.put(key, value);
    }

    public void setDataType(int dataType) {
        params.put("dataType", String.valueOf(dataType));
    }

    public void setServerID(String serverID) {
        params.put("serverID", serverID);
    }

    public void setServerName(String serverName) {
        params.put("serverName", serverName);
    }

    public void setRoleID(String roleID) {
        params.put("roleID", roleID);
    }

    public void setRoleName(String roleName) {
        params.put("roleName", roleName);
    }

    public void setRoleCTime(String roleCTime) {
        params.put("roleCTime", roleCTime);
    }

    public void setRoleLevel(String roleLevel) {
        params.put("roleLevel", roleLevel);
    }

    public void setMoneyNum(int moneyNum) {
        params.put("moneyNum", String.valueOf(moneyNum));
    }

    @Override
    public String toString() {
        return params.toString();
    }
}
