/*
 * Lets the user place a draggable text sticker and a draggable image sticker on a screenshot held
 * in AppConfig.shareScreenBitmap, then share the combined picture. The bottom list is fed from
 * ShareImageManager, and the adapter type (1 for images, 2 for texts) decides what a tap does.
 * Position 0 opens an editor: the comment panel for text, or the picker activity with request code
 * 100 for images. Any later position puts that stored item on a SingleTouchView inside
 * screenContent. The top bar's right button draws screenContent into a bitmap and hands it to
 * ScreenshotShareDialog, whose onShared callback deletes each used item from ShareImageManager and
 * saves it again.
 */
package com.tortemex.news2.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.tortemex.news2.R;
import com.tortemex.news2.bean.Channel;
import com.tortemex.news2.bean.statistics.ActionStatistic;
import com.tortemex.news2.share.BaseShareUtil;
import com.tortemex.news2.util.StatisticUtil;
import com.tortemex.news2.view.HorizontalListView;
import com.tortemex.news2.view.SingleTouchView;
import com.tortemex.news2.widget.IfengTop;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;

import unnamed.ActivityUtil;
import unnamed.AppConfig;
import unnamed.ShareManager;
import unnamed.KeyboardUtil;
import unnamed.ScreenshotShareDialog;
import unnamed.ShareImageManager;
import com.tortemex.news2.adapter.ShareScreenImageAdapter;

public class ShareScreenActivity extends Activity implements ScreenshotShareDialog.Callback, View.OnClickListener, AdapterView.OnItemClickListener {

    /**
     * Holds the screenshot ImageView and the sticker views, so the shared bitmap drawn from it
     * includes both stickers.
     */
    private RelativeLayout screenContent;
    /**
     * Act as a two-way toggle. onClick colours one as selected and the other as unselected, and
     * switches the list between images and texts.
     */
    private TextView addTextView, addImageView;

    /**
     * Comment panel holding the EditText and the submit and close buttons. It is shown and hidden
     * only through setCommentVisible.
     */
    private View commentModule;
    private TextView submitCommentButton, closeCommentButton;
    private EditText commentEditText;

    /**
     * Created on first use and set back to null in their onDelete callbacks, so every use checks
     * for null first. At most one text sticker and one image sticker exist at a time.
     */
    private SingleTouchView textTouchView, imageTouchView;
    private HorizontalListView sourceListView;
    private ShareScreenImageAdapter sourceAdapter;
    /**
     * Items the adapter currently shows. It is reassigned each time the adapter's list changes,
     * because onItemClick and onShared look items up by adapter position in this list.
     */
    private ArrayList<String> imagePaths = new ArrayList<String>();
    /**
     * The text on the text sticker and the storage key of the image on the image sticker. onShared
     * saves both again after a share.
     */
    private String selectedText, selectedImageKey;
    /**
     * Holds the text sticker's editable state as read in its onActive callback. A single click
     * opens the comment panel only when this is true.
     */
    private boolean textSelected = false;

    private IfengTop topBar;
    private ShareImageManager imageManager;
    /**
     * Read from the launching intent and passed unchanged to ScreenshotShareDialog. Any of them
     * stays null when the intent has no extras.
     */
    private String shareUrl, shareTitle, shareContent, shareDocumentId, shareSource;
    private Channel channel;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ActivityUtil.prepare(this, 1);

