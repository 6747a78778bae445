/*
 * Reads the JSON array stored under a key in the wrapped JSON object and returns it as a list of
 * strings.
 */
package app.json;

import java.io.Serializable;
import java.util.ArrayList;

import org.json.JSONArray;

import base.BaseViewModel;
import base.JsonParser;

public final class JsonStringList extends BaseViewModel implements Serializable {
    public ArrayList<String> getStringList(String key) {
        ArrayList<String> list = new ArrayList<>();
        // A missing key gives an empty list, not null.
        JSONArray array = (JSONArray) JsonParser.get(getJsonObject(), key);
        if (array != null) {
            int length = array.length();
            for (int i = 0; i < length; i++) {
                String value = (String) JsonParser.get(array, i);
                // Null elements are skipped, so the list can be shorter than the array.
                if (value != null) {
                    list.add(value);
                }
            }
        }
        return list;
    }
}
