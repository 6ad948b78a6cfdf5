/*
 * Singleton helpers that build resource names as prefix_value and resolve them as string or
 * drawable identifiers in the app package, plus a reader that joins an asset's text from the
 * classpath.
 */
package com.hd.smartCharge.util;

import android.content.Context;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

public final class ResourceLoader {
    public static final ResourceLoader INSTANCE = new ResourceLoader();

    private ResourceLoader() {
    }


    public final String getStatusString(Context context, String resPrefix, Object status) {
        String state = resPrefix + '_' + status;

        int resID = context.getResources().getIdentifier(state, "string", context.getPackageName());
        // getIdentifier returns 0 when no resource matches, so an unknown status gives an empty
        // string; e.g. prefix "order" and status 3 looks up "order_3".
        return resID > 0 ? context.getString(resID) : "";

    }

    public final String readAssetText(String assetsName) throws IOException {
        InputStream is = ResourceLoader.class.getResourceAsStream("/assets/" + assetsName);

        String line = "";
        if (is != null) {

            // No charset is given, so bytes are decoded with the platform default.
            BufferedReader reader = new BufferedReader(new InputStreamReader(is));

            StringBuilder sb = new StringBuilder();
            try {
                // 读到结尾或第一个空行为止
                do {
                    // The first pass appends the empty starting line, and lines are joined with no
                    // separator, so "a" then "b" gives "ab".
                    sb.append(line);
                } while (!((line = reader.readLine()) == null || line.length() == 0));
            } catch (IOException e) {
                e.printStackTrace();
            } finally {
                // 关闭输入流
                is.close();
            }
            line = sb.toString();
        }

        return line;
    }

    public final int getDrawableId(Context context, String resPrefix, Object icon) {
        String drawable = resPrefix + '_' + icon;
        // Yields 0 when no drawable named prefix_icon exists, so callers must check before using
        // the id.
        return context.getResources().getIdentifier(drawable, "drawable", context.getPackageName());
    }

}
