/*
 * Holds the fields of one push payload. It is built either from the message bundle, whose
 * "message" entry is a JSON string with short keys, or from a Parcel when the response travels
 * inside an Intent. GcmIntentService creates it from the bundle and packs it into the
 * notification's launch Intent, and PushNavigator reads it back through CREATOR.
 */
package orion.app.pushnotification;

import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import app.ui.nowplaying.Logger;

import org.json.JSONException;
import org.json.JSONObject;

public class GcmResponse implements Parcelable {

    public String notificationType;
    public String uniqueId;
    public String name;
    public String message;
    public String eventType;
    public String itemId; // deep link id
    public String url;
    public String action;
    public String deviceToken;
    public String version;


    /**
     * The raw Creator forwards to typed helpers; createFromParcel delegates to the Parcel
     * constructor, so that constructor's field order governs decoding.
     */
    public static final Creator<GcmResponse> CREATOR = new Creator() {
        @Override
        public Object createFromParcel(Parcel source) {
            return create(source);
        }

        @Override
        public Object[] newArray(int size) {
            return createArray(size);
        }

        public GcmResponse create(Parcel in) {
            return new GcmResponse(in);
        }

        public GcmResponse[] createArray(int size) {
            return new GcmResponse[size];
        }
    };

    /**
     * Each JSON key fills one field, for example "nt" to notificationType, "dt" to deviceToken and
     * "v" to version, and a missing key leaves its field null. An empty or absent message, or text
     * that is not valid JSON, leaves every field null and only logs the error.
     */
    public GcmResponse(Bundle bundle) {
        String info = bundle.getString("message");
        Logger.log("Original push notification:" + bundle);
        Logger.log("Original push notification message:" + info);
        if (!TextUtils.isEmpty(info)) {
            try {
                JSONObject mainObject = new JSONObject(info);
                this.notificationType = mainObject.has("nt") ? mainObject.getString("nt") : null;
                this.uniqueId = mainObject.has("unid") ? mainObject.getString("unid") : null;
                this.name = mainObject.has("name") ? mainObject.getString("name") : null;
                this.message = mainObject.has("m") ? mainObject.getString("m") : null;
                this.eventType = mainObject.has("t") ? mainObject.getString("t") : null;
                this.itemId = mainObject.has("id") ? mainObject.getString("id") : null;
                this.url = mainObject.has("url") ? mainObject.getString("url") : null;
                this.action = mainObject.has("a") ? mainObject.getString("a") : null;
                this.deviceToken = mainObject.has("dt") ? mainObject.getString("dt") : null;
                this.version = mainObject.has("v") ? mainObject.getString("v") : null;
            } catch (JSONException e) {
                Logger.error("Push message is invalid JSON");
            }
        }
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Reads strings in exactly the order writeToParcel writes them. Adding or reordering a field
     * in one place but not the other shifts every later value.
     */
    public GcmResponse(Parcel in) {
        this.name = in.readString();
        this.message = in.readString();
        this.eventType = in.readString();
        this.itemId = in.readString();
        this.url = in.readString();
        this.action = in.readString();
        this.deviceToken = in.readString();
        this.version = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flag) {
        // Nulls are written as empty strings, so after a Parcel round trip a missing field reads
        // back as "" rather than null. Callers here test with TextUtils.isEmpty, which treats both
        // alike.
        dest.writeString((this.name != null) ? this.name : "");
        dest.writeString((this.message != null) ? this.message : "");
        dest.writeString((this.eventType != null) ? this.eventType : "");
        dest.writeString((this.itemId != null) ? this.itemId : "");
        dest.writeString((this.url != null) ? this.url : "");
        dest.writeString((this.action != null) ? this.action : "");
        dest.writeString((this.deviceToken != null) ? this.deviceToken : "");
        dest.writeString((this.version != null) ? this.version : "");
    }
}
