// Stand-in for ML Kit's MlKitException; also named c6.a_2 by the code.
package errors;

public class ScannerException extends Exception {
    public final int errorCode;

    public ScannerException(String message, int errorCode) {
        super(message);
        this.errorCode = errorCode;
    }
}
