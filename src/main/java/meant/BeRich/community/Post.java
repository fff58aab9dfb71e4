/*
 * Holds one community post: its text, author uid, nickname and thumbnail, board, reply count,
 * image URLs, creation and update timestamps, and notice and admin flags. It has a public no-arg
 * constructor plus a getter and a setter for every field, and it implements Parcelable so a post
 * can be written to a Parcel and rebuilt from one.
 */
package meant.BeRich.community;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.firebase.Timestamp;

import java.util.ArrayList;

public class Post implements Parcelable {
    String id;
    String contents;
    String uid;
    String nickname;
    String profile_thumb;
    String board;
    /**
     * A boxed Long, so a missing count stays null; PostAdapter shows null as 0.
     */
    Long reply;
    ArrayList<String> images;
    Timestamp created;
    Timestamp updated;
    /**
     * When true, PostAdapter uses the notice layout and shows only the contents.
     */
    boolean notice;
    /**
     * When true, PostAdapter colours the author's nickname with the primary colour.
     */
    boolean admin;

    public String getBoard() {
        return board;
    }

    public String getContents() {
        return contents;
    }

    public Timestamp getCreated() {
        return created;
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

    public String getProfile_thumb() {
        return profile_thumb;
    }

    public Long getReply() {
        return reply;
    }

    public String getUid() {
        return uid;
    }

    public Timestamp getUpdated() {
        return updated;
    }

    public boolean isAdmin() {
        return admin;
    }

    public boolean isNotice() {
        return notice;
    }

    public void setAdmin(boolean admin) {
        this.admin = admin;
    }

    public void setBoard(String board) {
        this.board = board;
    }

    public void setContents(String contents) {
        this.contents = contents;
    }

    public void setCreated(Timestamp created) {
        this.created = created;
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

    public void setNotice(boolean notice) {
        this.notice = notice;
    }

    public void setProfile_thumb(String profile_thumb) {
        this.profile_thumb = profile_thumb;
    }

    public void setReply(Long reply) {
        this.reply = reply;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public void setUpdated(Timestamp updated) {
        this.updated = updated;
    }

    /**
     * Lets a post be created empty and then filled field by field through the setters.
     */
    public Post() {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The write order must match the read order in the Parcel constructor exactly; a new field
        // needs the same slot in both places, or every later field is read from the wrong bytes.
        dest.writeString(this.id);
        dest.writeString(this.contents);
        dest.writeString(this.uid);
        dest.writeString(this.nickname);
        dest.writeString(this.profile_thumb);
        dest.writeString(this.board);
        // writeValue records the value's type, so a null reply count survives the round trip.
        dest.writeValue(this.reply);
        dest.writeStringList(this.images);
        dest.writeParcelable(this.created, flags);
        dest.writeParcelable(this.updated, flags);
        // Each boolean is written as one byte: 1 for true, 0 for false.
        dest.writeByte(this.notice ? (byte) 1 : (byte) 0);
        dest.writeByte(this.admin ? (byte) 1 : (byte) 0);
    }

    protected Post(Parcel in) {
        this.id = in.readString();
        this.contents = in.readString();
        this.uid = in.readString();
        this.nickname = in.readString();
        this.profile_thumb = in.readString();
        this.board = in.readString();
        // Read with readValue to match writeValue, which gives back either null or a Long.
        this.reply = (Long) in.readValue(Long.class.getClassLoader());
        // Builds a new ArrayList from the written string list, or returns null if null was
        // written.
        this.images = in.createStringArrayList();
        // The class loader is passed so the nested Timestamp class can be resolved while reading.
        this.created = in.readParcelable(Timestamp.class.getClassLoader());
        this.updated = in.readParcelable(Timestamp.class.getClassLoader());
        this.notice = in.readByte() != 0;
        this.admin = in.readByte() != 0;
    }

    /**
     * Lets Android recreate posts from a Parcel, either singly or as typed arrays.
     */
    public static final Parcelable.Creator<Post> CREATOR = new Parcelable.Creator<Post>() {
        @Override
        public Post createFromParcel(Parcel source) {
            return new Post(source);
        }

        @Override
        public Post[] newArray(int size) {
            return new Post[size];
        }
    };
}
