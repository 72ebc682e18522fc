/*
 * Shows a full-screen dialog with a reward button and a close view, and tells an optional listener
 * which one closed it: false for the reward button, true for the close view. Touches outside the
 * dialog do not close it. The constructor registers the dialog as its own dismiss listener before
 * building the views, so the isShowing flag set in show() is cleared on every dismissal and a
 * later show() works again. Repeated show() calls while the dialog is open do nothing.
 */
package unnamed;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.tortemex.news2.R;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;

public class HourRewardDialog extends Dialog implements DialogInterface.OnDismissListener {
    private Context context;
    private TextView titleView;
    private TextView descView;
    private TextView rewardButton;
    /**
     * Guards against showing twice; it is set after super.show() and cleared only in onDismiss.
     */
    private boolean isShowing = false;
    private HourRewardListener listener;
    private TextView subtitleView;
    private TextView closeView;

    public HourRewardDialog(@NonNull Context context,HourRewardListener listener) {
        super(context, R.style.normal_dialog);
        setOnDismissListener(this);
        this.context = context;
        this.listener = listener;
        setCanceledOnTouchOutside(false);
        setupViews();
    }

    private void setupViews() {
        setContentView(R.layout.dialog_push_detain);
        titleView = findViewById(R.id.tv_hour_reward_title);
        subtitleView = findViewById(R.id.tv_hour_reward_sec_title);
        descView = findViewById(R.id.tv_hour_desprtion);
        rewardButton = findViewById(R.id.tv_hour_reward_button);
        // The icon is dimmed to 70% opacity in night mode and kept fully opaque otherwise.
        if(AppConfig.isNightMode) {
            findViewById(R.id.icon).setAlpha(0.7f);
        } else {
            findViewById(R.id.icon).setAlpha(1.0f);
        }

        rewardButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NBSActionInstrumentation.onClickEventEnter(v, this);
                // Dismisses first, then reports false; with a null listener the button just closes
                // the dialog.
                dismiss();
                if(listener != null) {
                    listener.onResult(false);
                }
                NBSActionInstrumentation.onClickEventExit();
            }
        });
        closeView = findViewById(R.id.iv_dialog_hour_reward_news_close);
        closeView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NBSActionInstrumentation.onClickEventEnter(v, this);
                // Same as the reward button but reports true.
                dismiss();
                if(listener != null) {
                    listener.onResult(true);
                }
                NBSActionInstrumentation.onClickEventExit();
            }
        });
        Window window = getWindow();
        // Without a window the click listeners are still set, but the layout keeps its default
        // size.
        if(window == null) {
            return;
        }
        WindowManager.LayoutParams attributes = window.getAttributes();
        // MATCH_PARENT on both axes lets the layout cover the whole screen.
        attributes.width = ViewGroup.LayoutParams.MATCH_PARENT;
        attributes.height = ViewGroup.LayoutParams.MATCH_PARENT;
        window.setAttributes(attributes);
    }

    @Override
    public void show() {
        if(isShowing) {
            return;
        }
        super.show();
        isShowing = true;
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        isShowing = false;
    }

    public interface HourRewardListener {
        void onResult(boolean isAccurate);
    }
}
