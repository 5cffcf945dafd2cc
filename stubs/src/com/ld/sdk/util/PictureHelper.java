package com.ld.sdk.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.widget.ImageView;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Stand-in for the core SDK's image loader: fetches the image off the main thread, decodes it and
 * sets it on the view on the main thread.
 */
public class PictureHelper {

    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    public static void loadImage(String url, ImageView imageView) {
        new Thread(() -> {
            try {
                HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
                try (InputStream in = connection.getInputStream()) {
                    Bitmap bitmap = BitmapFactory.decodeStream(in);
                    if (bitmap != null) {
                        MAIN.post(() -> imageView.setImageBitmap(bitmap));
                    }
                } finally {
                    connection.disconnect();
                }
            } catch (IOException e) {
                LDLog.e(e);
            }
        }, "PictureHelper").start();
    }
}
