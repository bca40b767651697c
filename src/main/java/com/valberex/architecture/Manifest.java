/*
 * Exposes a permission name string constant under a nested permission class.
 */
package com.valberex.architecture;

public final class Manifest {
	public static final class permission {
		public static final String C2D_MESSAGE="com.valberex.bmz.permission.C2D_MESSAGE";
	}
}
