/*
 * Holds the Mode enum, which offers a Single or a Multiple setting.
 */
package com.support.ui.widgets.swipelayout.util;

public class Attributes {

	public static enum Mode {
		Single, Multiple
	};
}
