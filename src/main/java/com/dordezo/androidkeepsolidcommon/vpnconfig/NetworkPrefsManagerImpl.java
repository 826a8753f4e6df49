package com.dordezo.androidkeepsolidcommon.vpnconfig;

import android.content.Context;
import android.os.RemoteException;

import com.dordezo.androidkeepsolidcommon.commonsdk.api.exceptions.KSException;
import com.dordezo.androidkeepsolidcommon.commonsdk.utils.KSPreferencesManager;
import com.dordezo.androidkeepsolidcommon.vpnunlimitedsdk.api.managers.vpn.VPNUNetworkPrefsManager;
import com.dordezo.androidkeepsolidcommon.vpnunlimitedsdk.entities.VPNUReconnectMode;
import com.dordezo.androidkeepsolidcommon.vpnunlimitedsdk.vpn.controllers.VpnServiceConnection;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Stores the VPN network preferences in shared preferences and pushes changes to trusted networks
 * and reconnect mode to the VPN service.
 */
public class NetworkPrefsManagerImpl implements VPNUNetworkPrefsManager {

    private Context context;

    public NetworkPrefsManagerImpl(Context context) {
        this.context = context;
    }

    /**
     * Add a network to trusted list.
     *
     * @param networkName a network name to add.
     */
    @Override
    public void addNetworkToTrusted(String networkName) {
        // The stored set is copied into a new set, so the set returned by the preferences manager
        // is not modified directly before saving.
        HashSet<String> trustedNetworks = new HashSet<>();
        Set<String> preferenceTrustedNetworks = KSPreferencesManager.getInstance().getStringSetPreferenceMultiProcess("TRUSTED_NETWORKS_KEY");
        if (preferenceTrustedNetworks != null) {
            trustedNetworks.addAll(preferenceTrustedNetworks);
        }
        // Adding a name that is already present leaves the set unchanged, but the save and the
        // notification still happen.
        trustedNetworks.add(networkName);
        KSPreferencesManager.getInstance().saveStringSetPreferenceMultiProcess("TRUSTED_NETWORKS_KEY", trustedNetworks);
        // Runs on a new thread, so the caller returns before the service hears about the change,
        // and service errors are only printed.
        notifyTrustedNetworksChangedAsync();

    }

    /**
     * Get excluded apps list.
     *
     * @return list of excluded apps
     */
    @Override
    public ArrayList<String> getExcludedAppsList() {
        // Always returns a fresh list, empty when nothing is stored, so callers can modify it
        // without touching the stored set.
        ArrayList<String> result = new ArrayList<>();
        Set<String> excludedAppsList = KSPreferencesManager.getInstance().getStringSetPreferenceMultiProcess("EXCLUDED_APPS_LIST_KEY");
        if (excludedAppsList != null) {
            result.addAll(excludedAppsList);
        }
        return result;
    }

    /**
     * Get reconnect mode
     *
     * @return saved reconnect mode
     */
    @Override
    public VPNUReconnectMode getReconnectModePref() {
        // The mode is stored as an int and mapped back through fromInt, so the int values of the
        // enum must stay stable across releases.
        return VPNUReconnectMode.fromInt(KSPreferencesManager.getInstance().getIntPreference("VPNU_LAST_RECONNECT_MODE"));
    }

    /**
     * Return actual list of trusted networks.
     *
     * @return list of trusted networks
     */
    @Override
    public ArrayList<String> getTrustedNetworkList() {
        // Always returns a new, non-null list. Set order is not kept, so the order of the entries
        // is unspecified.
        ArrayList<String> result = new ArrayList<>();
        Set<String> preferenceTrustedNetworks = KSPreferencesManager.getInstance().getStringSetPreferenceMultiProcess("TRUSTED_NETWORKS_KEY");
        if (preferenceTrustedNetworks != null) {
            result.addAll(preferenceTrustedNetworks);
        }
        return result;
    }

    /**
     * Return true if cellular network is trusted.
     *
     * @return true if cellular network is trusted
     */
    @Override
    public boolean isCellularNetworkTrusted() {
        return KSPreferencesManager.getInstance().getBooleanPreference("TRUSTED_NETWORKS_CELLULAR_TRUSTED");
    }

    /**
     * Return `networkName` is it in trusted list.
     *
     * @param networkName network name to check.
     * @return true is network in trusted list, otherwise false.
     */
    @Override
    public boolean isNetworkTrusted(String networkName) {
        // Reads the stored set again on every call, so changes made by another process are seen.
        List<String> trustedNetworks = getTrustedNetworkList();
        return trustedNetworks.contains(networkName);
    }

    /**
     * Return true if split tunneling is enabled
     *
     * @return true if split tunneling is enabled
     */
    @Override
    public boolean isSplitTunnelingEnabled() {
        return KSPreferencesManager.getInstance().getBooleanPreference("EXCLUDED_APPS_ENABLED_KEY");
    }

