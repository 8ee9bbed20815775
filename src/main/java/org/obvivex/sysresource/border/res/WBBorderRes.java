/*
 * Adds no members of its own: a WBImageRes under another type name.
 */
package org.obvivex.sysresource.border.res;
public class WBBorderRes extends org.obvivex.sysresource.resource.WBImageRes {
}
