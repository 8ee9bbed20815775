// Plain stand-in for the in-house ad settings (appbase): the Home native-ad unit id. No ad is
// ever served for it.
package appbase;

public class AppContext {
    public static String getAdUnitId() {
        return "home_native";
    }
}