        // With no screenshot there is nothing to edit, so the activity finishes and returns before
        // any view is looked up in a layout that was never set.
        if (AppConfig.shareScreenBitmap == null) {
            ShareScreenActivity.this.finish();
            return;
        } else {
            // The theme has to be applied before setContentView so the inflated layout takes the
            // night or day attributes.
            if (AppConfig.isNightMode) {
                setTheme(R.style.nightTheme);
            } else {
                setTheme(R.style.dayTheme);
            }
            setContentView(R.layout.share_screen);
        }
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            shareUrl = extras.getString("url");
            shareTitle = extras.getString("title");
            shareContent = extras.getString("content");
            shareDocumentId = extras.getString("documentId");
            shareSource = extras.getString("src");
            channel = (Channel) extras.getParcelable("extra.com.ifeng.news2.channel");
        }

        ImageView screenshot = (ImageView) findViewById(R.id.share_content_screen);
        screenshot.setImageBitmap(AppConfig.shareScreenBitmap);

        screenContent = (RelativeLayout) findViewById(R.id.share_screen_content);
        screenContent.setOnClickListener(this);
        addTextView = (TextView) findViewById(R.id.share_screen_add_text);
        addImageView = (TextView) findViewById(R.id.share_screen_add_image);
        addImageView.setOnClickListener(this);
        addTextView.setOnClickListener(this);

        sourceListView = (HorizontalListView) findViewById(R.id.share_screen_image_src);
        imageManager = new ShareImageManager(this);
        // The list starts in image mode. imagePaths must be the same list the adapter was given,
        // since onItemClick indexes into it.
        imagePaths = imageManager.getImages();
        // 默认是图片操作
        sourceAdapter = new ShareScreenImageAdapter(this, imagePaths, 1, imageManager);
        sourceListView.setAdapter(sourceAdapter);
        sourceListView.setOnItemClickListener(this);

        commentModule = findViewById(R.id.share_screen_comment_module);
        submitCommentButton = (TextView) findViewById(R.id.detail_submit_comment_button);
        closeCommentButton = (TextView) findViewById(R.id.detail_close_commment_button);
        commentEditText = (EditText) findViewById(R.id.detail_comment_editText);

        topBar = (IfengTop) findViewById(R.id.top);
        topBar.setRightButtonVisible(View.VISIBLE);

        topBar.setAllContentClickListener(new IfengTop.OnTopClickListener() {

            @Override
            public void onBackClick() {
                discardAndFinish();
            }

            // Both stickers are made non-editable before the capture, so the shared bitmap shows
            // them in their non-editing state.
            @Override
            public void onRightClick() {
                // 截取编辑后的内容并分享
                if (null != textTouchView) {
                    textTouchView.setEditable(false);
                }
                if (null != imageTouchView) {
                    imageTouchView.setEditable(false);
                }
                // screenContent is drawn through its drawing cache. A bitmap is created from the
                // cache, and the cache is then destroyed.
                screenContent.setDrawingCacheEnabled(true);
                screenContent.buildDrawingCache();
                Bitmap workBp = screenContent.getDrawingCache();
                Bitmap screenshotBp = Bitmap.createBitmap(workBp, 0, 0, workBp.getWidth(),
                        workBp.getHeight());
                screenContent.destroyDrawingCache();

                // The page type is fixed to article and the article type to other. This activity
                // is set as the callback, so the dialog can reach onShared.
                ScreenshotShareDialog shareDialog = new ScreenshotShareDialog(ShareScreenActivity.this, screenshotBp, shareUrl,
                        shareTitle, shareContent, shareDocumentId, shareSource, StatisticUtil.StatisticPageType.article,
                        BaseShareUtil.ArticleType.other, channel, "");
                shareDialog.setCallback(ShareScreenActivity.this);
                shareDialog.show(ShareScreenActivity.this);

            }

            @Override
            public void onTextClick() {

            }
        });
    }

    /**
     * Handles the two mode toggles and taps on the blank screenshot area. Choosing a mode
     * recolours the pair using the day or night colour set, reloads the matching list from
     * ShareImageManager and resets the adapter type. A tap on screenContent only ends editing on
     * both stickers.
     */
    @Override
    public void onClick(View v) {

        switch (v.getId()) {
            case R.id.share_screen_add_text:
                if (AppConfig.isNightMode) {
                    addTextView.setBackgroundColor(getResources().getColor(
                            R.color.share_screen_action_bg_selected_night));
                    addTextView.setTextColor(getResources().getColor(
                            R.color.share_screen_action_text_selected_night));
                    addImageView.setBackgroundColor(getResources().getColor(
                            R.color.share_screen_action_bg_unselected_night));
                    addImageView.setTextColor(getResources().getColor(
                            R.color.share_screen_action_text_unselected_night));
                } else {
                    addTextView.setBackgroundColor(getResources().getColor(
                            R.color.share_screen_action_bg_selected));
                    addTextView.setTextColor(getResources().getColor(
                            R.color.share_screen_action_text_selected));
                    addImageView.setBackgroundColor(getResources().getColor(
                            R.color.share_screen_action_bg_unselected));
                    addImageView.setTextColor(getResources().getColor(
                            R.color.share_screen_action_text_unselected));
                }
                // imagePaths is reassigned together with the adapter items, so later lookups by
                // position match what the list shows.
                imagePaths = imageManager.getTexts();
                sourceAdapter.setItems(imagePaths, 2);
                sourceAdapter.notifyDataSetChanged();
            break;
            case R.id.share_screen_add_image:
                if (AppConfig.isNightMode) {
                    addImageView.setBackgroundColor(getResources().getColor(
                            R.color.share_screen_action_bg_selected_night));
                    addImageView.setTextColor(getResources().getColor(
                            R.color.share_screen_action_text_selected_night));
                    addTextView.setBackgroundColor(getResources().getColor(
                            R.color.share_screen_action_bg_unselected_night));
                    addTextView.setTextColor(getResources().getColor(
                            R.color.share_screen_action_text_unselected_night));
                } else {
                    addImageView.setBackgroundColor(getResources().getColor(
                            R.color.share_screen_action_bg_selected));
                    addImageView.setTextColor(getResources().getColor(
                            R.color.share_screen_action_text_selected));
                    addTextView.setBackgroundColor(getResources().getColor(
                            R.color.share_screen_action_bg_unselected));
                    addTextView.setTextColor(getResources().getColor(
                            R.color.share_screen_action_text_unselected));
                }
                imagePaths = imageManager.getImages();
                sourceAdapter.setItems(imagePaths, 1);
                sourceAdapter.notifyDataSetChanged();
            break;
            case R.id.share_screen_content:
                if (null != textTouchView) {
                    textTouchView.setEditable(false);
                }
                if (null != imageTouchView) {
                    imageTouchView.setEditable(false);
                }
            break;
        }
    }

    /**
     * Position 0 is the add entry in both modes. Any other position in image mode loads the stored
     * bitmap onto the image sticker. In text mode it renders the stored text as a bitmap on the
     * text sticker. Each path brings its sticker to the front, makes it editable and makes the
     * other sticker non-editable.
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        if (position == 0) {
            // 第一项为添加：2 为文字，1 为图片
            if (2 == sourceAdapter.getType()) {
                // Clearing selectedText makes the comment panel open empty, because
                // setCommentVisible copies selectedText into the EditText.
                selectedText = null;
                setCommentVisible(true);
                statTextMark("blank");
            } else if (1 == sourceAdapter.getType()) {
                Intent intent = new Intent(ShareScreenActivity.this,
                        ShareScreenCommentImageAcivity.class);
                // Request code 100 sends the picker's answer to the first branch of
                // onActivityResult.
                startActivityForResult(intent, 100);
            }

        } else {
            // 底部列表操作（默认是图片）
            if (1 == sourceAdapter.getType()) {
                if (null == imageTouchView) {
                    addImageTouchView();
                } else {
                    // Removing and re-adding the view moves it to the end of screenContent's
                    // children, so it is drawn above the screenshot and the other sticker.
                    screenContent.removeView(imageTouchView);
                    screenContent.addView(imageTouchView);
                }
                if (null != textTouchView) {
                    textTouchView.setEditable(false);
                }
                imageTouchView.setEditable(true);

                selectedImageKey = imagePaths.get(position);
                imageTouchView.setImageBitamp(imageManager.getBitmap(selectedImageKey));
                setSelectedImageIndex(position);
                // Keys containing "init_" are counted as built-in images ("init"), and all others
                // as user images ("udf"). onShared uses the same test to choose the save type.
                if (selectedImageKey.contains("init_")) {
                    statPicMark("init");
                } else {
                    statPicMark("udf");
                }
                // 文字操作
            } else if (2 == sourceAdapter.getType()) {
                if (null == textTouchView) {
                    addTextTouchView();
                } else {
                    screenContent.removeView(textTouchView);
                    screenContent.addView(textTouchView);
                }
                textTouchView.setEditable(true);
                if (null != imageTouchView) {
                    imageTouchView.setEditable(false);
                }

                // Tilted by -30 degrees and rendered by textToBitmap at size 34, the same settings
                // buttonOnClick uses. The sticker looks the same whichever way the text was
                // chosen.
                textTouchView.setImageDegree(-30);
                // 将文字转化成图片
                textTouchView.setImageBitamp(ShareImageManager.textToBitmap(this, imagePaths.get(position), 34));
                selectedText = imagePaths.get(position);
                setSelectedTextIndex(position);
                statTextMark("other");
            }
        }
    }

    /**
     * Shows or hides the comment panel and asks KeyboardUtil to show or hide the soft keyboard to
     * match. When shown, the EditText is filled with selectedText.
     */
    private void setCommentVisible(boolean show) {
        if (show) {
            commentModule.setVisibility(View.VISIBLE);
            commentEditText.setText(selectedText);
        } else {
            commentModule.setVisibility(View.GONE);
        }
        KeyboardUtil.setKeyboardVisible(getApplicationContext(), commentEditText, show);
    }

    /**
     * Handles the comment panel's buttons by comparing the clicked view with the two button
     * fields. Submitting non-empty text saves it, creates the text sticker if needed, shows the
     * text on it and marks text index 1 as selected. The panel closes in every case, including
     * empty text.
     */
    public void buttonOnClick(View v) {
        if (v == submitCommentButton) {
            String text = commentEditText.getText().toString();
            if (!TextUtils.isEmpty(text)) {
                imageManager.saveText(text);
                if (null == textTouchView) {
                    addTextTouchView();
                }
                selectedText = text;
                textTouchView.setImageDegree(-30);
                textTouchView.setImageBitamp(ShareImageManager.textToBitmap(this, selectedText, 34));
                // Index 1 is the first position after the add entry at 0.
                setSelectedTextIndex(1);
                // The list is reloaded only when it shows texts. In image mode the new text
                // appears the next time the text toggle reloads the list.
                if (sourceAdapter.getType() == 2) {
                    // 刷进来并选中第一个
                    imagePaths = imageManager.getTexts();
                    sourceAdapter.setItems(imagePaths, 2);
                    sourceAdapter.notifyDataSetChanged();
                }
            }
            setCommentVisible(false);
        } else if (v == closeCommentButton) {
            setCommentVisible(false);
        }
    }

    /**
     * Records a txtmark action. The id is "blank" for a new comment and "other" for a stored text.
     */
    private void statTextMark(String type) {
        new ActionStatistic.Builder().addType(StatisticUtil.StatisticRecordAction.txtmark)
                .addId(type).builder().runStatistics();
    }

    /**
     * Records a picmark action. The id is "init" for a built-in image and "udf" for a user image.
     */
    private void statPicMark(String type) {
        new ActionStatistic.Builder().addType(StatisticUtil.StatisticRecordAction.picmark)
                .addId(type).builder().runStatistics();
    }

    /**
     * Request 100 is the picker's answer. Result 11 carries a drawable id under
     * "image_from_drawable", and result 10 carries a content Uri. Any resulting bitmap goes on the
     * image sticker and is saved, and its key becomes selectedImageKey. Every other request code
     * finishes this activity, and four listed codes are first passed to ShareManager.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 100) {
            Bitmap select = null;
            int type = 0;
            // 选择了指定的图片（这边统一处理）
            if (resultCode == 11) {
                // A missing extra reads as 0 and is treated as no choice. The picker leaves the
                // extra out when nothing was marked.
                if (data.getIntExtra("image_from_drawable", 0) != 0) {
                    int resID = data.getIntExtra("image_from_drawable", 0);
                    select = BitmapFactory.decodeResource(getResources(), resID);
                    statPicMark("init");
                    // Save type 1 is used for built-in images and 2 for images from the gallery.
                    type = 1;

                }
                // 获取图片成功
            } else if (resultCode == 10) {
                Uri intentUri = data.getData();
                if (null != intentUri) {
                    File file = ShareImageManager.getFileFromUri(this, intentUri);
                    try {
                        select = ShareImageManager.decodeBitmap(this, intentUri);
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                    // The decoded bitmap is rotated by the degree readPictureDegree reports for
                    // the file behind the Uri.
                    int degree = ShareImageManager.readPictureDegree(file.getAbsolutePath());

                    if (null != select) {
                        select = ShareImageManager.rotateBitmap(select, degree);
                    }
                    statPicMark("udf");
                    type = 2;

                }
            }
            // When no bitmap was obtained, for example because the picker was cancelled and
            // returned neither 10 nor 11, or decoding threw, nothing changes.
            if (null != select) {
                if (null == imageTouchView) {
                    addImageTouchView();
                }
                imageTouchView.setImageBitamp(select);
                setSelectedImageIndex(1);
                // Keeping the key returned by saveImage lets onShared find this image again and
                // save it once more after sharing.
                selectedImageKey = imageManager.saveImage(select, type);

                if (sourceAdapter.getType() == 1) {
                    // 刷进来并选中第一个
                    imagePaths = imageManager.getImages();
                    sourceAdapter.setItems(imagePaths, 1);
                    sourceAdapter.notifyDataSetChanged();
                }
            }
        } else {
            // Any request code other than 100 ends this screen after the result arrives. Only the
            // four codes listed are forwarded to ShareManager first.
            if (requestCode == 32973
                    || requestCode == 10103
                    || requestCode == 10104
                    || requestCode == 600) {
                ShareManager.getInstance().onActivityResult(requestCode, resultCode, data);
            }
            finish();
        }

    }

    /**
     * Creates the text sticker, wires its callbacks and adds it on top of screenContent. onActive
     * brings it to the front and makes the image sticker non-editable. onDelete removes it, sets
     * the field to null so the next use creates a new one, and clears the text selection with -1.
     */
    private void addTextTouchView() {
        textTouchView = new SingleTouchView(this);
        textTouchView.setSingleTouchListener(new SingleTouchView.SingleTouchListener() {
            @Override
            public void onActive(SingleTouchView view) {
                textSelected = view.isEditable();
                screenContent.removeView(textTouchView);
                screenContent.addView(textTouchView);
                if (null != imageTouchView) {
                    imageTouchView.setEditable(false);
                }
            }

            @Override
            public void onDelete(SingleTouchView view) {
                screenContent.removeView(textTouchView);
                textTouchView = null;
                setSelectedTextIndex(-1);
            }
        });
        textTouchView.setSingleClickListener(new SingleTouchView.SingleClickListener() {
            @Override
            public void onSingleClick(SingleTouchView view) {
                if (textSelected) {
                    setCommentVisible(true);
                }
            }
        });
        screenContent.addView(textTouchView);
    }

    /**
     * Creates the image sticker in the same way as addTextTouchView, but without a single-click
     * listener. Deleting it clears the image selection with -1.
     */
    private void addImageTouchView() {
        imageTouchView = new SingleTouchView(this);
        imageTouchView.setSingleTouchListener(new SingleTouchView.SingleTouchListener() {

            @Override
            public void onActive(SingleTouchView view) {
                screenContent.removeView(imageTouchView);
                screenContent.addView(imageTouchView);
                if (null != textTouchView) {
                    textTouchView.setEditable(false);
                }
            }

            @Override
            public void onDelete(SingleTouchView view) {
                screenContent.removeView(imageTouchView);
                imageTouchView = null;
                setSelectedImageIndex(-1);
            }
        });

        screenContent.addView(imageTouchView);
    }

    /**
     * Clearing the static screenshot before finishing means a later launch without a new capture
     * finishes at once in onCreate.
     */
    private void discardAndFinish() {
        AppConfig.shareScreenBitmap = null;
        finish();
    }

    /**
     * Marks the image at index as selected in the adapter and redraws the list. -1 clears the mark
     * when the sticker is deleted.
     */
    private void setSelectedImageIndex(int index) {
        sourceAdapter.setmImageSelectedIndex(index);
        sourceAdapter.notifyDataSetChanged();
    }

    /**
     * Marks the text at index as selected in the adapter and redraws the list. -1 clears the mark
     * when the text sticker is deleted.
     */
    private void setSelectedTextIndex(int index) {
        sourceAdapter.setmTextSelectedIndex(index);
        sourceAdapter.notifyDataSetChanged();
    }

    /**
     * Called through the ScreenshotShareDialog callback. Each item used in the share is deleted
     * from ShareImageManager and saved again. The image uses save type 1 if its key contains
     * "init_" and type 2 otherwise, and the text is saved unchanged.
     */
    @Override
    public void onShared() {
        if (!TextUtils.isEmpty(selectedImageKey)) {
            // The bitmap is read before deleteImage, so it is still in hand to be saved again.
            Bitmap bitmap = imageManager.getBitmap(selectedImageKey);
            imageManager.deleteImage(selectedImageKey);

            if (selectedImageKey.contains("init_")) {
                imageManager.saveImage(bitmap, 1);
            } else {
                imageManager.saveImage(bitmap, 2);
            }
        }
        if (!TextUtils.isEmpty(selectedText)) {
            imageManager.deleteText(selectedText);
            imageManager.saveText(selectedText);
        }
    }

    /**
     * Drops the static reference to the screenshot if it exists and is not recycled, so the next
     * launch needs a new capture.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (null != AppConfig.shareScreenBitmap && !AppConfig.shareScreenBitmap.isRecycled()) {
            AppConfig.shareScreenBitmap = null;
        }
    }

}
