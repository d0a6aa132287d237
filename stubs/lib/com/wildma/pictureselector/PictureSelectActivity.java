// Stand-in for the PictureSelector library: offers the camera and the system picker, copies the photo to a file and returns it.
package com.wildma.pictureselector;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class PictureSelectActivity extends Activity {

    private static final int REQUEST_PICTURE = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState == null) {
            Intent chooser = Intent.createChooser(new Intent(Intent.ACTION_GET_CONTENT).setType("image/*"), "选择图片");
            chooser.putExtra(Intent.EXTRA_INITIAL_INTENTS, new Intent[]{new Intent(MediaStore.ACTION_IMAGE_CAPTURE)});
            startActivityForResult(chooser, REQUEST_PICTURE);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_PICTURE && resultCode == RESULT_OK && data != null) {
            File dir = new File(getCacheDir(), "pictureselector");
            dir.mkdirs();
            File file = new File(dir, "picture_" + System.currentTimeMillis() + ".jpg");
            try {
                if (data.getData() != null) {
                    // A picked image: copied, so the app gets a file path whatever the source.
                    try (InputStream in = getContentResolver().openInputStream(data.getData());
                         OutputStream out = new FileOutputStream(file)) {
                        byte[] buffer = new byte[8192];
                        for (int n; (n = in.read(buffer)) > 0; ) {
                            out.write(buffer, 0, n);
                        }
                    }
                } else if (data.getExtras() != null && data.getExtras().get("data") instanceof Bitmap) {
                    // A camera shot without an output file comes back as a bitmap.
                    try (OutputStream out = new FileOutputStream(file)) {
                        ((Bitmap) data.getExtras().get("data")).compress(Bitmap.CompressFormat.JPEG, 90, out);
                    }
                }
                if (file.length() > 0) {
                    setResult(RESULT_OK, new Intent().putExtra(PictureSelector.PICTURE_RESULT,
                            new PictureBean(file.getAbsolutePath(), Uri.fromFile(file), false)));
                }
            } catch (IOException e) {
                file.delete();
            }
        }
        finish();
    }
}
