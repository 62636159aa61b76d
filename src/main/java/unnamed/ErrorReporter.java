/*
 * Prints an error message to standard output and then ends the process with exit status -1, so no
 * caller code after report, fail or a failed checkNotNull ever runs.
 */
package unnamed;

public final class ErrorReporter {
	public static boolean hasFailed= false;
	   public static Exception lastException= null;

	   public static void report(Exception exception, String className, String methodName, String detail) {
	      System.out.println("****** ERRORE ****** Classe \'" + className + "\' Metodo \'" + methodName + " AUX \'" + detail + "\'\n" + exception.getMessage());
	      System.exit(-1);
	   }

	   public static void fail(String message) {
	      System.out.println("****** ERRORE ******" + message);
	      System.exit(-1);
	   }

	   public static void checkNotNull(Object value) {
	      if(value == null) {
	         fail("Null pointer assertion error");
	      }

	   }
}
