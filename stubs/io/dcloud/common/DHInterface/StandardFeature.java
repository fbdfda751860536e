// Stand-in for the web runtime (not served by any registry): a feature whose actions are its public
// methods taking (IWebview, JSONArray); an argument written as a JSON array stays an array.
package io.dcloud.common.DHInterface;

import org.json.JSONArray;
import org.json.JSONException;

public abstract class StandardFeature implements IFeature {
    @Override
    public String execute(IWebview webview, String action, String[] args) {
        JSONArray array = new JSONArray();
        for (String arg : args) {
            try {
                array.put(arg.startsWith("[") ? new JSONArray(arg) : arg);
            } catch (JSONException e) {
                array.put(arg);
            }
        }
        try {
            Object result = getClass().getMethod(action, IWebview.class, JSONArray.class).invoke(this, webview, array);
            return result == null ? null : result.toString();
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(action, e);
        }
    }

    @Override
    public void dispose(String name) {
    }

    @Override
    public void init(AbsMgr mgr, String name) {
    }
}
