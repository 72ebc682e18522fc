/*
 * Shows a full-screen dialog with a click-the-characters image captcha and turns the user's taps
 * into an SMS code request. loadCode posts a form to the captcha endpoint, parses the JSON reply
 * into GraphWrapper, decodes the Base64 image from GraphData, fills the prompt through showWords,
 * and hands the bitmap and expected tap count to the GraphView. submit checks the recorded taps
 * against that count. submitTouches then passes them to an SmsRequester, along with the stored
 * mobile, graphData and resultListener. The graphData field links the two phases: it is null until
 * a load succeeds, and submit returns early before then.
 */
package com.tortemex.news2.usercenter.activity;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.util.Base64;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.tortemex.news2.R;
import com.tortemex.news2.usercenter.view.GraphView;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSBitmapFactoryInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSGsonInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;

import java.io.IOException;
import java.io.Serializable;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

import unnamed.AppConfig;
import unnamed.HttpClientManager;
import unnamed.IfengLogger;
import com.google.gson.Gson;
import unnamed.SafeToast;

/**
 * 图形验证码
 */
@NBSInstrumented
public class GraphCodeDialog extends Dialog implements DialogInterface.OnCancelListener, View.OnClickListener {

    private String mobile;

    /**
     * Set by showWords from the same reply that configures graphView, so submit and submitTouches
     * always refer to the image currently shown.
     */
    private GraphData graphData = null;

    public GraphView graphView;
    TextView hintText;

