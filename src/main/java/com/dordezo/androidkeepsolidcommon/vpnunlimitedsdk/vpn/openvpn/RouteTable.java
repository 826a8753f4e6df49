/*
 * Collects pushed networks of both address families in one list, each marked included or excluded.
 * Each address is held as an unsigned BigInteger cut down to its network address, so IPv4 and IPv6
 * share the containment and halving arithmetic and differ only in width, 32 or 128 bits.
 * getIncludedRoutes subtracts the excluded networks of the same family from the included ones by
 * repeated halving. toString turns each resulting entry back into "address/prefix" text.
 */
package com.dordezo.androidkeepsolidcommon.vpnunlimitedsdk.vpn.openvpn;

import java.math.BigInteger;
import java.net.Inet6Address;
import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedList;
import java.util.List;
import java.util.Locale;

/**
 * The networks pushed for one address family, each either routed through the tunnel (included)
 * or kept out of it (excluded). getIncludedRoutes gives the included space with the excluded
 * networks cut out of it, as the builder takes only positive routes.
 */
class RouteTable {

    private final List<RouteEntry> entries = new ArrayList<>();

    public void addIp(CidrAddress cidrAddress, boolean included) {
        entries.add(new RouteEntry(cidrAddress, included));
    }

    public void addIpv6(Inet6Address address, int prefixLength, boolean included) {
        entries.add(new RouteEntry(address, prefixLength, included));
    }

    public void clear() {
        entries.clear();
    }

    public Iterable<RouteEntry> getNetworks(boolean included) {
        // A fresh list on each call, so changing it does not change the table.
        List<RouteEntry> result = new ArrayList<>();
        for (RouteEntry entry : entries) {
            if (entry.included == included) {
                result.add(entry);
            }
        }
        return result;
    }

    /**
     * An included network holding an excluded one is split into its two halves until no half
     * overlaps an excluded network only partly; halves inside an excluded network are dropped.
     */
    public Collection<RouteEntry> getIncludedRoutes() {
        List<RouteEntry> excluded = new ArrayList<>();
        for (RouteEntry entry : getNetworks(false)) {
            excluded.add(entry);
        }
        List<RouteEntry> result = new ArrayList<>();
        LinkedList<RouteEntry> pending = new LinkedList<>();
        for (RouteEntry entry : getNetworks(true)) {
            pending.add(entry);
        }
        while (!pending.isEmpty()) {
            RouteEntry entry = pending.removeFirst();
            boolean covered = false;
            boolean split = false;
            for (RouteEntry ex : excluded) {
                if (ex.isV4 != entry.isV4) continue;
                // Covered wins over split: once any excluded network holds the entry it is
                // dropped, even if another exclusion lies inside it.
                if (ex.contains(entry)) {
                    covered = true;
                    break;
                }
                if (entry.contains(ex)) {
                    split = true;
                }
            }
            if (covered) continue;
            // The width check stops at a full-length prefix, where split() would have to set bit
            // -1.
            if (split && entry.prefixLength < entry.bits()) {
                RouteEntry[] halves = entry.split();
                // Pushing the upper half first leaves the lower half at the head, so one network's
                // pieces come out in ascending address order.
                pending.addFirst(halves[1]);
                pending.addFirst(halves[0]);
            } else {
                result.add(entry);
            }
        }
        return result;
    }

    static class RouteEntry {
        final BigInteger address;
        final int prefixLength;
        final boolean included;
        final boolean isV4;

        public RouteEntry(CidrAddress cidrAddress, boolean included) {
            this(BigInteger.valueOf(cidrAddress.toLong()), cidrAddress.prefixLength, included, true);
        }

        RouteEntry(Inet6Address address, int prefixLength, boolean included) {
            // Signum 1 reads the 16 bytes as unsigned, so an address with the top bit set stays
            // positive.
            this(new BigInteger(1, address.getAddress()), prefixLength, included, false);
        }

        private RouteEntry(BigInteger address, int prefixLength, boolean included, boolean isV4) {
            this.prefixLength = prefixLength;
            this.included = included;
            this.isV4 = isV4;
            // the network address: host bits cleared
            this.address = address.shiftRight(bitsFor(isV4) - prefixLength).shiftLeft(bitsFor(isV4) - prefixLength);
        }

        private static int bitsFor(boolean isV4) {
            return isV4 ? 32 : 128;
        }

        int bits() {
            return bitsFor(isV4);
        }

        /**
         * True when the other network lies inside this one.
         */
        public boolean contains(RouteEntry other) {
            if (other.isV4 != isV4 || other.prefixLength < prefixLength) {
                return false;
            }
            int shift = bits() - prefixLength;
            return other.address.shiftRight(shift).equals(address.shiftRight(shift));
        }

        RouteEntry[] split() {
            int length = prefixLength + 1;
            BigInteger upper = address.setBit(bits() - length);
            return new RouteEntry[]{
                    new RouteEntry(address, length, included, isV4),
                    new RouteEntry(upper, length, included, isV4)};
        }

        public String getIPv4Address() {
            // Each byte is taken by shift and mask from the low 32 bits. For example, 167837696
            // formats as 10.1.0.0.
            long a = address.longValue();
            return String.format(Locale.US, "%d.%d.%d.%d", (a >> 24) & 0xFF, (a >> 16) & 0xFF, (a >> 8) & 0xFF, a & 0xFF);
        }

        public String getIPv6Address() {
            // toByteArray may add a leading sign byte (17 bytes) or drop leading zeros (fewer than
            // 16 bytes). The bytes are therefore right-aligned into a zeroed 16-byte buffer; ::1,
            // for example, is one byte copied to the last slot.
            byte[] raw = address.toByteArray();
            byte[] bytes = new byte[16];
            int copy = Math.min(raw.length, 16);
            System.arraycopy(raw, raw.length - copy, bytes, 16 - copy, copy);
            try {
                return InetAddress.getByAddress(bytes).getHostAddress();
            } catch (UnknownHostException e) {
                return null;
            }
        }

        @Override
        public String toString() {
            return (isV4 ? getIPv4Address() : getIPv6Address()) + "/" + prefixLength;
        }
    }
}
