/*
 * Declares account operations for the signed-in user: changing the username, fetching basic or
 * full user info, and reading account status. Each lookup has a blocking form that throws
 * KSException and an async form that reports through a VPNUCallback and returns a Future.
 */
package com.dordezo.androidkeepsolidcommon.commonsdk.api.managers.services;

import com.dordezo.androidkeepsolidcommon.commonsdk.api.exceptions.KSException;
import com.dordezo.androidkeepsolidcommon.commonsdk.entities.KSAccountStatus;
import com.dordezo.androidkeepsolidcommon.commonsdk.entities.KSAccountUserInfo;
import com.dordezo.androidkeepsolidcommon.commonsdk.transport.VPNUCallback;

import java.util.concurrent.Future;

public interface KSAccountManager {

    boolean changeUserName(String username, String newUsername) throws KSException;

    KSAccountUserInfo getUserInfo() throws KSException;

    Future<KSAccountUserInfo> getUserInfoAsync(VPNUCallback<KSAccountUserInfo> callback);

    KSAccountUserInfo getUserInfoFull() throws KSException;

    Future<KSAccountUserInfo> getUserInfoFullAsync(VPNUCallback<KSAccountUserInfo> callback);

    KSAccountStatus getStatus() throws KSException;

    Future<KSAccountStatus> getStatusAsync(VPNUCallback<KSAccountStatus> callback);

}
