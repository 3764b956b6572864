/*
 * Describes one permission request, either a single permission or a group, together with its
 * request code and the rationale texts. Every field is final except the requesting flag, which the
 * request flow sets once the system dialog has been launched. The class is Parcelable so that a
 * list of requests can travel in an Intent extra. The fields are written and read in the same
 * fixed order.
 */
package com.quaviro.androidlibs.sqpermissions;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.Arrays;
import java.util.Objects;

/**
 * Request permissions.
 */
public final class RequestPermissions implements Parcelable {

    /**
     * True only when the array constructor was used, even if that array holds one permission.
     */
    public final boolean isGroupPermissions;
    public final int requestCode;
    public final String[] permissions;
    public final String rationaleTitle;
    public final String rationaleDescription;
    /**
     * This is the only mutable field. It is set before the system dialog opens and checked so that
     * the same request is not launched twice.
     */
    public boolean requesting;

    public RequestPermissions(int requestCode, String permission, String title, String description) {
        this.isGroupPermissions = false;
        // The single permission is wrapped in a one-element array, so callers can loop over
        // permissions in the same way for both kinds of request.
        this.permissions = new String[]{permission};
        this.requestCode = requestCode;
        this.rationaleTitle = title;
        this.rationaleDescription = description;
    }

    public RequestPermissions(int requestCode, String[] permissions, String title, String description) {
        this.isGroupPermissions = true;
        this.requestCode = requestCode;
        // The caller's array reference is stored as is, so later changes to that array show up
        // here.
        this.permissions = permissions;
        this.rationaleTitle = title;
        this.rationaleDescription = description;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        // The write order must match the reads in the Parcel constructor exactly. Reordering
        // either side corrupts every field after the change.
        parcel.writeByte(isGroupPermissions ? (byte) 1 : 0);
        parcel.writeInt(requestCode);
        parcel.writeStringArray(permissions);
        parcel.writeString(rationaleTitle);
        parcel.writeString(rationaleDescription);
        parcel.writeInt(requesting ? 1 : 0);
    }

    /**
     * requireNonNull makes unparceling throw a NullPointerException if the array, title or
     * description was written as null.
     */
    public RequestPermissions(Parcel parcel) {
        isGroupPermissions = parcel.readByte() != 0;
        requestCode = parcel.readInt();
        permissions = Objects.requireNonNull(parcel.createStringArray());
        rationaleTitle = Objects.requireNonNull(parcel.readString());
        rationaleDescription = Objects.requireNonNull(parcel.readString());
        // The flag travels as an int, 1 or 0, and any value other than 1 reads back as false.
        requesting = parcel.readInt() == 1;
    }

    /**
     * Android looks up this static CREATOR field by name to rebuild instances from a Parcel, for
     * example when reading the Intent's list extra.
     */
    public static final Creator<RequestPermissions> CREATOR = new RequestPermissionsCreator();

    public static class RequestPermissionsCreator implements Creator<RequestPermissions> {

        @Override
        public RequestPermissions[] newArray(int size) {
            return new RequestPermissions[size];
        }

        @Override
        public RequestPermissions createFromParcel(Parcel in) {
            return new RequestPermissions(in);
        }
    }

    @Override
    public String toString() {
        return "RequestPermissions{" +
                "isGroupPermissions=" + isGroupPermissions +
                ", requestCode=" + requestCode +
                ", permissions=" + Arrays.toString(permissions) +
                ", rationaleTitle='" + rationaleTitle + '\'' +
                ", rationaleDescription='" + rationaleDescription + '\'' +
                ", requesting='" + requesting + '\'' +
                '}';
    }
}
