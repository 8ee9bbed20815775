// Plain stand-in for the in-house rewarded-ad manager: it never has a rewarded ad.
package reward;

public class RewardAdManager {
}
