package com.dranorex.finwork.function.media;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.database.Cursor;
import android.provider.MediaStore;
import android.widget.GridView;
import android.widget.ListView;

import androidx.viewpager.widget.ViewPager;

import com.dranorex.finwork.R;
import com.dranorex.finwork.TestServer;
import com.dranorex.finwork.activity.Views;
import com.dranorex.finwork.activity.app.LargeBitmapImagePageActivity;
import com.dranorex.finwork.activity.app.Money;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

@RunWith(RobolectricTestRunner.class)
public class PictureChooseActivityTest {

    @BeforeClass
    public static void server() throws Exception {
        TestServer.start();
    }

    /** 全部照片 with one picture in the gallery: its thumbnail and the camera cell are 100dp high, not strips. */
    @Test
    public void allPhotosShowsThePictureAndTheCameraCellAtFullHeight() throws IOException {
        galleryPicture("a.png");

        PictureChooseActivity screen = Robolectric.setupActivity(PictureChooseActivity.class);
        GridView grid = screen.findViewById(R.id.gv);
        TestServer.await(() -> grid.getChildCount() == 2);
        int height = Math.round(100 * screen.getResources().getDisplayMetrics().density);
        assertEquals(height, grid.getChildAt(0).getHeight());
        assertEquals(height, grid.getChildAt(1).getHeight());
    }

    /** The gallery lists only a picture whose file is gone: opening the folder panel shows 全部照片 with no pictures. */
    @Test
    public void folderPanelOpensWhenNoListedPictureIsOnDisk() {
        ContentValues picture = new ContentValues();
        picture.put(MediaStore.Images.Media.DISPLAY_NAME, "gone.png");
        RuntimeEnvironment.getApplication().getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, picture);

        PictureChooseActivity screen = Robolectric.setupActivity(PictureChooseActivity.class);
        ListView folders = screen.findViewById(R.id.folder_list);
        TestServer.await(() -> folders.getAdapter() != null);
        screen.findViewById(R.id.folder_name).performClick();
        TestServer.await(() -> folders.getChildCount() == 1);
        assertTrue(Views.texts(folders).contains("0张"));
    }

    /** A gallery picture opened in the large viewer still shows after the device is turned. */
    @Test
    public void theOpenedPictureStaysInTheViewerAfterTurningTheDevice() throws IOException {
        Money.owner("看图公司");
        galleryPicture("turned.png");
        PictureChooseActivity screen = Robolectric.setupActivity(PictureChooseActivity.class);
        GridView grid = screen.findViewById(R.id.gv);
        TestServer.await(() -> grid.getChildCount() == 2);
        grid.performItemClick(grid.getChildAt(1), 1, grid.getItemIdAtPosition(1));

        ActivityController<LargeBitmapImagePageActivity> viewer = Robolectric.buildActivity(LargeBitmapImagePageActivity.class,
                shadowOf(screen).getNextStartedActivity()).setup().recreate();
        assertEquals(1, ((ViewPager) viewer.get().findViewById(R.id.viewPager)).getAdapter().getCount());
        viewer.pause().stop().destroy();
    }

    /** Adds a one-byte picture of the name to the gallery, as a camera would. */
    private static void galleryPicture(String name) throws IOException {
        ContentResolver gallery = RuntimeEnvironment.getApplication().getContentResolver();
        ContentValues picture = new ContentValues();
        picture.put(MediaStore.Images.Media.DISPLAY_NAME, name);
        Cursor added = gallery.query(gallery.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, picture),
                new String[]{MediaStore.Images.Media.DATA}, null, null, null);
        added.moveToFirst();
        File file = new File(added.getString(0));
        added.close();
        file.getParentFile().mkdirs();
        try (OutputStream out = new FileOutputStream(file)) {
            out.write(1);
        }
    }
}
