/*
 * Stand-in for the Facebook SDK 3's com.facebook.UiLifecycleHelper. TipDetailFragment only declares
 * a field of this type and never sets or calls it, so the stand-in has no members.
 */
package com.facebook;

public class UiLifecycleHelper {
}
