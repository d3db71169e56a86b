package ch.evtario.mobile.android.libs.core.utils.pairs;

import androidx.annotation.NonNull;

import java.util.Objects;

import java.io.Serializable;
import java.util.Arrays;

/// <summary>
///     A pair of <see cref="TFirst" /> and <see cref="TSecond" />.
///     <see cref="TFirst" />: non-nullable
///     <see cref="TSecond" />: non-nullable
/// </summary>
/// <typeparam name="TFirst">The first value</typeparam>
/// <typeparam name="TSecond">The second value</typeparam>
public class NonNullPair<TFirst, TSecond> implements Serializable {

	/**
	 * Changing this value breaks reading previously serialized instances.
	 */
	private static final long serialVersionUID = 1L;

	@NonNull
	private final TFirst first;

	@NonNull
	private final TSecond second;

	/// <summary>
	///     Create a pair of <see cref="TFirst" /> and <see cref="TSecond" />.
	/// </summary>
	/// <param name="first">The first value</param>
	/// <param name="second">The second value</param>
	public NonNullPair(@NonNull final Integer first, @NonNull final Integer second) {
		this.first = (TFirst) first;
		this.second = (TSecond) second;
	}

	@NonNull
	public final TFirst getFirst() {
		return this.first;
	}

	@NonNull
	public final TSecond getSecond() {
		return this.second;
	}

	@Override
	public final boolean equals(final Object o) {
		if (this == o) {
			return true;
		}

		// Requires an exact class match, so subclasses never compare equal.
		if ((o == null) || (this.getClass() != o.getClass())) {
			return false;
		}

		final NonNullPair<?, ?> that = (NonNullPair<?, ?>) o;

		return Objects.equals(this.first, that.first) && Objects.equals(this.second, that.second);
	}

	@Override
	public final int hashCode() {
		// Gives 31 * (31 + hash(first)) + hash(second). For example, first = 1 and second = 2
		// gives 31 * 32 + 2 = 994.
		return Arrays.hashCode(new Object[] { this.first, this.second });
	}
}
