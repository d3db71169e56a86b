package ch.evtario.mobile.android.libs.core.utils;

import ch.evtario.mobile.android.libs.core.utils.pairs.HalfNullablePair;

import java.util.Objects;

import java.io.Serializable;

/// <summary>
///     A serializable holder of a value that may be null.
/// </summary>
/// <typeparam name="T">The type of the value</typeparam>
public class Optional<T> implements Serializable {

	/**
	 * Changing this value breaks reading previously serialized instances.
	 */
	private static final long serialVersionUID = 1L;

	private final T value;

	/// <summary>
	///     Create a holder of the given value.
	/// </summary>
	/// <param name="value">The value</param>
	public Optional(final HalfNullablePair value) {
		this.value = (T) value;
	}

	public final T getValue() {
		return this.value;
	}

	@Override
	public final boolean equals(final Object o) {
		if (this == o) {
			return true;
		}

		// Requires an exact class match, so a subclass instance never equals this one.
		if ((o == null) || (this.getClass() != o.getClass())) {
			return false;
		}

		final Optional<?> that = (Optional<?>) o;

		return Objects.equals(this.value, that.value);
	}

	@Override
	public final int hashCode() {
		// A null value hashes to 0.
		return (this.value != null) ? this.value.hashCode() : 0;
	}
}
