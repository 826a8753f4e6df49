/*
 * Describes which VPN protocol and transport a connection uses, as a ProtocolType, a Transport and
 * a WISE2 flag. It can be built directly, from one of the protocol strings below, or from a
 * Parcel. The string constructor maps each accepted string to a type and transport, while
 * getProtoString maps back to a reduced set of five strings, which toString, equals and hashCode
 * all rely on. The two nested enums carry their own fixed integer codes, which writeToParcel
 * writes and the Parcel constructor reads back in the same order.
 */
package com.dordezo.androidkeepsolidcommon.vpnunlimitedsdk.entities;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

public class VPNUProtoConfig implements Parcelable {
    private Transport transport;
    private ProtocolType protocolType; // pure - ovpn, WISE obfuscated
    /**
     * Set only by the WISE2 strings, the three-argument constructor, the Parcel or the setter;
     * getProtoString does not reflect it, so equals and hashCode ignore it.
     */
    private boolean useWise2;

    /**
     * Accepted protocol strings: isSupportedProto recognises all eleven, while
     * getSupportedProtocolsString offers five and getProtoString only ever returns those same
     * five.
     */
    public static final String WIREGUARD = "wireguard";
    public static final String IKEV2 = "ikev2";
    public static final String OPENVPN_PLAIN = "openvpn-plain";
    public static final String OPENVPN_OBFUSCATE_UDP = "openvpn-obfuscate-udp";
    public static final String OPENVPN_OBFUSCATE_TCP = "openvpn-obfuscate-tcp";
    public static final String OPENVPN_WISE2_UDP_TCP = "openvpn-wise2-udp-tcp";
    public static final String OPENVPN_WISE2_UDP_UDP = "openvpn-wise2-udp-udp";
    public static final String OPENVPN_WISE2_TCP_TCP = "openvpn-wise2-tcp-tcp";
    public static final String OPENVPN_WISE2_TCP_UDP = "openvpn-wise2-tcp-udp";
    public static final String WISE_PREFERRED_TCP = "wise-preferred-tcp";
    public static final String WISE_PREFERRED_UDP = "wise-preferred-udp";

    /**
     * Reads fields in the order writeToParcel writes them: protocol code, transport code, then a
     * byte that counts as true when non-zero. Unknown codes fall back to OVPN and UNDEF through
     * the enums' valueOf(int).
     */
    private VPNUProtoConfig(Parcel in) {
        this(ProtocolType.valueOf(in.readInt()),
                Transport.valueOf(in.readInt()),
                in.readByte() == 0 ? false : true);
    }

    public VPNUProtoConfig(ProtocolType protocolType, Transport transport) {
        this(protocolType, transport, false);
    }

    public VPNUProtoConfig(ProtocolType protocolType, Transport transport, boolean wise2) {
        this.transport = transport;
        this.protocolType = protocolType;
        this.useWise2 = wise2;
    }

    /**
     * Null or unrecognised strings give OVPN with UNDEF transport, the same result as
     * openvpn-plain. For WISE2 strings only the first transport word counts, so
     * openvpn-wise2-udp-tcp yields WISE over UDP with useWise2 true. useWise2 stays false for
     * every other string.
     */
    public VPNUProtoConfig(String protoString) {
        if (protoString != null && isSupportedProto(protoString)) {
            switch (protoString) {
                case OPENVPN_PLAIN:
                    protocolType = ProtocolType.OVPN;
                    transport = Transport.UNDEF;
                    break;
                case OPENVPN_OBFUSCATE_UDP:
                case WISE_PREFERRED_UDP:
                    protocolType = ProtocolType.WISE;
                    transport = Transport.UDP;
                    break;
                case OPENVPN_OBFUSCATE_TCP:
                case WISE_PREFERRED_TCP:
                    protocolType = ProtocolType.WISE;
                    transport = Transport.TCP;
                    break;
                case OPENVPN_WISE2_UDP_TCP:
                case OPENVPN_WISE2_UDP_UDP:
                    protocolType = ProtocolType.WISE;
                    transport = Transport.UDP;
                    useWise2 = true;
                    break;
                case OPENVPN_WISE2_TCP_TCP:
                case OPENVPN_WISE2_TCP_UDP:
                    protocolType = ProtocolType.WISE;
                    transport = Transport.TCP;
                    useWise2 = true;
                    break;
                case IKEV2:
                    protocolType = ProtocolType.IKEV2;
                    transport = Transport.UDP;
                    break;
                case WIREGUARD:
                    protocolType = ProtocolType.WIREGUARD;
                    transport = Transport.UDP;
                    break;
                default:
                    // Expected to never happen!
                    break;
            }
        } else {
            transport = Transport.UNDEF;
            protocolType = ProtocolType.OVPN;
        }
    }

    public void setUseWise2(boolean useWise2) {
        this.useWise2 = useWise2;
    }

    public boolean isUseWise2() {
        return useWise2;
    }

