/*
 * Lets an Android Bundle travel through Java serialization by marshalling it into a Parcel and
 * writing the bytes, prefixed by their length. readObject reverses this and rebuilds the Bundle
 * with the thread's context class loader.
 */
package ch.evtario.mobile.android.libs.core.components.navigation;

import android.os.Bundle;
import android.os.Parcel;

import androidx.annotation.NonNull;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;

/**
 * Serializable wrapper around {@link android.os.Bundle}.
 *
 */
public class SerializableBundle implements Serializable {

	private static final long serialVersionUID = 0L;

	private Bundle bundle;

	private void readObject(@NonNull final ObjectInputStream objectInputStream) throws IOException, ClassNotFoundException {
		// A length of 0 is what writeObject writes for a null bundle, so the field stays null.
		final int length = objectInputStream.readInt();
		if (length > 0) {
			final byte[] bytes = new byte[length];
			objectInputStream.readFully(bytes);

			final Parcel parcel = Parcel.obtain();
			parcel.unmarshall(bytes, 0, length);
			// After unmarshall the position sits at the end of the data, so it must go back to 0
			// before readBundle.
			parcel.setDataPosition(0);
			this.bundle = parcel.readBundle(Thread.currentThread().getContextClassLoader());
			// Returns the parcel to Android's pool; it must not be used afterwards.
			parcel.recycle();
		}
	}

	private void writeObject(@NonNull final ObjectOutputStream objectOutputStream) throws IOException {
		if (this.bundle != null) {
			final Parcel parcel = Parcel.obtain();
			parcel.writeBundle(this.bundle);
			final byte[] bytes = parcel.marshall();
			// The length prefix tells readObject how many bytes to read back.
			objectOutputStream.writeInt(bytes.length);
			objectOutputStream.write(bytes);
			parcel.recycle();
		} else {
			objectOutputStream.writeInt(0);
		}
	}

	public final Bundle getBundle() {
		return this.bundle;
	}

	public final void setBundle(final Bundle bundle) {
		this.bundle = bundle;
	}
}
