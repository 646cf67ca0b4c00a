/*
 * Parses a property list from a file or an app asset and returns it as a map only when its root is
 * a dictionary. Both public methods pass the parsed root to toMap and turn any exception into
 * null, so a caller cannot tell a missing source from bad content.
 */
package lib.core.utils.data;

import android.content.res.AssetManager;

import com.dd.plist.NSDictionary;
import com.dd.plist.NSObject;
import com.dd.plist.PropertyListParser;

import java.io.File;
import java.io.InputStream;
import java.util.Map;

/**
 * Reads a property list whose root is a dictionary into nested maps. Any failure gives null.
 */
public final class PlistParser {

    private PlistParser() {
    }

    public static Map<String, Object> parseFile(File file) {
        try {
            return toMap(PropertyListParser.parse(file));
        } catch (Exception e) {
            return null;
        }
    }

    public static Map<String, Object> parseAsset(AssetManager assets, String assetName) {
        // Try-with-resources closes the asset stream whether parsing succeeds or throws, and a
        // failure in open itself also ends in the catch.
        try (InputStream in = assets.open(assetName)) {
            return toMap(PropertyListParser.parse(in));
        } catch (Exception e) {
            return null;
        }
    }

    @SuppressWarnings("unchecked")
    private static Map<String, Object> toMap(NSObject root) {
        // An array or scalar root gives null rather than a cast error, and because the cast is
        // unchecked, nested values keep whatever Java types the library produces.
        return root instanceof NSDictionary ? (Map<String, Object>) root.toJavaObject() : null;
    }
}
