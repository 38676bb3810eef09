package net.sytador.qlibrary.contents;

import com.android.volley.AuthFailureError;
import com.android.volley.Response;
import com.android.volley.toolbox.JsonObjectRequest;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * Volley request that posts a JSON body and answers with the JSON object of the response. Headers
 * are added with addHeader.
 */
public class QJsonObjectRequest extends JsonObjectRequest {

    private final Map<String, String> mHeaders = new HashMap<>();

    public QJsonObjectRequest(String url, JSONObject jsonRequest, Response.Listener<JSONObject> listener,
                              Response.ErrorListener errorListener) {
        super(Method.POST, url, jsonRequest, listener, errorListener);
    }

    public void addHeader(String key, String value) {
        mHeaders.put(key, value);
    }

    @Override
    public Map<String, String> getHeaders() throws AuthFailureError {
        return mHeaders;
    }
}
