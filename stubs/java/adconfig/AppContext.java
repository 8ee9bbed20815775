// Plain stand-in for the in-house ad settings (adconfig): the editor's ad unit ids. No ad is
// ever served for them.
package adconfig;

public class AppContext {
    public static String getNativeId() {
        return "editor_native";
    }

    public static String getSecondNativeId() {
        return "editor_native_2";
    }

    public static String getBannerId() {
        return "editor_banner";
    }
}
