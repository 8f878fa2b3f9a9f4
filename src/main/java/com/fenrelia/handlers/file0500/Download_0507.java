/*
 * Starts an asynchronous download described by a JSON request. tick checks that "url" and "path"
 * are set, turns the "header" string into a map and returns success at once. The outcome arrives
 * later through callback as a JSON object.
 */
package com.fenrelia.handlers.file0500;

import com.fenrelia.KYPlatform;
import com.fenrelia.handlers.H0000;
import com.fenrelia.thds.NetUtils;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 网络下载文件
 */
public class Download_0507 extends H0000 {
    public static final String LOCAL_PATH = "path";
    public static final String REMOTE_PATH = "url";

    @Override
    protected String tick(String data) {
        JSONObject jsonObject = str2Json(data);
        String remotePath = getJValue(jsonObject, REMOTE_PATH, "");
        String localPath = getJValue(jsonObject, LOCAL_PATH, "");
        // Both fields are required; the logged message shows which one was empty.
        if(!notNullOrEmpty(localPath) || !notNullOrEmpty(remotePath)){
            String msg = "remotePath:"+remotePath+"\t localPath:"+localPath;
            print(msg);
            return error();
        }
        HashMap<String, String> params = new HashMap<>();
        String header = getJValue(jsonObject, "header", "");
        // The header format is "name,value|name,value". An entry that does not split into exactly
        // two parts is skipped, such as "a,b,c" or the single "" left from an empty header.
        String[] headerPairs = header.split("\\|");
        for (String pair : headerPairs) {
            String[] pairs = pair.split(",");
            if (pairs.length != 2){
                continue;
            }
            params.put(pairs[0], pairs[1]);
        }
        KYPlatform.net().downloadAsyn(remotePath, localPath, params, new NetUtils.OnNetListener() {
            @Override
            public void onComplete(int retCode, HashMap<String, String> msg) {
                // retCode is ignored and the fields come from the listener's map; a key missing
                // there is left out of the JSON, because org.json drops null values.
                String downLoadCode = msg.get("code");
                String objStr = msg.get("obj");
                String filename = msg.get("filename");
                String url = msg.get("url");
                String tmsg = msg.get("msg");
                JSONObject retJsonObject = new JSONObject();
                try {
                    retJsonObject.put("downloadcode", downLoadCode);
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
