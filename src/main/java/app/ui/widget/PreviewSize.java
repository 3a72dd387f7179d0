/*
 * Immutable width and height pair. Two sizes are equal when both dimensions match, and they order
 * by area with the larger first.
 */
package app.ui.widget;

/**
 * A width and height pair.
 */

public final class PreviewSize implements Comparable {

  public final int width;

  public final int height;

  public PreviewSize(int width, int height) {
    this.width = width;
    this.height = height;
  }

  private int getWidth() {
    return width;
  }

  private int getHeight() {
    return height;
  }

  private int compareArea(PreviewSize another) {
    // Gives the other's area minus this area, so 1920x1080 before 1280x720 yields a negative
    // result and sorts first. Different shapes with equal area, such as 1600x900 and 1200x1200,
    // compare as 0, and a sorted set keeps only one of them.
    return another.width * another.height - width * height;
  }

  @Override
  public final int compareTo(Object another) {
    // Throws ClassCastException for any argument that is not a PreviewSize.
    return compareArea((PreviewSize) another);
  }

  @Override
  public final boolean equals(Object o) {
    if (o == null) {
      return false;
    }
    if (this == o) {
      return true;
    }
    if (o instanceof PreviewSize) {
      PreviewSize size = (PreviewSize) o;
      return width == size.width && height == size.height;
    }
    return false;
  }

  @Override
  public final int hashCode() {
    // Rotates width by 16 bits and XORs it with height. For example, 2x3 gives 131072 ^ 3 =
    // 131075.
    return height ^ ((width << 16) | (width >>> 16));
  }

  @Override
  public final String toString() {
    return width + "x" + height;
  }

}
