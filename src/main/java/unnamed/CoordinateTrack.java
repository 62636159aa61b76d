package unnamed;

/**
 * Fixed-point value scaled by 1000000000.
 */
public final class CoordinateTrack {
	/**
	 * Scaled value
	 */
	public long millis;
	
	/**
	 * Constructor
	 */
	public CoordinateTrack () {
	}
	
	/**
	 * Constructor
	 * @param s integer value
	 */
	public CoordinateTrack(int s) {
		setSeconds (s);
	}
	
	/**
	 * Set the value from an integer
	 * @param s integer value
	 */
	public final void setSeconds (int s) {
		// Fits in a long for every int, since 2^31 * 10^9 is about 2.1e18, under 9.2e18.
		millis = s * 1000000000L;
	}
	
	/**
	 * Add another value
	 * @param n value to add
	 */
	public final void add (CoordinateTrack n) {
		millis += n.millis;
	}
	
	/**
	 * Subtract another value
	 * @param n value to subtract
	 */
	public final void subtract (CoordinateTrack n) {
		millis -= n.millis; 
	}
	
	/**
	 * Divide the scaled value by another scaled value
	 * @param n divisor
	 */
	public final void divide (CoordinateTrack n) {
		// Scaled divided by scaled gives an unscaled ratio: 6 / 2 leaves millis 3 and getSeconds
		// 0. A zero divisor throws ArithmeticException.
		millis /= n.millis;
	}
	
	/**
	 * Divide the scaled value by a scaled integer
	 * @param s divisor
	 */
	public final void divideSeconds (int s) {
		millis /= s * 1000000000L;
	}

	/**
	 * Integer part of the value
	 * @return integer value
	 */
	public final int getSeconds () {
		// Truncates toward zero: 1.5 gives 1, and -1.5 gives -1.
		return (int)(millis / 1000000000L);
	}
}
