// Plain stand-in for AppLovin's SDK configuration: empty.
package com.applovin.sdk;

public class AppLovinSdkConfiguration {
}
