package com.calvimex.takeout.ui.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v4.content.FileProvider;

import com.calvimex.takeout.MainApplication;

import java.io.File;
import java.io.FileOutputStream;

/**
 * Hands the shot to the platform camera. scense_auth records a video (the result carries a cover
 * frame as "photo" and the recording as "video"); scense_trends takes a photo ("photo" only).
 * The scene comes in the int extra "data". Without a written file the result is RESULT_CANCELED.
 */
public class CameraActivity extends Activity {

    public static final int scense_auth = 1;
    public static final int scense_trends = 2;

    private static final int REQUEST_CAPTURE = 1;

    private boolean video;
    private File output;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        video = getIntent().getIntExtra("data", scense_trends) == scense_auth;
        if (savedInstanceState != null) {
            // The camera is already running; its target was kept.
            output = (File) savedInstanceState.getSerializable("output");
            return;
        }
        output = new File(filesDir(this), System.currentTimeMillis() + (video ? ".mp4" : ".jpg"));
        Intent intent = new Intent(video ? MediaStore.ACTION_VIDEO_CAPTURE : MediaStore.ACTION_IMAGE_CAPTURE);
        Uri uri = Build.VERSION.SDK_INT >= Build.VERSION_CODES.N
                ? FileProvider.getUriForFile(this, "com.calvimex.takeout.fileprovider", output)
                : Uri.fromFile(output);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
        intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION | Intent.FLAG_GRANT_READ_URI_PERMISSION);
        if (intent.resolveActivity(getPackageManager()) == null) {
            setResult(RESULT_CANCELED);
            finish();
            return;
        }
        startActivityForResult(intent, REQUEST_CAPTURE);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putSerializable("output", output);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode != REQUEST_CAPTURE) {
            return;
        }
        if (resultCode != RESULT_OK || output == null || !output.exists() || output.length() == 0) {
            setResult(RESULT_CANCELED);
            finish();
            return;
        }
        Intent result = new Intent();
        if (video) {
            MediaMetadataRetriever retriever = new MediaMetadataRetriever();
            String cover = null;
            try {
                retriever.setDataSource(output.getAbsolutePath());
                Bitmap frame = retriever.getFrameAtTime();
                if (frame != null) {
                    cover = saveBitmap(frame);
                }
            } catch (RuntimeException e) {
                e.printStackTrace();
            } finally {
                try {
                    retriever.release();
                } catch (Exception ignored) {
                }
            }
            if (cover == null) {
                // Both callers need the cover; a recording without a readable frame is dropped.
                setResult(RESULT_CANCELED);
                finish();
                return;
            }
            result.putExtra("photo", cover);
            result.putExtra("video", output.getAbsolutePath());
        } else {
            result.putExtra("photo", output.getAbsolutePath());
        }
        setResult(RESULT_OK, result);
        finish();
    }

    /**
     * Writes the bitmap as a JPEG into the app's files dir and returns its path, or null when it
     * cannot be written.
     */
    public static String saveBitmap(Bitmap bitmap) {
        File file = new File(filesDir(MainApplication.getInstance()), System.currentTimeMillis() + ".jpg");
        FileOutputStream out = null;
        try {
            out = new FileOutputStream(file);
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
            out.flush();
            return file.getAbsolutePath();
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        } finally {
            try {
                if (out != null) out.close();
            } catch (Exception ignored) {
            }
        }
    }

    /**
     * The app's external files dir when storage is mounted, else its internal files dir.
     */
    private static File filesDir(Context context) {
        File dir = context.getExternalFilesDir(null);
        if (dir == null) {
            dir = context.getFilesDir();
        }
        dir.mkdirs();
        return dir;
    }
}
