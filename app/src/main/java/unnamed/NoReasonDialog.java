/*
 * Shows a dislike popup with a single option and no reasons to choose from, placed beside a feed
 * item. The window fills the screen with a dim, and tapping outside the option dismisses it. Once
 * laid out, the option is moved just left of the anchor and centred vertically on it. Tapping the
 * option sends the delete action to the callback, reports a dislike with one fixed reason, then
 * dismisses.
 */
package unnamed;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;

import com.tortemex.news2.R;
import com.tortemex.news2.channel.entity.ChannelItemBean;
import com.tortemex.news2.util.StatisticUtil;

import java.util.ArrayList;

/**
 * dislike popup without reason choices
 */
public class NoReasonDialog extends Dialog  {

    protected Context context;

    private int anchorX;

    private int anchorY;

    /**
     * Height of the tapped anchor view, used to centre the option vertically on it.
     */
    private int anchorHeight;

    protected String pageRef;

    private int position;

    private ChannelItemBean channelItem;

    private ChannelRenderHandler.ActionCallback callback;


    public NoReasonDialog(@NonNull Context context,
                          int anchorX,
                          int anchorY,
                          int anchorHeight,
                          String pageRef, ChannelRenderHandler.ActionCallback callback, ChannelItemBean channelItem, int position) {
        super(context, R.style.MyDialogActivityTheme);
        DeviceInfoUtils.adaptDialogForNotch(context, this);
        this.context = context;
        this.pageRef = pageRef;
        this.anchorX = anchorX;
        this.anchorY = anchorY;
        this.anchorHeight = anchorHeight;
        this.callback = callback;
        this.channelItem = channelItem;
        this.position = position;
        initViews();
    }

    private void initViews() {
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        LinearLayout layout = (LinearLayout) inflater.inflate(R.layout.ifeng_del_no_reason_popup_layout, null);

        setContentView(layout);
        setCanceledOnTouchOutside(true);
        setCancelable(true);
        Window window = getWindow();
        WindowManager.LayoutParams wl = window.getAttributes();
        wl.x = 0;
        wl.y = 0;
        wl.width = ViewGroup.LayoutParams.MATCH_PARENT;
        wl.height = ViewGroup.LayoutParams.MATCH_PARENT;
        wl.alpha = 1.0f;
        wl.windowAnimations = 0;
        wl.dimAmount = 0.3f;
        window.setAttributes(wl);
        layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
            }
        });

        final LinearLayout page = layout.findViewById(R.id.dislike_page_uninterested_ll);

        // The position is set in a posted runnable so that it runs after layout, when the option's
        // measured size is available. For example, anchorX 1000, width 300 and 8dp of 24px give x
        // = 676; anchorY 800, anchorHeight 60 and height 120 give y = 800 + 30 - 60 = 770.
        page.post(new Runnable() {
            @Override
            public void run() {
                int width = page.getMeasuredWidth();
                int height = page.getMeasuredHeight();
                page.setX(anchorX - width - DensityUtil.dp(8f));
                page.setY(anchorY + anchorHeight / 2 - height / 2);
            }
        });

        page.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The callback receives the same del_click action id that DislikeCallbackDialog
                // sends after reasons are submitted, together with the item and its position.
                if (null!=callback){
                    callback.actionCallback(R.id.del_click,position,channelItem);
                }
                ArrayList<String> selectedReason =new ArrayList<>();
                selectedReason.add("不感兴趣");
                ArrayList<String> buriedPoints =new ArrayList<>();
                // The reason list and buried-point list have one entry each, so they stay the same
                // size, with "0" as the buried point for the fixed reason.
                buriedPoints.add("0");
                StatisticUtil.reportDislike(channelItem, selectedReason, buriedPoints, null, null);
                dismiss();
            }
        });
    }

}
