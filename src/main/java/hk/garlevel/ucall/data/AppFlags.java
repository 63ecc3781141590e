/*
 * A single mutable static flag, false at process start and shared by every class that reads or
 * sets it.
 */
package hk.garlevel.ucall.data;

public class AppFlags {
	public static boolean backgrounded = false;
}
