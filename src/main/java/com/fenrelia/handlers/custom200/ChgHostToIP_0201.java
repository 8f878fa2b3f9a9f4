/*
 * Resolves a host name to an IP address: tick only validates the input and answers "false" or
 * "true", and the result arrives through callback as "host,address".
 */
package com.fenrelia.handlers.custom200;

import com.fenrelia.KYPlatform;
import com.fenrelia.handlers.H0000;

import java.net.InetAddress;
import java.net.UnknownHostException;

// 转换域名
public class ChgHostToIP_0201 extends H0000 {

    @Override
    protected String tick(final String host) {
        if (!notNullOrEmpty(host)){
            return "false";
        }
        // The lookup is handed to runOnThread, so the caller should wait for the callback, not
        // rely on tick's return value.
        KYPlatform.getInstance().runOnThread(new Runnable() {
            @Override
            public void run() {
                try {
                    // Only the first address of the host is used; an IP literal comes back as
                    // given without a lookup.
                    InetAddress address = InetAddress.getByName(host);
                    String hostAddress = address.getHostAddress();
                    callback(host + "," + hostAddress);
                } catch (UnknownHostException e) {
                    e.printStackTrace();
                    // 无法解析时也回调, IP 为空
                    callback(host + ",");
                }
            }
        });
        return "true";
    }
}
