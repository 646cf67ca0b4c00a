/*
 * Single-field value object that Gson writes as local_uid inside AccountBody; a null uid is
 * rejected by the main constructor, and the default constructors supply an empty string instead.
 */
package com.ia.baseapp.user_info;

import com.google.gson.annotations.SerializedName;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

public final class Anonymity {
    @SerializedName("local_uid")
    private final String localUid;

    public Anonymity() {
        this(null, 1, null);
    }

    public Anonymity(String str) {
        Intrinsics.checkNotNullParameter(str, "localUid");
        this.localUid = str;
    }

    /**
     * Bit 1 of mask substitutes "" for the uid, which is how the no-argument constructor gets its
     * default; other bits have no effect.
     */
    public Anonymity(String str, int mask, DefaultConstructorMarker marker) {
        this((mask & 1) != 0 ? "" : str);
    }

    @Override
    public boolean equals(Object other) {
        if (this == other) {
            return true;
        }
        if (!(other instanceof Anonymity)) {
            return false;
        }
        return Intrinsics.areEqual(localUid, ((Anonymity) other).localUid);
    }

    @Override
    public int hashCode() {
        return localUid.hashCode();
    }

    @Override
    public String toString() {
        return "Anonymity(localUid=" + localUid + ")";
    }
}
