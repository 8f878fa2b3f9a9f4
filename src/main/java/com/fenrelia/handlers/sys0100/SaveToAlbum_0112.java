/*
 * Decodes an image file into a Bitmap and hands it to sys().saveBitmap with a target name and two
 * save directories. The message is JSON with "src" and an optional "tar". When "src" is absent the
 * whole message is used as the path, and the target defaults to the source file's name. An empty
 * message, a missing or unreadable file or a failed save returns a text reason instead of
 * "success".
 */
package com.fenrelia.handlers.sys0100;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Environment;

import com.fenrelia.KYPlatform;
import com.fenrelia.handlers.H0000;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;

import org.json.JSONObject;

public class SaveToAlbum_0112 extends H0000 {

    /**
     * Built on the first call and reused: the public Pictures directory first, then the app's
     * external files directory.
     */
    String[] _paths;

    private String[] getSavePaths() {
        if (_paths == null) {
            _paths = new String[] {
                KYPlatform.info().getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES),
                KYPlatform.info().getExternalFilesDir()
            };
        }
        return _paths;
    }

    @Override
    protected String tick(String message) {
        if (!notNullOrEmpty(message)) return "empty paramter.";

            JSONObject reqObj = str2Json(message);

            String src = getJValue(reqObj, "src", message);

            File file = new File(src);
            if (!file.exists()){
                return "file not exists";
            }

            String tar = getJValue(reqObj, "tar", file.getName());

            // A source that cannot be opened (e.g. a folder) or a picture that no save path takes
            // returns a text reason instead of "success".
            try {
                FileInputStream in = new FileInputStream(src);
                Bitmap bitmap = BitmapFactory.decodeStream(in);
                KYPlatform.stream().close(in);
                if (KYPlatform.sys().saveBitmap(bitmap, tar, getSavePaths()) == null) {
                    return "save failed";
                }
            } catch (FileNotFoundException e) {
                e.printStackTrace();
                return "file not readable";
            }
            return "success";
    }
}
