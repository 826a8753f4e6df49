/*
 * Pairs an Android Account with a creator id and a numeric auth type. Equality and hashing use
 * only the account and the creator id, with two nulls counting as equal, so instances that differ
 * only in auth type are equal.
 */
package com.dordezo.androidkeepsolidcommon.commonsdk.entities;

import android.accounts.Account;

public class KSIDAccount {
    private Account account;
    private String creatorId;
    private int authType;

    public KSIDAccount(Account account, String creatorId, String authType) {
        this.account = account;
        this.creatorId = creatorId;

        // A null or non-numeric auth type string becomes 0, because Integer.parseInt throws
        // NumberFormatException for both.
        try {
            this.authType = Integer.parseInt(authType);
        } catch (NumberFormatException e) {
            this.authType = 0;
        }
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        // Requires an exact class match, so a subclass instance is never equal to a KSIDAccount.
        if (o == null || KSIDAccount.class != o.getClass()) return false;

        KSIDAccount that = (KSIDAccount) o;

        if (account != null ? !account.equals(that.account) : that.account != null) return false;
        return creatorId != null ? creatorId.equals(that.creatorId) : that.creatorId == null;

    }

    public Account getAccount() {
        return account;
    }

    public int getAuthType() {
        return authType;
    }

    public String getCreatorId() {
        return creatorId;
    }

    @Override
    public int hashCode() {
        int result = account != null ? account.hashCode() : 0;
        // Combines the same two fields that equals compares, using the usual multiplier of 31.
        result = 31 * result + (creatorId != null ? creatorId.hashCode() : 0);
        return result;
    }
}
