/*
 * Holds the app's C2D_MESSAGE permission name as a string constant.
 */
package com.mellatec.jibha;

public final class Manifest {
	public static final class permission {
		public static final java.lang.String C2D_MESSAGE="com.mellatec.jibha.permission.C2D_MESSAGE";
	}
}
