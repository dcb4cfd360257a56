/*
 * Sends OTP requests and OTP verifications as signed JSON POSTs on AsyncTask worker threads, and
 * hands the parsed response to a callback on the main thread. Both tasks build a JSON body, sign
 * it with generateSignature, and send the signature in a "signature" header next to "service-id".
 * They write the body as UTF-8 and parse a 200 response as JSON. When the init param
 * "is_open_vietname_test_url" is "1", a fixed test URL replaces BASE_URL. exampleUsage shows the
 * order of calls: request with a phone number first, then verify with an OTP and a session string.
 */
package com.hy.sdk.utils;

import android.os.AsyncTask;
import android.util.Log;

import com.hy.sdk.inner.HYUtils;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.util.Iterator;
import java.util.Map;
import java.util.TreeMap;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

import org.json.JSONException;
import org.json.JSONObject;

public class OTPService {
    private static final String SERVICE_ID = "";
    private static final String SECRET_KEY = "";


    private static final String BASE_URL = "";
    private static final String BASE_TEST_URL = "";


    /**
     * The signature is computed over sorted key=value pairs joined by "&", not over the JSON text
     * that is sent; for example, a body {"b":1,"a":2} is signed as "a=2&b=1".
     */
    private static String generateSignature(JSONObject bodyJson) throws NoSuchAlgorithmException, InvalidKeyException {
        Map<String, Object> sortedParams = new TreeMap<>();
        // Copying into a TreeMap orders the keys by natural String order, so the signed string
        // does not depend on the iteration order of JSONObject.
        for (Iterator<String> it = bodyJson.keys(); it.hasNext(); ) {
            String key = it.next();
            Object value = bodyJson.opt(key);
            sortedParams.put(key, value);
        }

        StringBuilder stringBuilder = new StringBuilder();

        for (Map.Entry<String, Object> entry : sortedParams.entrySet()) {
            if (stringBuilder.length() > 0) {
                stringBuilder.append("&");
            }
            // Values are appended through their toString, so a nested JSONObject or JSONArray
            // appears as its JSON text.
            stringBuilder.append(entry.getKey()).append("=").append(entry.getValue());
        }


        Mac sha256Hmac = Mac.getInstance("HmacSHA256");
        SecretKeySpec secretKey = new SecretKeySpec(SECRET_KEY.getBytes(StandardCharsets.UTF_8), "HmacSHA256");
        sha256Hmac.init(secretKey);

        byte[] hmacData = sha256Hmac.doFinal(stringBuilder.toString().getBytes(StandardCharsets.UTF_8));

        StringBuilder hexString = new StringBuilder();
        for (byte anAByte : hmacData) {
            // Masking with 0xff stops sign extension: byte -1 becomes 255, which gives "ff" and
            // not "ffffffff". Byte 10 gives "a", which is padded to "0a", so each byte yields
            // exactly two hex digits.
            String hex = Integer.toHexString(0xff & anAByte);
            if (hex.length() == 1) {
                hexString.append('0');
            }
            hexString.append(hex);
        }

        // The result is 64 uppercase hex characters, because HMAC-SHA256 gives 32 bytes.
        return hexString.toString().toUpperCase();
    }


    /**
     * The callback receives the parsed JSON on HTTP 200, null on any other status, and an empty
     * JSONObject when an exception occurs.
     */
    public static class RequestOTPTask extends AsyncTask<String, Void, JSONObject> {
        private OTPRequestCallback callback;

        public RequestOTPTask(OTPRequestCallback callback) {
            this.callback = callback;
        }

        @Override
        protected JSONObject doInBackground(String... params) {
            // execute must pass the phone number as its first argument; this read is outside the
            // try block, so a missing argument is not caught here.
            String phoneNumber = params[0];

            try {
                URL url = new URL(BASE_URL);
                if ("1".equals(HYUtils.getInstance().getInitParam("is_open_vietname_test_url"))) {
                    url = new URL("https://dev-api-otp.example/otp/request");
                }
                HYUtils.getInstance().hyLog("otp request: " + url.toString());

                HttpURLConnection connection = (HttpURLConnection) url.openConnection();
                connection.setRequestMethod("POST");
                connection.setRequestProperty("Content-Type", "application/json");
                connection.setRequestProperty("service-id", SERVICE_ID);

                JSONObject bodyJson = new JSONObject();
                bodyJson.put("phoneNumber", phoneNumber);

                // The body is serialized once, and the same text is written to the connection
                // below.
                String requestBody = bodyJson.toString();

                String signature = OTPService.generateSignature(bodyJson);
                connection.setRequestProperty("signature", signature);

                // setDoOutput must be set before getOutputStream, or HttpURLConnection refuses to
                // open the output stream.
                connection.setDoOutput(true);
                try (OutputStream os = connection.getOutputStream();
                     BufferedWriter writer = new BufferedWriter(new OutputStreamWriter(os, StandardCharsets.UTF_8))) {
                    writer.write(requestBody);
                    writer.flush();
                }


                // getResponseCode sends the request and waits for the status, which requires the
                // body writer above to be closed first.
                int responseCode = connection.getResponseCode();
                if (responseCode == HttpURLConnection.HTTP_OK) {

                    // Lines are joined without their line breaks, which is harmless for JSON; this
                    // reader uses the platform default charset, not UTF-8.
                    BufferedReader reader = new BufferedReader(new InputStreamReader(connection.getInputStream()));
                    StringBuilder response = new StringBuilder();
                    String line;
                    while ((line = reader.readLine()) != null) {
                        response.append(line);
                    }
                    reader.close();

                    return new JSONObject(response.toString());
                } else {
                    Log.e("", "OTPService HTTP error code: " + responseCode);
                }
            } catch (Exception e) {
                Log.e("", "OTPService Error in OTP request", e);
                return new JSONObject();
            }

            return null;
        }

