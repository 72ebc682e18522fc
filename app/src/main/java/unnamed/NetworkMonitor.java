/*
 * Shows a bottom-sheet dialog for choosing a profile picture and turns the choice into a cropped
 * image file for a NetworkListener. Its three actions start a gallery pick (request 21), a camera
 * capture (20) or the nickname editor (500). onActivityResult sends 20 and 21 on to a square crop
 * (22 and 23). After the crop it reports the image path through onHeadImageSelected, or
 * onFollowNumChanged on failure. imageFile and imageUri are shared across these separate activity
 * round trips, so each step depends on what the one before it left in them.
 */
package unnamed;

import android.app.Activity;
import android.app.Dialog;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.DocumentsContract;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.tortemex.news2.R;
import com.tortemex.news2.activity.EditNickNameActivity;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class NetworkMonitor extends ShareActionDialog {
    /**
     * Holds the camera output uri after onSecondAction and, on Android Q and later, the crop
     * output uri, which processPickedImage later copies from.
     */
    private Uri imageUri;
    /**
     * Target file from the latest createImageFile call; it keeps its previous value, possibly
     * null, when the storage directory is unavailable.
     */
    private File imageFile;
    /**
     * Cast to Activity for every startActivityForResult call, so it must be an Activity.
     */
    private Context context;
    /**
     * While null, onActivityResult returns at once and no result is handled.
     */
    private NetworkListener callback;

    public NetworkMonitor(Context context) {
        this.context = context;
    }

    public void setNetworkListener(NetworkListener callback) {
        this.callback = callback;
    }

    /**
     * Builds a full-width sheet pinned to the bottom of the screen. Each button dismisses the
     * dialog after forwarding its index to itemListener: album 0, capture 1, next 2; cancel
     * forwards nothing.
     */
    @Override
    protected Dialog createDialog(Context context, DialogInterface.OnCancelListener onCancelListener, final ShareAlert.ShareItemListener itemListener, boolean isFirstAfterLogin) {
        final Dialog dialog = new Dialog(context, R.style.shareDialogTheme);
        dialog.show();
        dialog.setCanceledOnTouchOutside(true);
        if (onCancelListener != null) {
            dialog.setOnCancelListener(onCancelListener);
        }
        Window window = dialog.getWindow();
        window.setGravity(Gravity.BOTTOM);
        window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        window.setContentView(R.layout.user_change_head_icon_dialog);
        Button selectedBtn = (Button) window.findViewById(R.id.album_seleced_btn);
        Button captureBtn = (Button) window.findViewById(R.id.capture_seleced_btn);
        TextView cancleBtn = (TextView) window.findViewById(R.id.cancle_btn);
        TextView nextBtn = (TextView) window.findViewById(R.id.next_btn);
        ImageView imageView = (ImageView) window.findViewById(R.id.head_icon_img);

        loadThumbnail(imageView);

        // Right after login the sheet shows only "next" instead of "cancel", so it cannot be
        // dismissed by that button.
        if (isFirstAfterLogin) {
            cancleBtn.setVisibility(View.GONE);
            nextBtn.setVisibility(View.VISIBLE);
        } else {
            cancleBtn.setVisibility(View.VISIBLE);
            nextBtn.setVisibility(View.GONE);
        }
        selectedBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NBSActionInstrumentation.onClickEventEnter(v, this);
                itemListener.onShareItemSelected(0);
                dialog.dismiss();
                NBSActionInstrumentation.onClickEventExit();
            }
        });
        captureBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NBSActionInstrumentation.onClickEventEnter(v, this);
                itemListener.onShareItemSelected(1);
                dialog.dismiss();
                NBSActionInstrumentation.onClickEventExit();
            }
        });
        cancleBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NBSActionInstrumentation.onClickEventEnter(v, this);
                dialog.dismiss();
                NBSActionInstrumentation.onClickEventExit();
            }
        });
        nextBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NBSActionInstrumentation.onClickEventEnter(v, this);
                itemListener.onShareItemSelected(2);
                dialog.dismiss();
                NBSActionInstrumentation.onClickEventExit();
            }
        });
        return dialog;
    }

    /**
     * With no stored "thumbnails" url the image view keeps its layout default; a load in progress
     * or a failed load shows the same unlogged-in background.
     */
    private void loadThumbnail(final ImageView imageView) {
        String url = UserAccountPrefs.getInstance().getString("thumbnails");
        if (!TextUtils.isEmpty(url))
            ImageLoader.load(new ImageLoadOption.Builder(imageView.getContext(), url)
                    .setPlaceholderResId(R.drawable.user_unlogined_background_1080)
                    .setErrorResId(R.drawable.user_unlogined_background_1080)
                    .setImageView(imageView)
                    .build());
    }

    /**
     * Asks for any image content under request 21; an exception such as no matching handler is
     * printed and nothing else happens.
     */
    @Override
    public void onFirstAction() {
        try {
            Intent pickIntent = new Intent(Intent.ACTION_GET_CONTENT, null);
            pickIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
            pickIntent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
            ((Activity) context).startActivityForResult(pickIntent, 21);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Starts the camera under request 20, writing into a fresh file whose uri is kept in imageUri
     * for the crop step.
     */
    @Override
    public void onSecondAction() {
        try {
            createImageFile();
            imageUri = MediaHelper.getImageUri(context, imageFile);
            Intent cameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            cameraIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
            cameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);
            cameraIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            ((Activity) context).startActivityForResult(cameraIntent, 20);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Opens the nickname editor with a right-to-left slide and clears the first-login flag, so
     * later sheets show "cancel" instead of "next".
     */
    @Override
    public void onThirdAction() {
        final Intent nicknameIntent = new Intent(context, EditNickNameActivity.class);
        ((Activity) context).startActivityForResult(nicknameIntent, 500);
        ((Activity) context).overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
        UserAccountPrefs.getInstance().putBoolean("is_first_login", false);
    }

    /**
     * Cancelled or failed results return silently, with no listener call. Request 500 matches no
     * case and is ignored here.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (resultCode != Activity.RESULT_OK) {
            return;
        }
        if (callback == null) {
            return;
        }
        switch (requestCode) {
            case 20:
                // Below Q the camera wrote straight into imageFile, so a missing file means the
                // capture failed. On Q and later the crop starts without this check.
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) {
                    if (imageFile == null || !imageFile.exists()) {
                        callback.onFollowNumChanged();
                        break;
                    }
                }
                startCropActivity(data, 22);
                break;
            case 21:
                // A gallery result without a uri is reported as a failure instead of cropping.
                if (data != null && data.getData() != null) {
                    startCropActivity(data, 23);
                } else {
                    callback.onFollowNumChanged();
                }
                break;
            case 22:
            case 23:
                // On Q and later the crop output sits behind imageUri and is copied to a real file
                // off the main thread. Older versions cropped in place into imageFile, whose path
                // is reported directly.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                    new Thread(this::processPickedImage, "cropAndUpload").start();
                } else if (data != null && imageFile != null) {
                    callback.onHeadImageSelected(imageFile.getAbsolutePath());
                } else {
                    callback.onFollowNumChanged();
                }
                break;
        }
    }

    /**
     * Runs on the background thread. It creates a new timestamped file and copies imageUri's
     * content into it. Then it hands the result, null on failure, to the UI thread.
     */
    private void processPickedImage() {
        createImageFile();
        final File f = MediaHelper.copyUriToFile(context.getApplicationContext(), imageUri, imageFile.getAbsolutePath());
        ((Activity) context).runOnUiThread(() -> onImageFileReady(f));
    }

    /**
     * Must run on the UI thread, as processPickedImage arranges; callback is assumed non-null, as
     * checked in onActivityResult.
     */
    private void onImageFileReady(File f) {
        if (f != null) {
            callback.onHeadImageSelected(f.getAbsolutePath());
        } else {
            callback.onFollowNumChanged();
        }
    }

    public interface NetworkListener {
        void onHeadImageSelected(String imageFilePath);

        void onFollowNumChanged();

        /**
         * The request that opened this sheet is done.
         */
        default void onAtheneComplete() {
        }
    }

    /**
     * Names the file after the current time to the second, for example IMG_ followed by
     * year_month_day_hour_minute_second and .jpg, in the app's external Pictures directory. Two
     * calls within the same second produce the same name.
     */
    private void createImageFile() {
        String timeStamp = new SimpleDateFormat("yyyy_MM_dd_HH_mm_ss", Locale.getDefault()).format(new Date());
        String imageFileName = "IMG_" + timeStamp + ".jpg";
        File storageDir = context.getApplicationContext().getExternalFilesDir(Environment.DIRECTORY_PICTURES);
        if (storageDir != null) {
            // Only one directory level is created; if that fails, imageFile is left unchanged.
            if (!storageDir.exists() && !storageDir.mkdir())
                return;
            imageFile = new File(storageDir, imageFileName);
        }
    }

    /**
     * Works out the crop input and output uris for the request code and starts the system crop
     * action under that same code. Gallery picks use 23 and camera captures use 22.
     */
    private void startCropActivity(Intent intent, int requestCode) {
        Uri inUri = null;
        Uri outUri = null;
        InputStream is = null;
        OutputStream os = null;

        // A gallery pick needs an intent carrying a uri; otherwise nothing is launched.
        if (requestCode == 23) {
            if (intent == null || intent.getData() == null) {
                return;
            }
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                Uri uri = intent.getData();
                if (DocumentsContract.isDocumentUri(context, uri)) {
                    String docId = DocumentsContract.getDocumentId(uri);
                    // A document id such as "image:42" splits into type "image" and id "42"; an id
                    // without a colon is used whole.
                    String[] split = docId.split(":");
                    String type = split[0];
                    String id = split.length > 1 ? split[1] : docId;
                    // External storage documents are cropped straight from the document uri.
                    if (MediaHelper.isExternalStorageDocument(uri)) {
                        inUri = uri;
                    } else if (MediaHelper.isDownloadsDocument(uri)) {
                        try {
                            Uri contentUri = ContentUris.withAppendedId(
                                    Uri.parse("content://downloads/public_downloads"), Long.parseLong(id));
                            inUri = contentUri;
                        } catch (NumberFormatException e) {
                            inUri = uri;
                        }
                    } else if (MediaHelper.isMediaDocument(uri)) {
                        Uri contentUri = null;
                        // The type prefix picks the media collection to append the id to; an
                        // unknown type or a bad id leaves inUri null.
                        if ("image".equals(type)) {
                            contentUri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
                        } else if ("video".equals(type)) {
                            contentUri = MediaStore.Video.Media.EXTERNAL_CONTENT_URI;
                        } else if ("audio".equals(type)) {
                            contentUri = MediaStore.Audio.Media.EXTERNAL_CONTENT_URI;
                        }
                        try {
                            inUri = ContentUris.withAppendedId(contentUri, Long.parseLong(id));
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                } else if ("content".equalsIgnoreCase(uri.getScheme())) {
                    inUri = uri;
                }

                // The crop writes into a fresh file's uri, stored in imageUri so the request-23
                // result can copy it.
                createImageFile();
                outUri = MediaHelper.getImageUri(context, imageFile);
                imageUri = outUri;
            } else {
                // Before Q the picked image is first copied into imageFile, so the crop reads and
                // writes a file the app owns.
                String path = MediaHelper.getPathFromIntent(context, intent);
                if (path == null) {
                    return;
                }

                try {
                    createImageFile();
                    is = new FileInputStream(new File(path));
                    os = new FileOutputStream(imageFile);
                    // Copies in 2048-byte chunks; a copy failure is printed and the crop still
                    // starts with whatever imageFile holds.
                    byte[] b = new byte[2 * 1024];
                    int length;
                    while ((length = is.read(b)) != -1) {
                        os.write(b, 0, length);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    if (is != null) {
                        try {
                            is.close();
                        } catch (Exception e2) {
                            e2.printStackTrace();
                        }
                    }
                    if (os != null) {
                        try {
                            os.close();
                        } catch (Exception e2) {
                            e2.printStackTrace();
                        }
                    }
                }
                Uri uri;
                // From Nougat on, the crop input is a MediaStore content uri for the file, while
                // the output stays a file uri.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                    uri = getImageContentUri(context, imageFile);
                } else {
                    uri = Uri.fromFile(imageFile);
                }
                inUri = uri;
                outUri = Uri.fromFile(imageFile);
            }

        } else if ((requestCode == 22)) {
            // After the camera, Q and later crop from the camera uri into a new uri for the same
            // imageFile. Earlier versions crop imageFile onto itself, reading through a MediaStore
            // uri from Nougat on.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                inUri = imageUri;
                outUri = MediaHelper.getImageUri(context, imageFile);
                imageUri = outUri;
            } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                inUri = getImageContentUri(context, imageFile);
                outUri = Uri.fromFile(imageFile);
            } else {
                inUri = Uri.fromFile(imageFile);
                outUri = Uri.fromFile(imageFile);
            }
        }
        // Requests a 1:1 crop scaled to 128 by 128 pixels and saved as JPEG to outUri, with no
        // bitmap returned in the result intent.
        Intent cropIntent = new Intent("com.android.camera.action.CROP");
        cropIntent.setDataAndType(inUri, "image/*");
        cropIntent.putExtra(MediaStore.EXTRA_OUTPUT, outUri);
        cropIntent.putExtra("crop", "true");
        cropIntent.putExtra("aspectX", 1);
        cropIntent.putExtra("aspectY", 1);
        cropIntent.putExtra("outputX", 128);
        cropIntent.putExtra("outputY", 128);
        cropIntent.putExtra("return-data", false);
        cropIntent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());
        // When no installed app handles the crop action, nothing starts and no result arrives for
        // this request.
        if (cropIntent.resolveActivity(context.getApplicationContext().getPackageManager()) != null) {
            ((Activity) context).startActivityForResult(cropIntent, requestCode);
        }
    }

    private Uri getImageContentUri(Context context, File imageFile) {
        String filePath = imageFile.getAbsolutePath();
        Cursor cursor = null;
        try {
            cursor = context.getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                    new String[]{MediaStore.Images.Media._ID}, MediaStore.Images.Media.DATA + "=? ",
                    new String[]{filePath}, null);

            if (cursor != null && cursor.moveToFirst()) {
                int id = cursor.getInt(cursor.getColumnIndex(MediaStore.MediaColumns._ID));
                Uri baseUri = Uri.parse("content://media/external/images/media");
                return Uri.withAppendedPath(baseUri, "" + id);
            } else {
                // A file not on disk gets no MediaStore row, and the method returns null.
                if (imageFile.exists()) {
                    ContentValues values = new ContentValues();
                    values.put(MediaStore.Images.Media.DATA, filePath);
                    return context.getContentResolver().insert(
                            MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
                } else {
                    return null;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            FileUtils2.closeQuietly(cursor);
        }

        // Reached only when the query or insert throws; the cursor is already closed by the
        // finally block.
        return null;
    }
}
