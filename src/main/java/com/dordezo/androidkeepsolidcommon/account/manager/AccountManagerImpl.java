package com.dordezo.androidkeepsolidcommon.account.manager;

import android.content.res.Resources;

import com.dordezo.androidkeepsolidcommon.R;
import com.dordezo.androidkeepsolidcommon.commonsdk.api.exceptions.KSException;
import com.dordezo.androidkeepsolidcommon.commonsdk.api.managers.services.KSAccountManager;
import com.dordezo.androidkeepsolidcommon.commonsdk.api.transport.KSRequest;
import com.dordezo.androidkeepsolidcommon.commonsdk.api.transport.KSRequestBuilder;
import com.dordezo.androidkeepsolidcommon.commonsdk.api.transport.KSResponse;
import com.dordezo.androidkeepsolidcommon.commonsdk.api.transport.KSTransport;
import com.dordezo.androidkeepsolidcommon.commonsdk.entities.KSAccountStatus;
import com.dordezo.androidkeepsolidcommon.commonsdk.entities.KSAccountUserInfo;
import com.dordezo.androidkeepsolidcommon.commonsdk.protocol.KSDefaultResponse;
import com.dordezo.androidkeepsolidcommon.commonsdk.transport.CallbackExecutor;
import com.dordezo.androidkeepsolidcommon.commonsdk.transport.VPNUCallback;
import com.dordezo.androidkeepsolidcommon.commonsdk.utils.DateComponents;
import com.dordezo.androidkeepsolidcommon.commonsdk.utils.LogUtils;

import java.util.Locale;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implementation of KSAccountManager service.
 *
 */
public class AccountManagerImpl implements KSAccountManager {
    private final KSRequestBuilder requestBuilder;
    private KSTransport transport;
    private CallbackExecutor executor;

    /**
     * Constructor for AccountManagerImpl. Accepts transport object to work through this transport.
     *
     * @param transport    KSTransport object to work with.
     */
    public AccountManagerImpl(KSTransport transport) {
        this.transport = transport;
        // The request builder is taken once from the transport, so requests built later follow
        // that builder, not a different one the transport might return afterwards.
        this.requestBuilder = transport.getRequestBuilder();
        // All async calls share one single-thread executor, so they run one at a time in
        // submission order, and a slow request delays every later async call.
        ExecutorService service = Executors.newSingleThreadExecutor();
        this.executor = new CallbackExecutor(service);
    }

