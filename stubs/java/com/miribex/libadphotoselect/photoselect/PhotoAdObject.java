// Plain stand-in for the pickers' photo-ad entry (parsed from the ad feed): no ad feed exists
// here, so it carries nothing.
package com.miribex.libadphotoselect.photoselect;

public class PhotoAdObject {
}
