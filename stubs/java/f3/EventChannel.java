// Plain stand-in for the analytics logger's channel (f3, Flurry's performance channel).
package f3;

public enum EventChannel {
    DEFAULT
}
