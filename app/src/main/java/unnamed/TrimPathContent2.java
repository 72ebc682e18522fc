/*
 * Holds a trim path's start, end and offset float animations and relays their updates. The
 * constructor registers each animation with the layer and subscribes itself to all three.
 * onValueChanged then forwards every update to the listeners added through addListener, in the
 * order they were added. setContents deliberately does nothing.
 */
package unnamed;

import com.airbnb.lottie.model.content.ShapeTrimPath;

import java.util.ArrayList;
import java.util.List;

public class TrimPathContent2 implements Content, BaseKeyframeAnimation.AnimationListener {
    /**
     * Listeners are only ever added; nothing here removes them, so each one is called on every
     * update.
     */
    private final List<BaseKeyframeAnimation.AnimationListener> listeners = new ArrayList<>();

    @Override
    public void onValueChanged() {
        // An index loop calls each listener once per animation update.
        for (int i = 0; i < listeners.size(); i++) {
            listeners.get(i).onValueChanged();
        }
    }

    @Override
    public void setContents(List<Content> contentsBefore, List<Content> contentsAfter) {
    }

    private final String name;
    private final boolean hidden;
    private final ShapeTrimPath.Type type;
    private final BaseKeyframeAnimation<?, Float> start;
    private final BaseKeyframeAnimation<?, Float> end;
    private final BaseKeyframeAnimation<?, Float> offset;

    public TrimPathContent2(BaseLayer layer, ShapeTrimPath trimPath) {
        name = trimPath.a();
        hidden = trimPath.f();
        type = trimPath.b();
        start = trimPath.d().a();
        end = trimPath.c().a();
        offset = trimPath.e().a();

        // The three animations are handed to the layer before this object subscribes to their
        // updates.
        layer.addAnimation(start);
        layer.addAnimation(end);
        layer.addAnimation(offset);

        start.addUpdateListener(this);
        end.addUpdateListener(this);
        offset.addUpdateListener(this);
    }

    @Override
    public String getName() {
        return name;
    }

    void addListener(BaseKeyframeAnimation.AnimationListener listener) {
        listeners.add(listener);
    }

    ShapeTrimPath.Type getType() {
        return type;
    }

    public BaseKeyframeAnimation<?, Float> getStart() {
        return start;
    }

    public BaseKeyframeAnimation<?, Float> getEnd() {
        return end;
    }

    public BaseKeyframeAnimation<?, Float> getOffset() {
        return offset;
    }

    public boolean isHidden() {
        return hidden;
    }
}
