/*
 * Adapts an android.os.LocaleList to the LocaleListSource interface, passing each query straight
 * to the wrapped list.
 */
package platform.compat;

import android.os.LocaleList;

import java.util.Locale;

public final class LocaleListWrapper implements LocaleListSource {
   public final LocaleList list;

   @Override
   public final Object unwrap() {
      return this.list;
   }

   @Override
   public final boolean equals(Object other) {
      if (!(other instanceof LocaleListSource)) {
         return false;
      }
      // Any LocaleListSource can be compared: its unwrapped object is checked against this list,
      // so two wrappers of equal lists are equal.
      Object otherList = ((LocaleListSource)other).unwrap();
      return this.list.equals(otherList);
   }

   @Override
   public final String toLanguageTags() {
      return this.list.toLanguageTags();
   }

   @Override
   public final int hashCode() {
      return this.list.hashCode();
   }

   @Override
   public final boolean isEmpty() {
      return this.list.isEmpty();
   }

   @Override
   public final String toString() {
      return this.list.toString();
   }

   @Override
   public final int size() {
      return this.list.size();
   }

   @Override
   public final Locale get(int index) {
      return this.list.get(index);
   }

   public LocaleListWrapper(Object o) {
      // The argument is cast to LocaleList here, so any other object fails with ClassCastException
      // when the wrapper is built.
      this.list = (LocaleList)o;
   }
}