    public GraphCodeDialog(@NonNull Context context) {
        this(context, R.style.normal_dialog);
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    /**
     * Window setup and view binding run here, so the views exist right after construction; the
     * one-argument constructor delegates here with the normal_dialog style.
     */
    public GraphCodeDialog(@NonNull Context context, int themeResId) {

        super(context, themeResId);
        initWindow();
        bindViews();
    }

    /**
     * Makes the dialog fill the screen, centred, with a 30% dim behind it; FLAG_LAYOUT_NO_LIMITS
     * lets the window extend past the screen decorations.
     */
    private void initWindow() {
        Window window = getWindow();
        window.setContentView(R.layout.valide_graphcode);

        DisplayMetrics dm = new DisplayMetrics();
        WindowManager windowManager = (WindowManager) getContext().getSystemService(Context.WINDOW_SERVICE);
        windowManager.getDefaultDisplay().getMetrics(dm);
        WindowManager.LayoutParams lp = window.getAttributes();

        lp.windowAnimations = R.style.CommentDialogAnimation;
        lp.gravity = Gravity.CENTER;
        lp.dimAmount = 0.3f;
        lp.width = ViewGroup.LayoutParams.MATCH_PARENT;
        lp.height = ViewGroup.LayoutParams.MATCH_PARENT;
        // Plain assignment replaces any flags the window already carried instead of adding to
        // them.
        lp.flags =  WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS
                | WindowManager.LayoutParams.FLAG_DIM_BEHIND;
        window.setAttributes(lp);
    }


    private void bindViews() {

        graphView = (GraphView) findViewById(R.id.img_graphview);
        hintText = (TextView) findViewById(R.id.tv_validate_hint);
        findViewById(R.id.btn_grapha_confirm).setOnClickListener(this);
        findViewById(R.id.refresh_icon).setOnClickListener(this);
        findViewById(R.id.refresh_text).setOnClickListener(this);
        findViewById(R.id.img_grapha_close).setOnClickListener(this);
    }

    /**
     * Stores the new captcha data and builds the prompt by wrapping each character in quotes, so
     * words "AB" gives “A”“B” after the click-in-order text. The label is set through the owner
     * activity's UI thread because this runs from the network callback, so an owner activity must
     * have been set before loadCode.
     */
    private void showWords(GraphData graphData1) {

        graphData = graphData1;

        final StringBuilder builder = new StringBuilder();
        char[] charArray = graphData.words.toCharArray();
        for (char aCharArray : charArray) {
            builder.append("“" + aCharArray + "”");
        }
        getOwnerActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                TextView textView = (TextView) findViewById(R.id.tv_graph_description);
                textView.setText("请依次点击：" + builder.toString());
            }
        });
    }

    @Override
    public void onClick(View v) {
        NBSActionInstrumentation.onClickEventEnter(v, this);
        switch (v.getId()) {

            case R.id.btn_grapha_confirm:
                submit();
                break;
            case R.id.img_grapha_close:
                dismiss();
                break;
            case R.id.refresh_icon:
            // Both refresh controls pass false, so they always fetch a new image regardless of
            // hintShown.
            case R.id.refresh_text:
                loadCode(false);
                break;
            default:
                break;
        }
        NBSActionInstrumentation.onClickEventExit();
    }

    /**
     * Example: with graphData.length 3 and two taps recorded, a toast asks for 3 characters and
     * nothing is sent; three or more taps go on to submitTouches.
     */
    public void submit() {
        if (graphData == null)
            return;

        List<GraphView.TouchPoint> touchSet = graphView.getTouchSet();
        if (touchSet.size() < graphData.length) {
            SafeToast.showShortToastText(getContext(), "请选择" + graphData.length + "个字");
            return;
        }

        submitTouches(touchSet);
    }

    @Override
    public void onCancel(DialogInterface dialog) {
    }

    /**
     * True from a displayed showHint until the next successful load; it gates loadCode calls made
     * with isfromDialog true.
     */
    private boolean hintShown = false;

    /**
     * Displays the hint only for non-empty text while the dialog is showing, and returns whether
     * it did.
     */
    public boolean showHint(String hint) {
        if (!TextUtils.isEmpty(hint) &&
                isShowing()) {
            hintShown = true;
            hintText.setVisibility(View.VISIBLE);
            hintText.setText(hint);
            return true;
        }

        return false;
    }

    /**
     * With isfromDialog true, a new captcha is fetched only after showHint has displayed a hint;
     * otherwise the call is ignored. The request is asynchronous, and a network failure is only
     * logged, leaving the current image in place.
     */
    public void loadCode(boolean isfromDialog) {

        if (isfromDialog && !hintShown)
            return;

        Map<String, String> params = new HashMap<>();
        params.put("platform", "c");
        params.put("systemid", "7");
        params.put("type", "1");
        HttpClientManager.getInstance().postFormAsync(AppConfig.graphCodeUrl, params, new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                IfengLogger.logInfo("faile", e.toString());
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                if (response.isSuccessful()) {
                    String json = response.body().string();
                    Gson jsonParser = new Gson();
                    GraphWrapper wrapper = null;
                    // jsonParser is always a Gson here, so the instrumented fromJson branch
                    // is the one taken.
                    wrapper = (!(jsonParser instanceof Gson)
                            ? jsonParser.fromJson(json, GraphWrapper.class)
                            : NBSGsonInstrumentation.fromJson(jsonParser, json, GraphWrapper.class));
                    // A code of 1 marks a successful reply. Any other code, or an image that does
                    // not decode, leaves the dialog unchanged.
                    if (wrapper.code == 1) {
                        Bitmap convertBitmap = wrapper.data.getConvertBitmap();
                        if (convertBitmap == null)
                            return;

                        showWords(wrapper.data);
                        GraphView.GraphConfig graphConfig = new GraphView.GraphConfig();
                        graphConfig.bitmap = convertBitmap;
                        graphConfig.imagePath = wrapper.data.words;
                        graphConfig.imageWidth = convertBitmap.getWidth();
                        graphConfig.imageHeight = convertBitmap.getHeight();
                        graphConfig.maxPoints = wrapper.data.length;
                        graphView.setConfig(graphConfig);
                        // Clearing the flag and hiding the hint mark the image as fresh, so a
                        // later isfromDialog reload needs a new hint first.
                        hintShown = false;
                        getOwnerActivity().runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                hintText.setVisibility(View.INVISIBLE);
                            }
                        });
                    }
                }
            }
        });
    }

    /**
     * Channel "1" with needCaptcha set makes SmsRequester add graphData's id and the tap
     * coordinates to the form. The result reaches resultListener on the owner activity's UI
     * thread.
     */
    public void submitTouches(List<GraphView.TouchPoint> touchSet) {

        SmsRequester.RequestBuilder requestBuilder = new SmsRequester.RequestBuilder();
        requestBuilder.setMobile(mobile)
                .setChannel("1")
                .setContext(getOwnerActivity())
                .setCallback(resultListener)
                .setTouchPositions(touchSet)
                .setNeedCaptcha(true)
                .setGraphData(graphData);
        requestBuilder.build().send();
    }

    private SmsRequester.ResultCallback resultListener;

    public void setResultListener(SmsRequester.ResultCallback resultListener) {
        this.resultListener = resultListener;
    }

    class GraphWrapper implements Serializable {

        private static final long serialVersionUID = 5922601443754099615L;
        public int code;
        public GraphData data;
        public String msgcode;
        public String message;
    }

    @NBSInstrumented
    class GraphData implements Serializable {

        private static final long serialVersionUID = 2048993308448157156L;
        private String image;  // base64
        public int length;
        public String words;
        public String id;

        /**
         * Returns null for an empty image string. Otherwise it takes the segment after the first
         * comma, as in a data URI with a media-type prefix, decodes it from Base64 and builds a
         * bitmap from the bytes.
         */
        public Bitmap getConvertBitmap() {

            if (TextUtils.isEmpty(image))
                return null;

            String base64Str = image.split(",")[1];
            byte[] b = Base64.decode(base64Str, Base64.DEFAULT);
            return NBSBitmapFactoryInstrumentation.decodeByteArray(b, 0, b.length);
        }
    }
}
