/*
 * LiveData observer tied to one TransactionSheetActivity that forwards each emitted value to a
 * static method on it. Kind 0 casts the value to AuthResult and calls a; any other kind casts it
 * to TransactionException and calls d. A non-null value of another type fails the cast.
 */
package payment.sheet.observers;

import androidx.lifecycle.Observer;

import auth.AuthResult;

import ch.datatrans.payment.bottomsheet.TransactionSheetActivity;
import ch.datatrans.payment.exception.TransactionException;

public final class SheetResultObserver implements Observer {
   public final int kind;
   public final TransactionSheetActivity sheet;

   public SheetResultObserver(TransactionSheetActivity sheet, int kind) {
      this.kind = kind;
      this.sheet = sheet;
   }

   @Override
   public final void onChanged(Object value) {
      int kind = this.kind;
      TransactionSheetActivity sheet = this.sheet;
      switch (kind) {
         case 0:
            TransactionSheetActivity.a(sheet, (AuthResult)value);
            return;
         default:
            TransactionSheetActivity.d(sheet, (TransactionException)value);
            return;
      }
   }
}
