package util;

import android.content.Context;
import android.graphics.Point;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import app.util.AssetJsonCache;

/**
 * Reads the point lists of the gift number effects ("assets/json/vNNN.json": a JSON array of
 * points, each {"x": .., "y": ..} or [x, y], on a 1920-wide design) and keeps them in
 * AssetJsonCache.
 */
public abstract class AssetJsonReader {

    private static final String ASSETS_PREFIX = "assets/";

    /**
     * The cached list for the path, else the file read and parsed into a list of Point.
     */
    public static List readAsset(Context context, String path) throws IOException {
        List cached = AssetJsonCache.getCachedList(path);
        if (cached != null) {
            return cached;
        }
        String name = path.startsWith(ASSETS_PREFIX) ? path.substring(ASSETS_PREFIX.length()) : path;
        String json;
        try (InputStream in = context.getAssets().open(name)) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) != -1) {
                out.write(buffer, 0, n);
            }
            json = out.toString("UTF-8");
        }
        List<Point> points = new ArrayList<>();
        try {
            JSONArray array = new JSONArray(json);
            for (int i = 0; i < array.length(); i++) {
                Object item = array.get(i);
                if (item instanceof JSONObject) {
                    JSONObject point = (JSONObject) item;
                    points.add(new Point(point.getInt("x"), point.getInt("y")));
                } else if (item instanceof JSONArray) {
                    JSONArray point = (JSONArray) item;
                    points.add(new Point(point.getInt(0), point.getInt(1)));
                }
            }
        } catch (JSONException e) {
            throw new IOException("bad point list " + path, e);
        }
        AssetJsonCache.cacheList(points, path);
        return points;
    }
}
