/*
 * Attaches a schema id to an element; runtime retention lets reflection read it.
 */
package schema.json;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@Retention(RetentionPolicy.RUNTIME)
public @interface SchemaId {
    String id() default "";
}
