package unnamed;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.tortemex.news2.IfengNewsApp;
import com.tortemex.news2.R;

public class ToastHelper {

    /**
     * Lazily created singleton.
     */
    private static ToastHelper instance = null;
    private Context context;
    private LayoutInflater inflater;
    private SafeToast toastView;
    /**
     * 用户自定义Toast， 最小宽度
     */
    private int minWidth = 0;
    /**
     * 用户自定义Toast，最小高度
     */
    private int minHeight = 0;
    private int verticalWidth = 0;

    /**
     * Sizes are derived once from screen width, e.g. 1080 px gives minWidth 648, minHeight 192 and
     * verticalWidth 450.
     */
    public ToastHelper(Context context) {
        this.context = context;
        toastView = new SafeToast(context);
        inflater = LayoutInflater.from(context);

        minWidth = (int) (DeviceInfoUtils.getScreenWidth(context) * 0.6);
        minHeight = (int) (DeviceInfoUtils.getScreenWidth(context) * 0.17777777777777778);

        verticalWidth = (int) (DeviceInfoUtils.getScreenWidth(context) * 0.41666666666666663);
    }

    public static ToastHelper getInstance(Context context) {
        if (instance == null) {
            // The given context is not used. The application context is kept, so the singleton
            // holds no Activity.
            instance = new ToastHelper(IfengNewsApp.getInstance());
        }
        return instance;
    }

    /**
     * getInstance, under the names some callers use.
     */
    public static ToastHelper with(Context context) {
        return getInstance(context);
    }

    public static ToastHelper make(Context context) {
        return getInstance(context);
    }

    /**
     * Does nothing when toastView is null.
     */
    private void showLayout(LinearLayout layout) {
        if (toastView != null) {
            toastView.showView(layout);
        }
    }

    private void showLayoutWithOffset(LinearLayout view, int marginTop) {
        if (toastView != null) {
            toastView.showViewAtOffset(view, marginTop);
        }
    }

    /**
     * 评论成功
     */
    public void showCommentSuccess() {
        showIconTextRes(R.drawable.toast_slice_right, R.string.toast_comment_success_title);
    }

    /**
     * 请输入评论内容 
     */
    public void showEditEmpty() {
        showIconTextRes(R.drawable.font_not_less_toast, R.string.toast_edit_empty_title);
    }

    /**
     * 已拷贝到剪贴板
     */
    public void showCopySuccess() {
        showIconTextRes(R.drawable.copy_success_toast, R.string.copy_comment);
    }

    /**
     * 网络错误，请稍后重试
     */
    public void showNetworkError() {
        showIconTextRes(R.drawable.toast_network_wrong, R.string.network_err_title);
    }

    /**
     * 收藏成功
     */
    public void showStoreSuccess() {
        showIconTextRes(R.drawable.toast_slice_right, R.string.toast_store_success_title);
    }

    /**
     * 取消收藏
     */
    public void showStoreCancel() {
        showIconTextRes(R.drawable.toast_slice_collection, R.string.toast_store_cancel_title);
    }


    /**
     * showSuccess 显示成功提示框
     */
    public void showSuccess(String info) {
        showIconText(R.drawable.toast_slice_right, info);
    }

    /**
     * showMessage 显示系统提示信息
     */
    public void showMessage(String info) {
        showIconText(R.drawable.toast_slice_right, info);
    }

    /**
     * showFailure 显示报错提示信息
     */
    public void showFailure(String info) {
        showIconText(R.drawable.toast_save_fail, info);
    }

    public void showExitHint() {
        LinearLayout view = (LinearLayout) inflater.inflate(R.layout.window_exit_layout, null);
        TextView textView = view.findViewById(R.id.toast_tv);
        textView.setText(R.string.click_again_to_exit_phoenix_news);
        // Shown with a top offset of 68 dp converted to pixels.
        showLayoutWithOffset(view, DeviceInfoUtils.dpToPx(context, 68.0F));
    }


