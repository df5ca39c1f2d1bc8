/*
 * Holds one entry of a resource list, as built from server data, and carries it between screens
 * through Parcelable. The raw content text is parceled. The typed contents object is not parceled,
 * so it must be set again after unparceling.
 */
package com.elnoren.mobile.resource;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * An entry of a resource list, one the user can pick or subscribe to: its kind (cataid, named
 * cataName), key and content (JSON text), and the typed object built from that content.
 */
public class Resource implements Parcelable {

    private String cataid;
    private String cataName;
    private String key;
    private String name;
    private String content;
    /**
     * Set only by setContents; it is never written to a parcel, so it is null in a copy rebuilt
     * from one.
     */
    private Object contents;
    private int sourceType;
    private String sourceLogo;
    private int top;
    private boolean subscribed;

    public Resource() {
    }

    /**
     * Reads the fields in exactly the order writeToParcel writes them; adding or moving a field
     * means changing both.
     */
    protected Resource(Parcel in) {
        cataid = in.readString();
        cataName = in.readString();
        key = in.readString();
        name = in.readString();
        content = in.readString();
        sourceType = in.readInt();
        sourceLogo = in.readString();
        top = in.readInt();
        // The flag travels as an int: 1 means subscribed and any other value means not.
        subscribed = in.readInt() == 1;
    }

    public static final Creator<Resource> CREATOR = new Creator<Resource>() {
        @Override
        public Resource createFromParcel(Parcel in) {
            return new Resource(in);
        }

        @Override
        public Resource[] newArray(int size) {
            return new Resource[size];
        }
    };

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(cataid);
        dest.writeString(cataName);
        dest.writeString(key);
        dest.writeString(name);
        dest.writeString(content);
        dest.writeInt(sourceType);
        dest.writeString(sourceLogo);
        dest.writeInt(top);
        // Written as 1 or 0 because the constructor reads an int.
        dest.writeInt(subscribed ? 1 : 0);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public String getCataid() {
        return cataid;
    }

    public String getCataName() {
        return cataName;
    }

    public String getKey() {
        return key;
    }

    public String getName() {
        return name;
    }

    public String getContent() {
        return content;
    }

    /**
     * Null until a caller sets it, including after unparceling.
     */
    public Object getContents() {
        return contents;
    }

    public void setContents(Object contents) {
        this.contents = contents;
    }

    public int getSourceType() {
        return sourceType;
    }

    public String getSourceLogo() {
        return sourceLogo;
    }

    public int getTop() {
        return top;
    }

    public boolean isSubscribed() {
        return subscribed;
    }

    /**
     * The only mutable field besides contents, so a subscription toggle can be shown without
     * rebuilding the entry.
     */
    public void setSubscribed(boolean subscribed) {
        this.subscribed = subscribed;
    }
}
