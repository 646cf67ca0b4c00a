/*
 * Immutable value holder for one anti-addiction status: whether the user is verified, a level, a
 * restriction type, remaining time and a description text. Only remaining time, restriction type
 * and verification have getters, while equality, hashing and toString cover all five fields.
 */
package com.ia.anti_addiction.api;

import kotlin.jvm.internal.Intrinsics;

public final class AntiAddictionBean {

    private final boolean isVerified;
    private final int antiAddictionLevel;
    private final int restrictType;
    private final long remainTime;
    private final String description;

    public AntiAddictionBean(boolean isVerified, int antiAddictionLevel, int restrictType, long remainTime, String description) {
        // Rejects a null description at construction with the Kotlin runtime's null-parameter
        // exception, so every instance holds a non-null description.
        Intrinsics.checkNotNullParameter(description, "description");
        this.isVerified = isVerified;
        this.antiAddictionLevel = antiAddictionLevel;
        this.restrictType = restrictType;
        this.remainTime = remainTime;
        this.description = description;
    }

    public final long getRemainTime() {
        return this.remainTime;
    }

    public final int getRestrictType() {
        return this.restrictType;
    }

    public final boolean isVerified() {
        return this.isVerified;
    }

    public boolean equals(Object obj) {
        if (this != obj) {
            if (obj instanceof AntiAddictionBean) {
                AntiAddictionBean other = (AntiAddictionBean) obj;
                // Two beans are equal only when all five fields match, the description being
                // compared by content.
                return this.isVerified == other.isVerified && this.antiAddictionLevel == other.antiAddictionLevel && this.restrictType == other.restrictType && this.remainTime == other.remainTime && Intrinsics.areEqual(this.description, other.description);
            }
            return false;
        }
        return true;
    }

    public int hashCode() {
        boolean z = this.isVerified;
        // Folds the fields in declaration order with multiplier 31, the boolean counting as 1 or
        // 0; e.g. verified, level 2, type 0 and remaining time 0 give ((1*31+2)*31+0)*31+0 =
        // 31713, then times 31 gives 983103 before the description hash is added.
        int i = (((((z ? 1 : 0) * 31 + Integer.hashCode(this.antiAddictionLevel)) * 31 + Integer.hashCode(this.restrictType)) * 31 + Long.hashCode(this.remainTime)) * 31);
        return i + (this.description != null ? this.description.hashCode() : 0);
    }

    public String toString() {
        return "AntiAddictionBean(isVerified=" + this.isVerified + ", antiAddictionLevel=" + this.antiAddictionLevel + ", restrictType=" + this.restrictType + ", remainTime=" + this.remainTime + ", description=" + this.description + ')';
    }

}
