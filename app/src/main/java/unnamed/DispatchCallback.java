/*
 * Library-internal callback pair: one receives a partial key path, its depth, a match list and the
 * full path; the other receives a value and an optional LottieValueCallback.
 */
package unnamed;

import com.airbnb.lottie.model.KeyPath;
import com.airbnb.lottie.value.LottieValueCallback;

import androidx.annotation.Nullable;
import androidx.annotation.RestrictTo;

import java.util.List;

@RestrictTo(RestrictTo.Scope.LIBRARY)
public interface DispatchCallback {
  void dispatch(
      KeyPath currentPartialKeyPath, int depth, List<KeyPath> matches, KeyPath fullPath);

  <T> void dispatchValue(T value, @Nullable LottieValueCallback<T> callback);
}
