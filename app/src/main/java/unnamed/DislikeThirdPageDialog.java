/*
 * Shows a bottom-anchored dialog the width of the screen, with a text box, a back control and a
 * submit control. Clicks go to a DislikeDialogListener: back calls onBack with the dialog's
 * context, and submit passes the trimmed text with page number 3 to onSubmit. setActionListener
 * must be called first, because both click paths skip their work while the listener is null.
 */
package unnamed;

import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;

import androidx.annotation.NonNull;

import com.tortemex.news2.IfengNewsApp;
import com.tortemex.news2.R;
import com.tortemex.news2.bean.ConfigurationInfo;

import java.util.List;

/**
 * Free-text feedback page. It has no selectable reasons, so getReasons always returns null.
 */
public class DislikeThirdPageDialog extends Dialog implements View.OnClickListener, DislikeDialog {

    protected Context context;
    private EditText inputView;
    private DislikeDialogListener actionListener;

    public DislikeThirdPageDialog(@NonNull Context context) {
        super(context, R.style.hour_reward_dialog);
        // Stored before initView runs, because initView reads this field to get the layout
        // inflater.
        this.context = context;
        initView();
    }

    private void initView() {
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(context.LAYOUT_INFLATER_SERVICE);
        View view = inflater.inflate(R.layout.layout_doc_dislike_third_page, null);
        setContentView(view);
        setCanceledOnTouchOutside(true);
        setCancelable(true);

        // The attributes are read, changed and written back so the slide-in animation and bottom
        // gravity take effect. setLayout then sets the width to the screen width and lets the
        // height wrap the content.
        Window window = getWindow();
        WindowManager.LayoutParams params = window.getAttributes();
        params.windowAnimations = R.style.DialogBottomAnimation_300ms;
        params.gravity = Gravity.BOTTOM;
        window.setAttributes(params);
        window.setLayout(DeviceInfoUtils.getScreenWidth(IfengNewsApp.getInstance()), ViewGroup.LayoutParams.WRAP_CONTENT);

        // Kept as a field because the submit click reads its text later. The back and submit views
        // only need their click listeners.
        inputView = (EditText) view.findViewById(R.id.dislike_input);
        View backLayout = view.findViewById(R.id.dislike_back);
        View submitLayout = view.findViewById(R.id.dislike_submit_button);

        backLayout.setOnClickListener(this);
        submitLayout.setOnClickListener(this);
    }

    public void setActionListener(DislikeDialogListener actionListener) {
        this.actionListener = actionListener;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // This dialog does not dismiss itself here. Closing it is left to the listener's
            // onBack.
            case R.id.dislike_back:
                if (actionListener != null) {
                    actionListener.onBack(getContext());
                }
                break;
            case R.id.dislike_submit_button:
                if (actionListener != null) {
                    // Trimmed so that whitespace-only input counts as empty. Empty text is still
                    // submitted, and the manager then posts nothing because there are no ids or
                    // text.
                    String text = inputView.getText().toString().trim();
                    if (!TextUtils.isEmpty(text)) {
                        SafeToast.showShortToastText(getContext(), getContext().getResources().getString(R.string.dislike_success));
                    }
                    // Page number 3 makes the manager send text-only feedback and give the
                    // listener empty lists.
                    actionListener.onSubmit(text, 3);
                }
                break;
            default:
        }
    }

    /**
     * Callers that read reasons must check for null, as collectReasons does before it loops.
     */
    @Override
    public List<ConfigurationInfo.BackReason.DefaultBackReasonBean.ReportReasonBean> getReasons() {
        return null;
    }
}
