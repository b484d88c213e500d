/*
 * Small helpers: a sleep that ignores interruption, and a null-or-empty test.
 */
package unnamed;

public class Util {
	public static void sleep(long ms) {
		try {
			Thread.sleep(ms);
		}
		catch (InterruptedException e) {
		}
	}

	public static boolean isEmpty(String s) {
		return null==s || s.length()==0;
	}
}
