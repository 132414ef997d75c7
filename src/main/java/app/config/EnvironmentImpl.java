/*
 * Holds a fixed level, context and identifier, and answers string lookups from two sources. The
 * params map wins. Otherwise the lookup walks the JSON that the constructor read once from the
 * stream by slash-separated key. The stream is read to its end and closed during construction, so
 * getString never touches it.
 */
package app.config;

import android.content.Context;

import org.json.JSONObject;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.List;
import java.util.Map;

import app.environment.Environment;
import app.environment.Level;

/**
 * Environment built by EnvironmentBuilder. Strings come from the params map first, then from the
 * JSON read from the stream, where a key like "/client/app_id" walks nested objects.
 */
public class EnvironmentImpl implements Environment {
    private final Context context;
    private final String identifier;
    private final Level level;
    private final Map params;
    /**
     * Null when no stream was given or when reading or parsing failed; getString then answers only
     * from params.
     */
    private JSONObject json;

    public EnvironmentImpl(Context context, String identifier, Level level, InputStream stream, Map params, List items, Object extra) {
        this.context = context;
        this.identifier = identifier;
        this.level = level;
        this.params = params;
        if (stream != null) {
            try {
                StringBuilder text = new StringBuilder();
                BufferedReader reader = new BufferedReader(new InputStreamReader(stream, "UTF-8"));
                String line;
                while ((line = reader.readLine()) != null) {
                    // readLine strips line endings, so one newline is appended back per line
                    // before parsing.
                    text.append(line).append('\n');
                }
                reader.close();
                json = new JSONObject(text.toString());
            } catch (IOException | org.json.JSONException e) {
                // A read or parse failure does not stop construction; the environment still
                // builds, and every JSON lookup returns null.
                json = null;
            }
        }
    }

    @Override
    public Level getLevel() {
        return level;
    }

    @Override
    public Context getContext() {
        return context;
    }

    @Override
    public String getIdentifier() {
        return identifier;
    }

    @Override
    public String getString(String key) {
        // A key found in params wins even when the JSON holds the same path, and its value is
        // turned into text with toString.
        Object value = params.get(key);
        if (value != null) {
            return value.toString();
        }
        if (json == null || key == null) {
            return null;
        }
        Object node = json;
        // Empty segments are skipped, so "/client/app_id" and "client/app_id" both walk json →
        // client → app_id.
        for (String part : key.split("/")) {
            if (part.isEmpty()) {
                continue;
            }
            // Stepping into a non-object ends the lookup with null, e.g. "/a/b" where a is a
            // string.
            if (!(node instanceof JSONObject)) {
                return null;
            }
            node = ((JSONObject) node).opt(part);
        }
        // A missing key (opt gives null) or a path ending on an object yields null; numbers,
        // booleans and arrays come back as their text.
        return node == null || node instanceof JSONObject ? null : node.toString();
    }
}
