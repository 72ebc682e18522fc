/*
 * Interpolates GradientColor keyframe values into one reusable buffer sized from the first
 * keyframe's start value.
 */
package unnamed;

import java.util.List;

public class ShapeKeyframeInterpolator extends AbstractListItem {
    private final GradientColor valueBuffer;

    @Override
    Object getValueAt(Keyframe k, float keyProgress) {
        return interpolateShape(k, keyProgress);
    }

    public ShapeKeyframeInterpolator(List list) {
        super(list);

        // The list must not be empty; a null start value makes a zero-sized buffer.
        GradientColor initialShapePoint = (GradientColor)((Keyframe)list.get(0)).startValue;
        int pointSize = initialShapePoint != null ? initialShapePoint.getSize() : 0;
        valueBuffer = new GradientColor(new float[pointSize], new int[pointSize]);
    }
    GradientColor interpolateShape(Keyframe<GradientColor> k, float linearKeyframeProgress) {
        // The same buffer object is returned on every call, so a kept result changes on the next
        // call.
        valueBuffer.lerp(k.startValue, k.endValue, linearKeyframeProgress);
        return valueBuffer;
    }

}