        /**
         * onPostExecute runs on the main thread, so the callback can touch the UI directly.
         */
        @Override
        protected void onPostExecute(JSONObject response) {
            if (callback != null) {
                callback.onOTPRequestResult(response);
            }
        }

    }

    /**
     * Takes the OTP as params[0] and the session as params[1]; the outcomes here are reversed from
     * RequestOTPTask: an empty JSONObject on a non-200 status, and null on an exception.
     */
    public static class VerifyOTPTask extends AsyncTask<String, Void, JSONObject> {
        private final OTPVerifyCallback callback;

        public VerifyOTPTask(OTPVerifyCallback callback) {
            this.callback = callback;
        }

        @Override
        protected JSONObject doInBackground(String... params) {
            String otp = params[0];
            String session = params[1];

            try {
                URL url = new URL(BASE_URL);
                if ("1".equals(HYUtils.getInstance().getInitParam("is_open_vietname_test_url"))) {
                    url = new URL("https://dev-api-otp.example/otp/verify");
                }
                HYUtils.getInstance().hyLog("otp request: " + url.toString());


                HttpURLConnection connection = (HttpURLConnection) url.openConnection();
                connection.setRequestMethod("POST");
                connection.setRequestProperty("Content-Type", "application/json");
                connection.setRequestProperty("service-id", SERVICE_ID);


                JSONObject bodyJson = new JSONObject();
                bodyJson.put("", otp);
                bodyJson.put("", session);

                String bodyString = bodyJson.toString();

                String signature = OTPService.generateSignature(bodyJson);
                connection.setRequestProperty("signature", signature);
                connection.setDoOutput(true);

                try (OutputStream os = connection.getOutputStream();
                     BufferedWriter writer = new BufferedWriter(new OutputStreamWriter(os, StandardCharsets.UTF_8))) {
                    writer.write(bodyString);
                    writer.flush();
                }

                // As in RequestOTPTask, the response body is read only for HTTP 200.
                int responseCode = connection.getResponseCode();
                if (responseCode == HttpURLConnection.HTTP_OK) {
                    BufferedReader reader = new BufferedReader(new InputStreamReader(connection.getInputStream()));
                    StringBuilder response = new StringBuilder();
                    String line;
                    while ((line = reader.readLine()) != null) {
                        response.append(line);
                    }
                    reader.close();


                    return new JSONObject(response.toString());
                } else {
                    Log.e("", " OTPService HTTP error code: " + responseCode);
                    return new JSONObject();
                }
            } catch (Exception e) {
                Log.e("", "OTPService Error in OTP verification", e);
            }
            return null;
        }

        @Override
        protected void onPostExecute(JSONObject response) {
            if (callback != null) {
                callback.onOTPVerifyResult(response);
            }
        }
    }

    /**
     * The empty JSONObject returned on a request exception is non-null, so getString("statusCode")
     * throws JSONException, and the catch below handles it.
     */
    public void exampleUsage() {

        OTPService.RequestOTPTask requestOTPTask = new OTPService.RequestOTPTask(new OTPService.OTPRequestCallback() {
            @Override
            public void onOTPRequestResult(JSONObject response) {
                try {
                    // objectResponse is read only when statusCode equals "001"; a missing field
                    // throws JSONException, which is caught.
                    if (response != null && "001".equals(response.getString("statusCode"))) {
                        JSONObject result = response.getJSONObject("objectResponse");
                        String session = result.getString("");
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }
        });


        requestOTPTask.execute("");


        OTPService.VerifyOTPTask verifyOTPTask = new OTPService.VerifyOTPTask(new OTPService.OTPVerifyCallback() {
            @Override
            public void onOTPVerifyResult(JSONObject response) {

                if (response != null) {
                    try {
                        boolean result = "001".equals(response.getString("statusCode"));
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }

            }
        });

        // Verification needs two arguments, the OTP first and then the session.
        verifyOTPTask.execute("123456", "");
    }

    /**
     * The response can be null, an empty JSONObject or a parsed body, so implementations must
     * check for null first.
     */
    public interface OTPRequestCallback {
        void onOTPRequestResult(JSONObject response);
    }

    public interface OTPVerifyCallback {
        void onOTPVerifyResult(JSONObject response);
    }


}
