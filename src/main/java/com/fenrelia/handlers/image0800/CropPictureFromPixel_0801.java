/*
 * Cuts an image file into rectangles given in pixels and reports the saved piece paths through
 * callback, all on the calling thread before tick returns. buildCallback packs a result code (1
 * success, 0 failure, -1 nothing to cut), a message and the paths.
 */
package com.fenrelia.handlers.image0800;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.fenrelia.crop.model.ImagePiece;
import com.fenrelia.crop.model.Rectangle;
import com.fenrelia.crop.utils.CropUtils;
import com.fenrelia.handlers.H0000;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 通过输入标准按像素切割图片
 */
public class CropPictureFromPixel_0801 extends H0000 {

    /**
     * @param result 1 成功，其他 失败
     * @param path   加工好的切片的图片路径列表
     */
    private JSONObject buildCallback(int result, String msg, String... path) {
        JSONObject retJsonObject = new JSONObject();
        try {
            retJsonObject.put("result", result);
            // filePaths holds the array as a string, so the reader must parse it a second time;
            // for example, the one path "a.jpg" gives "[\"a.jpg\"]".
            retJsonObject.put("filePaths", new JSONArray(path).toString());
            retJsonObject.put("msg", msg);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return retJsonObject;
    }

    @Override
    protected String tick(String data) {
        JSONObject jsonObject = str2Json(data);
        final String path = getJValue(jsonObject, "path", "");
        JSONArray pixels = getJArray(jsonObject, "pixels", new JSONArray());
        if (pixels.length() == 0) {
            // 没有切割
            callback(buildCallback(-1, "没有切割", path));
            return error();
        }
        try {
            ArrayList<Rectangle> rectangles = new ArrayList<>();
            for (int i = 0; i < pixels.length(); i++) {
                JSONObject rectJson = pixels.getJSONObject(i);
                // Each entry needs integer "left", "top", "width" and "height" fields; a missing
                // or non-integer field throws JSONException and ends in the catch with result 0.
                Rectangle rect = Rectangle.buildRectangle(
                        rectJson.getInt("left"), rectJson.getInt("top"),
                        rectJson.getInt("width"), rectJson.getInt("height"));
                rectangles.add(rect);
            }
            Bitmap bm = BitmapFactory.decodeFile(path);//读取照片
            ArrayList<ImagePiece> imagePieces = CropUtils.split(bm, rectangles);
            String[] piecePaths = CropUtils.save(path, imagePieces);
            callback(buildCallback(1, "success", piecePaths));
            bm.recycle();
        } catch (Exception e) {
            e.printStackTrace();
            // Any failure while parsing, decoding, splitting or saving reports result 0 with the
            // exception message and the source path.
            callback(buildCallback(0, e.getLocalizedMessage(), path));
        }
        return success();
    }

}
