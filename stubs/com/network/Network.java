// Stand-in for the networking library that app.api was written for (the library is not served by
// any registry). It sends real HTTP through OkHttp and calls the listeners on the main thread.
package com.network;

import android.os.Handler;
import android.os.Looper;

import com.network.error.RequestError;
import com.network.listener.JsonRequestListener;
import com.network.listener.TextRequestListener;
import com.network.listener.TransferProgressListener;

import java.io.File;
import java.io.IOException;
import java.net.URLConnection;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.ResponseBody;
import okio.Buffer;
import okio.BufferedSink;
import okio.ForwardingSink;
import okio.Okio;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Sends requests asynchronously. Each request ends in exactly one listener call, made on the main
 * thread: a non-2xx status, a transport failure or (for JSON) an unparsable reply goes to onError.
 */
public final class Network {
    private static final MediaType JSON = MediaType.parse("application/json; charset=utf-8");
    private static final OkHttpClient CLIENT = new OkHttpClient();
    private static final AtomicInteger IN_FLIGHT = new AtomicInteger();

    private Network() {
    }

    /** Requests started whose listener has not yet run on the main thread. */
    public static int inFlight() {
        return IN_FLIGHT.get();
    }

    /** GET; the reply text goes to the listener. */
    public static void getText(String url, TextRequestListener listener) {
        send(url, null, listener, null);
    }

    /** POST of a JSON body; the reply is parsed as a JSON object. */
    public static void postJson(String url, JSONObject body, JsonRequestListener listener) {
        String text = body == null ? "{}" : body.toString();
        send(url, RequestBody.create(JSON, text), null, listener);
    }

    /**
     * POST of multipart/form-data: each field as a text part, plus the file (when non-null and
     * existing) as part {@code fileField}. Progress is reported as the body is written.
     */
    public static void upload(String url, Map<String, String> fields, String fileField, File file,
                              TransferProgressListener progress, JsonRequestListener listener) {
        MultipartBody.Builder form = new MultipartBody.Builder().setType(MultipartBody.FORM);
        for (Map.Entry<String, String> field : fields.entrySet()) {
            form.addFormDataPart(field.getKey(), field.getValue());
        }
        if (file != null && file.exists()) {
            String type = URLConnection.guessContentTypeFromName(file.getName());
            MediaType mediaType = MediaType.parse(type != null ? type : "application/octet-stream");
            form.addFormDataPart(fileField, file.getName(), RequestBody.create(mediaType, file));
        }
        RequestBody body = form.build();
        send(url, progress == null ? body : new ProgressBody(body, progress), null, listener);
    }

    private static void send(String url, RequestBody body, TextRequestListener text, JsonRequestListener json) {
        IN_FLIGHT.incrementAndGet();
        Request request;
        try {
            Request.Builder builder = new Request.Builder().url(url);
            if (body != null) {
                builder.post(body);
            }
            request = builder.build();
        } catch (RuntimeException e) {
            fail(text, json, new RequestError(0, "Bad URL " + url + ": " + e.getMessage()));
            return;
        }
        CLIENT.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                fail(text, json, new RequestError(0, e.toString()));
            }

            @Override
            public void onResponse(Call call, Response response) {
                String reply;
                try (ResponseBody responseBody = response.body()) {
                    reply = responseBody == null ? "" : responseBody.string();
                } catch (IOException e) {
                    fail(text, json, new RequestError(response.code(), e.toString()));
                    return;
                }
                if (!response.isSuccessful()) {
                    fail(text, json, new RequestError(response.code(), "HTTP " + response.code() + ": " + reply));
                } else if (text != null) {
                    onMain(() -> text.onResponse(reply));
                } else {
                    JSONObject parsed;
                    try {
                        parsed = new JSONObject(reply);
                    } catch (JSONException e) {
                        fail(null, json, new RequestError(response.code(), "Unparsable JSON: " + e.getMessage() + ": " + reply));
                        return;
                    }
                    onMain(() -> json.onResponse(parsed));
                }
            }
        });
    }

    private static void fail(TextRequestListener text, JsonRequestListener json, RequestError error) {
        onMain(() -> {
            if (text != null) {
                text.onError(error);
            } else {
                json.onError(error);
            }
        });
    }

    /** Runs the listener call on the main thread; the request stops counting once it has run. */
    private static void onMain(Runnable call) {
        new Handler(Looper.getMainLooper()).post(() -> {
            try {
                call.run();
            } finally {
                IN_FLIGHT.decrementAndGet();
            }
        });
    }

    /** Wraps a body and reports the bytes written so far to the main thread. */
    private static final class ProgressBody extends RequestBody {
        private final RequestBody body;
        private final TransferProgressListener listener;

        ProgressBody(RequestBody body, TransferProgressListener listener) {
            this.body = body;
            this.listener = listener;
        }

        @Override
        public MediaType contentType() {
            return body.contentType();
        }

        @Override
        public long contentLength() throws IOException {
            return body.contentLength();
        }

        @Override
        public void writeTo(BufferedSink sink) throws IOException {
            long total = contentLength();
            BufferedSink counting = Okio.buffer(new ForwardingSink(sink) {
                long written;

                @Override
                public void write(Buffer source, long byteCount) throws IOException {
                    super.write(source, byteCount);
                    written += byteCount;
                    long now = written;
                    new Handler(Looper.getMainLooper()).post(() -> listener.onProgress(now, total));
                }
            });
            body.writeTo(counting);
            counting.flush();
        }
    }
}
