package lib.core.utils.data;

import java.util.Map;

/**
 * Reads values from nested maps by a path of keys, and merges nested maps.
 */
public final class MapUtils {

    private MapUtils() {
    }

    /**
     * The value at the path, or null when the map is null or a key on the way is missing or does
     * not lead to a map.
     */
    private static Object get(Map<String, ?> map, String... keys) {
        Object value = map;
        for (String key : keys) {
            if (!(value instanceof Map)) {
                return null;
            }
            value = ((Map<?, ?>) value).get(key);
        }
        return value;
    }

    private static Number getNumber(Map<String, ?> map, String... keys) {
        Object value = get(map, keys);
        if (value instanceof Number) {
            return (Number) value;
        }
        if (value instanceof String) {
            try {
                return Double.valueOf((String) value);
            } catch (NumberFormatException e) {
                return null;
            }
        }
        return null;
    }

    public static String getString(Map<String, ?> map, String defaultValue, String... keys) {
        Object value = get(map, keys);
        return value == null || value instanceof Map ? defaultValue : String.valueOf(value);
    }

    public static int getInt(Map<String, ?> map, int defaultValue, String... keys) {
        Number value = getNumber(map, keys);
        return value == null ? defaultValue : value.intValue();
    }

    public static float getFloat(Map<String, ?> map, float defaultValue, String... keys) {
        Number value = getNumber(map, keys);
        return value == null ? defaultValue : value.floatValue();
    }

    public static boolean getBoolean(Map<String, ?> map, boolean defaultValue, String... keys) {
        Object value = get(map, keys);
        if (value instanceof Boolean) {
            return (Boolean) value;
        }
        String text = String.valueOf(value);
        if ("true".equalsIgnoreCase(text) || "false".equalsIgnoreCase(text)) {
            return Boolean.parseBoolean(text);
        }
        return defaultValue;
    }

    @SuppressWarnings("unchecked")
    public static Map<String, ?> getMap(Map<String, ?> map, String... keys) {
        Object value = get(map, keys);
        return value instanceof Map ? (Map<String, ?>) value : null;
    }

    /**
     * Copies source into target: a map present on both sides is merged key by key, any other value
     * of source replaces target's.
     */
    @SuppressWarnings("unchecked")
    public static void merge(Map<String, Object> target, Map<String, ?> source) {
        for (Map.Entry<String, ?> entry : source.entrySet()) {
            Object old = target.get(entry.getKey());
            if (old instanceof Map && entry.getValue() instanceof Map) {
                merge((Map<String, Object>) old, (Map<String, ?>) entry.getValue());
            } else {
                target.put(entry.getKey(), entry.getValue());
            }
        }
    }
}
