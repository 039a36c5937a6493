/*
 * Reads the device model, device uid and Android version once at construction; getGson writes them
 * as a JSON object under the keys deviceModel, uid and androidVersion.
 */
package ir.lorromex.model;

import android.content.Context;

import ir.lorromex.DeviceUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class AndroidDeviceInfo {
    String deviceModel;
    String uid;
    String androidVersion;


    public AndroidDeviceInfo(Context context) {
        deviceModel = DeviceUtils.getDeviceName();
        uid = DeviceUtils.getDeviceUid(context);
        androidVersion = DeviceUtils.getAndroidVersion();
    }

    public String getGson(){
        JSONObject jsonObject = new JSONObject();
        try {
            // JSONObject.put drops a key whose value is null rather than writing null, so a
            // missing field is simply absent from the output.
            jsonObject.put("deviceModel",deviceModel);
            jsonObject.put("uid",uid);
            jsonObject.put("androidVersion",androidVersion);
            return jsonObject.toString();
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return null;
    }
}
