package com.tortemex.news2;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.GridView;
import android.widget.ListView;

import com.tortemex.news2.advertise.AdDetailActivity;
import com.tortemex.news2.channel.entity.Extension;
import com.tortemex.news2.localalbum.ui.LocalAlbum;
import com.tortemex.news2.localalbum.ui.LocalAlbumDetail;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import unnamed.ActivityRouter;

/**
 * The local album job: a web page's file input (the page's chooser, item 相册) opens the local
 * album, which lists the folders of the pictures in the host's media store; a folder shows its
 * pictures, 完成 stays disabled until one is checked, and then hands the page the checked one.
 */
@RunWith(RobolectricTestRunner.class)
public class LocalAlbumTest {

    @BeforeClass
    public static void startServer() throws Exception {
        StartApp.startServer();
    }

    @Test
    public void aWebPagesFileInputPicksAPictureOfTheLocalAlbum() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        Robolectric.setupContentProvider(HostMediaStore.class, MediaStore.AUTHORITY);
        for (String path : new String[]{"DCIM/Camera/a.jpg", "DCIM/Camera/b.jpg", "Pictures/Screenshots/c.jpg"}) {
            File file = new File(app.getCacheDir(), path);
            file.getParentFile().mkdirs();
            Files.write(file.toPath(), new byte[]{1});
            ContentValues row = new ContentValues();
            row.put(MediaStore.Images.ImageColumns.DATA, file.getPath());
            row.put(MediaStore.Images.ImageColumns.ORIENTATION, 0);
            app.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, row);
        }

        Extension link = new Extension();
        link.setType("web");
        link.setUrl("https://api.news.example/upload_form.html");
        Intent pageIntent = ActivityRouter.buildIntent(app, link, 1, null);
        AdDetailActivity page = Robolectric.buildActivity(AdDetailActivity.class, pageIntent).setup().get();
        StartApp.runUntil("the page shows its web view", () -> page.findViewById(R.id.web_view) != null);
        WebView web = page.findViewById(R.id.web_view);
        Uri[][] picked = new Uri[1][];
        ValueCallback<Uri[]> input = uris -> picked[0] = uris;
        shadowOf(web).getWebChromeClient().onShowFileChooser(web, input, new ImageInput());
        StartApp.findText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "相册").performClick();
        ShadowActivity.IntentForResult albumIntent = shadowOf(page).getNextStartedActivityForResult();
        assertEquals(LocalAlbum.class.getName(), albumIntent.intent.getComponent().getClassName());

        Activity album = Robolectric.buildActivity(LocalAlbum.class, albumIntent.intent).setup().get();
        View albumScreen = album.getWindow().getDecorView();
        StartApp.runUntil("the album lists the folders", () -> StartApp.shownTexts(albumScreen).contains("Screenshots(1)"));
        assertTrue(StartApp.shownTexts(albumScreen).contains("Camera(2)"));
        ListView folders = album.findViewById(R.id.local_album_list);
        View camera = StartApp.findText(folders, "Camera(2)");
        while (camera.getParent() != folders) {
            camera = (View) camera.getParent();
        }
        folders.performItemClick(camera, folders.getPositionForView(camera), 0);

        Activity detail = Robolectric.buildActivity(LocalAlbumDetail.class, shadowOf(album).getNextStartedActivity()).setup().get();
        GridView grid = detail.findViewById(R.id.gridview);
        StartApp.runUntil("the folder shows its pictures", () -> grid.isShown() && grid.getChildCount() == 2);
        View finish = detail.findViewById(R.id.album_finish);
        assertTrue(finish.isShown());
        assertFalse(finish.isEnabled());
        grid.getChildAt(0).findViewById(R.id.checkbox).performClick();
        assertTrue(finish.isEnabled());
        finish.performClick();
        assertTrue(detail.isFinishing() && album.isFinishing());

        // Android hands the album's forwarded result to the page that asked.
        shadowOf(page).receiveResult(albumIntent.intent, Activity.RESULT_CANCELED, new Intent());
        assertArrayEquals(new Uri[]{Uri.parse("content://media/external/images/media/2")}, picked[0]);
    }

    /** A file input that takes pictures. */
    static class ImageInput extends WebChromeClient.FileChooserParams {
        public int getMode() { return MODE_OPEN; }
        public String[] getAcceptTypes() { return new String[]{"image/*"}; }
        public boolean isCaptureEnabled() { return false; }
        public CharSequence getTitle() { return null; }
        public String getFilenameHint() { return null; }
        public Intent createIntent() { return null; }
    }

    /** The host's media store: the rows inserted, newest first, each with its _id. */
    public static class HostMediaStore extends ContentProvider {
        private final List<ContentValues> images = new ArrayList<>();

        public Uri insert(Uri uri, ContentValues values) {
            images.add(0, values);
            values.put(MediaStore.Images.ImageColumns._ID, images.size());
            return Uri.withAppendedPath(uri, String.valueOf(images.size()));
        }

        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            MatrixCursor rows = new MatrixCursor(projection);
            for (ContentValues image : uri.equals(MediaStore.Images.Media.EXTERNAL_CONTENT_URI) ? images : new ArrayList<ContentValues>()) {
                Object[] row = new Object[projection.length];
                for (int i = 0; i < projection.length; i++) {
                    row[i] = image.get(projection[i]);
                }
                rows.addRow(row);
            }
            return rows;
        }

        public boolean onCreate() { return true; }
        public String getType(Uri uri) { return null; }
        public int delete(Uri uri, String selection, String[] args) { return 0; }
        public int update(Uri uri, ContentValues values, String selection, String[] args) { return 0; }
    }
}
