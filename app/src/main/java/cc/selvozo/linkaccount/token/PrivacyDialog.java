/*
 * Full-screen dialog that shows a web page with a title bar, a progress bar and a back button.
 * onCreate inflates privacy_dialog_layout, applies the colors and back icon passed to the
 * constructor, and sets up the WebView so that link navigations stay inside it. The page title
 * fills the title bar, and the progress bar hides once loading reaches 100. The back button
 * dismisses the dialog and does not step back through WebView history.
 */
package cc.selvozo.linkaccount.token;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cc.selvozo.linkaccount.R;
import androidx.core.content.ContextCompat;

import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSWebLoadInstrument;
import com.networkbench.agent.impl.instrumentation.NBSWebViewClient;

@NBSInstrumented
public class PrivacyDialog extends Dialog {
    private String url;
    private int backgroundColor;
    private String iconName;
    private Drawable icon;
    private int textColor;

    private WebView webView;
    private TextView titleView;
    private ProgressBar progressBar;
    private ImageView backButton;
    private RelativeLayout privacyLayout;

    /**
     * backgroundColor and textColor must be color resource ids, because onCreate resolves them
     * with ContextCompat.getColor. iconName is used only when icon is null.
     */
    public PrivacyDialog(Context context, String url, int backgroundColor, String iconName, Drawable icon, int textColor) {
        super(context);
        this.url = url;
        this.backgroundColor = backgroundColor;
        this.iconName = iconName;
        this.icon = icon;
        this.textColor = textColor;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.privacy_dialog_layout);
        webView = findViewById(R.id.webview);
        titleView = findViewById(R.id.title);
        titleView.setTextColor(ContextCompat.getColor(getContext(), textColor));
        progressBar = findViewById(R.id.progressBar);
        backButton = findViewById(R.id.back);
        privacyLayout = findViewById(R.id.privacy_rl);
        privacyLayout.setBackgroundColor(ContextCompat.getColor(getContext(), backgroundColor));
        // An explicit Drawable takes priority. Otherwise iconName is looked up as a drawable
        // resource in the app's own package, and getIdentifier returns 0 when no drawable has that
        // name.
        if (icon != null){
            backButton.setImageDrawable(icon);
        }else {
            int backBtnDrawableID = getContext().getResources().getIdentifier(iconName, "drawable",
                    getContext().getPackageName());
            backButton.setImageResource(backBtnDrawableID);
        }

        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dismiss call sits between NBSActionInstrumentation's enter and exit calls,
                // so the instrumentation records the whole click.
                NBSActionInstrumentation.onClickEventEnter(v, this);
                PrivacyDialog.this.dismiss();
                NBSActionInstrumentation.onClickEventExit();
            }
        });
        webView.getSettings().setJavaScriptEnabled(true);
        webView.loadUrl(url);
        NBSWebLoadInstrument.setWebViewClient(webView,new NBSWebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Returning true after loading the new URL in this same view keeps every link
                // inside the dialog instead of handing it to another app.
                view.loadUrl(url);
                return true;
            }
        });
        webView.setWebChromeClient(new WebChromeClient(){
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                // Progress runs from 0 to 100. Any value below 100 shows the bar and sets its
                // level, and 100 hides it. For a page reporting 30, 70 and then 100, the bar shows
                // 30, moves to 70, and then disappears.
                if (newProgress == 100){
                    progressBar.setVisibility(View.GONE);
                }else {
                    progressBar.setVisibility(View.VISIBLE);
                    progressBar.setProgress(newProgress);
                }
            }

            @Override
            public void onReceivedTitle(WebView view, String title) {
                // The title bar shows whatever title the loaded page reports, replacing the
                // previous one.
                titleView.setText(title);
            }
        });

        // A background of color 0 (fully transparent) and a MATCH_PARENT layout on both axes make
        // the dialog fill the whole window. These window calls run after setContentView in
        // onCreate.
        getWindow().setBackgroundDrawable(new ColorDrawable(0));
        getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
    }
}
