/*
 * Reports the current Wi-Fi connection as one comma-separated string of nine fields, in the order
 * named above the format call, or "" if any step throws.
 */
package com.fenrelia.handlers.infos0000;

import android.content.Context;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;

import com.fenrelia.handlers.H0000;

/**
 * 获取Wifi信息
 */

public class WifiInfo_0013 extends H0000 {

    /**
     * The manager is fetched on the first tick only; the connection info is read on every tick,
     * so each one reports the current connection.
     */
    WifiManager wifiManager;

    @Override
    protected String tick(String message) {
        try {
            if (wifiManager == null){
                wifiManager = (WifiManager) getContext().getSystemService(Context.WIFI_SERVICE);
            }
            WifiInfo wifiInfo = wifiManager.getConnectionInfo();

            // signal,wifi_dbm,bssid,hiddenSSID,ip_address,link_speed,mac_address,networkId,ssid
            return String.format("%d,%d,%s,%b,%d,%d,%s,%d,%s",
                            WifiManager.calculateSignalLevel(wifiInfo.getRssi(), 10), //获取信号的等级，范围0~9
                            wifiInfo.getRssi(), //获取当前信号强度,dbm
                            wifiInfo.getBSSID(), //获取BSSID，无线路由器的物理地址
                            wifiInfo.getHiddenSSID(), //SSID是否隐藏
                            wifiInfo.getIpAddress(), //获取IP地址
                            wifiInfo.getLinkSpeed(), //获取连接速度
                            wifiInfo.getMacAddress(), //获取MAC地址
                            wifiInfo.getNetworkId(), //获取网络ID
                            wifiInfo.getSSID() //获取SSID,网络的名称
            );
        } catch (Exception e){
            e.printStackTrace();
        }
        return "";
    }
}
