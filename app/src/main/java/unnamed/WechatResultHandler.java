/*
 * Handler that shows each message whose what is one of six listed string resource ids as a short
 * toast of that string, on the Handler's looper. Every other what is ignored.
 */
package unnamed;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.tortemex.news2.R;

public class WechatResultHandler extends Handler {

    private Context context;

    public WechatResultHandler(Context context) {
        this.context = context;
    }

    @Override
    public void handleMessage(Message msg) {
        switch (msg.what) {
            case R.string.weixin_share_content_fail:
            case R.string.errcode_success:
            case R.string.errcode_cancel:
            case R.string.errcode_deny:
            case R.string.weixin_uninstall_fail:
            case R.string.send_to_qq_error:
                new SafeToast(context).showShortRes(msg.what);
                break;
        }
    }
}