    /**
     * Return true if there are saved trusted networks or cellular network is trusted.
     *
     * @return true if trusted networks are enabled
     */
    @Override
    public boolean isTrustedNetworksEnabled() {
        ArrayList<String> trustedNetworks = getTrustedNetworkList();
        // The null check never matters because getTrustedNetworkList never returns null. Cellular
        // trust alone also counts as enabled.
        return ((trustedNetworks != null && trustedNetworks.size() > 0) || isCellularNetworkTrusted());
    }

    /**
     * Remove a network from trusted list.
     *
     * @param networkName a network name to remove.
     */
    @Override
    public void removeNetworkFromTrusted(String networkName) {
        Set<String> preferenceTrustedNetworks = KSPreferencesManager.getInstance().getStringSetPreferenceMultiProcess("TRUSTED_NETWORKS_KEY");
        if (preferenceTrustedNetworks != null) {
            // This removes the name from the set returned by the preferences manager, unlike
            // addNetworkToTrusted, which works on a copy.
            preferenceTrustedNetworks.remove(networkName);
        }
        KSPreferencesManager.getInstance().saveStringSetPreferenceMultiProcess("TRUSTED_NETWORKS_KEY", preferenceTrustedNetworks);
        // Notifies even when the name was not in the list.
        notifyTrustedNetworksChangedAsync();
    }

    /**
     * Set is cellular network trusted.
     *
     * @param cellularTrusted to set.
     */
    @Override
    public void setCellularNetworkTrusted(boolean cellularTrusted) {
        // Only writes and notifies when the value actually changes, which avoids waking the
        // service for no reason.
        if (isCellularNetworkTrusted() != cellularTrusted) {
            KSPreferencesManager.getInstance().saveBooleanPreference("TRUSTED_NETWORKS_CELLULAR_TRUSTED", cellularTrusted);
            notifyTrustedNetworksChangedAsync();
        }
    }

    /**
     * Save excluded apps list if it differs from the stored one.
     * @param excludedApps list to set.
     */
    @Override
    public void setExcludedAppsList(List<String> excludedApps) {
        // Duplicates in the argument collapse here. A null list throws NullPointerException on
        // addAll.
        Set<String> newExcludedAppsList = new HashSet<>();
        newExcludedAppsList.addAll(excludedApps);
        Set<String> currentExcludedAppsList = KSPreferencesManager.getInstance().getStringSetPreferenceMultiProcess("EXCLUDED_APPS_LIST_KEY");
        // No save happens when the contents are equal; order does not matter because both sides
        // are sets. There is no service notification here, unlike the trusted networks.
        if (currentExcludedAppsList == null || !currentExcludedAppsList.equals(newExcludedAppsList)) {
            KSPreferencesManager.getInstance().saveStringSetPreferenceMultiProcess("EXCLUDED_APPS_LIST_KEY", newExcludedAppsList);
        }
    }

    /**
     * Set reconnect mode
     * @param value to set
     */
    @Override
    public void setReconnectModePref(VPNUReconnectMode value) {
        // The preference is saved first, so it persists even if reaching the service then fails.
        // Failures are only printed and never reach the caller.
        try {
            KSPreferencesManager.getInstance().saveIntPreference("VPNU_LAST_RECONNECT_MODE", value.getIntVal());
            VpnServiceConnection.getInstance().getService(context).setReconnectMode(value);
        } catch (KSException | RemoteException e) {
            e.printStackTrace();
        }
    }

    /**
     * Enable or disable split tunneling.
     *
     * @param enabled to set.
     */
    @Override
    public void setSplitTunnelingEnabled(boolean enabled) {
        KSPreferencesManager.getInstance().saveBooleanPreference("EXCLUDED_APPS_ENABLED_KEY", enabled);
    }

    /**
     * Save new list of trusted networks if it differs from the stored one.
     *
     * @param networkNames to set.
     */
    @Override
    public void setTrustedNetworkList(List<String> networkNames) {
        // Compares as sets, so reordering or duplicating entries does not count as a change and
        // triggers no save or notification.
        Set<String> newTrustedNetworks = new HashSet<>();
        newTrustedNetworks.addAll(networkNames);
        Set<String> currentTrustedNetworks = KSPreferencesManager.getInstance().getStringSetPreferenceMultiProcess("TRUSTED_NETWORKS_KEY");
        if (currentTrustedNetworks == null || !currentTrustedNetworks.equals(newTrustedNetworks)) {
            KSPreferencesManager.getInstance().saveStringSetPreferenceMultiProcess("TRUSTED_NETWORKS_KEY", newTrustedNetworks);
            notifyTrustedNetworksChangedAsync();
        }
    }

    /**
     * Blocking call to the service, so it must run off the calling thread; see
     * notifyTrustedNetworksChangedAsync.
     */
    private void notifyTrustedNetworksChanged() {
        try {
            VpnServiceConnection.getInstance().getService(context).notifyTrustedNetworksListChanged();
        } catch (RemoteException | KSException e) {
            e.printStackTrace();
        }
    }

    private void notifyTrustedNetworksChangedAsync() {
        // Each change starts its own thread, so notifications for quick successive changes may
        // arrive in any order.
        new Thread(this::notifyTrustedNetworksChanged).start();
    }
}
