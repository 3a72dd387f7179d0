/*
 * Orders component classes for ComponentManager by their @Priority annotation. Annotated classes
 * come first and higher values precede lower ones. Equal values, unannotated pairs and null
 * arguments compare as equal. compareByPriority applies the same rule statically, without an
 * instance.
 */
package app.ui.widget;

import java.util.Comparator;

/**
 * 优先级比较器
 *
 */
public final class PriorityComparator implements Comparator<Class<? extends PageLifecycle>> {

    public static int compareByPriority(Class<? extends PageLifecycle> arg0,
            Class<? extends PageLifecycle> arg1) {
        if (arg0 == null || arg1 == null) {
            return 0; // 相等
        }
        Priority p0 = arg0.getAnnotation(Priority.class);
        Priority p1 = arg1.getAnnotation(Priority.class);
        // Example: value 5 against value 2 returns -1, so 5 sorts first; an annotated class with
        // value 0 still sorts before an unannotated one.
        if (p0 != null || p1 != null) {
            if (p0 != null && p1 == null) {
                return -1; // 优先级大的在前边
            } else if (p0 == null && p1 != null) {
                return 1; // 优先级大的在前边
            } else {
                // Reached only when both annotations are present, so neither dereference is on
                // null.
                if (p0.value() == p1.value()) {
                    return 0; // 相等
                } else if (p0.value() > p1.value()) {
                    return -1; // 优先级大的在前边
                } else {
                    return 1; // 优先级大的在前边
                }
            }
        }
        return 0; // 相等
    }

    @Override
    public int compare(Class<? extends PageLifecycle> arg0, Class<? extends PageLifecycle> arg1) {
        if (arg0 == null || arg1 == null) {
            return 0; // 相等
        }
        Priority p0 = arg0.getAnnotation(Priority.class);
        Priority p1 = arg1.getAnnotation(Priority.class);
        if (p0 != null || p1 != null) {
            if (p0 != null && p1 == null) {
                return -1; // 优先级大的在前边
            } else if (p0 == null && p1 != null) {
                return 1; // 优先级大的在前边
            } else {
                if (p0.value() == p1.value()) {
                    return 0; // 相等
                } else if (p0.value() > p1.value()) {
                    return -1; // 优先级大的在前边
                } else {
                    return 1; // 优先级大的在前边
                }
            }
        }
        return 0; // 相等
    }

}
