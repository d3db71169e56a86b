/*
 * LiveData observer tied to one TransactionSheetActivity that passes each emitted value to a
 * static method on it. Kind 0 casts to AuthResult and calls b; any other kind casts to Boolean and
 * calls c. A non-null value of another type fails the cast.
 */
package payment.sheet.observers;

import androidx.lifecycle.Observer;

import auth.AuthResult;

import ch.datatrans.payment.bottomsheet.TransactionSheetActivity;

public final class SheetFlagObserver implements Observer {
   public final int kind;
   public final TransactionSheetActivity sheet;

   public SheetFlagObserver(TransactionSheetActivity sheet, int kind) {
      this.kind = kind;
      this.sheet = sheet;
   }

   @Override
   public final void onChanged(Object value) {
      int kind = this.kind;
      TransactionSheetActivity sheet = this.sheet;
      switch (kind) {
         case 0:
            TransactionSheetActivity.b(sheet, (AuthResult)value);
            return;
         default:
            TransactionSheetActivity.c(sheet, (Boolean)value);
            return;
      }
   }
}
