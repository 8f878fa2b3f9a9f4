/*
 * Exercises the picture codes of the platform under Robolectric: 800 gets a picture from the
 * camera or gallery, 801 and 802 cut a picture by rectangles or by scale lines, 803 takes a camera
 * picture through the crop screen into an avatar, 805 hands screen captures to registered
 * callbacks, and 112 saves a picture into the public Pictures folder. Test pictures are PNGs made
 * by picture or save in the activity's files folder. They are red on the left and blue on the
 * right, so a piece's colour shows where it was cut from. When a call launches an Activity,
 * started polls for it and the test answers with receiveResult before reading the JSON that
 * awaitCallback returns.
 */
package com.fenrelia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.content.FileProvider;
import android.view.View;

import com.fenrelia.crop.CropActivity;
import com.fenrelia.ky203.R;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Random;

public class PicturesTest extends GameTest {

    /**
     * A w*h picture, red on its left half and blue on its right, written as PNG.
     */
    private File picture(String name, int w, int h) throws Exception {
        // The whole picture is painted blue first and then columns 0 to w/2 - 1 are overwritten
        // red, so an odd width gives blue the extra column: w = 101 gives 50 red and 51 blue
        // columns.
        Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.BLUE);
        for (int x = 0; x < w / 2; x++) {
            for (int y = 0; y < h; y++) {
                bitmap.setPixel(x, y, Color.RED);
            }
        }
        return save(bitmap, name);
    }

    /**
     * Writes into the activity's files folder, replacing any file of that name; PNG is lossless,
     * so pixel colours read back exactly as they were set.
     */
    private File save(Bitmap bitmap, String name) throws Exception {
        File file = new File(activity.getFilesDir(), name);
        FileOutputStream out = new FileOutputStream(file);
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        out.close();
        return file;
    }

    /**
     * FileProvider keeps its roots in a static map that outlives a test and its data folder.
     */
    @Before
    public void forgetFileProviderRoots() throws Exception {
        // The field is private, so it is reached by reflection and made accessible; get(null)
        // reads it as a static field before the map is cleared.
        Field cache = FileProvider.class.getDeclaredField("sCache");
        cache.setAccessible(true);
        ((Map) cache.get(null)).clear();
    }

    /**
     * Each round first runs queued main-thread work, because the platform may start the Activity
     * only after that work has run. If nothing was started, the round sleeps 10 ms. After 200
     * rounds, or on interrupt, it gives up and returns null.
     */
    private ShadowActivity.IntentForResult started() {
        ShadowActivity.IntentForResult started = null;
        for (int i = 0; i < 200 && started == null; i++) {
            idle();
            started = shadowOf(activity).getNextStartedActivityForResult();
            if (started == null) {
                try {
                    Thread.sleep(10);
                } catch (InterruptedException e) {
                    break;
                }
            }
        }
        return started;
    }

    /**
     * Covers the camera success path, the gallery copy, a cancelled gallery pick and an unknown
     * type, in that order, on one activity.
     */
    @Test
    public void obtainPictureFromCameraOrGallery() throws Exception {
        String path = new File(activity.getFilesDir(), "cam.jpg").getPath();
        assertEquals("success", call(800, "{\"type\":\"camera\",\"path\":\"" + path + "\"}"));
        ShadowActivity.IntentForResult camera = started();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.intent.getAction());
        Uri output = camera.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        // The camera is handed a content URI from the app's FileProvider authority, not a file
        // URI.
        assertEquals("com.fenrelia.ky203.fileprovider", output.getAuthority());
        // The camera's result carries no data Intent, yet the callback reports the requested path,
        // so the reported location comes from the request rather than from the result.
        shadowOf(activity).receiveResult(camera.intent, Activity.RESULT_OK, null);
        JSONObject ret = new JSONObject(awaitCallback(800));
        assertEquals(1, ret.getInt("result"));
        assertEquals(path, ret.getString("filePaths"));
        assertEquals("camera", ret.getString("type"));

        File picked = picture("picked.png", 8, 8);
        String copy = new File(activity.getFilesDir(), "copy.png").getPath();
        call(800, "{\"type\":\"photo\",\"path\":\"" + copy + "\"}");
        ShadowActivity.IntentForResult gallery = started();
        assertEquals(Intent.ACTION_PICK, gallery.intent.getAction());
        // The picker's answer names the 8*8 picture by file URI; equal file lengths afterwards
        // show it was copied in full to the requested path.
        shadowOf(activity).receiveResult(gallery.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picked)));
        assertEquals("photo", new JSONObject(awaitCallback(800)).getString("type"));
        assertEquals(picked.length(), new File(copy).length());

        call(800, "{\"type\":\"photo\",\"path\":\"" + copy + "\"}");
        // Cancelling the picker still brings a callback, with result -1.
        shadowOf(activity).receiveResult(started().intent, Activity.RESULT_CANCELED, null);
        assertEquals(-1, new JSONObject(awaitCallback(800)).getInt("result"));
        // Only camera and photo are accepted here; the video type is refused in the immediate
        // answer.
        assertEquals("error", call(800, "{\"type\":\"video\",\"path\":\"" + copy + "\"}"));
    }

    /**
     * filePaths holds a JSON array written as a string, so it is parsed a second time; each path
     * is then decoded, and a file that cannot be decoded adds null to the list.
     */
    private List<Bitmap> pieces(String callback) throws Exception {
        JSONObject ret = new JSONObject(callback);
        assertEquals(1, ret.getInt("result"));
        JSONArray paths = new JSONArray(ret.getString("filePaths"));
        List<Bitmap> bitmaps = new ArrayList<Bitmap>();
        for (int i = 0; i < paths.length(); i++) {
            bitmaps.add(BitmapFactory.decodeFile(paths.getString(i)));
        }
        return bitmaps;
    }

    @Test
    public void cutByPixelsGivesOnePieceARectangle() throws Exception {
        // Both rectangles lie inside the 100*80 picture: the first covers columns 0-29, all in the
        // red half (x < 50), and the second covers columns 60-99 and rows 10-79, all blue.
        File file = picture("p.png", 100, 80);
        assertEquals("success", call(801, "{\"path\":\"" + file + "\",\"pixels\":["
                + "{\"left\":0,\"top\":0,\"width\":30,\"height\":20},{\"left\":60,\"top\":10,\"width\":40,\"height\":70}]}"));
        List<Bitmap> pieces = pieces(awaitCallback(801));
        assertEquals(2, pieces.size());
        assertEquals(30, pieces.get(0).getWidth());
        assertEquals(Color.RED, pieces.get(0).getPixel(0, 0));
        assertEquals(70, pieces.get(1).getHeight());
        assertEquals(Color.BLUE, pieces.get(1).getPixel(0, 0));
        // Without pixels the call is refused, and a callback still arrives with result -1.
        assertEquals("error", call(801, "{\"path\":\"" + file + "\"}"));
        assertEquals(-1, new JSONObject(awaitCallback(801)).getInt("result"));
    }

    @Test
    public void cutByScalesGivesTheGrid() throws Exception {
        File file = picture("s.png", 101, 80);
        // One x cut at 0.5 and one y cut at 0.25 give a 2*2 grid in row order. The rows are 0.25 *
        // 80 = 20 and 80 - 20 = 60 high. The two pieces of the first row together cover all 101
        // columns, however the odd width is split.
        assertEquals("success", call(802, "{\"path\":\"" + file + "\",\"scaleX\":[0.5],\"scaleY\":[0.25]}"));
        List<Bitmap> pieces = pieces(awaitCallback(802));
        assertEquals(4, pieces.size());
        assertEquals(101, pieces.get(0).getWidth() + pieces.get(1).getWidth());
        assertEquals(20, pieces.get(0).getHeight());
        assertEquals(60, pieces.get(3).getHeight());
        // Without scales the callback reports result 0, unlike the -1 that 801 reports without
        // pixels.
        assertEquals("error", call(802, "{\"path\":\"" + file + "\"}"));
        assertEquals(0, new JSONObject(awaitCallback(802)).getInt("result"));
    }

    /**
     * Asks 0803 for an avatar from the camera, lets the camera write the picture, and opens the crop
     * screen that the platform asks for.
     */
    private CropActivity cropScreen(String request) throws Exception {
        // The camera's picture is faked by writing a 100*50 split picture under the request path's
        // file name in the files folder before the camera result arrives, so callers must give a
        // path inside that folder.
        String path = new JSONObject(request).getString("path");
        assertEquals("success", call(803, request));
        ShadowActivity.IntentForResult camera = started();
        picture(new File(path).getName(), 100, 50);
        shadowOf(activity).receiveResult(camera.intent, Activity.RESULT_OK, null);
        // The OK camera result makes the platform start the crop screen for a result; the test
        // then builds that screen itself from the started Intent.
        ShadowActivity.IntentForResult crop = started();
        assertEquals(712030, crop.requestCode);
        return Robolectric.buildActivity(CropActivity.class, crop.intent).setup().get();
    }

    /**
     * Passes the finished crop screen's result code and Intent back to the game activity as the
     * answer to the crop request; the screen must already be finishing, which the save and cancel
     * clicks bring about.
     */
    private void answer(CropActivity crop) {
        assertTrue(crop.isFinishing());
        shadowOf(activity).receiveResult(crop.getIntent(),
                shadowOf(crop).getResultCode(), shadowOf(crop).getResultIntent());
    }

    @Test
    public void avatarIsRotatedCutScaledAndRounded() throws Exception {
        String path = new File(activity.getFilesDir(), "avatar.png").getPath();
        // The 100*50 camera picture is turned by one rotate click and saved at the requested
        // 200*400.
        CropActivity crop = cropScreen("{\"type\":\"camera\",\"path\":\"" + path + "\",\"size\":\"200*400\",\"fileSize\":\"1\"}");
        crop.findViewById(R.id.iv_rotate).performClick();
        crop.findViewById(R.id.tv_save).performClick();
        answer(crop);
        JSONObject ret = new JSONObject(awaitCallback(803));
        assertEquals(1, ret.getInt("result"));
        assertEquals(path, ret.getString("filePaths"));
        Bitmap avatar = BitmapFactory.decodeFile(path);
        assertEquals(200, avatar.getWidth());
        assertEquals(400, avatar.getHeight());
        // A fully transparent corner shows the rounding. Red at y = 120 and blue at y = 280 show
        // that the turn put the red left half on top and the blue right half below.
        assertEquals(0, Color.alpha(avatar.getPixel(0, 0)));
        assertEquals(Color.RED, avatar.getPixel(100, 120));
        assertEquals(Color.BLUE, avatar.getPixel(100, 280));
    }

    @Test
    public void avatarResetAndCancel() throws Exception {
        String path = new File(activity.getFilesDir(), "square.png").getPath();
        CropActivity crop = cropScreen("{\"type\":\"camera\",\"path\":\"" + path + "\",\"size\":\"10*10\",\"shape\":\"square\"}");
        crop.findViewById(R.id.iv_rotate).performClick();
        crop.findViewById(R.id.tv_reset).performClick();
        crop.findViewById(R.id.tv_save).performClick();
        answer(crop);
        awaitCallback(803);
        Bitmap avatar = BitmapFactory.decodeFile(path);
        // Reset undid the rotate, so the red half is still on the left of the 10*10 square: (1,5)
        // is red and (8,5) is blue.
        assertEquals(Color.RED, avatar.getPixel(1, 5));
        assertEquals(Color.BLUE, avatar.getPixel(8, 5));

        // With isRotate 0 the rotate button is hidden, and a cancel click reports -3.
        crop = cropScreen("{\"type\":\"camera\",\"path\":\"" + path + "\",\"isRotate\":\"0\"}");
        assertEquals(View.GONE, crop.findViewById(R.id.iv_rotate).getVisibility());
        crop.findViewById(R.id.tv_cancel).performClick();
        answer(crop);
        assertEquals(-3, new JSONObject(awaitCallback(803)).getInt("result"));
        crop = cropScreen("{\"type\":\"camera\",\"path\":\"" + path + "\"}");
        // A crop screen answered with RESULT_CANCELED, with no button clicked, also reports -3.
        shadowOf(activity).receiveResult(crop.getIntent(), Activity.RESULT_CANCELED, null);
        assertEquals(-3, new JSONObject(awaitCallback(803)).getInt("result"));
        // A request with no path is refused at once, and a callback with result -1 follows.
        assertEquals("error", call(803, "{\"type\":\"camera\"}"));
        assertEquals(-1, new JSONObject(awaitCallback(803)).getInt("result"));
    }

    /**
     * Calls 0805 with one callback registered the given number of times; what it got, waiting up
     * to 5 s.
     */
    private List<Bitmap> capture(String message, int times) throws Exception {
        final List<Bitmap> got = new ArrayList<Bitmap>();
        KYPlatform.ScreenCaptureCallBack callBack = new KYPlatform.ScreenCaptureCallBack() {
            @Override
            public void callback(Bitmap bitmap) {
                // Adds are synchronized because the callbacks may run on a thread other than the
                // test's.
                synchronized (got) {
                    got.add(bitmap);
                }
            }
        };
        // Clearing first stops callbacks left over from earlier captures from adding to this
        // count.
        platform.removeAllScreenCaptureCallBack();
        // The same callback object is added times times, and the tests expect one delivery for
        // each registration.
        for (int i = 0; i < times; i++) {
            platform.addScreenCaptureCallBack(callBack);
        }
        call(805, message);
        // Waits up to 500 * 10 ms = 5 s; a list shorter than times means some registrations were
        // never called.
        for (int i = 0; i < 500 && got.size() < times; i++) {
            Thread.sleep(10);
        }
        return got;
    }

    @Test
    public void screenCaptureWithoutFileGivesNullToEveryCallback() throws Exception {
        // An empty path gives each of the two registrations a null bitmap.
        List<Bitmap> got = capture("{\"path\":\"\"}", 2);
        assertEquals(2, got.size());
        assertNull(got.get(0));
        assertNull(got.get(1));
    }

    @Test
    public void compressionStopsAtQualityZero() throws Exception {
        // Random noise with seed 1, so every run draws the same pixels; the OR with Color.BLACK
        // sets alpha to 0xFF, so every pixel is opaque.
        Bitmap noise = Bitmap.createBitmap(400, 400, Bitmap.Config.ARGB_8888);
        Random random = new Random(1);
        for (int x = 0; x < 400; x++) {
            for (int y = 0; y < 400; y++) {
                noise.setPixel(x, y, random.nextInt() | Color.BLACK);
            }
        }
        File file = save(noise, "noise.png");
        // A size goal of 0 can never be met, so the compression has to end on its own, and the
        // file must still decode at its full 400 width afterwards.
        KYPlatform.obtainPictureUtils().compressImage(file.getPath(), 0, "png");
        assertEquals(400, BitmapFactory.decodeFile(file.getPath()).getWidth());
        // The same goal passed through 805 with no sleep must still deliver a full-width bitmap to
        // the one callback.
        List<Bitmap> got = capture("{\"path\":\"" + file + "\",\"fileSize\":0,\"sleep\":0}", 1);
        assertEquals(400, got.get(0).getWidth());
    }

    @Test
    public void saveToAlbumWritesPngAndAnnouncesIt() throws Exception {
        File file = picture("album.png", 10, 10);
        // tar gives only the base name; the picture lands as shot.png in the public Pictures
        // folder.
        assertEquals("success", call(112, "{\"src\":\"" + file + "\",\"tar\":\"shot\"}"));
        File saved = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), "shot.png");
        assertEquals(10, BitmapFactory.decodeFile(saved.getPath()).getWidth());
        // The first broadcast sent asks the media scanner to scan the saved file's URI.
        Intent scan = shadowOf(activity.getApplication()).getBroadcastIntents().get(0);
        assertEquals(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, scan.getAction());
        assertEquals(Uri.fromFile(saved), scan.getData());
        // A source that does not exist and an empty message are each refused with their own text.
        assertEquals("file not exists", call(112, file + ".none"));
        assertEquals("empty paramter.", call(112, ""));
    }
}
