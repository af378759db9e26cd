/*
 * Carries one VersionedParcelable through Android's Parcel system: the constructor reads it
 * through a ParcelConverter, and writeToParcel writes it through another converter, so the two
 * must stay symmetric.
 */
package androidx.versionedparcelable;

import android.annotation.SuppressLint;
import android.os.Parcel;
import android.os.Parcelable;

import parcel.ParcelConverter;
import parcel.VersionedParcelable;

/**
 * Wraps a {@link VersionedParcelable} in a Parcelable implementation.
 */

@SuppressLint("BanParcelableUsage")
public class ParcelImpl implements Parcelable {
    /**
     * Required Parcelable factory; createFromParcel delegates to the reading constructor.
     */
    public static final Creator<ParcelImpl> CREATOR = new Creator<ParcelImpl>() {
        @Override
        public ParcelImpl createFromParcel(Parcel in) {
            return new ParcelImpl(in);
        }
        @Override
        public ParcelImpl[] newArray(int size) {
            return new ParcelImpl[size];
        }
    };
    /**
     * The wrapped object.
     */
    public final VersionedParcelable a;

    public ParcelImpl(Parcel in) {
        a = new ParcelConverter(in).readVersionedParcelable();
    }
    /**
     * Returns the wrapped object.
     */
    public <T extends VersionedParcelable> T b() {
        // This is an unchecked cast, so a wrong T shows up as a ClassCastException where the
        // caller uses the result.
        return (T) a;
    }
    @Override
    public int describeContents() {
        return 0;
    }
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        final ParcelConverter n = new ParcelConverter(dest);
        n.writeVersionedParcelable(a);
    }
}
