/*
 * Carries one event record (text details, links, image list, two Firebase timestamps and nine
 * flags) between Android components as a Parcelable. Plain accessors fill and read the fields, and
 * writeToParcel flattens them in a fixed order that the Parcel constructor reads back in exactly
 * the same order. CREATOR is the entry point Android uses to rebuild instances, and getCREATOR
 * hands out that same static object. MyBoxDbHelper converts these objects to and from rows of its
 * local table, but created, banner, test and inMybox have no column there.
 */
package meant.BeRich.object;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.firebase.Timestamp;

import java.util.ArrayList;

public class Event implements Parcelable {
    private String title;
    private String id;
    private String firm;
    private String how;
    private String target;
    private String tip;
    private String endDate;
    private String noticeDate;
    private String noticeUrl;
    private String applyUrl;
    private String detailGift;
    private String firstGift;
    private String banner;
    /**
     * MyBoxDbHelper stores only the first element of this list, and its cursor2event gives back a
     * one-element list.
     */
    private ArrayList<String> images;
    /**
     * saved must be non-null before MyBoxDbHelper.insertEvent, which calls getSaved().toDate() on
     * it.
     */
    private Timestamp created;
    private Timestamp saved;
    private boolean daily;
    private boolean fastest;
    private boolean mobile;
    private boolean recommend;
    private boolean straight;
    private boolean favorite;
    private boolean apply;
    private String memo;
    private boolean test;
    private boolean inMybox;

    public Event() {
    }

    /**
     * Returns the same static CREATOR object declared at the bottom of the class.
     */
    public static Parcelable.Creator<Event> getCREATOR() {
        return CREATOR;
    }

    /**
     * Accessor names use underscores while the fields are camelCase, so getApply_url reads
     * applyUrl, getEnd_date reads endDate, and so on.
     */
    public String getApply_url() {
        return applyUrl;
    }

    public String getBanner() {
        return banner;
    }

    public Timestamp getCreated() {
        return created;
    }

    public String getDetail_gift() {
        return detailGift;
    }

    public String getEnd_date() {
        return endDate;
    }

    public String getFirm() {
        return firm;
    }

    public String getFirst_gift() {
        return firstGift;
    }

    public String getHow() {
        return how;
    }

    public String getId() {
        return id;
    }

    public ArrayList<String> getImages() {
        return images;
    }

    public String getMemo() {
        return memo;
    }

    public String getNotice_date() {
        return noticeDate;
    }

    public String getNotice_url() {
        return noticeUrl;
    }

    public Timestamp getSaved() {
        return saved;
    }

    public String getTarget() {
        return target;
    }

    public String getTip() {
        return tip;
    }

    public String getTitle() {
        return title;
    }

    public boolean isApply() {
        return apply;
    }

    public boolean isDaily() {
        return daily;
    }

    public boolean isFastest() {
        return fastest;
    }

    public boolean isFavorite() {
        return favorite;
    }

    public boolean isInMybox() {
        return inMybox;
    }

    public boolean isMobile() {
        return mobile;
    }

    public boolean isRecommend() {
        return recommend;
    }

    public boolean isStraight() {
        return straight;
    }

    public boolean isTest() {
        return test;
    }

    public void setApply(boolean apply) {
        this.apply = apply;
    }

    public void setApply_url(String apply_url) {
        this.applyUrl = apply_url;
    }

    public void setBanner(String banner) {
        this.banner = banner;
    }

    public void setCreated(Timestamp created) {
        this.created = created;
    }

    public void setDaily(boolean daily) {
        this.daily = daily;
    }

    public void setDetail_gift(String detail_gift) {
        this.detailGift = detail_gift;
    }

    public void setEnd_date(String end_date) {
        this.endDate = end_date;
    }

    public void setFastest(boolean fastest) {
        this.fastest = fastest;
    }

    public void setFavorite(boolean favorite) {
        this.favorite = favorite;
    }

    public void setFirm(String firm) {
        this.firm = firm;
    }

    public void setFirst_gift(String first_gift) {
        this.firstGift = first_gift;
    }

