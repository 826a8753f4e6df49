/*
 * Collects X.509 certificates from the platform key stores into one alias-keyed table that callers
 * read as a copy. The single instance opens its key stores once. refresh rebuilds the table under
 * the write lock while getCertificates copies it under the read lock, so a reader never sees a
 * half-built table. The table is empty until the first refresh, and observers hear only about the
 * first reload.
 */
package com.dordezo.androidkeepsolidcommon.vpnunlimitedsdk.vpn.ikev2;

import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.cert.Certificate;
import java.security.cert.X509Certificate;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Observable;
import java.util.concurrent.locks.ReentrantReadWriteLock;

class CertificateStore extends Observable {

	private static final String TAG = CertificateStore.class.getSimpleName();

	private boolean notified;
	private volatile boolean dirty;
	private final ReentrantReadWriteLock lock = new ReentrantReadWriteLock();
	private Hashtable<String, X509Certificate> certificates = new Hashtable<>();
	private final ArrayList<KeyStore> keyStores = new ArrayList<>();

	/**
	 * Holder idiom: the instance is built when getInstance first touches this class, and class
	 * initialization runs once.
	 */
	private static class SingletonHolder {
		public static final CertificateStore INSTANCE = new CertificateStore();
	}

	private CertificateStore() {
		final String[] keyStoreTypes = new String[]{
				"LocalCertificateStore",
				"AndroidCAStore"
		};
		// A store type that fails to load is printed and skipped, so the list may hold fewer
		// stores.
		for (final String type : keyStoreTypes) {
			try {
				final KeyStore keyStore = KeyStore.getInstance(type);
				keyStore.load(null, null);
				keyStores.add(keyStore);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Entries that are not X.509 are skipped. An alias already present is overwritten, so the
	 * later store in the list wins. A KeyStoreException ends this store's aliases but keeps those
	 * already copied.
	 */
	private void loadCertificates(final Hashtable<String, X509Certificate> certificatesData,
								  final KeyStore keyStore) {
		try {
			final Enumeration<String> e = keyStore.aliases();
			while (e.hasMoreElements()) {
				String alias = e.nextElement();
				final Certificate certificate = keyStore.getCertificate(alias);
				if (certificate != null && certificate instanceof X509Certificate) {
					certificatesData.put(alias, (X509Certificate) certificate);
				}
			}
		} catch (KeyStoreException e) {
			e.printStackTrace();
		}
	}

	public static CertificateStore getInstance() {
		return SingletonHolder.INSTANCE;
	}

	private void reload() {
		final Hashtable<String, X509Certificate> certificatesData = new Hashtable<>();
		for (KeyStore keyStore : keyStores) {
			loadCertificates(certificatesData, keyStore);
		}
		certificates = certificatesData;
		if (!notified) {
			setChanged();
			notifyObservers();
			notified = true;
		}
	}

	public Hashtable<String, X509Certificate> getCertificates() {
		lock.readLock().lock();
		// The shallow clone lets callers change their copy without touching the store's table,
		// though the certificate objects are shared.
		final Hashtable<String, X509Certificate> result =
				(Hashtable<String, X509Certificate>) certificates.clone();
		lock.readLock().unlock();
		return result;
	}

	public CertificateStore refresh() {
		lock.writeLock().lock();
		if (!notified || dirty) {
			dirty = false;
			reload();
		}
		lock.writeLock().unlock();
		return this;
	}

}
