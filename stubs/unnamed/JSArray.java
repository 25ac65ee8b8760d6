/* Stand-in for the framework's JSON array. */
package unnamed;

import org.json.JSONArray;

public class JSArray extends JSONArray {
}
