package encryption.exception;

/**
 * This exception is thrown when there is an error
 * while trying to init (based on init parameters)
 * encryption service in order to encrypt data.
 */
public class EncryptionInitException extends Exception {
	private static final long serialVersionUID = 1L;

	public EncryptionInitException() {
	}

	public EncryptionInitException(String detailMessage) {
		super(detailMessage);
	}

	public EncryptionInitException(Throwable throwable) {
		super(throwable);
	}

	public EncryptionInitException(String detailMessage, Throwable throwable) {
		super(detailMessage, throwable);
	}
}
