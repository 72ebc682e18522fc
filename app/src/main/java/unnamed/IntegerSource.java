/*
 * Integer keyframe animation whose processor is a SourceAdapter over its keyframes; the
 * no-argument constructor passes 100 to the base.
 */
package unnamed;

import java.util.List;

public class IntegerSource extends BaseKeyframeAnimation2<Integer, Integer> {

	public IntegerSource() {
		super(100);
	}

	public IntegerSource(List<es<Integer>> keyframes) {
		super(keyframes);
	}

	@Override
	public au<Integer, Integer> createProcessor() {
		return new SourceAdapter(keyframes);
	}
}
