/*
 * Cuts an image into a grid whose cut lines are given as fractions of its width ("scaleX") and
 * height ("scaleY"). tick parses and completes the fraction lists, returns success, and hands the
 * decoding, splitting and saving to runOnThread; the runnable then reports the piece paths or the
 * failure through callback. Each fraction marks the right or bottom edge of one column or row, so
 * the lists must rise from left to right and from top to bottom.
 */
package com.fenrelia.handlers.image0800;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.fenrelia.KYPlatform;
import com.fenrelia.crop.model.ImagePiece;
import com.fenrelia.crop.model.Rectangle;
import com.fenrelia.crop.utils.CropUtils;
import com.fenrelia.handlers.H0000;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 *  通过输入比例切割图片
 */
public class CropPictureFromScale_0802 extends H0000 {

    /**
     * @param result 1 成功，0 失败
     * @param path 加工好的切片的图片路径列表
     */
    private JSONObject buildCallback(int result, String msg, String... path){
        JSONObject retJsonObject = new JSONObject();
        try {
            retJsonObject.put("result", result);
            retJsonObject.put("filePaths", new JSONArray(path).toString());
            retJsonObject.put("msg", msg);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return retJsonObject;
    }

    /**
     * Reads each element as a double; the loop stops at the first non-numeric element and keeps
     * the values read before it.
     */
    public ArrayList<Double> parseJSONArray(JSONArray jsonArray){
        ArrayList<Double> scales = new ArrayList<>();
        try {
            for (int i = 0; i < jsonArray.length(); i++) {
                scales.add(jsonArray.getDouble(i));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return scales;
    }

    @Override
    protected String tick(String data) {
        JSONObject jsonObject = str2Json(data);
        final String path = getJValue(jsonObject, "path", "");
        JSONArray scaleXJArray = getJArray(jsonObject, "scaleX", new JSONArray());
        JSONArray scaleYJArray = getJArray(jsonObject, "scaleY", new JSONArray());
        // Only both lists empty counts as no cut; a single empty list becomes one full-size column
        // or row below.
        if (scaleXJArray.length() == 0 && scaleYJArray.length() == 0) {
            // 没有切割
            callback(buildCallback(0, "没有切割", path));
            return error();
        }
        final ArrayList<Double> xs = parseJSONArray(scaleXJArray);
        final ArrayList<Double> ys = parseJSONArray(scaleYJArray);
        // 最右下的比例补为最大
        if(xs.size() == 0 || xs.get(xs.size()-1).doubleValue() != 1){
            // For example, scaleX [0.5] becomes [0.5, 1.0], which gives two columns, while an
            // empty list becomes [1.0], one column.
            xs.add(1.0);
        }
        // 最右下的比例补为最大
        if(ys.size() == 0 || ys.get(ys.size() - 1).doubleValue() != 1){
            ys.add(1.0);
        }
        KYPlatform.getInstance().runOnThread(new Runnable() {
            @Override
            public void run() {
                try {
                    Bitmap bm = BitmapFactory.decodeFile(path);//读取照片
                    int bmWidth = bm.getWidth(), bmHeight = bm.getHeight();
                    ArrayList<Rectangle> rectangles = new ArrayList<>();
                    ArrayList<ImagePiece> imagePieces;
                    print("width:"+bmWidth + "\t height:"+bmHeight);
                    // Rows form the outer loop and columns the inner one, so pieces are ordered
                    // row by row. For an 800x600 image with xs [0.5, 1.0] and ys [1.0], the
                    // rectangles are (0,0,400,600) then (400,0,400,600).
                    for (int i = 0; i <ys.size() ; i++) {
                        for (int j = 0; j < xs.size(); j++) {
                            double pastX=0.0, pastY=0.0;
                            if(j != 0){
                                pastX = xs.get(j-1);
                            }
                            if(i != 0){
                                pastY = ys.get(i-1);
                            }
                            // Each start is the previous fraction (0 for the first column or row)
                            // times the image size. Width or height is this fraction's edge minus
                            // that start.
                            double startX = pastX * bmWidth;
                            double startY = pastY * bmHeight;
                            double width = xs.get(j) * bmWidth - startX;
                            double height = ys.get(i) * bmHeight - startY;
                            rectangles.add(Rectangle.buildRectangle(
                                    startX, startY,
                                    width, height));
                            print(String.format("startX = %s , startY = %s ," +
                                            "endX = %s ,endY = %s",
                                    startX, startY,
                                    width, height));
                        }
                    }
                    imagePieces = CropUtils.split(bm, rectangles);
                    String[] piecePaths = CropUtils.save(path, imagePieces);
                    callback(buildCallback(1, "success", piecePaths));
                    bm.recycle();
                } catch (Exception e) {
                    e.printStackTrace();
                    // Any failure, including one from decoding or saving, reports result 0 with
                    // the message and the source path.
                    callback(buildCallback(0, e.getLocalizedMessage(), path));
                }
            }
        });
        return success();
    }

}
