/*
 * Static helpers that read this install's values from one private preferences file and send GET,
 * JSON POST and multipart requests through the networking library, with every URL first passed
 * through backendUrl. The stored context is set only by init, so getPrefs and every getter built
 * on it depend on init having run. verifyPurchase stands apart: it checks a signature locally and
 * sends nothing.
 */
package common.app.net.api;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;
import android.util.Base64;

import com.network.Network;

import java.io.File;
import java.security.KeyFactory;
import java.security.PublicKey;
import java.security.Signature;
import java.security.spec.X509EncodedKeySpec;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.UUID;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONException;
import org.json.JSONObject;

import app.api.JsonListener;
import app.api.ProgressListener;
import app.api.ResultListener;
import app.api.TextListener;

/**
 * The app's one door to its preferences and to the backend. Requests are sent through the
 * networking library and end in the given ResultListener on the main thread.
 *
 * The Java system property "backend.url" (for example http://127.0.0.1:8099), when set, replaces
 * the scheme and host of every request URL, keeping its path and query; unset, URLs go as written.
 */
public final class ApiClient {
    private static final String PREFS_NAME = "renremex_prefs";
    /** Scheme, "://" and host with any port: the part of a URL that backend.url replaces. */
    private static final Pattern ORIGIN = Pattern.compile("[a-zA-Z][a-zA-Z0-9+.-]*://[^/?#]*");
    /**
     * Null until init runs, and getPrefs would then throw a NullPointerException.
     */
    private static Context context;

    private ApiClient() {
    }

    /** Called once from the Application's start. */
    public static void init(Context context) {
        // Keeping the application context instead of the one passed in means this static field
        // holds no activity.
        ApiClient.context = context.getApplicationContext();
    }

    public static SharedPreferences getPrefs() {
        return context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }

    public static String getUserId() {
        return getPrefs().getString("userId", null);
    }

    public static boolean isRegistered() {
        return getPrefs().getBoolean("registered", false);
    }

    /** This install's device token: made once as a random UUID and kept under "deviceId". */
    public static String getDeviceToken() {
        String token = getPrefs().getString("deviceId", null);
        // On the first call, the new token is saved with apply. apply updates the in-memory
        // preferences at once and writes to disk later, so the next call already returns the same
        // value.
        if (token == null) {
            token = UUID.randomUUID().toString();
            getPrefs().edit().putString("deviceId", token).apply();
        }
        return token;
    }

    public static String getGcmId() {
        return getPrefs().getString("gcmId", null);
    }

    /** The ids of the notices already opened, as stored (a JSON array text), or null. */
    public static String getSeenIds() {
        return getPrefs().getString("seenId", null);
    }

    public static String getProfileImageUrl() {
        return getPrefs().getString("imageUrl", null);
    }

    /** GET; the reply text goes to the listener. */
    public static void get(ResultListener listener, String url) {
        Network.getText(backendUrl(url), new TextListener(listener));
    }

    /** POST of the JSON object; the reply, parsed as a JSON object, goes on as text. */
    public static void post(ResultListener listener, JSONObject json, String url) {
        Network.postJson(backendUrl(url), json, new JsonListener(listener));
    }

    /**
     * The profile upload: every field of the JSON text as a text part, plus the file (when it
     * exists) as part "image", which then takes the place of any "image" field.
     *
     * @throws IllegalArgumentException when json is not a JSON object
     */
    public static void upload(ResultListener listener, String json, String url, File file) {
        // A file that is null or not on disk is sent as no file at all, and in that case an
        // "image" field from the JSON is kept as text.
        boolean withFile = file != null && file.exists();
        // LinkedHashMap keeps the parts in the order the JSON keys were iterated.
        Map<String, String> fields = new LinkedHashMap<>();
        try {
            JSONObject object = new JSONObject(json);
            for (Iterator<String> keys = object.keys(); keys.hasNext(); ) {
                String key = keys.next();
                if (!(withFile && key.equals("image"))) {
                    // Every value is turned into text: the number 1 becomes "1", and a nested
                    // object becomes its JSON text.
                    fields.put(key, String.valueOf(object.get(key)));
                }
            }
        } catch (JSONException e) {
            // The parse failure is rethrown unchecked, so the caller sees it at once instead of
            // getting an upload with fields missing.
            throw new IllegalArgumentException("Upload fields are not a JSON object: " + json, e);
        }
        Network.upload(backendUrl(url), fields, "image", withFile ? file : null,
                new ProgressListener(), new JsonListener(listener));
    }

    /**
     * Checks an in-app purchase: signedData must carry a valid SHA1withRSA signature (base64) made
     * with the private half of the X.509 public key (base64). Any bad or missing input is false.
     */
    public static boolean verifyPurchase(String productId, String base64PublicKey, String signedData, String signature) {
        try {
            // A malformed base64 key makes decode throw IllegalArgumentException, which the catch
            // below turns into false.
            byte[] key = Base64.decode(base64PublicKey, Base64.DEFAULT);
            PublicKey publicKey = KeyFactory.getInstance("RSA").generatePublic(new X509EncodedKeySpec(key));
            Signature verifier = Signature.getInstance("SHA1withRSA");
            verifier.initVerify(publicKey);
            // The signature covers the exact UTF-8 bytes of signedData, so any change to that
            // text, even whitespace, fails the check.
            verifier.update(signedData.getBytes("UTF-8"));
            return verifier.verify(Base64.decode(signature, Base64.DEFAULT));
        } catch (Exception e) {
            // Every failure, from key parsing to verification, ends here as false. Nothing is
            // rethrown or logged.
            return false;
        }
    }

    /** Swaps the scheme and host of url for the "backend.url" property, when it is set. */
    private static String backendUrl(String url) {
        String backend = System.getProperty("backend.url");
        // TextUtils.isEmpty treats null and "" alike, so an empty property value counts as unset.
        if (TextUtils.isEmpty(backend)) {
            return url;
        }
        Matcher origin = ORIGIN.matcher(url);
        // Example: with the property set and a URL whose origin is followed by
        // /apis/public/api/chat/7, lookingAt matches up to that slash, and the result is the
        // property value plus /apis/public/api/chat/7. A URL with no scheme, such as a bare path,
        // does not match and is returned unchanged.
        return origin.lookingAt() ? backend + url.substring(origin.end()) : url;
    }
}
