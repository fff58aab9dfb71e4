/*
 * Holds one reply to a post: its text, author uid, nickname and thumbnail, the hierarchy, parent,
 * to and to_uid strings, an emoticon string, image URLs, deleted and admin flags, and a creation
 * timestamp. It has a public no-arg constructor plus a getter and a setter for every field. It
 * implements Parcelable, writing the fields in one fixed order and reading them back in that same
 * order.
 */
package meant.BeRich.community;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.firebase.Timestamp;

import java.util.ArrayList;

public class Reply implements Parcelable {
    String id;
    String contents;
    String uid;
    String nickname;
    String profile_thumb;
    String hierarchy;
    String parent;
    String to;
    String to_uid;
    String emoticon;
    /**
     * May be null after unparcelling if null was written.
     */
    ArrayList<String> images;
    boolean deleted;
    boolean admin;
    Timestamp created;

    public String getContents() {
        return contents;
    }

    public Timestamp getCreated() {
        return created;
    }

    public String getEmoticon() {
        return emoticon;
    }

    public String getHierarchy() {
        return hierarchy;
    }

    public String getId() {
        return id;
    }

    public ArrayList<String> getImages() {
        return images;
    }

    public String getNickname() {
        return nickname;
    }

    public String getParent() {
        return parent;
    }

    public String getProfile_thumb() {
        return profile_thumb;
    }

    public String getTo() {
        return to;
    }

    public String getTo_uid() {
        return to_uid;
    }

    public String getUid() {
        return uid;
    }

    public boolean isAdmin() {
        return admin;
    }

    public boolean isDeleted() {
        return deleted;
    }

    public void setAdmin(boolean admin) {
        this.admin = admin;
    }

    public void setContents(String contents) {
        this.contents = contents;
    }

    public void setCreated(Timestamp created) {
        this.created = created;
    }

    public void setDeleted(boolean deleted) {
        this.deleted = deleted;
    }

    public void setEmoticon(String emoticon) {
        this.emoticon = emoticon;
    }

    public void setHierarchy(String hierarchy) {
        this.hierarchy = hierarchy;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setImages(ArrayList<String> images) {
        this.images = images;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public void setParent(String parent) {
        this.parent = parent;
    }

    public void setProfile_thumb(String profile_thumb) {
        this.profile_thumb = profile_thumb;
    }

    public void setTo(String to) {
        this.to = to;
    }

    public void setTo_uid(String to_uid) {
        this.to_uid = to_uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    /**
     * Lets a reply be created empty and filled through its setters.
     */
    public Reply(){}

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Unlike Post, this order puts the flags before the timestamp and writes the images last.
        // The Parcel constructor must mirror it field for field, or every later field is read from
        // the wrong bytes.
        dest.writeString(this.id);
        dest.writeString(this.contents);
        dest.writeString(this.uid);
        dest.writeString(this.nickname);
        dest.writeString(this.profile_thumb);
        dest.writeString(this.hierarchy);
        dest.writeString(this.parent);
        dest.writeString(this.to);
        dest.writeString(this.to_uid);
        dest.writeString(this.emoticon);
        // Each flag is written as one byte: 1 for true, 0 for false.
        dest.writeByte(this.deleted ? (byte) 1 : (byte) 0);
        dest.writeByte(this.admin ? (byte) 1 : (byte) 0);
        // Timestamp is itself Parcelable, so it is nested with the same flags.
        dest.writeParcelable(this.created, flags);
        dest.writeStringList(this.images);
    }

    /**
     * Reads in exactly the write order; any string that was written as null comes back as null.
     */
    protected Reply(Parcel in) {
        this.id = in.readString();
        this.contents = in.readString();
        this.uid = in.readString();
        this.nickname = in.readString();
        this.profile_thumb = in.readString();
        this.hierarchy = in.readString();
        this.parent = in.readString();
        this.to = in.readString();
        this.to_uid = in.readString();
        this.emoticon = in.readString();
        this.deleted = in.readByte() != 0;
        this.admin = in.readByte() != 0;
        // The class loader is passed so the nested Timestamp class can be resolved while reading.
        this.created = in.readParcelable(Timestamp.class.getClassLoader());
        // createStringArrayList returns null if null was written, so images may be null after the
        // round trip.
        this.images = in.createStringArrayList();
    }

    /**
     * Lets Android recreate replies from a Parcel, either singly or as typed arrays.
     */
    public static final Parcelable.Creator<Reply> CREATOR = new Parcelable.Creator<Reply>() {
        @Override
        public Reply createFromParcel(Parcel source) {
            return new Reply(source);
        }

        @Override
        public Reply[] newArray(int size) {
            return new Reply[size];
        }
    };
}
