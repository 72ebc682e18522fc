/*
 * Shows a bottom-anchored dialog for writing a comment or a reply on a document, with optional
 * images, an emoji panel and inline hyperlinks. onCreate reads the arguments that set the hint and
 * the starting mode. bindViews wires the views and restores a per-document draft from preferences,
 * and onDismiss saves that draft back. The keyboard checkbox is the one switch between the soft
 * keyboard and the emoji child fragment: showKeyboardInput and showEmojiPanel flip the box when it
 * is in the wrong state and let its listener call them again. Publishing runs publish, then an
 * optional image upload, then submitComment, and onFinish or onFailure report to the
 * CommentWriteCallback.
 */
package com.tortemex.news2.comment;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.Editable;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.webkit.URLUtil;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.tortemex.news2.IfengNewsApp;
import com.tortemex.news2.R;
import com.tortemex.news2.bean.CommentParamBean;
import com.tortemex.news2.bean.HyperlinkPositionInfo;
import com.tortemex.news2.bean.IfengLocation;
import com.tortemex.news2.bean.event.EventTempBean;
import com.tortemex.news2.bean.statistics.ActionStatistic;
import com.tortemex.news2.bean.statistics.PageStatistic;
import com.tortemex.news2.bean.statistics.PageStatisticBean;
import com.tortemex.news2.channel.entity.Extension;
import com.tortemex.news2.comment.new_comment.CommentNewItemBean;
import com.tortemex.news2.comment.new_comment.ExtraBean;
import com.tortemex.news2.localalbum.LocalAlbumHelper;
import com.tortemex.news2.localalbum.ui.LocalAlbum;
import com.tortemex.news2.util.CommentsManager;
import com.tortemex.news2.util.StatisticUtil;
import com.tortemex.news2.widget.GalleryListRecyclingImageView;
import com.tortemex.news2.widget.IfengBottomToolbar;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSBitmapFactoryInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSFragmentSession;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSJSONObjectInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSTraceEngine;

import java.io.File;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.regex.Pattern;

import org.json.JSONObject;

import unnamed.AppConfig;
import unnamed.EventDispatcher;
import unnamed.DeviceInfoUtils;
import unnamed.JsonUtil;
import unnamed.DebouncedClickListener;
import unnamed.LocationHelper;
import unnamed.ActivityRouter;
import unnamed.MediaHelper;
import unnamed.PreferenceUtil;
import unnamed.KeyboardUtil;
import unnamed.UserAccountPrefs;
import unnamed.ShareReporter;
import unnamed.ToastHelper;
import unnamed.ImageLoader;
import unnamed.ImageLoadOption;
import unnamed.PermissionRequester;
import unnamed.UploadFileUtils;
import unnamed.UploadExecutor;
import unnamed.UploadParams;
import unnamed.BindPhoneDialog;
import unnamed.ImageUploadRequest;
import unnamed.ImageUploadListener;
import unnamed.ResponseCallback;
import unnamed.DeviceUtil2;
import unnamed.SafeToast;

/**
 * The fragment is its own click listener for the image buttons, the ResponseCallback for text-only
 * sends and the emoji panel's listener, so all three flows share this object's fields.
 */