    /**
     * 显示Toast提示
     *
     * @param icon    Toast图标
     * @param content Toast显示的内容
     */
    public void showIconText(int icon, String content) {
        // The layout is inflated fresh for each toast, so changes below never carry over to the
        // next one.
        LinearLayout view = (LinearLayout) inflater.inflate(R.layout.window_store_control_new, null);
        ImageView imageView = view.findViewById(R.id.toast_img);
        TextView textView = view.findViewById(R.id.toast_tv);

        // Icon 0 means no icon: the image is hidden and the text's top margin is set to 0.
        if (icon == 0) { //没有显示图标
            LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) textView.getLayoutParams();
            layoutParams.topMargin = 0;
            textView.setLayoutParams(layoutParams);
            imageView.setVisibility(View.GONE);
        } else { //显示正常样式
            imageView.setVisibility(View.VISIBLE);
            imageView.setBackgroundResource(icon);
        }
        textView.setText(content);
        showLayout(view);
    }

    /**
     * @param icon      int类型，外部传入R.drawable.xxx
     * @param contentId int 类型，外部传入R.string.xxx
     */
    public void showIconTextRes(int icon, int contentId) {
        // Same as showIconText, but the text comes from a string resource.
        LinearLayout view = (LinearLayout) inflater.inflate(R.layout.window_store_control_new, null);
        ImageView imageView = view.findViewById(R.id.toast_img);
        TextView textView = view.findViewById(R.id.toast_tv);

        if (icon == 0) { //没有显示图标
            LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) textView.getLayoutParams();
            layoutParams.topMargin = 0;
            textView.setLayoutParams(layoutParams);
            imageView.setVisibility(View.GONE);
        } else { //显示正常样式
            imageView.setVisibility(View.VISIBLE);
            imageView.setBackgroundResource(icon);
        }
        textView.setText(contentId);
        showLayout(view);
    }


    /**
     * showControl 显示控制提示框
     * 自定义Toast，包含图标、标题和内容
     */
    public void showControl(int icon, int titleId, int contentId) {
        LinearLayout view = (LinearLayout) inflater.inflate(R.layout.window_store_control, null);
        // Minimum size from the constructor: 60% and about 17.8% of screen width.
        view.setMinimumWidth(minWidth);
        view.setMinimumHeight(minHeight);
        ImageView imageView = view.findViewById(R.id.prompt_iconS);
        TextView title = view.findViewById(R.id.promptS);
        TextView content = view.findViewById(R.id.promptI);

        ImageView controlSpinner = (ImageView) view.findViewById(R.id.m_spinner);
        // Alpha 220 of 255, about 86% opaque.
        controlSpinner.getBackground().setAlpha(220);

        LinearLayout promptT = (LinearLayout) view.findViewById(R.id.promp_1);
        LinearLayout promptI = (LinearLayout) view.findViewById(R.id.promp_2);

        promptT.getBackground().setAlpha(220);
        promptI.getBackground().setAlpha(220);

        // Icon 0 hides the image.
        if (icon == 0) { // 不存在图标
            imageView.setVisibility(View.GONE);
        } else { // 存在图标
            imageView.setBackgroundResource(icon);
        }
        title.setText(titleId);
        content.setText(contentId);
        showLayout(view);
    }


    /**
     * showControl: icon, title and content.
     */
    public void show(int icon, int titleId, int contentId) {
        showControl(icon, titleId, contentId);
    }

    /**
     * showControl with the title and content given as text (the live page's upload and send
     * messages).
     */
    public void showText(int icon, String titleText, String contentText) {
        LinearLayout view = (LinearLayout) inflater.inflate(R.layout.window_store_control, null);
        view.setMinimumWidth(minWidth);
        view.setMinimumHeight(minHeight);
        ImageView imageView = view.findViewById(R.id.prompt_iconS);
        ((ImageView) view.findViewById(R.id.m_spinner)).getBackground().setAlpha(220);
        view.findViewById(R.id.promp_1).getBackground().setAlpha(220);
        view.findViewById(R.id.promp_2).getBackground().setAlpha(220);
        if (icon == 0) {
            imageView.setVisibility(View.GONE);
        } else {
            imageView.setBackgroundResource(icon);
        }
        ((TextView) view.findViewById(R.id.promptS)).setText(titleText);
        ((TextView) view.findViewById(R.id.promptI)).setText(contentText);
        showLayout(view);
    }

    /**
     * The text alone, without an icon.
     */
    public void show(String content) {
        showIconText(0, content);
    }

    public void show(int contentId) {
        showIconTextRes(0, contentId);
    }

    /**
     * 竖直样式提示
     */
    public void showVerticalPrompt(int icon, String title) {
        LinearLayout view = (LinearLayout) inflater.inflate(R.layout.window_vertical_prompt_layout, null);
        // Fixed width of about 41.7% of screen width; height wraps the content.
        view.setLayoutParams(new LinearLayout.LayoutParams(verticalWidth, LinearLayout.LayoutParams.WRAP_CONTENT));
        ImageView imageView = view.findViewById(R.id.prompt_vertical_icon);
        TextView promptTitle = view.findViewById(R.id.prompt_title);
        promptTitle.setWidth(verticalWidth);
        if (icon == 0) { // 不存在图标
            imageView.setVisibility(View.GONE);
        } else { // 存在图标
            imageView.setBackgroundResource(icon);
        }

        // A null or empty title hides the title view.
        if (TextUtils.isEmpty(title)) {
            promptTitle.setVisibility(View.GONE);
        } else {
            promptTitle.setText(title);
        }
        showLayout(view);
    }

    /**
     *
     * @param icon 图标
     * @param title 标题
     * @param content 显示文本
     */
    public void showOfflinePrompt(int icon, String title, String content) {
        LinearLayout view = (LinearLayout) inflater.inflate(R.layout.offline_vertical_prompt_layout, null);
        view.setLayoutParams(new LinearLayout.LayoutParams(verticalWidth, LinearLayout.LayoutParams.WRAP_CONTENT));
        ImageView imageView = view.findViewById(R.id.prompt_vertical_icon);
        TextView promptTitle = view.findViewById(R.id.prompt_title);
        TextView promptContent = view.findViewById(R.id.prompt_content);
        promptTitle.setWidth(verticalWidth);
        if (icon == 0) { // 不存在图标
            imageView.setVisibility(View.GONE);
        } else { // 存在图标
            imageView.setBackgroundResource(icon);
        }

        if (TextUtils.isEmpty(title)) {
            promptTitle.setVisibility(View.GONE);
        } else {
            promptTitle.setText(title);
        }
        // A null or empty content hides the content view, as with the title.
        if (TextUtils.isEmpty(content)) {
            promptContent.setVisibility(View.GONE);
        } else {
            promptContent.setText(content);
        }
        showLayout(view);
    }

    public void showUserPrompt(String title, String score){
        // Shows no second line.
        showUserCenterPrompt(title, score, null);
    }

    /**
     * @param title 标题
     * @param score 分数
     * @param content 第二句
     */
    public void showUserCenterPrompt(String title, String score, String content){
        LinearLayout view = (LinearLayout) inflater.inflate(R.layout.window_user_center_prompt_layout, null);
        view.setLayoutParams(new LinearLayout.LayoutParams(verticalWidth, LinearLayout.LayoutParams.WRAP_CONTENT));
        TextView promptTitle = (TextView) view.findViewById(R.id.title);
        TextView promptScore = (TextView) view.findViewById(R.id.scores);
        TextView promptContent = (TextView) view.findViewById(R.id.context);

        // Each field is made visible and filled only when non-empty; otherwise it keeps the
        // visibility from the layout.
        if (!TextUtils.isEmpty(title)) {
            promptTitle.setVisibility(View.VISIBLE);
            promptTitle.setText(title);
        }
        if (!TextUtils.isEmpty(score)) {
            promptScore.setVisibility(View.VISIBLE);
            // For example, score "5" shows as "+ 5".
            promptScore.setText("+ " + score);
        }

        if (!TextUtils.isEmpty(content)) {
            promptContent.setVisibility(View.VISIBLE);
            promptContent.setText(content);
        }

        showLayout(view);
    }

}
