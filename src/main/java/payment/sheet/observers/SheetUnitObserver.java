/*
 * LiveData observer tied to one TransactionSheetActivity that forwards each emitted value to a
 * static method on it, chosen by kind: 0 casts to Unit and calls d, 1 casts to
 * TransactionException and calls b, and any other kind casts to TransactionException and calls a.
 * A non-null value of another type fails the cast.
 */
package payment.sheet.observers;

import androidx.lifecycle.Observer;

import ch.datatrans.payment.bottomsheet.TransactionSheetActivity;
import ch.datatrans.payment.exception.TransactionException;

import kotlin.Unit;

public final class SheetUnitObserver implements Observer {
   public final int kind;
   public final TransactionSheetActivity sheet;

   public SheetUnitObserver(TransactionSheetActivity sheet, int kind) {
      this.kind = kind;
      this.sheet = sheet;
   }

   @Override
   public final void onChanged(Object value) {
      int kind = this.kind;
      TransactionSheetActivity sheet = this.sheet;
      switch (kind) {
         case 0:
            TransactionSheetActivity.d(sheet, (Unit)value);
            return;
         case 1:
            TransactionSheetActivity.b(sheet, (TransactionException)value);
            return;
         default:
            TransactionSheetActivity.a(sheet, (TransactionException)value);
            return;
      }
   }
}
