/*
 * Holds one contact's text fields, a starred flag and two string lists (numbers and labels), and
 * moves them through an Android Parcel. writeToParcel writes the fields in a fixed order. The
 * Parcel constructor, reached through CREATOR, reads them back in that same order, so the two must
 * always change together. The setters for number and label append to their lists instead of
 * replacing them.
 */
package simone.cascino.multidialer.util;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

public class Contact implements Parcelable {

    /**
     * String fields start as empty strings rather than null, so a Contact built with the
     * no-argument constructor returns "" from these getters.
     */
    private String name = "";
    private String lookupKey = "";
    private String id = "";
    private String photoUri = "";
    private String largePhotoUri = "";
    private String contactUri = "";
    private String t9 = "";
    private boolean starred;
    /**
     * Numbers and labels live in separate lists that grow by one entry per setNumber or setLabel
     * call.
     */
    private ArrayList<String> number = new ArrayList<>();
    private ArrayList<String> label = new ArrayList<>();

    public Contact() {

    }

    public String getName() {
        return name;
    }

    public String getT9() {
        return t9;
    }

    public String getLookupKey() {
        return lookupKey;
    }

    public String getId() {
        return id;
    }

    public String getPhotoUri() {
        return photoUri;
    }

    public String getLargePhotoUri() {
        return largePhotoUri;
    }

    public String getContactUri() {
        return contactUri;
    }

    /**
     * Returns the field itself, so a caller that changes the list changes this contact.
     */
    public ArrayList<String> getNumber() {
        return number;
    }

    public boolean isStarred() {
        return starred;
    }

    public ArrayList<String> getLabel() {
        return label;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setT9(String t9) {
        this.t9 = t9;
    }

    public void setLookupKey(String lookupKey) {
        this.lookupKey = lookupKey;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setPhotoUri(String photoUri) {
        this.photoUri = photoUri;
    }

    public void setLargePhotoUri(String largePhotoUri) {
        this.largePhotoUri = largePhotoUri;
    }

    public void setContactUri(String contactUri) {
        this.contactUri = contactUri;
    }

    /**
     * Appends rather than replaces: calling it twice with "123" leaves two entries.
     */
    public void setNumber(String number) {
        this.number.add(number);
    }

    public void setStarred(boolean starred) {
        this.starred = starred;
    }

    public void setLabel(String label) {
        this.label.add(label);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Reads seven strings, one byte, then two string lists, exactly as writeToParcel writes them;
     * swapping any two reads here shifts every later field.
     */
    public Contact(Parcel in) {
        name = in.readString();
        lookupKey = in.readString();
        id = in.readString();
        photoUri = in.readString();
        largePhotoUri = in.readString();
        contactUri = in.readString();
        t9 = in.readString();
        // Any non-zero byte counts as starred, although writeToParcel only ever writes 1 or 0.
        starred = in.readByte() != 0;
        number = in.createStringArrayList();
        label = in.createStringArrayList();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(name);
        dest.writeString(lookupKey);
        dest.writeString(id);
        dest.writeString(photoUri);
        dest.writeString(largePhotoUri);
        dest.writeString(contactUri);
        dest.writeString(t9);
        dest.writeByte((byte) (starred ? 1 : 0));
        dest.writeStringList(number);
        dest.writeStringList(label);
    }

    /**
     * Lets Android rebuild a single Contact or an array of them from a Parcel, by way of the
     * Parcel constructor.
     */
    public static final Creator<Contact> CREATOR = new Creator<Contact>() {

        @Override
        public Contact createFromParcel(Parcel in) {
            return new Contact(in);
        }

        @Override
        public Contact[] newArray(int size) {
            return new Contact[size];
        }
    };

}