    /**
     * Builds a new mutable list on each call, holding the five strings getProtoString can produce
     * rather than all eleven that isSupportedProto accepts.
     */
    public static List<String> getSupportedProtocolsString() {
        List<String> protocols = new ArrayList<>();

        protocols.add(IKEV2);
        protocols.add(OPENVPN_PLAIN);
        protocols.add(WISE_PREFERRED_TCP);
        protocols.add(WISE_PREFERRED_UDP);
        protocols.add(WIREGUARD);

        return protocols;
    }

    public static boolean isSupportedProto(String proto) {
        return proto != null && (proto.equals(OPENVPN_OBFUSCATE_TCP) || proto.equals(OPENVPN_OBFUSCATE_UDP) ||
                proto.equals(OPENVPN_PLAIN) || proto.equals(OPENVPN_WISE2_TCP_TCP) ||
                proto.equals(OPENVPN_WISE2_TCP_UDP) || proto.equals(OPENVPN_WISE2_UDP_TCP) ||
                proto.equals(OPENVPN_WISE2_UDP_UDP) || proto.equals(WISE_PREFERRED_UDP) ||
                proto.equals(WISE_PREFERRED_TCP) || proto.equals(IKEV2) ||
                proto.equals(WIREGUARD));
    }

    @Override
    public String toString() {
        return getProtoString();
    }

    @Override
    public boolean equals(Object obj) {
        // Matches any VPNUProtoConfig whose getProtoString result is the same, so useWise2 is not
        // compared: WISE over UDP with and without WISE2 both give wise-preferred-udp and are
        // equal.
        return obj != null && obj instanceof VPNUProtoConfig && (obj.toString().hashCode() == hashCode() || obj.toString().equals(VPNUProtoConfig.this.toString()));
    }

    public Transport getTransport() {
        return transport;
    }

    public ProtocolType getProtocolType() {
        return protocolType;
    }

    public String getProtoString() {
        switch (protocolType) {
            case WISE:
                if (transport == Transport.UDP) return WISE_PREFERRED_UDP;
                if (transport == Transport.TCP) return WISE_PREFERRED_TCP;

                return OPENVPN_PLAIN;
            case OVPN:
                return OPENVPN_PLAIN;
            case IKEV2:
                return IKEV2;
            case WIREGUARD:
                return WIREGUARD;
        }

        return OPENVPN_PLAIN;
    }

    /**
     * value() and valueOf(int) use fixed codes (UNDEF 0, TCP 1, UDP 2) that do not depend on
     * declaration order, so reordering the constants leaves parceled data readable; an unknown
     * code decodes as UNDEF.
     */
    public enum Transport {
        TCP,
        UDP,
        UNDEF;

        public int value() {
            switch (this) {
                case UNDEF:
                    return 0;
                case TCP:
                    return 1;
                case UDP:
                    return 2;
            }
            return 0;
        }

        public static Transport valueOf(int value) {
            switch (value) {
                case 0:
                    return UNDEF;
                case 1:
                    return TCP;
                case 2:
                    return UDP;
                default:
                    return UNDEF;
            }
        }
    }

    /**
     * The codes (OVPN 0, WISE 1, IKEV2 2, WIREGUARD 3) differ from declaration order, where WISE
     * comes first; an unknown code decodes as OVPN.
     */
    public enum ProtocolType {
        WISE,
        OVPN,
        IKEV2,
        WIREGUARD;

        public int value() {
            switch (this) {
                case OVPN:
                    return 0;
                case WISE:
                    return 1;
                case IKEV2:
                    return 2;
                case WIREGUARD:
                    return 3;
            }
            return 0;
        }

        public static ProtocolType valueOf(int value) {
            switch (value) {
                case 0:
                    return OVPN;
                case 1:
                    return WISE;
                case 2:
                    return IKEV2;
                case 3:
                    return WIREGUARD;
                default:
                    return OVPN;
            }
        }
    }

    /**
     * Compares against the lower-cased constant name, so only tcp, udp or undef can match; an
     * empty string returns false at once.
     */
    public boolean isSameTransport(String s) {
        if (s.isEmpty()) return false;

        return s.equals(transport.name().toLowerCase());
    }

    public void setTransport(Transport transport) {
        this.transport = transport;
    }

    public void setProtocolType(ProtocolType protocolType) {
        this.protocolType = protocolType;
    }

    @Override
    public int hashCode() {
        // Derived from getProtoString to stay consistent with equals, so the hash changes if type
        // or transport is changed through the setters.
        return toString().hashCode();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // This write order must match the read order in the Parcel constructor.
        dest.writeInt(this.protocolType.value());
        dest.writeInt(this.transport.value());
        dest.writeByte((byte) (this.useWise2 ? 1 : 0));
    }

    public static final Creator<VPNUProtoConfig> CREATOR = new Creator<VPNUProtoConfig>() {
        @Override
        public VPNUProtoConfig createFromParcel(Parcel in) {
            return new VPNUProtoConfig(in);
        }

        @Override
        public VPNUProtoConfig[] newArray(int size) {
            return new VPNUProtoConfig[size];
        }
    };
}
