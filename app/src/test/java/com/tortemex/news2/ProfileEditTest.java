package com.tortemex.news2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.gson.Gson;
import com.tortemex.news2.activity.UserInfoEditActivity;
import com.tortemex.news2.bean.UserLoginBean;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;

import unnamed.AccountUtil;

/**
 * The profile job: for a signed-in user, the mine tab's avatar opens the profile page; a new
 * nickname goes to the server and the page says it is under review; the head photo asks for the
 * camera and storage (the guide names each once), then from the album runs through the crop, and
 * the cropped picture is uploaded and set as the user's head photo.
 */
@RunWith(RobolectricTestRunner.class)
public class ProfileEditTest {

    @BeforeClass
    public static void startServer() throws Exception {
        StartApp.startServer();
    }

    @Test
    public void profilePageSavesNicknameAndUploadsTheCroppedAlbumPhoto() throws Exception {
        Activity main = StartApp.launch();
        AccountUtil.saveUserInfo(new Gson().fromJson("{\"userinfo\":{\"guid\":\"u4200\",\"token\":\"t4200\","
                + "\"nickname\":\"示例读者\"}}", UserLoginBean.class).getUserinfo());
        ViewGroup bar = main.findViewById(R.id.bottom_bar);
        bar.getChildAt(bar.getChildCount() - 1).performClick();
        View tab = main.getWindow().getDecorView();
        StartApp.runUntil("the mine tab shows the avatar", () -> tab.findViewById(R.id.user_circle_img) != null
                && tab.findViewById(R.id.user_circle_img).isShown());
        tab.findViewById(R.id.user_circle_img).performClick();
        Intent intent = shadowOf(main).getNextStartedActivity();
        assertEquals(UserInfoEditActivity.class.getName(), intent.getComponent().getClassName());
        Activity page = Robolectric.buildActivity(UserInfoEditActivity.class, intent).setup().get();
        View nicknameRow = page.findViewById(R.id.nick_name_edit_btn);
        assertEquals(Arrays.asList("昵称", "示例读者"), StartApp.shownTexts(nicknameRow));

        page.findViewById(R.id.nick_name_edit_btn).performClick();
        ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.edit_nickname)).setText("新的读者");
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_finish).performClick();
        StartApp.runUntil("the page says the nickname is under review", () -> ShadowToast.getLatestToast() != null
                && StartApp.findText(ShadowToast.getLatestToast().getView(), "昵称正在审核") != null);
        assertEquals(Arrays.asList("昵称", "审核中", "示例读者"), StartApp.shownTexts(nicknameRow));
        assertTrue(StartApp.server.getRequests().stream().anyMatch(r -> r.startsWith("/upload.news.example/upload_user_info")
                && r.contains("nickname=%E6%96%B0%E7%9A%84%E8%AF%BB%E8%80%85")));

        page.findViewById(R.id.home_head_ico).performClick();
        View guide = ShadowDialog.getLatestDialog().findViewById(R.id.introduction);
        assertEquals("缺少相机、存储权限，无法拍摄照片、保存图片，请在设置中开启", ((TextView) guide).getText().toString());
        ShadowDialog.getLatestDialog().findViewById(R.id.permission_ok).performClick();
        ShadowActivity.PermissionsRequest asked = shadowOf(page).getLastRequestedPermission();
        shadowOf(page.getApplication()).grantPermissions(asked.requestedPermissions);
        page.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, new int[]{0, 0, 0});
        ShadowDialog.getLatestDialog().findViewById(R.id.album_seleced_btn).performClick();

        // The phone's album answers with a picture, and its crop app writes the cropped one.
        ShadowActivity.IntentForResult album = shadowOf(page).getNextStartedActivityForResult();
        Uri picked = Uri.parse("content://media/external/images/media/42");
        ComponentName crop = new ComponentName("com.android.gallery3d", "com.android.gallery3d.filtershow.crop.CropActivity");
        shadowOf(page.getPackageManager()).addActivityIfNotPresent(crop);
        IntentFilter cropFilter = new IntentFilter("com.android.camera.action.CROP");
        cropFilter.addCategory(Intent.CATEGORY_DEFAULT);
        cropFilter.addDataType("image/*");
        shadowOf(page.getPackageManager()).addIntentFilterForActivity(crop, cropFilter);
        shadowOf(page).receiveResult(album.intent, Activity.RESULT_OK, new Intent().setData(picked));
        ShadowActivity.IntentForResult cropping = shadowOf(page).getNextStartedActivityForResult();
        assertEquals(picked, cropping.intent.getData());
        Uri output = cropping.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        // The crop writes where its output uri points (the app's file provider; Robolectric on
        // this JVM cannot close the provider's file descriptors, so the file is read directly).
        File cropped = new File(page.getExternalFilesDir(Environment.DIRECTORY_PICTURES), output.getLastPathSegment());
        Files.write(cropped.toPath(), "cropped head photo".getBytes(StandardCharsets.UTF_8));
        shadowOf(page.getContentResolver()).registerInputStreamSupplier(output, () -> {
            try {
                return new FileInputStream(cropped);
            } catch (IOException e) {
                throw new UncheckedIOException(e);
            }
        });
        Thread.sleep(1000); // the crop takes a while; the page names its files by the second
        shadowOf(page).receiveResult(cropping.intent, Activity.RESULT_OK, new Intent());

        StartApp.runUntil("the head photo is set", () -> ShadowToast.getLatestToast() != null
                && StartApp.findText(ShadowToast.getLatestToast().getView(), "图片正在审核") != null);
        assertTrue(StartApp.server.getRequests().toString(), StartApp.server.getRequests().stream().anyMatch(
                r -> r.startsWith("/upload.news.example/upload ") && r.contains("cropped head photo")));
        assertTrue(StartApp.server.getRequests().stream().anyMatch(r -> r.startsWith("/upload.news.example/upload_user_info")
                && r.contains("userimg=https%3A%2F%2Fimg.news.example%2Fhead_u4200.jpg")));
    }
}
