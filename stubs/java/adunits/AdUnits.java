// Plain stand-in for the in-house ad unit ids (adunits). No ad is ever served for them.
package adunits;

public class AdUnits {
    public static String nativeUnit() {
        return "effect_native";
    }

    public static String extraNativeUnit() {
        return "effect_native_2";
    }

    public static String bannerUnit() {
        return "effect_banner";
    }
}
