/*
 * LiveData observer tied to one TransactionSheetActivity that forwards each emitted value to a
 * static method on it. Kind 0 casts the value to TransactionException and calls c; any other kind
 * casts it to Boolean and calls a. A non-null value of another type fails the cast.
 */
package payment.sheet.observers;

import androidx.lifecycle.Observer;

import ch.datatrans.payment.bottomsheet.TransactionSheetActivity;
import ch.datatrans.payment.exception.TransactionException;

public final class SheetErrorObserver implements Observer {
   public final int kind;
   public final TransactionSheetActivity sheet;

   public SheetErrorObserver(TransactionSheetActivity sheet, int kind) {
      this.kind = kind;
      this.sheet = sheet;
   }

   @Override
   public final void onChanged(Object value) {
      int kind = this.kind;
      TransactionSheetActivity sheet = this.sheet;
      switch (kind) {
         case 0:
            TransactionSheetActivity.c(sheet, (TransactionException)value);
            return;
         default:
            TransactionSheetActivity.a(sheet, (Boolean)value);
            return;
      }
   }
}
