package ch.evtario.mobile.android.libs.core.utils;

/**
 * This shows that something is very wrong in the logic of this application.
 */
public class ShouldNotHappenException extends RuntimeException {

	/**
	 * Fixed so that serialized instances stay readable across builds.
	 */
	private static final long serialVersionUID = 0L;

	/**
	 * Create a new instance of {@link ShouldNotHappenException}.
	 */
	public ShouldNotHappenException() {
		// Unchecked, so throwing sites need no throws clause.
		super();
	}

	/**
	 * Create a new instance of {@link ShouldNotHappenException}.
	 * @param message The message
	 */
	public ShouldNotHappenException(final String message) {
		super(message);
	}

	/**
	 * Create a new instance of {@link ShouldNotHappenException}.
	 * @param message The message
	 * @param cause the cause
	 */
	public ShouldNotHappenException(final String message, final Throwable cause) {
		super(message, cause);
	}

	/**
	 * Create a new instance of {@link ShouldNotHappenException}.
	 * @param cause the cause
	 */
	public ShouldNotHappenException(final Throwable cause) {
		super(cause);
	}
}