    private String buildTimeLeftString(KSAccountStatus accountStatus) {
        String timeLeft;

        boolean isPlanLimited = false;
        long seconds = accountStatus.getSecondsLeft();
        Resources res = transport.getContext().getResources();

        // A value of -1 is treated as "unknown" and is distinct from zero or any other negative
        // value, which both fall through to the suspended text below.
        if (seconds == -1) {
            timeLeft = res.getString(R.string.S_ANY_UNKNOWN);
        } else if (seconds > 0) {
            DateComponents dateComponent = new DateComponents(seconds);
            if (dateComponent.years() > 0) {
                // More than 50 years left is shown as an infinite plan, and the "left" suffix is
                // not appended because isPlanLimited stays false.
                if (dateComponent.years() > 50) {
                    timeLeft = res.getString(R.string.S_INIFINITE_PLAN);
                    isPlanLimited = false;
                } else {
                    // With at least one year, the second unit is months when the leftover month
                    // part is non-zero; otherwise the leftover days are shown instead, so "1 year
                    // 0 months" is never produced.
                    if (dateComponent.yearMonthPart() > 0) {
                        timeLeft = String.format("%d %s %d %s", dateComponent.years(), res.getString(R.string.S_YEAR), dateComponent.yearMonthPart(), res.getString(R.string.S_MONTHS));

                    } else {
                        timeLeft = String.format("%d %s %d %s", dateComponent.years(), res.getString(R.string.S_YEAR), dateComponent.monthsDayPart(), res.getString(R.string.S_DAYS));
                    }
                    isPlanLimited = true;
                }
            } else if (dateComponent.months() > 0) {
                timeLeft = String.format("%d %s %d %s", dateComponent.months(), res.getString(R.string.S_MONTHS), dateComponent.monthsDayPart(), res.getString(R.string.S_DAYS));
                isPlanLimited = true;
            } else if (dateComponent.days() > 0) {
                timeLeft = String.format("%d %s %d %s", dateComponent.days(), res.getString(R.string.S_DAYS), dateComponent.daysHourPart(), res.getString(R.string.S_HOURS));
                isPlanLimited = true;
            } else if (dateComponent.hours() > 0) {
                timeLeft = String.format("%d %s %d %s", dateComponent.hours(), res.getString(R.string.S_HOURS), dateComponent.hourMinutePart(), res.getString(R.string.S_MINUTES));
                isPlanLimited = true;
            } else if (dateComponent.minutes() > 0) {
                // Under one hour, only the minute part is printed, with no seconds unit.
                timeLeft = String.format("%d %s", dateComponent.hourMinutePart(), res.getString(R.string.S_MINUTES));
                isPlanLimited = true;
            } else {
                timeLeft = res.getString(R.string.S_SUSPENDED);
            }
        } else {
            timeLeft = res.getString(R.string.S_SUSPENDED);
        }

        // The "left" text is added only to finite, limited durations; unknown, infinite and
        // suspended strings are returned unchanged.
        if (isPlanLimited) {
            // For Simplified Chinese the "left" word goes in front of the duration; every other
            // locale gets it appended after a space.
            if (res.getConfiguration().locale.equals(Locale.SIMPLIFIED_CHINESE)) {
                timeLeft = res.getString(R.string.S_VPN_LEFT)+" "+timeLeft;
            } else {
                timeLeft += " "+res.getString(R.string.S_VPN_LEFT);
            }
        }

        return timeLeft;
    }

    /**
     * Change user's first name and last name.
     *
     * @return true if operation finished successfully; otherwise, false is returned.
     */
    @Override
    public boolean changeUserName(String firstName, String lastName) throws KSException {
        KSRequest request = requestBuilder.buildAuthRequest("changeuserflname");
        // This request asks for the access token to be sent; the other requests in this class do
        // not set it.
        request.setUseAccessToken(true);
        request.putParameterObject("firstname", firstName);
        request.putParameterObject("lastname", lastName);

        // send request
        KSResponse response = transport.sendRequest(request);
        LogUtils.prepareJson(response.getResponseMessage());

        // check if result is successful.
        return response.isResultSuccessful();
    }

    /**
     * Retrieves account status. Refreshes account status.
     *
     * @return KSAccountStatus if operation finished successfully; otherwise, KSException is thrown.
     */
    @Override
    public KSAccountStatus getStatus() throws KSException {
        KSRequest request = requestBuilder.buildAPIRequest("account_status_v2_full");

        KSResponse response = transport.sendRequest(request);
        LogUtils.prepareJson(response.getResponseMessage());

        // Any parse failure, including a missing "data" object, is rethrown as a KSException
        // carrying code 1000, so callers see only KSException.
        try {
            JSONObject sourceObject = new JSONObject(response.getResponseMessage());
            JSONObject data = sourceObject.getJSONObject("data");
            KSAccountStatus accountStatus = new KSAccountStatus(data);
            // The human-readable time-left text is computed here from the parsed seconds and
            // stored on the status before it is returned.
            accountStatus.setTimeLeftString(buildTimeLeftString(accountStatus));
            return accountStatus;
        } catch (JSONException e) {
            e.getMessage();
            e.printStackTrace();
            throw new KSException(new KSDefaultResponse(e, 1000));
        }
    }

