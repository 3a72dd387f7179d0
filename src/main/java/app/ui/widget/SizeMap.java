package app.ui.widget;

import com.alibaba.security.biometrics.camera.size.AspectRatio;

import java.util.HashMap;
import java.util.Set;
import java.util.SortedSet;
import java.util.TreeSet;

/** Collection of {@link PreviewSize}s grouped by aspect ratio. */
public final class SizeMap {

  public final HashMap<AspectRatio, SortedSet<PreviewSize>> ratioToSizes = new HashMap<>();

  /**
   * Add a new {@link PreviewSize} to this collection.
   *
   * @param size The size to add.
   * @return {@code true} if it is added, {@code false} if it already exists and is not added.
   */
  private boolean addSize(PreviewSize size) {
    for (AspectRatio ratio : ratioToSizes.keySet()) {
      // Sizes are reduced by the common divisor, so 1920x1080 and 1280x720 both fall under 16:9.
      int divisor = AspectRatio.b(size.width, size.height);
      int ratioWidth = size.width / divisor;
      int ratioHeight = size.height / divisor;
      if (ratio.a == ratioWidth && ratio.b == ratioHeight) {
        final SortedSet<PreviewSize> sizes = ratioToSizes.get(ratio);
        // Duplicates are tested with compareTo, so an equal-area size of another shape counts as
        // present.
        if (sizes.contains(size)) {
          return false;
        } else {
          sizes.add(size);
          return true;
        }
      }
    }
    // A new ratio key is created when no existing key matches.
    final SortedSet<PreviewSize> sizes = new TreeSet<>();
    sizes.add(size);
    ratioToSizes.put(AspectRatio.a(size.width, size.height), sizes);
    return true;
  }

  /**
   * Removes the specified aspect ratio and all sizes associated with it.
   *
   * @param ratio The aspect ratio to be removed.
   */
  private void removeRatio(AspectRatio ratio) {
    ratioToSizes.remove(ratio);
  }

  private boolean isEmpty() {
    return ratioToSizes.isEmpty();
  }

  private void clear() {
    ratioToSizes.clear();
  }

  private Set<AspectRatio> getRatios() {

    return ratioToSizes.keySet();
  }

  /**
   * Returns null for a ratio that was never added.
   */
  public final SortedSet<PreviewSize> getSizes(AspectRatio ratio) {
    return ratioToSizes.get(ratio);
  }

}
