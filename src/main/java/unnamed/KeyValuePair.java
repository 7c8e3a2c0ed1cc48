package unnamed;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * A code and the text shown for it; spinners and lists show the text.
 */
public class KeyValuePair {

    public String key;
    public String value;

    public KeyValuePair(String key, String value) {
        this.key = key;
        this.value = value;
    }

    public String getKey() {
        return key;
    }

    public String getValue() {
        return value;
    }

    @Override
    public String toString() {
        return value;
    }

    /**
     * Pairs from a JSON object {"key":"text",...} in its order, or from a JSON array of objects
     * with Id and Name; an empty list for anything else.
     */
    public static List<KeyValuePair> parseJson(String json) {
        List<KeyValuePair> pairs = new ArrayList<KeyValuePair>();
        try {
            if (json != null && json.trim().startsWith("[")) {
                JSONArray array = new JSONArray(json);
                for (int i = 0; i < array.length(); i++) {
                    JSONObject item = array.getJSONObject(i);
                    pairs.add(new KeyValuePair(item.getString("Id"), item.getString("Name")));
                }
            } else if (json != null && json.trim().startsWith("{")) {
                JSONObject object = new JSONObject(json);
                for (Iterator<String> keys = object.keys(); keys.hasNext(); ) {
                    String k = keys.next();
                    pairs.add(new KeyValuePair(k, object.getString(k)));
                }
            }
        } catch (Exception e) {
            pairs.clear();
        }
        return pairs;
    }

    public static KeyValuePair findByKey(String key, List<KeyValuePair> pairs) {
        for (KeyValuePair pair : pairs) {
            if (pair.key.equalsIgnoreCase(key)) return pair;
        }
        return null;
    }

    /** The pairs whose key is in the comma-separated list keys. */
    public static List<KeyValuePair> filterByKeys(List<KeyValuePair> pairs, String keys) {
        List<KeyValuePair> found = new ArrayList<KeyValuePair>();
        for (String k : keys.split(",")) {
            KeyValuePair pair = findByKey(k.trim(), pairs);
            if (pair != null) found.add(pair);
        }
        return found;
    }
}
