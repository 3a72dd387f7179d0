/*
 * String names the patch loader resolves by reflection: a static field name and fully qualified
 * class names.
 */
package app.runtime;

public interface HotfixConstants {

    String DISPATCH_FIELD_NAME = "m__m";
    String SELRONEX_CLASS = "com.landaren.hotfix.runtime.Selronex";
    String DISPATCHER_CLASS = "com.landaren.hotfix.patch.PatchDispatcherImpl";

}
