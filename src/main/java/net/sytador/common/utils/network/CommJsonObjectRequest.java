package net.sytador.common.utils.network;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Response;
import com.android.volley.toolbox.JsonObjectRequest;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * Volley request that posts a JSON body and hands back the JSON object response, with headers
 * added through addHeader (see VolleyRequestHelper.createJsonRequest).
 */
public class CommJsonObjectRequest extends JsonObjectRequest {
    private Map<String, String> mHeaders;

    public CommJsonObjectRequest(String url, JSONObject jsonRequest,
                                 Response.Listener<JSONObject> listener,
                                 Response.ErrorListener errorListener) {
        // As GsonRequest: a null body gives a GET, any other a POST.
        super(jsonRequest == null ? Method.GET : Method.POST, url, jsonRequest, listener, errorListener);
        mHeaders = new HashMap<>();
        // Same 10 s timeout and no retries as GsonRequest.
        setRetryPolicy(new DefaultRetryPolicy(10 * 1000, 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
    }

    @Override
    public Map<String, String> getHeaders() throws AuthFailureError {
        return mHeaders;
    }

    public void addHeader(String key, String value) {
        mHeaders.put(key, value);
    }
}
