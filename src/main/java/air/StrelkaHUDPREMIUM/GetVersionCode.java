/*
 * Prints a fixed version string to standard output when run.
 */
package air.StrelkaHUDPREMIUM;

public class GetVersionCode {

	public static void main(String[] args) {
		
		System.out.println( "43.0.7" );

	}
}
