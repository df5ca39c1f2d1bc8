/*
 * Tests GalleryRecyclerView in a layout of 360 by 100 pixels. It checks which images the view
 * shows and which it keeps, that a tap on any thumbnail reaches its listener, and the order and
 * scale in which children are drawn. Each test adds file URIs and then calls layout, so that child
 * views exist before they are counted.
 */
package com.elnoren.camera.view;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.Uri;
import android.support.v7.app.AppCompatActivity;
import android.view.View;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/**
 * At mdpi one dp is one pixel, so the exact 360-pixel width given in layout matches the configured
 * screen width.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-mdpi")
public class GalleryRecyclerViewTest {

    private GalleryRecyclerView gallery;

    @Before
    public void host() {
        AppCompatActivity host = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        gallery = new GalleryRecyclerView(host);
        host.setContentView(gallery);
    }

    private void layout() {
        // Forces a measure and layout pass with exact sizes, so children for the current images
        // exist before getChildCount is read.
        gallery.measure(View.MeasureSpec.makeMeasureSpec(360, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(100, View.MeasureSpec.EXACTLY));
        gallery.layout(0, 0, 360, 100);
    }

    private static Uri image(int n) {
        return Uri.parse("file:///sdcard/DCIM/" + n + ".jpg");
    }

    @Test
    public void keepsTheNewestFirstUpToMaxPicThenClears() {
        for (int n = 1; n <= 4; n++) {
            gallery.addImage(image(n));
        }
        layout();
        // With the default maximum of three, four added images leave 4, 3 and 2 shown, newest
        // first, while getAllImage still holds all four.
        assertEquals(Arrays.asList(image(4), image(3), image(2)), gallery.images);
        assertEquals(Arrays.asList(image(4), image(3), image(2), image(1)), gallery.getAllImage());
        assertEquals(3, gallery.getChildCount());

        List<Uri> given = new ArrayList<>(Arrays.asList(image(7), image(8)));
        // The caller's list gets image 9 after this call, yet only 7 and 8 are expected, so the
        // view must keep its own copy.
        gallery.updateImages(given);
        given.add(image(9));
        layout();
        assertEquals(Arrays.asList(image(7), image(8)), gallery.getAllImage());
        assertEquals(2, gallery.getChildCount());

        gallery.clearImageList();
        layout();
        assertEquals(0, gallery.getChildCount());
    }

    @Test
    public void aTapOnAnyThumbnailIsTold() {
        int[] taps = new int[1];
        gallery.setOnRvClickListener(() -> taps[0]++);
        gallery.addImage(image(1));
        gallery.addImage(image(2));
        layout();
        // Clicks the second child rather than the first, so the listener is shown to be wired to
        // any thumbnail.
        gallery.getChildAt(1).performClick();
        assertEquals(1, taps[0]);
    }

    @Test
    public void theMiddleThumbnailIsDrawnLastAndLargest() {
        gallery.setMaxPic(5);
        for (int n = 1; n <= 5; n++) {
            gallery.addImage(image(n));
        }
        layout();
        assertEquals(5, gallery.getChildCount());
        int[] order = new int[5];
        for (int i = 0; i < 5; i++) {
            // getChildDrawingOrder(5, i) gives the index of the child drawn in turn i. The order
            // 0, 1, 4, 3, 2 draws the outer children first and the middle one, index 2, last, so
            // it lies on top.
            order[i] = gallery.getChildDrawingOrder(5, i);
        }
        assertEquals("[0, 1, 4, 3, 2]", Arrays.toString(order));

        // One draw pass must happen before the scales are read, because the assertions expect
        // drawing to have set each child's scale.
        gallery.draw(new Canvas(Bitmap.createBitmap(360, 100, Bitmap.Config.ARGB_8888)));
        float middle = gallery.getChildAt(2).getScaleX();
        assertTrue(middle > gallery.getChildAt(1).getScaleX());
        assertTrue(gallery.getChildAt(1).getScaleX() > gallery.getChildAt(0).getScaleX());
    }
}
