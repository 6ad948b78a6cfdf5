/*
 * A base OkHttp request body that sends the subclass object itself as JSON: each writeTo call
 * serializes the instance's fields with Gson and writes the UTF-8 bytes to the sink.
 */
package com.hd.smartCharge.base.net;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.hd.smartCharge.base.bean.IBaseBean;

import java.io.IOException;
import java.nio.charset.Charset;

import okhttp3.MediaType;
import okhttp3.RequestBody;
import okio.BufferedSink;

public abstract class ChargeRequestBody extends RequestBody implements IBaseBean {

  @Override
  public MediaType contentType() {
    return MediaType.parse("application/json");
  }

  @Override
  public void writeTo(BufferedSink sink) throws IOException {
    String content = new Gson().toJson(this);
    // An empty string writes nothing, which leaves a zero-length body.
    if (!TextUtils.isEmpty(content)) {
      sink.write(content.getBytes(Charset.forName("UTF-8")));
    }
  }
}
