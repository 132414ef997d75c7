/*
 * Abstract base for PayQuerySource types, offering a shared immutable empty list.
 */
package pay.store;

import java.util.Collections;
import java.util.List;

public abstract class AbstractPayList implements PayQuerySource {
    public static List emptyList() {
        return Collections.emptyList();
    }
}
