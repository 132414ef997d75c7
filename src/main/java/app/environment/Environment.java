/*
 * Contract for an environment: its level, Android context, identifier, and string lookup by key.
 */
package app.environment;

import android.content.Context;

public interface Environment {
    Level getLevel();
    Context getContext();

    String getIdentifier();
    String getString(String key);
}
