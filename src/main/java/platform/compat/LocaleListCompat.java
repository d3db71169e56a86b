/*
 * Wraps a platform LocaleList behind LocaleListSource so that lists can be built from
 * comma-separated language tags and compared, hashed and printed by their contents.
 * forLanguageTags parses each tag into a Locale through LocaleHelper and builds the LocaleList
 * through LocaleListApi; null or empty input returns the shared EMPTY instance.
 * LocaleHelper.matchesLocale decides whether two locales count as a match using their language,
 * pseudo-locale status, script as given by LocaleTags, and country.
 */
package platform.compat;

import android.os.LocaleList;

import androidx.annotation.NonNull;

import java.util.Locale;

import locales.LocaleTags;

public final class LocaleListCompat {
   public final LocaleListSource localeList;
   /**
    * Shared empty list built once in the static block and returned for null or empty tag strings.
    */
   public static final LocaleListCompat EMPTY;

   @NonNull
   public static LocaleListCompat forLanguageTags(String list) {
      if (list != null && !list.isEmpty()) {
         // Limit -1 keeps trailing empty pieces, so "en,fr," yields three tags, not two; pieces
         // are not trimmed, so "en, fr" passes " fr" on as written.
         String[] tags = list.split(",", -1);
         Locale[] locales = new Locale[tags.length];

         for(int i = 0; i < locales.length; ++i) {
            locales[i] = LocaleHelper.toLocale(tags[i]);
         }

         // The LocaleList constructor throws IllegalArgumentException if a locale repeats, so
         // input such as "en,en" fails here.
         return new LocaleListCompat(new LocaleListWrapper(LocaleListApi.create(locales)));
      } else {
         return EMPTY;
      }
   }

   @Override
   public final boolean equals(Object other) {
      if (!(other instanceof LocaleListCompat)) {
         return false;
      } else {
         LocaleListSource otherList = ((LocaleListCompat)other).localeList;
         // Equality and hashing both defer to the wrapped source, so two objects built from the
         // same tags compare equal and hash alike.
         return this.localeList.equals(otherList);
      }
   }

   @Override
   public final int hashCode() {
      return this.localeList.hashCode();
   }

   @Override
   @NonNull
   public final String toString() {
      return this.localeList.toString();
   }

   public LocaleListCompat(LocaleListWrapper localeList) {
      this.localeList = localeList;
   }

   static {
      EMPTY = new LocaleListCompat(new LocaleListWrapper(LocaleListApi.create()));
   }

   /**
    * Static pass-throughs to android.os.LocaleList, used to build the wrapped lists.
    */
   public static final class LocaleListApi {
      public static LocaleList getAdjustedDefault() {
         return LocaleList.getAdjustedDefault();
      }

      public static LocaleList getDefault() {
         return LocaleList.getDefault();
      }

      public static LocaleList create(Locale... locales) {
         return new LocaleList(locales);
      }
   }

   public static final class LocaleHelper {
      // Pseudo-locales never match a locale other than themselves.
      public static final Locale[] PSEUDO_LOCALES = {new Locale("en", "XA"), new Locale("ar", "XB")};

      public static Locale toLocale(String languageTag) {
         // forLanguageTag does not throw on an ill-formed tag; it keeps what it parsed up to the
         // first bad subtag.
         return Locale.forLanguageTag(languageTag);
      }

      /**
       * Equal locales always match and different languages never do; a pseudo-locale matches only
       * itself; otherwise the scripts must agree, or, if no script is found for the first locale,
       * its country must be empty or equal to the other's.
       */
      public static boolean matchesLocale(@NonNull Locale thisLocale, @NonNull Locale otherLocale) {
         if (thisLocale.equals(otherLocale)) {
            return true;
         } else if (!thisLocale.getLanguage().equals(otherLocale.getLanguage())) {
            return false;
         } else {
            // Identical locales already returned true, so a pseudo-locale on either side now means
            // no match: en-XA against en-US shares the language "en" yet returns false.
            for (Locale pseudoLocale : PSEUDO_LOCALES) {
               if (pseudoLocale.equals(thisLocale)) {
                  return false;
               }
            }

            for (Locale pseudoLocale : PSEUDO_LOCALES) {
               if (pseudoLocale.equals(otherLocale)) {
                  return false;
               }
            }

            // The script is read after LocaleTags.maximize, so both locales are compared in the
            // same processed form instead of as written.
            String likelyScriptThis = LocaleTags.getScript(LocaleTags.maximize(LocaleTags.fromLocale(thisLocale)));
            if (likelyScriptThis.isEmpty()) {
               String country = thisLocale.getCountry();
               // This check is one-sided: only the first locale's country may be empty, so
               // matchesLocale(a, b) and matchesLocale(b, a) can differ.
               return country.isEmpty() || country.equals(otherLocale.getCountry());
            } else {
               return likelyScriptThis.equals(LocaleTags.getScript(LocaleTags.maximize(LocaleTags.fromLocale(otherLocale))));
            }
         }
      }
   }
}
