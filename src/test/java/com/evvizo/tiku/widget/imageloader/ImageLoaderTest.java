/*
 * Checks ImageLoader end to end on a local file. A PNG written to a temporary folder is loaded
 * into one ImageView and then loaded again into a second view, which must get the same Bitmap
 * object without waiting.
 */
package com.evvizo.tiku.widget.imageloader;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.widget.ImageView;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ImageLoaderTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @Test
    public void loadsALocalFileIntoTheViewAndServesItAgainFromTheCache() throws Exception {
        File file = folder.newFile("photo.png");
        FileOutputStream out = new FileOutputStream(file);
        // A 40x20 PNG, so the decoded size can be compared afterwards.
        Bitmap.createBitmap(40, 20, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        out.close();

        ImageView imageView = new ImageView(RuntimeEnvironment.getApplication());
        ImageLoader loader = ImageLoader.getInstance(3, ImageLoader.Type.LIFO);
        loader.loadImage(file.getPath(), imageView);
        // 解码在线程池里，结果回到主线程
        for (int i = 0; i < 200 && imageView.getDrawable() == null; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        Bitmap bitmap = ((BitmapDrawable) imageView.getDrawable()).getBitmap();
        assertNotNull(bitmap);
        // Width and height match the file, so the image was not scaled down here.
        assertEquals(40, bitmap.getWidth());
        assertEquals(20, bitmap.getHeight());

        ImageView another = new ImageView(RuntimeEnvironment.getApplication());
        loader.loadImage(file.getPath(), another);
        // This is checked straight after the call, with no idling, so the second view gets the
        // very same Bitmap at once.
        assertSame(bitmap, ((BitmapDrawable) another.getDrawable()).getBitmap());
    }
}
