/*
 * Gson-serialized login request body holding an Anonymity block, a cuid and a segment id under the
 * JSON names in the SerializedName annotations. Missing parts are filled with empty defaults by
 * the constructors, and equals, hashCode and toString cover all three fields, so two bodies with
 * equal fields are interchangeable.
 */
package com.ia.baseapp.user_info;

import com.google.gson.annotations.SerializedName;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

public final class AccountBody {
    @SerializedName("anonymity")
    private final Anonymity anonymity;
    @SerializedName("cuid")
    private final String cuid;
    @SerializedName("segment_id")
    private final String segmentId;

    /**
     * Mask 7 sets bits 1, 2 and 4, so every field takes its default: a fresh Anonymity with an
     * empty localUid, plus empty cuid and segment id.
     */
    public AccountBody() {
        this(null, null, null, 7, null);
    }


    public AccountBody(Anonymity anonymity, String cuid, String segmentId) {
        Intrinsics.checkNotNullParameter(anonymity, "anonymity");
        Intrinsics.checkNotNullParameter(cuid, "cuid");
        Intrinsics.checkNotNullParameter(segmentId, "segmentId");
        this.anonymity = anonymity;
        this.cuid = cuid;
        this.segmentId = segmentId;
    }

    /**
     * Kotlin default-argument constructor: each set bit in mask swaps the matching argument for
     * its default, e.g. mask 2 keeps the given anonymity and segmentId but uses "" for cuid;
     * marker is not read.
     */
    public AccountBody(Anonymity anonymity, String cuid, String segmentId, int mask, DefaultConstructorMarker marker) {
        this((mask & 1) != 0 ? new Anonymity(null, 1, null) : anonymity,
                (mask & 2) != 0 ? "" : cuid,
                (mask & 4) != 0 ? "" : segmentId);
    }

    @Override
    public boolean equals(Object other) {
        if (this == other) {
            return true;
        }
        if (!(other instanceof AccountBody)) {
            return false;
        }
        AccountBody that = (AccountBody) other;
        return Intrinsics.areEqual(anonymity, that.anonymity)
                && Intrinsics.areEqual(cuid, that.cuid)
                && Intrinsics.areEqual(segmentId, that.segmentId);
    }

    @Override
    public int hashCode() {
        // Fields are dereferenced directly because the main constructor rejects nulls; the hash
        // combines them with 31 in the same order equals compares them.
        return (anonymity.hashCode() * 31 + cuid.hashCode()) * 31 + segmentId.hashCode();
    }

    @Override
    public String toString() {
        return "AccountBody(anonymity=" + anonymity + ", cuid=" + cuid + ", segmentId=" + segmentId + ")";
    }
}
