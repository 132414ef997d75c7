/*
 * Builder that collects an identifier, a level that starts at LEVEL_0, an input stream, a map and
 * a list, then passes them with the given context to EnvironmentImpl. Only the stream has a
 * setter, so the identifier stays null and the map and list stay empty.
 */
package app.environment;

import android.content.Context;

import app.config.EnvironmentImpl;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public final class EnvironmentBuilder {

    public Environment build(Context application) {
        return new EnvironmentImpl(application, identifier, level, stream, params, items, null);
    }

    private String identifier;
    private Level level = Level.LEVEL_0;
    private InputStream stream;
    private final Map params = new HashMap<>();
    private final List items = new ArrayList<>();

    public EnvironmentBuilder setStream(InputStream inputStream) {
        this.stream = inputStream;
        return this;
    }
}
