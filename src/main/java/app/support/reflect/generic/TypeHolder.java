/*
 * Captures a generic type argument at runtime from the anonymous subclass's generic superclass
 * signature.
 */
package app.support.reflect.generic;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;

/**
 * Holds a generic type: subclass it anonymously, as new TypeHolder&lt;List&lt;X&gt;&gt;() {}, and read getType().
 */
public abstract class TypeHolder<T> {

    public Type getType() {
        // Throws ClassCastException when the direct superclass is TypeHolder used raw.
        return ((ParameterizedType) getClass().getGenericSuperclass()).getActualTypeArguments()[0];
    }
}
