/*
 * The crop screen: shows the picture of the intent's Uri, rotates it by quarter turns (when the
 * request allows), resets it, or saves it: cut to the aspect of the asked size in the middle,
 * scaled to that size, round for the shape "circular", written to the asked path in its type and
 * compressed to the asked KB (a PNG, which quality does not shrink, stays as written). The result
 * carries fenrelia.Code (0 saved, -1 not), fenrelia.Msg and, when saved, fenrelia.OutputPath.
 */
package com.fenrelia.crop;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;
import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.fenrelia.KYPlatform;
import com.fenrelia.thds.AssetsUtils;
import com.fenrelia.thds.ObtainPictureUtils;

import java.io.FileOutputStream;

/**
 * Shows the picture named by the intent's Uri and lets the user turn it, reset it, cancel or save.
 * The size, path, type, KB and rotation come from the request kept in the ImageUtil singleton.
 * Each display and each save starts from the decoded source and the current rotation, never from
 * an earlier result. The activity result always carries fenrelia.Code and fenrelia.Msg: a cancel
 * is set as the screen opens, and only save or a missing picture replaces it.
 */
public class CropActivity extends Activity implements View.OnClickListener {

    private final ImageUtil request = ImageUtil.getInstance();
    private Bitmap source;
    private int rotation;
    private ImageView picture;
    private int rotateId, cancelId, resetId, saveId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // 任何方式离开（如返回键）都算取消
        result(RESULT_CANCELED, -1, null, "cancel");
        AssetsUtils assets = KYPlatform.assets();
        setContentView(assets.getLayoutId("ky_crop_layout"));
        rotateId = assets.getID("iv_rotate");
        cancelId = assets.getID("tv_cancel");
        resetId = assets.getID("tv_reset");
        saveId = assets.getID("tv_save");
        try {
            // openInputStream can throw for a bad Uri, and decodeStream gives null for data it
            // cannot read; both cases end in the null check below.
            source = BitmapFactory.decodeStream(getContentResolver().openInputStream(getIntent().getData()));
        } catch (Exception e) {
            KYPlatform.print("crop: " + e);
        }
        if (source == null) {
            // Still a cancel, but the message now gives the Uri that could not be read.
            result(RESULT_CANCELED, -1, null, "no picture: " + getIntent().getData());
            finish();
            return;
        }
        picture = new ImageView(this);
        ((FrameLayout) findViewById(assets.getID("fl_container"))).addView(picture);
        // The rotate button shows only when the request's isRotate is the string "1"; the other
        // buttons always work.
        findViewById(rotateId).setVisibility("1".equals(request.isRotate) ? View.VISIBLE : View.GONE);
        for (int id : new int[]{rotateId, cancelId, resetId, saveId}) {
            findViewById(id).setOnClickListener(this);
        }
        show();
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == rotateId) {
            // Cycles through 0, 90, 180 and 270, then back to 0.
            rotation = (rotation + 90) % 360;
            show();
        } else if (id == resetId) {
            rotation = 0;
            show();
        } else if (id == saveId) {
            save();
        } else if (id == cancelId) {
            finish();
        }
    }

    private Bitmap shown() {
        Matrix matrix = new Matrix();
        matrix.postRotate(rotation);
        // A new rotated copy of source is made each time, so four turns bring back the source with
        // no loss from earlier turns.
        return Bitmap.createBitmap(source, 0, 0, source.getWidth(), source.getHeight(), matrix, true);
    }

    private void show() {
        picture.setImageBitmap(shown());
    }

    private void save() {
        int w = request.sizes[0], h = request.sizes[1];
        Bitmap shown = shown();
        int bw = shown.getWidth(), bh = shown.getHeight();
        // The largest centred area with the asked aspect. For a 1000x600 picture and a 200x200
        // request, cw = min(1000, 600) = 600 and ch = min(600, 1000) = 600, cut from x 200, y 0.
        int cw = Math.min(bw, bh * w / h), ch = Math.min(bh, bw * h / w);
        Bitmap out = Bitmap.createScaledBitmap(
                Bitmap.createBitmap(shown, (bw - cw) / 2, (bh - ch) / 2, cw, ch), w, h, true);
        if ("circular".equals(getIntent().getStringExtra("shape"))) {
            Bitmap round = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
            Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
            paint.setShader(new BitmapShader(out, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP));
            // The new ARGB_8888 bitmap starts transparent, so only the oval keeps the picture and
            // the corners stay clear; a square size gives a circle.
            new Canvas(round).drawOval(new RectF(0, 0, w, h), paint);
            out = round;
        }
        ObtainPictureUtils pictures = KYPlatform.obtainPictureUtils();
        try {
            FileOutputStream fos = new FileOutputStream(request.path);
            // Written at full quality first; compressImage then brings the file down to fileSize
            // KB in fileType.
            out.compress(pictures.parseImageType(request.fileType), 100, fos);
            fos.close();
            pictures.compressImage(request.path, request.fileSize, request.fileType);
            result(RESULT_OK, 0, request.path, "success");
        } catch (Exception e) {
            // A failure while writing or compressing returns -1 with the exception's text; the
            // screen closes either way.
            result(RESULT_CANCELED, -1, null, String.valueOf(e));
        }
        finish();
    }

    private void result(int resultCode, int code, String outputPath, String msg) {
        // setResult only records the answer; the caller gets the one from the last call before
        // finish.
        Intent data = new Intent();
        data.putExtra("fenrelia.Code", code);
        data.putExtra("fenrelia.Msg", msg);
        data.putExtra("fenrelia.OutputPath", outputPath);
        setResult(resultCode, data);
    }
}
