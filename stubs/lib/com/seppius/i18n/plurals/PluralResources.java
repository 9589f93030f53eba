/*
 * Stand-in for com.seppius.i18n.plurals.PluralResources, which no registry serves. Written from
 * its callers (AppModel, TipFinderFragment): built from the app's Resources, it gives the app's
 * plural for a quantity, formatted, through Resources.getQuantityString.
 */
package com.seppius.i18n.plurals;

import android.content.res.Resources;

public class PluralResources {

	private final Resources resources;

	public PluralResources(Resources resources) throws SecurityException, NoSuchMethodException {
		this.resources = resources;
	}

	public String getQuantityString(int id, int quantity, Object... formatArgs) {
		return resources.getQuantityString(id, quantity, formatArgs);
	}
}
