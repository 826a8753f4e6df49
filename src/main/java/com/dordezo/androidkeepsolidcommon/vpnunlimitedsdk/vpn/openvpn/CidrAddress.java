/*
 * Holds an IPv4 address with a prefix length, built from a prefix or a dotted netmask, and can
 * clear the address's host bits.
 */
package com.dordezo.androidkeepsolidcommon.vpnunlimitedsdk.vpn.openvpn;

import java.util.Locale;

class CidrAddress {

	int prefixLength;
	String address;

	public CidrAddress(final String address, final int prefixLength) {
		this.prefixLength = prefixLength;
		this.address = address;
	}

	public CidrAddress(final String address, final String netmask) {
		this.address = address;

		long longMask = CidrAddress.ipToLong(netmask) + 0x0100000000L;
		int hostBits = 0;
		while ( (longMask & 0x01) == 0) {
			hostBits++;
			longMask >>= 1;
		}

		if (longMask == 0x01FFFFFFFFL >> hostBits) {
			this.prefixLength = 32 - hostBits;
		} else {
			this.prefixLength = 32;
		}
	}

	static long ipToLong(final String address) {
		final String[] parsed = address.split("\\.");
		// The first octet is parsed as a long so that values above 127 shifted by 24 do not turn
		// negative.
		return (Long.parseLong(parsed[0]) << 24) + (Integer.parseInt(parsed[1]) << 16) + (Integer.parseInt(parsed[2]) << 8)
				+ Integer.parseInt(parsed[3]);
	}

	public long toLong() {
		return ipToLong(address);
	}

	public boolean normalize() {
		final long addressLong = ipToLong(address);
		final boolean changed = (addressLong & (0xFFFFFFFFL << 32 - prefixLength)) != addressLong;
		if (changed) {
			final long result = addressLong & (0xFFFFFFFFL << 32 - prefixLength);
			address = String.format(Locale.ENGLISH, "%d.%d.%d.%d", (result & 0xFF000000) >> 24, (result & 0x00FF0000) >> 16,
					(result & 0x0000FF00) >> 8, result & 0x000000FF);
		}
		return changed;
	}

	@Override
	public String toString() {
		return String.format(Locale.ENGLISH, "%s/%d", address, prefixLength);
	}
}
