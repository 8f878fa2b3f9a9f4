/*
 * Starts an asynchronous upload of the local file "path" to "url", with an optional "msg" and
 * headers. tick returns success at once, and the outcome arrives later through callback.
 */
package com.fenrelia.handlers.file0500;

import com.fenrelia.KYPlatform;
import com.fenrelia.handlers.H0000;
import com.fenrelia.thds.NetUtils;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 上传文件到网络
 */
public class Upload_0506 extends H0000 {

    @Override
    protected String tick(String data) {
        JSONObject jsonObject = str2Json(data);
        String path = getJValue(jsonObject, "path", "");
        String url = getJValue(jsonObject, "url", "");
        String msg = getJValue(jsonObject, "msg", "");
        HashMap<String, String> params = new HashMap<>();
        String header = getJValue(jsonObject, "header", "");
        // Headers use the same "name,value|name,value" format as downloads; entries that don't
        // split into exactly two parts are skipped, so a value cannot contain a comma.
        String[] headerPairs = header.split("\\|");
        for (String pair : headerPairs) {
            String[] pairs = pair.split(",");
            if (pairs.length != 2){
                continue;
            }
            params.put(pairs[0], pairs[1]);
        }
        // Headers are parsed before this check, so a bad request still returns error with nothing
        // sent.
        if(!notNullOrEmpty(path) || !notNullOrEmpty(url)){
            return error();
        }
        KYPlatform.net().uploadFileAsyn(url, path, msg,params, new NetUtils.OnNetListener() {
            @Override
            public void onComplete(int retCode, HashMap<String, String> msg) {
                // The result JSON puts the listener's "code" under "uploadcode". retCode itself is
                // not passed on, and missing map entries are left out.
                String upLoadCode = msg.get("code");
                String objStr = msg.get("obj");
                String filename = msg.get("filename");
                String url = msg.get("url");
                String tmsg = msg.get("msg");
                JSONObject retJsonObject = new JSONObject();
                try {
                    retJsonObject.put("uploadcode", upLoadCode);
                    retJsonObject.put("obj", objStr);
                    retJsonObject.put("filename", filename);
                    retJsonObject.put("url", url);
                    retJsonObject.put("msg", tmsg);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                callback(retJsonObject);
            }
        });
        return success();
    }

}