    public void setHow(String how) {
        this.how = how;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setImages(ArrayList<String> images) {
        this.images = images;
    }

    public void setInMybox(boolean inMybox) {
        this.inMybox = inMybox;
    }

    public void setMemo(String memo) {
        this.memo = memo;
    }

    public void setMobile(boolean mobile) {
        this.mobile = mobile;
    }

    public void setNotice_date(String notice_date) {
        this.noticeDate = notice_date;
    }

    public void setNotice_url(String notice_url) {
        this.noticeUrl = notice_url;
    }

    public void setRecommend(boolean recommend) {
        this.recommend = recommend;
    }

    public void setSaved(Timestamp saved) {
        this.saved = saved;
    }

    public void setStraight(boolean straight) {
        this.straight = straight;
    }

    public void setTarget(String target) {
        this.target = target;
    }

    public void setTest(boolean test) {
        this.test = test;
    }

    public void setTip(String tip) {
        this.tip = tip;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    /**
     * Returns 0 because none of the written values are file descriptors.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * The write order here is the wire format, so any field added, removed or moved must change
     * the Parcel constructor in the same way or every later value is read into the wrong field.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.title);
        dest.writeString(this.id);
        dest.writeString(this.firm);
        dest.writeString(this.how);
        dest.writeString(this.target);
        dest.writeString(this.tip);
        dest.writeString(this.endDate);
        dest.writeString(this.noticeDate);
        dest.writeString(this.noticeUrl);
        dest.writeString(this.applyUrl);
        dest.writeString(this.detailGift);
        dest.writeString(this.firstGift);
        dest.writeString(this.banner);
        // Android writes a null list with a marker, and createStringArrayList turns that marker
        // back into null.
        dest.writeStringList(this.images);
        dest.writeParcelable(this.created, flags);
        dest.writeParcelable(this.saved, flags);
        // Each flag takes one byte: 1 for true and 0 for false.
        dest.writeByte(this.daily ? (byte) 1 : (byte) 0);
        dest.writeByte(this.fastest ? (byte) 1 : (byte) 0);
        dest.writeByte(this.mobile ? (byte) 1 : (byte) 0);
        dest.writeByte(this.recommend ? (byte) 1 : (byte) 0);
        dest.writeByte(this.straight ? (byte) 1 : (byte) 0);
        dest.writeByte(this.favorite ? (byte) 1 : (byte) 0);
        dest.writeByte(this.apply ? (byte) 1 : (byte) 0);
        // memo sits between the apply and test bytes, and the reader must keep that position.
        dest.writeString(this.memo);
        dest.writeByte(this.test ? (byte) 1 : (byte) 0);
        dest.writeByte(this.inMybox ? (byte) 1 : (byte) 0);
    }

    /**
     * Reads the fields in the order writeToParcel wrote them. A flag is true for any nonzero byte,
     * so the 1 written for true reads back as true.
     */
    protected Event(Parcel in) {
        this.title = in.readString();
        this.id = in.readString();
        this.firm = in.readString();
        this.how = in.readString();
        this.target = in.readString();
        this.tip = in.readString();
        this.endDate = in.readString();
        this.noticeDate = in.readString();
        this.noticeUrl = in.readString();
        this.applyUrl = in.readString();
        this.detailGift = in.readString();
        this.firstGift = in.readString();
        this.banner = in.readString();
        this.images = in.createStringArrayList();
        // Timestamp's own class loader lets the Parcel find the class when it rebuilds the nested
        // object.
        this.created = in.readParcelable(Timestamp.class.getClassLoader());
        this.saved = in.readParcelable(Timestamp.class.getClassLoader());
        this.daily = in.readByte() != 0;
        this.fastest = in.readByte() != 0;
        this.mobile = in.readByte() != 0;
        this.recommend = in.readByte() != 0;
        this.straight = in.readByte() != 0;
        this.favorite = in.readByte() != 0;
        this.apply = in.readByte() != 0;
        this.memo = in.readString();
        this.test = in.readByte() != 0;
        this.inMybox = in.readByte() != 0;
    }

    /**
     * Android calls this to rebuild an Event from a Parcel, or to allocate a typed array of the
     * requested size.
     */
    public static final Creator<Event> CREATOR = new Creator<Event>() {
        @Override
        public Event createFromParcel(Parcel source) {
            return new Event(source);
        }

        @Override
        public Event[] newArray(int size) {
            return new Event[size];
        }
    };
}