    /**
     * Retrieves account status asynchronously. Refreshes account status.
     *
     * @param callback callback invoked after the operation has finished.
     * @return this method returns Future<KSAccountStatus> object and accepts VPNUCallback object. Future object is immediately
     * returned. VPNUCallback object is invoked after operation was finished. In the case of successful operation VPNUCallback's
     * method call is passed with KSAccountStatus object; otherwise, in the case of an error, VPNUCallback's method call is
     * passed with KSException object.
     */
    @Override
    public Future<KSAccountStatus> getStatusAsync(VPNUCallback<KSAccountStatus> callback) {
        // The callable throws whatever getStatus throws; the callback receives either the status
        // or the KSException, and the returned Future completes when the shared executor gets to
        // it.
        return executor.submit(new Callable<KSAccountStatus>() {
            @Override
            public KSAccountStatus call() throws Exception {
                return getStatus();
            }
        }, callback);
    }

    /**
     * Retrieves user info.
     *
     * @return KSAccountUserInfo if operation finished successfully; otherwise, KSException is thrown.
     */
    @Override
    public KSAccountUserInfo getUserInfo() throws KSException {
        KSRequest request = requestBuilder.buildAuthRequest("userinfo_v2");
        KSResponse response = transport.sendRequest(request);
        LogUtils.prepareJson(response.getResponseMessage());

        try {
            JSONObject sourceObject = new JSONObject(response.getResponseMessage());

            // The whole response object is passed with false, unlike getUserInfoFull, which passes
            // only the nested "userinfo" object with true.
            return new KSAccountUserInfo(sourceObject, false);

        } catch (JSONException e) {
            e.printStackTrace();
            throw new KSException(new KSDefaultResponse(e, KSResponse.KS_ERROR_UNEXPECTED_SERVER_RESPONSE));
        }
    }

    /**
     * Retrieves user info asynchronously.
     *
     * @return this method returns Future<KSAccountUserInfo> object and accepts VPNUCallback object. Future object is immediately
     * returned. VPNUCallback object is invoked after operation was finished. In the case of successful operation VPNUCallback's
     * method call is passed with KSAccountUserInfo object; otherwise, in the case of an error, VPNUCallback's method call is
     * passed with KSException object.
     */
    @Override
    public Future<KSAccountUserInfo> getUserInfoAsync(VPNUCallback<KSAccountUserInfo> callback) {
        // Runs the blocking getUserInfo on the shared single-thread executor and reports its
        // result or exception to the callback.
        return executor.submit(new Callable<KSAccountUserInfo>() {
            @Override
            public KSAccountUserInfo call() throws Exception {
                return getUserInfo();
            }
        }, callback);
    }

    /**
     * Retrieves user's information.
     *
     * @return KSAccountUserInfo if operation finished successfully; otherwise, KSException is thrown.
     */
    @Override
    public KSAccountUserInfo getUserInfoFull() throws KSException {
        KSRequest request = requestBuilder.buildAuthRequest("userinfo");
        KSResponse response = transport.sendRequest(request);
        LogUtils.prepareJson(response.getResponseMessage());

        try {
            JSONObject sourceObject = new JSONObject(response.getResponseMessage());
            // The full variant expects the user fields nested under "userinfo"; a missing key ends
            // in the KSException below.
            JSONObject userinfo = sourceObject.getJSONObject("userinfo");

            return new KSAccountUserInfo(userinfo, true);
        } catch (JSONException e) {
            e.printStackTrace();
            throw new KSException(new KSDefaultResponse(e, KSResponse.KS_ERROR_UNEXPECTED_SERVER_RESPONSE));
        }
    }

    /**
     * Retrieves user's information asynchronously.
     *
     * @return this method returns Future<KSAccountUserInfo> object and accepts VPNUCallback object. Future object is immediately
     * returned. VPNUCallback object is invoked after operation was finished. In the case of successful operation VPNUCallback's
     * method call is passed with KSAccountUserInfo object; otherwise, in the case of an error, VPNUCallback's method call is
     * passed with KSException object.
     */
    @Override
    public Future<KSAccountUserInfo> getUserInfoFullAsync(VPNUCallback<KSAccountUserInfo> callback) {
        // Runs the blocking getUserInfoFull on the shared single-thread executor and reports its
        // result or exception to the callback.
        return executor.submit(new Callable<KSAccountUserInfo>() {
            @Override
            public KSAccountUserInfo call() throws Exception {
                return getUserInfoFull();
            }
        }, callback);
    }
}
