/*
 * Volley request that sends an optional JSON body and turns the reply into an instance of a given
 * class with Gson. Headers live in a map that addHeader fills and getHeaders hands to Volley, so
 * they must be added before the request is queued. parseNetworkResponse decodes the bytes,
 * inflates gzip bodies, unwraps a member named "d" when present, and reports any decoding or
 * parsing failure as a ParseError.
 */
package net.sytador.common.utils.network;

import android.text.TextUtils;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.NetworkResponse;
import com.android.volley.ParseError;
import com.android.volley.Response;
import com.android.volley.toolbox.HttpHeaderParser;
import com.android.volley.toolbox.JsonRequest;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.util.HashMap;
import java.util.Map;
import java.util.zip.GZIPInputStream;

import org.json.JSONException;
import org.json.JSONObject;

public class GsonRequest<T> extends JsonRequest<T> {
    private Gson mGson;
    private Map<String, String> mHeaders;

    private Class<T> mJsonClass;

    private GsonRequest(int method,
                        String url,
                        JSONObject jsonRequest,
                        Response.Listener<T> listener,
                        Response.ErrorListener errorListener) {

        // A null body object becomes a null body string, so the request carries no content.
        super(method, url, (jsonRequest == null) ? null : jsonRequest.toString(), listener, errorListener);

        mHeaders = new HashMap<>();
        mGson = new Gson();
        setRetryPolicy();
    }

    public GsonRequest(Class<T> jsonClass,
                       String url,
                       JSONObject jsonRequest,
                       Response.Listener<T> listener,
                       Response.ErrorListener errorListener) {
        // Example: a null jsonRequest gives GET; an empty JSONObject still gives POST with body
        // {}.
        this(jsonRequest == null ? Method.GET : Method.POST, url, jsonRequest, listener, errorListener);
        mJsonClass = jsonClass;
        setRetryPolicy();
    }

    private void setRetryPolicy() {
        // A 10-second timeout and zero retries, so each request is tried once.
        setRetryPolicy(new DefaultRetryPolicy(10 * 1000, 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
    }

    @Override
    public Map<String, String> getHeaders() throws AuthFailureError {
        return mHeaders;
    }

    @Override
    protected Response<T> parseNetworkResponse(NetworkResponse response) {
        try {
            // The charset comes from the Content-Type header, falling back to UTF-8.
            String json = new String(response.data, HttpHeaderParser.parseCharset(response.headers, "utf-8"));
            String encoding = response.headers.get( "Content-Encoding" );

            if (encoding != null && encoding.equals("gzip")) {

                ByteArrayInputStream bis = new ByteArrayInputStream(response.data);
                GZIPInputStream gis = new GZIPInputStream(bis);
                InputStreamReader reader = new InputStreamReader(gis);
                BufferedReader in = new BufferedReader(reader);
                String read;

                // For gzip bodies the text is rebuilt from the inflated stream, with lines joined
                // without their line breaks.
                json = "";
                while ((read = in.readLine()) != null) {
                    json += read;
                }

                reader.close();
                in.close();
                gis.close();
            }

            // The body must be a JSON object; anything else throws JSONException and ends as a
            // ParseError.
            JSONObject response_object = new JSONObject(json);
            String data = null;
            try {
                data = response_object.getString("d");
            } catch (JSONException e) {
            }

            // A missing or empty "d" leaves the whole body as Gson's input; otherwise the string
            // value of "d" is parsed instead.
            if(!TextUtils.isEmpty(data)){
                json = data;
            }

            return Response.success(mGson.fromJson(json, mJsonClass), HttpHeaderParser.parseCacheHeaders(response));
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
            return Response.error(new ParseError(e));
        } catch (IOException e) {
            e.printStackTrace();
            return Response.error(new ParseError(e));
        } catch (JSONException e) {
            e.printStackTrace();
            return Response.error(new ParseError(e));
        } catch(JsonSyntaxException e) {
            e.printStackTrace();
            return Response.error(new ParseError(e));
        }
    }

    /**
     * Adding the same key again replaces the earlier value.
     */
    public void addHeader(String key, String value) {
        mHeaders.put(key, value);
    }
}
