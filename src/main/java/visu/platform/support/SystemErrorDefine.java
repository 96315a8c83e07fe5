/*
 * Holds a shared integer error code; YEAR_ERROR is 0.
 */
package visu.platform.support;

public class SystemErrorDefine
{
	public static final int YEAR_ERROR = 0;
}
