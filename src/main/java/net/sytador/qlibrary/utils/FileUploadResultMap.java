package net.sytador.qlibrary.utils;

import android.text.TextUtils;

import java.util.HashMap;

/**
 * Result of the file upload server, which answers with comma separated "key:value" pairs, for
 * example "result:OK,path:/upload/a.jpg,conv_width:640". Only the first ':' of a pair splits it,
 * so values such as URLs keep their own colons.
 */
public class FileUploadResultMap extends HashMap<String, String> {

    public FileUploadResultMap(String response) {
        if (TextUtils.isEmpty(response)) {
            return;
        }

        for (String token : response.split(",")) {
            int index = token.indexOf(':');
            if (index > 0) {
                put(token.substring(0, index).trim(), token.substring(index + 1).trim());
            }
        }
    }
}
