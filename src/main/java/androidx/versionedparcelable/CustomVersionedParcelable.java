/*
 * Abstract base implementing VersionedParcelable without adding any members.
 */
package androidx.versionedparcelable;

import parcel.VersionedParcelable;

public abstract class CustomVersionedParcelable implements VersionedParcelable {
}
