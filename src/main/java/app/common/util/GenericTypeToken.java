/*
 * Public Gson TypeToken subclass; anonymous subclasses of it capture the generic type argument.
 */
package app.common.util;

import com.google.gson.reflect.TypeToken;

public class GenericTypeToken<T> extends TypeToken<T> {
}