@NBSInstrumented
public class NormalCommentWriteFragment
        extends DialogFragment
        implements View.OnClickListener, ResponseCallback, EmojiPagerAdapter.EmojiSelectListener {

    /**
     * Permission request codes; onRequestPermissionsResult switches on these same values to retry
     * the album or the camera after a grant. They differ from the activity result codes 1001 and
     * 1002.
     */
    private final int storageRequestCode = 2000;
    private final int cameraRequestCode = 2001;
    private View hyperlinkLayout, textLayout;
    private FrameLayout commentContainer;
    private EditText contentEdit, hyperlinkTitleEdit, hyperlinkUrlEdit;
    private CheckBox keyboardCheckBox;
    private View cancelButton, insertButton;
    private ImageView cameraButton, albumButton, deleteImageButton;
    private View selectedImageLayout;
    private GalleryListRecyclingImageView selectedImageView;
    /**
     * Paths actually submitted, set in submitComment; buildImageBeans reads them after publishing
     * to build the local copy of the new comment.
     */
    private String[] imagePaths;
    /**
     * selectedImagePath is what the thumbnail shows and what the draft stores; tempImagePath is
     * the file the camera writes to, or the file its output is copied into.
     */
    private String selectedImagePath, tempImagePath;
    /**
     * Content URI handed to the camera app as its output target; on Android Q and later its bytes
     * are copied into tempImagePath after the shot.
     */
    private Uri cameraImageUri;
    private TextView submitButton;
    private String inputHint;
    /**
     * Current image selection. Every camera or album result clears it before adding, so it holds
     * one camera path or the album's picks, and the first entry is the one shown.
     */
    private List<String> imagePathList = new LinkedList<>();
    private List<HyperlinkPositionInfo> hyperlinkList = new LinkedList<>();
    private CommentParamBean paramBean;
    /**
     * Comes from the to_emoji argument; when true the dialog opens with the emoji panel instead of
     * the keyboard.
     */
    private boolean toEmoji = false;
    private ProgressDialog progressDialog;
    /**
     * Zero means not measured yet; showEmojiPanel fills it once from the container's position.
     */
    private int keyboardHeight = 0;
    private CommentEmojiFragment emojiFragment;
    private FragmentManager childFragmentManager;
    private PermissionRequester permissionRequester;
    private CommentsManager commentsManager;
    private CommentWriteCallback callback;

    private String pageRef;

    /**
     * DialogFragment.onStart shows the dialog window, which throws BadTokenException when the host
     * window's token is no longer valid; catching it keeps a late start from crashing, and the
     * dialog stays unshown.
     */
    @Override
    public void onStart() {
        NBSFragmentSession.getInstance().fragmentSessionStarted(getClass().getName(), "com.tortemex.news2.comment.NormalCommentWriteFragment");
        try {
            super.onStart();
        } catch (WindowManager.BadTokenException e) {
            e.printStackTrace();
        }
        NBSFragmentSession.fragmentStartEnd(getClass().getName(), "com.tortemex.news2.comment.NormalCommentWriteFragment");
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {

        NBSTraceEngine.startTracingInFragment(getClass().getName());

        super.onCreate(savedInstanceState);
        // No title bar, themed with the CommentListFragment style; the style has to be set before
        // the dialog is created, which is why this happens in onCreate.
        setStyle(STYLE_NO_TITLE, R.style.CommentListFragment);

        if (getArguments() != null) {

            // Must be supplied: restoreDraft, saveDraft, buildCommentParams and submitComment use
            // paramBean without a null check.
            paramBean = (CommentParamBean) getArguments().getSerializable("comment_param_bean");

            toEmoji = getArguments().getBoolean("to_emoji");

            if (toEmoji) {
                new ActionStatistic.Builder()
                        .addType(StatisticUtil.StatisticRecordAction.codetail_emo)
                        .builder()
                        .runStatistics();
            }

            // Only the ref of the incoming page statistic is kept; openLogin passes it on as the
            // ref of the login page.
            PageStatisticBean page = (PageStatisticBean) getArguments().getSerializable("action.com.ifeng.new2.page.statistic.bean");
            if (page != null) {
                pageRef = page.getRef();
            }

            inputHint = getArguments().getString("input_hint");
        }

        commentsManager = new CommentsManager();

        NBSFragmentSession.fragmentOnCreateEnd(getClass().getName());
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        NBSFragmentSession.fragmentOnCreateViewBegin(getClass().getName(),"com.tortemex.news2.comment.NormalCommentWriteFragment",container);

        View root = LayoutInflater.from(getActivity()).inflate(R.layout.comment_write_normal, container, true);
        bindViews(root);

        NBSFragmentSession.fragmentOnCreateViewEnd(getClass().getName(),"com.tortemex.news2.comment.NormalCommentWriteFragment");
        return root;
    }

    /**
     * Swallows any exception from showing, such as the IllegalStateException a fragment commit
     * raises after the host's state is saved, so callers can call show without guarding it.
     */
    @Override
    public void show(FragmentManager manager, String tag) {
        try {
            //能预见的异常情况都catch住
            super.show(manager, tag);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onResume() {

        NBSFragmentSession.fragmentSessionResumeBegin(getClass().getName(), "com.tortemex.news2.comment.NormalCommentWriteFragment");

        super.onResume();
        // Runs on every resume, so each time the window is anchored at the bottom at full screen
        // width with content height, and the animation style is applied again.
        final Window window = getDialog().getWindow();
        WindowManager.LayoutParams wl = window.getAttributes();
        wl.windowAnimations = R.style.CommentDialogAnimation;
        wl.gravity = Gravity.BOTTOM;
        window.setAttributes(wl);
        window.setLayout(DeviceInfoUtils.getScreenWidth((Context) getActivity()), ViewGroup.LayoutParams.WRAP_CONTENT);

        NBSFragmentSession.fragmentSessionResumeEnd("com.tortemex.news2.comment.NormalCommentWriteFragment");
    }

    /**
     * Must run after onCreate has parsed the arguments, because it applies the hint, restores the
     * draft and chooses the starting input mode.
     */
    private void bindViews(View root) {
        textLayout = root.findViewById(R.id.layout_write_text_comment);
        hyperlinkLayout = root.findViewById(R.id.layout_write_hyperlinks_comment);
        hyperlinkTitleEdit = root.findViewById(R.id.edit_write_hyperlink_title);
        hyperlinkUrlEdit = root.findViewById(R.id.edit_write_hyperlink_url);
        cancelButton = root.findViewById(R.id.text_cancel);
        insertButton = root.findViewById(R.id.text_insert);
        commentContainer = root.findViewById(R.id.comment_fragment_container);

        // Cancel on the hyperlink form only returns to text input; nothing typed into the link
        // fields is kept in the comment.
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NBSActionInstrumentation.onClickEventEnter(v, this);
                showKeyboardInput();
                NBSActionInstrumentation.onClickEventExit();
            }
        });
        insertButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NBSActionInstrumentation.onClickEventEnter(v, this);
                insertHyperlink();
                NBSActionInstrumentation.onClickEventExit();
            }
        });

        keyboardCheckBox = root.findViewById(R.id.image_write_with_keyboard);
        contentEdit = root.findViewById(R.id.small_video_edit);

        // Hint priority: the replied-to user's name as "回复 name", then the trimmed input_hint
        // argument, then the default string resource.
        if (paramBean != null && paramBean.getNewReplyComment() != null && !TextUtils.isEmpty(paramBean.getNewReplyComment().getUname())) {
            contentEdit.setHint("回复 " + paramBean.getNewReplyComment().getUname());
        } else if (!TextUtils.isEmpty(inputHint)) {
            contentEdit.setHint(inputHint.trim());
        } else {
            contentEdit.setHint(R.string.normal_write_comment);
        }

        cameraButton = root.findViewById(R.id.image_write_with_camera);
        albumButton = root.findViewById(R.id.image_write_with_album);
        selectedImageLayout = root.findViewById(R.id.layout_selected_image);
        selectedImageView = root.findViewById(R.id.image_selected);
        deleteImageButton = root.findViewById(R.id.image_delete);
        submitButton = root.findViewById(R.id.submit);
        // DebouncedClickListener filters rapid repeat taps, so one press starts at most one
        // publish; a logged-out user is sent to login and nothing is sent.
        submitButton.setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onSingleClick(View v) {
                if (UserAccountPrefs.getInstance().isLoggedIn()) {
                    publish();
                } else {
                    openLogin(false, "", "");
                }
            }
        });

        // The draft is restored before the TextWatcher is attached, so the watcher does not fire
        // for it; the two lines below set the active submit style by hand to match.
        String restoreContent = restoreDraft();
        if (!TextUtils.isEmpty(restoreContent)) {
            contentEdit.setText(restoreContent);
            submitButton.setBackgroundResource(R.drawable.comment_dialog_edittext_focus_background);
            submitButton.setTextColor(getContext().getResources().getColor(R.color.day_FFFFFF_night_85FFFFFF));
        }
        contentEdit.requestFocus();
        contentEdit.setFocusable(true);
        contentEdit.setFocusableInTouchMode(true);
        contentEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence sequence, int i, int j, int k) {
            }

            @Override
            public void onTextChanged(CharSequence sequence, int i, int j, int k) {
            }

            // Switches the submit button between its active and muted styles as the text turns
            // non-empty or empty; getContext is checked because the text can change after the
            // fragment detaches.
            @Override
            public void afterTextChanged(Editable editable) {
                Context context = getContext();
                if (!TextUtils.isEmpty(contentEdit.getText())) {
                    submitButton.setBackgroundResource(R.drawable.comment_dialog_edittext_focus_background);
                    if (context != null)
                        submitButton.setTextColor(context.getResources().getColor(R.color.day_FFFFFF_night_85FFFFFF));
                } else {
                    if (context != null)
                        submitButton.setTextColor(context.getResources().getColor(R.color.day_9E9E9E_night_626266));
                    submitButton.setBackgroundResource(R.drawable.comment_dialog_edittext_background);
                }
            }
        });
        contentEdit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NBSActionInstrumentation.onClickEventEnter(v, this);
                showKeyboardInput();
                NBSActionInstrumentation.onClickEventExit();
            }
        });
        // A DEL key press goes to onDeleteClicked and is consumed by returning true, so the
        // EditText does not also delete a character; bracketed emoji codes are removed as one
        // unit.
        contentEdit.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                if (keyCode == KeyEvent.KEYCODE_DEL && event.getAction() == KeyEvent.ACTION_DOWN) {
                    onDeleteClicked();
                    return true;
                }
                return false;
            }
        });

        childFragmentManager = getChildFragmentManager();

        //默认弹出软键盘
        if (toEmoji) {
            keyboardCheckBox.setChecked(false);
            showEmojiPanel();
        } else {
            keyboardCheckBox.setChecked(true);
            showKeyboardInput();
        }

        // From here on the checkbox drives the mode: checked means keyboard, unchecked means emoji
        // panel.
        keyboardCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton view, boolean checked) {
                if (checked) {
                    showKeyboardInput();
                } else {
                    showEmojiPanel();
                    new ActionStatistic.Builder()
                            .addType(StatisticUtil.StatisticRecordAction.codetail_sendemo)
                            .builder()
                            .runStatistics();
                }
            }
        });

        cameraButton.setOnClickListener(this);
        albumButton.setOnClickListener(this);
        deleteImageButton.setOnClickListener(this);
        selectedImageView.setOnClickListener(this);
    }

    /**
     * Hides the keyboard first so it is not left over the login page, then opens the login_dialog
     * extension; the from_comment flags and the phone and operator strings travel in the extra
     * bundle, and pageRef becomes the page ref.
     */
    private void openLogin(boolean isFromLinkMe, String phoneNum, String operateType) {
        // 关闭键盘
        hideKeyboard();

        Extension extension = new Extension();
        extension.setType("login_dialog");
        extension.getPageStatisticBean().setRef(pageRef);
        Bundle extraBundle = new Bundle();
        extraBundle.putBoolean("from_comment", true);
        extraBundle.putBoolean("from_comment_linkme", isFromLinkMe);
        extraBundle.putString("from_comment_linkme_phone", phoneNum);
        extraBundle.putString("from_comment_linkme_operator", operateType);
        ActivityRouter.startExtension(getActivity(), extension, 1, null, 0, extraBundle, Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP, new int[0]);
    }

    /**
     * Inserts the title at the cursor as " &title ", with the color and click spans covering only
     * "&title" (offsets 1 to length-1), so the spaces around it stay plain. For cursor 5 and title
     * "abc", the builder is " &abc " of length 6, the spans cover 1 to 5, and the recorded
     * position runs from 5 to 8. Invalid input inserts nothing and leaves the form open.
     */
    private void insertHyperlink() {
        String title = "";
        String url = "";

        //超链标题
        if (!TextUtils.isEmpty(hyperlinkTitleEdit.getText())) {
            title = hyperlinkTitleEdit.getText().toString();
        }
        //超链URL
        if (!TextUtils.isEmpty(hyperlinkUrlEdit.getText())) {
            url = hyperlinkUrlEdit.getText().toString();
        }

        boolean hyperlinkValid = isValidHyperlink(title, url);

        if (hyperlinkValid) {
            final String clickUrl = url;
            final String TYPE_WEB = "web";
            // Returns to text input before reading the cursor, so the link lands in the visible
            // comment field.
            showKeyboardInput();

            int start = contentEdit.getSelectionStart();
            Editable currentEditable = contentEdit.getText();
            SpannableStringBuilder style = new SpannableStringBuilder();
            style.append(" ").append("&").append(title).append(" ");

            int linkForegroundColor = ContextCompat.getColor(getContext(), R.color.day_3091F5_night_2A7FD3);
            style.setSpan(new ForegroundColorSpan(linkForegroundColor), 1, style.length() - 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            final HyperlinkPositionInfo hyperlink = new HyperlinkPositionInfo(clickUrl, TYPE_WEB, start, start + title.length());
            // Tapping the inserted text opens the stored URL as a web extension.
            ClickableSpan clickableSpan = new ClickableSpan() {
                @Override
                public void onClick(View widget) {
                    NBSActionInstrumentation.onClickEventEnter(widget, this);
                    Extension extension = new Extension();
                    extension.setUrl(hyperlink.getLinkUrl());
                    extension.setType(hyperlink.getType());
                    ActivityRouter.openExtensionWithChannelBundle(getContext(), extension, 0, null, null);
                    NBSActionInstrumentation.onClickEventExit();
                }
            };

            style.setSpan(clickableSpan, 1, style.length() - 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

            if (currentEditable != null) {
                currentEditable.insert(start, style);
            } else {
                contentEdit.append(style);
            }
            hyperlinkList.add(hyperlink);

        }
    }

    /**
     * Requires a non-empty title and a URL that URLUtil.isValidUrl accepts by its scheme prefix; a
     * bare word without a scheme fails.
     */
    private boolean isValidHyperlink(String title, String url) {
        return !TextUtils.isEmpty(title) && URLUtil.isValidUrl(url);
    }

    /**
     * Opens the progress dialog first. A draft-restored image only sets selectedImagePath, not
     * imagePathList, so the check below adds it back while it is still shown and on disk; with no
     * image the comment goes out as text only.
     */
    private void publish() {
        showProgress("正在发布，请稍候");


        if (!TextUtils.isEmpty(selectedImagePath) && selectedImageLayout.getVisibility() == View.VISIBLE && imagePathList.isEmpty() && new File(selectedImagePath).exists()
        ) {
            imagePathList.add(selectedImagePath);
        }

        if (!imagePathList.isEmpty()) {
            uploadImagesAndPublish();
        } else {
            submitComment((String[]) null);
        }
    }

    /**
     * Uploads the non-empty paths through ImageUploadRequest, and when onComplete reports the
     * resulting files, submits their absolute paths in place of the originals. An empty file list
     * in onComplete submits nothing, and onError shows the failure toast and closes the progress
     * dialog.
     */
    private void uploadImagesAndPublish() {
        List<String> imageList = new ArrayList<>();

        for (String imagePath : imagePathList) {
            if (!TextUtils.isEmpty(imagePath)) {
                imageList.add(imagePath);
            }
        }

        // Every entry was an empty string, so there is nothing to upload and nothing is submitted.
        if (imageList.isEmpty()) {
            return;
        }

        ImageUploadRequest.with(getContext())
                .addPaths(imageList)
                .setListener(new ImageUploadListener() {
                    @Override
                    public void onStart() {

                    }

                    @Override
                    public void onSuccess(File imageFile) {

                    }

                    @Override
                    public void onError(Throwable throwable) {
                        ToastHelper.getInstance(getContext()).showControl(R.drawable.toast_slice_wrong, R.string.toast_comment_upload_image_fail_title,
                                R.string.toast_comment_upload_image_fail_content);
                        dismissProgress();
                    }

                    @Override
                    public void onComplete(List<File> thumbnails) {
                        if (thumbnails == null || thumbnails.isEmpty()) {
                            return;
                        }
                        String[] imagePaths = new String[thumbnails.size()];

                        for (int i = 0; i < thumbnails.size(); i++) {
                            String imagePath = thumbnails.get(i).getAbsolutePath();
                            imagePaths[i] = imagePath;
                        }
                        submitComment(imagePaths);
                    }
                })
                .start();
    }

    /**
     * Hands the paths and parameters to the shared UploadExecutor, then runs onFinish at once, so
     * the dialog closes and the local copy is published without waiting for that upload.
     */
    private void sendWithImages(String[] imgUrls) {
        UploadParams uploadParams = new UploadParams(buildCommentParams());
        UploadExecutor.getInstance().upload(imgUrls, uploadParams);
        onFinish();
    }

    /**
     * Order of checks: an image post first needs a bound phone or real-name status, then the text
     * must be non-empty; only after both is the statistic logged and the comment sent.
     */
    private void submitComment(@Nullable String[] images) {
        // An account with neither binding gets the bind dialog; text-only comments skip this
        // check.
        if (images != null && images.length > 0 && !UserAccountPrefs.getInstance().isPhoneBound() && !UserAccountPrefs.getInstance().isRealNameBound()) {
            BindPhoneDialog.showBindDialog(getActivity(), paramBean != null ? paramBean.getDocumentID() : "");
            dismissProgress();
            return;
        }

        if (contentEdit.getText() == null || TextUtils.isEmpty(contentEdit.getText().toString())) {
            dismissProgress();
            ToastHelper.getInstance(getContext()).showEditEmpty();
            return;
        }

        // sw is the URL-encoded JSON of pic and emo: pic is "1" when images are attached, and emo
        // is "1" when the text holds a bracketed token. For "nice [smile]" with no image it
        // encodes pic "0" and emo "1". Any exception leaves sw empty.
        String sw = "";
        try {
            String pic = (images != null && images.length > 0) ? "1" : "0";
            String emo = (!TextUtils.isEmpty(contentEdit.getText()) && Pattern.compile("\\[(.*?)]").matcher(contentEdit.getText()).find()) ? "1" : "0";
            JSONObject swJson = new JSONObject();
            swJson.put("pic", pic);
            swJson.put("emo", emo);
            sw = URLEncoder.encode(!(swJson instanceof JSONObject) ? swJson.toString() : NBSJSONObjectInstrumentation.toString(swJson), "UTF-8");
        } catch (Exception e) {
        }
        // Logged before sending, so it is recorded even if the send later fails; the type is reply
        // or follow, from getStatisticAction.
        ActionStatistic.newActionStatistic()
                .addId(paramBean.getStaID())
                .addType(getStatisticAction())
                .addCh(paramBean.getChannelId())
                .addSrc(paramBean.getWemediaId())
                .addRecomToken(paramBean.getRecomToken())
                .addSimId(paramBean.getSimId())
                .addTag(paramBean.getWriteCommentTag())
                .addSw(sw)
                .start();

        if (images != null && images.length > 0) {
            // Kept in the field so buildImageBeans reads the same paths when onFinish builds the
            // local copy.
            imagePaths = images;
            sendWithImages(imagePaths);
        } else {
            // Passes this fragment as the ResponseCallback, so onFinish and onFailure below handle
            // the result of a text-only send.
            commentsManager.sendComment(buildCommentParams(), this);
        }
    }

    /**
     * 评论 - 回复
     */
    private StatisticUtil.StatisticRecordAction getStatisticAction() {
        // Follow for a top-level comment; reply when paramBean carries a comment being replied to.
        StatisticUtil.StatisticRecordAction sra = StatisticUtil.StatisticRecordAction.follow;

        if (paramBean.getNewReplyComment() != null)
            sra = StatisticUtil.StatisticRecordAction.reply;

        return sra;
    }

    /**
     * Request body for both send paths. content is the plain EditText string, so the spans of
     * inserted hyperlinks are not part of it; skey comes from CommentsManager using the title and
     * the comment URL.
     */
    private Map<String, Object> buildCommentParams() {
        Map<String, Object> params = new HashMap<>();

        // A reply adds comment_root_id, the replied comment's main id, and quoteId, its comment
        // id.
        if (paramBean.getNewReplyComment() != null) { //有回复内容
            String commentId = paramBean.getNewReplyComment().getComment_id();

            //comment_root_id 回复时是mainId
            params.put("comment_root_id", paramBean.getNewReplyComment().getMain_id());
            params.put("quoteId", commentId);

        }
        params.put("lon", DeviceUtil2.getLongitude());
        params.put("lat", DeviceUtil2.getLatitude());
        params.put("location", DeviceUtil2.getLocationName());
        params.put("device_type", DeviceUtil2.getDeviceType());
        // An empty value is sent as "0".
        params.put("isTrends", TextUtils.isEmpty(paramBean.getmIsThrends()) ? "0" : paramBean.getmIsThrends());

        params.put("userimg", UserAccountPrefs.getInstance().getString("thumbnails"));

        params.put("sub_id", paramBean.getWemediaId());
        params.put("sub_name", paramBean.getWemediaName());
        params.put("sub_type", paramBean.getWemediaType());

        params.put("content", contentEdit.getText().toString());
        params.put("titleStr", paramBean.getTitleStr());
        params.put("docId", paramBean.getDocumentID());
        params.put("docUrl", paramBean.getCommentUrl());
        params.put("linkUrl", paramBean.getLinkUrl());

        params.put("ext3", paramBean.getExt3());

        String skey = commentsManager.getSkey(paramBean.getTitleStr(), paramBean.getCommentUrl());
        params.put("skey", skey);

        params.put("comment_verify", paramBean.getCommentVerify());
        params.put("type", paramBean.getArticleType());
        params.put("doc_thumbnail", paramBean.getDocThumbnail());

        params.put("hold_position", paramBean.getmHoldPosition());
        params.put("hold_content", paramBean.getmHoldContent());

        return params;
    }

    @Override
    public void onFinish() {
        if (getContext() == null)
            return;

        KeyboardUtil.setKeyboardVisible(getContext(), contentEdit, false);
        ToastHelper.getInstance(getContext()).showCommentSuccess();

        if (callback != null) {
            List<CommentImgBean> apiImages = buildImageBeans();
            CommentNewItemBean bean = buildReplyBean(paramBean.getNewReplyComment(), contentEdit.getText().toString(), apiImages);

            callback.onCommentPublished(bean);

            if (apiImages != null && apiImages.size() > 0) {
                ShareReporter.reportTask(getActivity(), 26, "");
            } else {
                ShareReporter.reportTask(getActivity(), 8, "");
            }

            EventDispatcher.triggerEvent(new EventTempBean(null, "comment"));
        }
        // Clearing comes before dismissAllowingStateLoss because onDismiss saves the draft; the
        // published text and image are then stored as empty and not restored next time.
        contentEdit.setText("");
        showSelectedImage("");
        dismissProgress();
        dismissAllowingStateLoss();
    }

    /**
     * Reads only each file's bounds (inJustDecodeBounds), giving width and height without loading
     * pixels. It returns null, not an empty list, when nothing was submitted, and onFinish tests
     * for null before the size check.
     */
    private List<CommentImgBean> buildImageBeans() {
        if (imagePaths != null && imagePaths.length > 0) {
            List<CommentImgBean> result = new ArrayList<>();
            for (int i = 0; i < imagePaths.length; i++) {
                String imageUrl = imagePaths[i];
                BitmapFactory.Options opts = new BitmapFactory.Options();
                opts.inJustDecodeBounds = true;
                NBSBitmapFactoryInstrumentation.decodeFile(imageUrl, opts);
                int width = opts.outWidth;
                int height = opts.outHeight;

                CommentImgBean bean = new CommentImgBean();
                bean.setUrl(imageUrl);
                bean.setWidth(width);
                bean.setHeight(height);
                result.add(bean);
            }
            return result;
        }
        return null;
    }

    /**
     * Saves the draft first so unsent text and image survive closing, then tells the callback,
     * before the base class tears the dialog down.
     */
    @Override
    public void onDismiss(DialogInterface dialog) {
        saveDraft();
        if (callback != null)
            callback.onDismissed();
        super.onDismiss(dialog);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    /**
     * Routes by code: 115 opens the login dialog, 117 the bind-phone dialog, and any other code
     * the generic failure toast. The dialog stays open with its text, and the callback gets the
     * code and message.
     */
    @Override
    public void onFailure(int errCode, String errMessage) {
        dismissProgress();

        if (errCode == 115) {
            IfengBottomToolbar.showLoginDialog(getActivity(), TextUtils.isEmpty(paramBean.getDocumentID()) ? "" : paramBean.getDocumentID());
        } else if (errCode == 117) {
            BindPhoneDialog.showBindDialog(getActivity(), paramBean != null ? paramBean.getDocumentID() : "");
        } else {
            ToastHelper.getInstance(getContext()).showControl(R.drawable.toast_slice_wrong, R.string.toast_publish_fail_title,
                    R.string.toast_publish_fail_content);
        }

        if (callback != null) {
            callback.onPublishFailed(errCode, errMessage);
        }
    }

    @Override
    public void onSuccess() {
        // do nothing
    }

    @Override
    public void onRequestStart() {
        // do nothing
    }

    /**
     * Closes any earlier progress dialog first, so at most one is referenced. The dialog is
     * cancelable; cancelling only closes it and does not stop an upload or request already under
     * way. Nothing is shown without an activity.
     */
    private void showProgress(String caption) {
        dismissProgress();

        if (getActivity() == null)
            return;

        progressDialog = ProgressDialog.show(getActivity(), "", caption, true, true,
                new DialogInterface.OnCancelListener() {
                    @Override
                    public void onCancel(DialogInterface dialog) {
                        dialog.dismiss();
                    }
                });
    }

    private void dismissProgress() {
        if (progressDialog != null) {
            if (progressDialog.isShowing()) {
                progressDialog.dismiss();
            }
        }

        // Reset even when the dialog was not showing, so the next showProgress starts fresh.
        progressDialog = null;
    }

    /**
     * While the box is still checked, unchecking it is the only step here, and the listener calls
     * back with it unchecked. Then the container wraps its content, the window keeps the keyboard
     * hidden in resize mode, and the reused CommentEmojiFragment fills the container.
     */
    private void showEmojiPanel() {
        if (keyboardCheckBox.isChecked()) {
            keyboardCheckBox.setChecked(false);
            return;
        }

        // Measured once, as screen height minus the container's bottom on screen: with a 2000 px
        // screen and the container ending at 1300 px, keyboardHeight becomes 700.
        if (keyboardHeight == 0) {
            Rect rect = new Rect();
            //取得软键盘高度
            commentContainer.getGlobalVisibleRect(rect);

            keyboardHeight = DeviceInfoUtils.getScreenHeight((Context) getActivity()) - rect.bottom;
        }
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) commentContainer.getLayoutParams();
        if (params != null) {
            params.height = ViewGroup.LayoutParams.WRAP_CONTENT;
            getDialog().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN | WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        }
        commentContainer.setLayoutParams(params);
        KeyboardUtil.setKeyboardVisible(getContext(), contentEdit, false);

        // Created lazily and kept, so switching back and forth reuses the same fragment and
        // listener.
        if (emojiFragment == null) {
            emojiFragment = new CommentEmojiFragment();
            emojiFragment.setListener(this);
        }
        FragmentTransaction transaction = childFragmentManager.beginTransaction();
        transaction.replace(R.id.comment_fragment_container, emojiFragment);
        transaction.commit();
    }

    /**
     * openCamera sets this right after launching the capture, so both camera result handlers find
     * the target file.
     */
    public void setTempImagePath(String path) {
        this.tempImagePath = path;
    }

    private void hideEmojiPanel() {
        FragmentTransaction transaction = childFragmentManager.beginTransaction();
        boolean change = false;
        // The commit happens only when the emoji fragment is added, so no empty transaction is
        // committed.
        if (emojiFragment != null && emojiFragment.isAdded()) {
            transaction.remove(emojiFragment);
            change = true;
        }

        if (change) {
            transaction.commitAllowingStateLoss();
        }
    }

    /**
     * Mirror of showEmojiPanel: when the box is unchecked it only checks it and the listener calls
     * back. Otherwise it shows the text form, hides the hyperlink form and the emoji panel, and
     * posts the keyboard and focus requests to run after the current layout pass; the posted
     * keyboard call checks getContext because the fragment may have detached by then.
     */
    private void showKeyboardInput() {
        if (!keyboardCheckBox.isChecked()) {
            keyboardCheckBox.setChecked(true);
            return;
        }

        hyperlinkLayout.setVisibility(View.GONE);
        textLayout.setVisibility(View.VISIBLE);

        hideEmojiPanel();

        commentContainer.post(new Runnable() {
            @Override
            public void run() {
                if (getContext() != null)
                    KeyboardUtil.setKeyboardVisible(getContext(), contentEdit, true);
            }
        });

        contentEdit.post(new Runnable() {
            @Override
            public void run() {
                contentEdit.requestFocus();
            }
        });
    }

    /**
     * Pre-Q path: the camera wrote straight to tempImagePath. A broadcast asks the media scanner
     * to index the file, and on RESULT_OK the selection becomes that one path. A missing file
     * gives the failure toast; an empty tempImagePath does nothing.
     */
    private void handleCameraResult(int requestCode, int resultCode, Intent intent) {
        if (!TextUtils.isEmpty(tempImagePath)) {
            File file = new File(tempImagePath);
            if (file.exists()) {
                Uri uri = Uri.fromFile(file);
                Intent mediaScanIntent = new Intent("android.intent.action.MEDIA_SCANNER_SCAN_FILE", uri);
                getContext().sendBroadcast(mediaScanIntent);

                // 判断拍摄结果
                Uri imageUri = null;
                if (resultCode == Activity.RESULT_OK) {
                    imageUri = uri;
                }

                if (imageUri != null) {
                    imagePathList.clear();

                    if (!TextUtils.isEmpty(tempImagePath)) {
                        imagePathList.add(tempImagePath);
                    }
                }
                // On a result other than OK the list is unchanged, so any earlier selection is
                // shown again.
                if (!imagePathList.isEmpty()) {
                    showSelectedImage(imagePathList.get(0));
                }
                showKeyboardInput();

            } else {
                SafeToast.showShortToastText(getActivity(), "操作失败");

            }
        }
    }

    /**
     * Android Q and later: the camera wrote to cameraImageUri, so a thread named dupCommentPic
     * copies it to tempImagePath off the UI thread. A result other than OK or a detached fragment
     * returns at once.
     */
    private void handleCameraResultAndroidQ(int requestCode, int resultCode, Intent intent) {
        if (getActivity() == null || resultCode != Activity.RESULT_OK) {
            return;
        }
        new Thread(() -> loadCameraImageFile(), "dupCommentPic").start();
    }

    private void loadCameraImageFile() {
        final Activity activity = getActivity();
        if (activity == null) {
            return;
        }
        File file = MediaHelper.copyUriToFile(activity.getApplicationContext(), cameraImageUri, tempImagePath);
        // Back on the UI thread, because onCameraImageReady touches views; the activity is checked
        // again since the copy can outlive the fragment.
        activity.runOnUiThread(() -> {
            if (getActivity() != null) {
                onCameraImageReady(file);
            }
        });
    }

    /**
     * A null or missing copy gives the failure toast; otherwise the selection becomes the one
     * copied file.
     */
    private void onCameraImageReady(File file) {
        if (file == null || !file.exists()) {
            SafeToast.showShortToastText(getActivity(), "操作失败");
            return;
        }
        imagePathList.clear();
        imagePathList.add(tempImagePath);
        showSelectedImage(imagePathList.get(0));
        showKeyboardInput();
    }

    //选择照片或拍照返回后延迟弹出键盘
    private void focusInputDelayed(boolean delay) {
        // Acts only in keyboard mode. Camera returns wait 1000 ms, others 400 ms; the runnable
        // stops if the activity is gone or finishing, then shows the keyboard with the cursor at
        // the end of the text.
        if (keyboardCheckBox != null && keyboardCheckBox.isChecked() && getContext() != null && contentEdit != null) {
            contentEdit.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (getActivity() == null || getActivity().isFinishing()) return;
                    KeyboardUtil.setKeyboardVisible(getContext(), contentEdit, true);
                    String sub = contentEdit.getText().toString();
                    if (!TextUtils.isEmpty(sub))
                        contentEdit.setSelection(sub.length());//光标移至最末尾
                    contentEdit.setCursorVisible(true);
                    contentEdit.requestFocus();
                }
            }, delay ? 1000 : 400);
        }
    }

    /**
     * An empty path, a missing file or a zero-byte file hides the thumbnail and clears
     * selectedImagePath, and with it the path saveDraft stores; passing "" is how the image is
     * removed. A valid file loads through ImageLoader with the app icon as placeholder and error
     * image.
     */
    private void showSelectedImage(String path) {
        File f = new File(path);
        if (TextUtils.isEmpty(path) || !f.exists() || f.length() == 0) {
            selectedImagePath = "";
            selectedImageLayout.setVisibility(View.GONE);
            selectedImageView.setImageDrawable(null);
            return;
        }

        this.selectedImagePath = path;
        selectedImageLayout.setVisibility(View.VISIBLE);
        ImageLoadOption option = new ImageLoadOption.Builder(selectedImageLayout.getContext(), path)
                .setErrorResId(R.drawable.icon)
                .setPlaceholderResId(R.drawable.icon)
                .setImageView(selectedImageView)
                .build();
        ImageLoader.loadWithPlaceholder(option, 4);
    }

    /**
     * Acts only when LocalAlbumHelper reports isLoading and a non-empty file list; the selection
     * then becomes all picked paths, using MediaHelper.getDataColumn on the original URI when a
     * path is empty, and the first is shown.
     */
    private void handleAlbumResult(int requestCode, int resultCode, Intent data) {

        if (LocalAlbumHelper.getInstance().isLoading()) {

            List<LocalAlbumHelper.LocalFile> localFiles = LocalAlbumHelper.getInstance().getLocalFiles();
            if (localFiles != null && !localFiles.isEmpty()) {
                imagePathList.clear();
                for (LocalAlbumHelper.LocalFile localFile : localFiles) {
                    String path = localFile.getPath();

                    if (TextUtils.isEmpty(path)) { //兼容
                        path = MediaHelper.getDataColumn(getContext(), Uri.parse(localFile.getOriginalUri()));
                    }
                    imagePathList.add(path);
                }

                showSelectedImage(imagePathList.get(0));
                showKeyboardInput();
            }
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case 101:
            case 300:
                focusInputDelayed(false);
                break;
            case 1001:
                handleAlbumResult(requestCode, resultCode, data);
                focusInputDelayed(false);
                break;
            case 1002:
                // 判断是否Android Q
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                    handleCameraResultAndroidQ(requestCode, resultCode, data);
                } else {
                    handleCameraResult(requestCode, resultCode, data);
                }
                focusInputDelayed(true);
                break;
        }
    }

    @Override
    public void onEmojiSelected(String unicode) {
        int index = contentEdit.getSelectionStart();
        Editable editable = contentEdit.getEditableText();

        if (index < 0 || index >= editable.length()) {
            editable.append(unicode);
        } else {
            editable.insert(index, unicode);
        }
        contentEdit.setSelection(index + unicode.length());
    }

    @Override
    public void onDeleteClicked() {
        String content = contentEdit.getText().toString();

        if (TextUtils.isEmpty(content)) {
            return;
        }

        int selectionStart = contentEdit.getSelectionStart();
        int selectionEnd = contentEdit.getSelectionEnd();

        // A cursor at the start or past the text has nothing before it to delete.
        if (selectionEnd <= 0 || selectionEnd > content.length()) {
            return;
        }

        if ((selectionEnd - selectionStart) > 1) {
            contentEdit.getText().delete(selectionStart, selectionEnd);
            return;
        }

        int start = selectionEnd;
        String previousContent = content.substring(0, selectionEnd);
        if (previousContent.endsWith("]") && previousContent.lastIndexOf("[") >= 0) {
            start = previousContent.lastIndexOf("[");
        }

        // No token matched, so one character is removed; at offset 0 there is none.
        if (start == selectionEnd) {
            start--;
            if (start < 0) {
                return;
            }
        }

        contentEdit.getText().delete(start, selectionEnd);
        contentEdit.setSelection(start);
    }

    /**
     * Optional: every use checks for null. Without a callback publishing still works, but the
     * report tasks and the comment event in onFinish are skipped and no one hears of failure or
     * dismissal.
     */
    public void setCallback(CommentWriteCallback callback) {
        this.callback = callback;
    }

    @Override
    public void onClick(View v) {
        NBSActionInstrumentation.onClickEventEnter(v, this);
        StatisticUtil.StatisticRecordAction actionCode = null;

        switch (v.getId()) {
            case R.id.image_write_with_camera:
                actionCode = StatisticUtil.StatisticRecordAction.codetail_camera;
                openCamera();
                break;
            case R.id.image_write_with_album:
                actionCode = StatisticUtil.StatisticRecordAction.codetail_photo;
                openAlbum();
                break;
            case R.id.image_delete:
                actionCode = StatisticUtil.StatisticRecordAction.codetail_cross;
                imagePathList.clear();
                showSelectedImage("");
                break;
            case R.id.image_selected:
                previewImages();
                break;

        }
        if (actionCode != null) {
            new ActionStatistic.Builder()
                    .addType(actionCode)
                    .builder()
                    .runStatistics();
        }
        NBSActionInstrumentation.onClickEventExit();
    }

    /**
     * Copies the selection into an array and opens it in the popuplightbox extension with the
     * swipe guide off; an empty selection does nothing.
     */
    private void previewImages() {
        if (null == imagePathList || imagePathList.isEmpty()) return;

        String[] imgUrls = new String[imagePathList.size()];

        int index = 0;
        for (String path : imagePathList) {
            imgUrls[index] = path;
            index++;
        }

        Extension extension = new Extension();
        extension.setType("popuplightbox");
        Bundle bundle = new Bundle();
        bundle.putStringArray("imgUrls", imgUrls);
        // 不显示滑动引导
        bundle.putBoolean("need_show_guide", false);

        ActivityRouter.startExtension(getActivity(), extension, 1, null, 0, bundle,
                -1, new int[]{R.anim.in_from_translate, 0});
    }

    /**
     * Builds the locally shown copy of the new comment from the saved user profile and the text.
     * For a reply, main_id and comment_id both take the replied comment's comment_id. Times are
     * Unix seconds as strings. It also appends the current time to AppConfig.commentPublishTimes,
     * a side effect of each call.
     */
    private CommentNewItemBean buildReplyBean(CommentNewItemBean newReplyComment, String content, List<CommentImgBean> apiImages) {
        CommentNewItemBean result = new CommentNewItemBean();

        if (newReplyComment != null) {
            result.setMain_id(newReplyComment.getComment_id());
            result.setReply_uid(newReplyComment.getUser_id());
            result.setReply_uname(newReplyComment.getUname());
            result.setComment_id(newReplyComment.getComment_id());
        }
        //获取位置
        IfengLocation mBDLocation = LocationHelper.getInstance().getSavedLocation();
        // City of the last saved location, or empty when none is stored.
        result.setIp_from(mBDLocation == null ? "" : mBDLocation.getCity());
        // 设置用户信息
        String uname = UserAccountPrefs.getInstanceFor(IfengNewsApp.getInstance()).getString("nickname");
        if (TextUtils.isEmpty(uname)) {
            uname = getResources().getString(R.string.comment_default_nickname);
        }
        if (newReplyComment != null && !TextUtils.isEmpty(newReplyComment.getFhtId())) {
            result.setFhtId(newReplyComment.getFhtId());
        }
        result.setUname(uname);

        String userImage = UserAccountPrefs.getInstanceFor(IfengNewsApp.getInstance()).getString("thumbnails");
        if (!TextUtils.isEmpty(userImage)) {
            result.setFaceurl(userImage);
        }
        String userId = UserAccountPrefs.getInstanceFor(IfengNewsApp.getInstance()).getString("uid");
        if (!TextUtils.isEmpty(userId)) {
            result.setUser_id(userId);
        }
        result.setComment_contents(content);

        result.setPics(apiImages);

        result.setAdd_time(System.currentTimeMillis() / 1000 + "");
        result.setCreate_time(System.currentTimeMillis() / 1000 + "");

        result.setNeedCoverClick(true);

        // ext2 always holds an ExtraBean's JSON; hold position and content are filled only when
        // both are non-empty.
        ExtraBean extraBean = new ExtraBean();
        String holdPosition = paramBean.getmHoldPosition();
        String holdContent = paramBean.getmHoldContent();
        if (!TextUtils.isEmpty(holdPosition) && !TextUtils.isEmpty(holdContent)) {
            extraBean.setHold_position(holdPosition);
            extraBean.setHold_content(holdContent);
        }
        result.setExt2(JsonUtil.toJson(extraBean));

        AppConfig.commentPublishTimes.add(System.currentTimeMillis());
        return result;
    }

    /**
     * onCommentPublished gets the locally built bean, onPublishFailed the server code and message,
     * and onDismissed fires on every close, including after success.
     */
    public interface CommentWriteCallback {

        void onDismissed();

        void onPublishFailed(int errCode, String errMessage);

        void onCommentPublished(CommentNewItemBean mReplyBean);

    }

    /**
     * One draft for the whole app under fixed preference keys, tagged with the document id it
     * belongs to.
     */
    private void saveDraft() {
        final String comment_no_send_key = "comment_no_send";
        final String comment_id_key = "comment_id";
        final String comment_selected_img_key = "comment_selected_img";

        String comment = contentEdit.getText().toString();

        PreferenceUtil.putString(IfengNewsApp.getInstance(), comment_no_send_key, comment);
        PreferenceUtil.putString(IfengNewsApp.getInstance(), comment_id_key, paramBean.getDocumentID());
        PreferenceUtil.putString(IfengNewsApp.getInstance(), comment_selected_img_key, selectedImagePath);
    }

    /**
     * Text and image come back only when the stored document id matches. Otherwise the keys are
     * overwritten with the current id and empty text and image, so opening document B discards a
     * draft left on document A.
     */
    private String restoreDraft() {
        final String comment_no_send_key = "comment_no_send";
        final String comment_id_key = "comment_id";
        final String comment_selected_img_key = "comment_selected_img";

        String lastCommentId = PreferenceUtil.getString(getContext(), comment_id_key, "");

        if (TextUtils.equals(lastCommentId, paramBean.getDocumentID())) { //相同的文章回复之前的内容。
            showSelectedImage(PreferenceUtil.getString(getContext(), comment_selected_img_key, ""));
            return PreferenceUtil.getString(getContext(), comment_no_send_key, "");
        }

        PreferenceUtil.putString(getContext(), comment_id_key, paramBean.getDocumentID());
        PreferenceUtil.putString(getContext(), comment_no_send_key, "");
        PreferenceUtil.putString(getContext(), comment_selected_img_key, "");

        showSelectedImage("");

        return "";
    }

    /**
     * Created on first use and reused for both the permission requests and the grant results.
     */
    private PermissionRequester getPermissionRequester() {
        if (permissionRequester == null) {
            permissionRequester = new PermissionRequester(getActivity());
        }
        return permissionRequester;
    }

    private boolean checkStoragePermission() {
        // Below Android M this returns true without asking; otherwise the requester asks with code
        // 2000, and false makes openAlbum report the guide popup.
        return Build.VERSION.SDK_INT < Build.VERSION_CODES.M || getPermissionRequester().requestPermissionsWithGuide(storageRequestCode,
                true, 2, new String[]{"android.permission.WRITE_EXTERNAL_STORAGE", "android.permission.READ_EXTERNAL_STORAGE"});
    }

    private boolean checkCameraPermission() {
        // Same pattern with camera plus storage under code 2001.
        return Build.VERSION.SDK_INT < Build.VERSION_CODES.M || getPermissionRequester().requestPermissionsWithGuide(cameraRequestCode,
                true, 2, new String[]{"android.permission.CAMERA", "android.permission.WRITE_EXTERNAL_STORAGE",
                        "android.permission.READ_EXTERNAL_STORAGE"});
    }

    private void openAlbum() {
        if (checkStoragePermission()) {
            // Result code 1001 is the one onActivityResult sends to handleAlbumResult.
            LocalAlbum.startWithOptions(getActivity(), 1, 1, 1001, new String[]{"gif"}, true);
        } else {
            reportGuidePopup();
        }
    }

    /**
     * Creates a timestamp-named jpg in the upload cache directory and passes its URI as the
     * capture output with code 1002. The result comes back later, so tempImagePath, set just after
     * the launch, is in place before the handlers read it. If no camera app resolves, nothing
     * happens; exceptions are only printed.
     */
    private void openCamera() {
        if (checkCameraPermission()) {
            try {
                final Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                if (intent.resolveActivity(getContext().getPackageManager()) != null) {
                    File fileDir = UploadFileUtils.getUploadCacheDir(getContext());
                    File file = new File(fileDir, System.currentTimeMillis() + ".jpg");

                    cameraImageUri = MediaHelper.getImageUri(getContext().getApplicationContext(), file);
                    intent.putExtra(MediaStore.EXTRA_OUTPUT, cameraImageUri);
                    getActivity().startActivityForResult(intent, 1002);

                    setTempImagePath(file.getAbsolutePath());
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            reportGuidePopup();
        }
    }

    private void hideKeyboard() {
        // Uses the comment field's window token; openLogin calls it before leaving for login.
        InputMethodManager im = (InputMethodManager) contentEdit.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        im.hideSoftInputFromWindow(contentEdit.getWindowToken(), 0);
    }

    /***
     * 上报打开权限搞错弹窗行为
     */
    private void reportGuidePopup() {
        // Page record with the guide_popup id, using the document statistic id as ref, or ""
        // without paramBean.
        PageStatisticBean pageStatisticBean = new PageStatisticBean();
        pageStatisticBean.setId(StatisticUtil.SpecialPageId.guide_popup.toString());
        pageStatisticBean.setRef(paramBean == null ? "" : paramBean.getStaID());

        PageStatistic.newPageStatistic()
                .addPageStatisticBean(pageStatisticBean)
                .start();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Retries only when every requested permission was granted; a denial does nothing more
        // here.
        if (getPermissionRequester().allGranted(grantResults)) {
            switch (requestCode) {
                case storageRequestCode:
                    openAlbum();
                    break;
                case cameraRequestCode:
                    openCamera();
                    break;
            }
        }
    }

    @Override
    public void onPause() {
        NBSFragmentSession.getInstance().fragmentSessionPause(getClass().getName(), isVisible());
        super.onPause();
    }
}
