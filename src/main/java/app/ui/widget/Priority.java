/*
 * Runtime-retained class annotation read by PriorityComparator. Classes that carry it sort before
 * those without it, higher values first, with a default of 0.
 */
package app.ui.widget;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * 组件优先级，数字越大表示优先级越高，组件的初始化等操作以优先级的高低为顺序，高优先级先进行
 *
 */
@Retention(RetentionPolicy.RUNTIME)
@Target({ElementType.TYPE})
public @interface Priority {
    int value() default 0;
}
