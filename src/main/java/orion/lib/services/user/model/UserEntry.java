/*
 * Models a user account, with profile text, five flags, the login token and the login type, and
 * copies it to and from an Android Parcel. writeToParcel and the Parcel constructor handle the
 * fields in the same order, and the platform rebuilds users through CREATOR. Null strings are
 * written as "", so every string field is non-null after a round trip.
 */
package orion.lib.services.user.model;

import android.os.Parcel;
import android.os.Parcelable;

import app.ui.nowplaying.BaseEntry;

public class UserEntry extends BaseEntry implements Parcelable{

    public String name;
    public String email;
    public String phone;
    public String avatarUrl;
    public String city;
    public String bio;
    /**
     * The five flags travel in the parcel as ints, 1 for true and 0 for false.
     */
    public boolean verified;
    public boolean admin;
    public boolean blocked;
    public boolean subscribed;
    public boolean active;
    /**
     * The session's login token and how it signed in ("facebook" or "device").
     */
    public String token;
    public String loginType;

    @Override
    public String getCollectionName() {
        return "users";
    }

    @Override
    public String getObjectType() {
        return "User";
    }

    @Override
    public int describeContents() {
        // Zero because no file descriptors are written.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Eight strings are written first, then five ints, then two more strings; the constructor
        // must read them in that same order.
        dest.writeString(id != null ? id : "");
        dest.writeString(objectId != null ? objectId : "");
        dest.writeString(name != null ? name : "");
        dest.writeString(email != null ? email : "");
        dest.writeString(phone != null ? phone : "");
        dest.writeString(avatarUrl != null ? avatarUrl : "");
        dest.writeString(city != null ? city : "");
        dest.writeString(bio != null ? bio : "");
        dest.writeInt(verified ? 1 : 0);
        dest.writeInt(admin ? 1 : 0);
        dest.writeInt(blocked ? 1 : 0);
        dest.writeInt(subscribed ? 1 : 0);
        dest.writeInt(active ? 1 : 0);
        // token and loginType come after the flags; moving them would shift every read that
        // follows.
        dest.writeString(token != null ? token : "");
        dest.writeString(loginType != null ? loginType : "");
    }

    public UserEntry() {
        super();
    }

    /**
     * Mirrors writeToParcel field for field; a new field must be added to both methods at the same
     * position.
     */
    public UserEntry(Parcel in) {
        id = in.readString();
        objectId = in.readString();
        name = in.readString();
        email = in.readString();
        phone = in.readString();
        avatarUrl = in.readString();
        city = in.readString();
        bio = in.readString();
        // Only an exact 1 counts as true.
        verified = in.readInt() ==1;
        admin = in.readInt() ==1;
        blocked = in.readInt() ==1;
        subscribed = in.readInt() ==1;
        active = in.readInt() ==1;
        token = in.readString();
        loginType = in.readString();
    }

    /**
     * Factory the platform uses to rebuild users from a Parcel and to size arrays of them.
     */
    public static final Creator<UserEntry> CREATOR = new Creator<UserEntry>() {
        public UserEntry createFromParcel(Parcel in) {
            return new UserEntry(in);
        }

        public UserEntry[] newArray(int size) {
            return new UserEntry[size];
        }
    };
}
