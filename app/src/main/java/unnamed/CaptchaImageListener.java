package unnamed;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.widget.ImageView;

import com.jaltavia.loader.ImageLoader;
import com.tortemex.news2.widget.IfengUserAccountLayout;

/**
 * 注册页的图片验证码：新图到了就显示，并清空已输入的图片验证码（旧的已失效）；加载失败时清空图片。
 */
public class CaptchaImageListener implements ImageLoader.ImageDisplayer {

    private final IfengUserAccountLayout layout;

    public CaptchaImageListener(IfengUserAccountLayout layout) {
        this.layout = layout;
    }

    @Override
    public void prepare(ImageView view) {
    }

    @Override
    public void display(ImageView view, BitmapDrawable drawable) {
        if (view == null || drawable == null) {
            fail(view);
            return;
        }
        view.setImageDrawable(drawable);
        if (view == IfengUserAccountLayout.getCaptchaImage(layout)) {
            IfengUserAccountLayout.getImageCodeEdit(layout).setText("");
        }
    }

    @Override
    public void display(ImageView view, BitmapDrawable drawable, Context context) {
        display(view, drawable);
    }

    @Override
    public void fail(ImageView view) {
        if (view != null) {
            view.setImageDrawable(null);
        }
    }
}
