/*
 * Builds, for each mask in the list, one keyframe animation of type ShapePath to Path and one of
 * Integer to Integer, taken from that mask's members. The two lists run parallel to the mask list,
 * so index i in each belongs to mask i; three getters hand back the stored lists.
 */
package unnamed;

import android.graphics.Path;

import com.airbnb.lottie.model.content.Mask;

import java.util.ArrayList;
import java.util.List;

public class MaskAnimations {

    private final List<Mask> masks;
    private final List<BaseKeyframeAnimation<ShapePath, Path>> paths;
    private final List<BaseKeyframeAnimation<Integer, Integer>> opacities;

    public MaskAnimations(List<Mask> masks) {
        // The list is kept by reference, not copied.
        this.masks = masks;

        paths = new ArrayList<>(masks.size());
        opacities = new ArrayList<>(masks.size());
        for (int i = 0; i < masks.size(); i++) {
            paths.add(masks.get(i).b().a());
            opacities.add(masks.get(i).c().a());
        }
    }

    public List<Mask> getPaths() {
        return this.masks;
    }

    public List<BaseKeyframeAnimation<ShapePath, Path>> getOpacities() {
        return this.paths;
    }

    public List<BaseKeyframeAnimation<Integer, Integer>> getMasks() {
        return this.opacities;
    }
}
