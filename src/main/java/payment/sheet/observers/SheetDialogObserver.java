/*
 * LiveData observer tied to one TransactionSheetActivity that forwards each emitted value to a
 * static method on it. Kind 0 casts the value to Unit and calls b; any other kind casts it to
 * TransactionModel and calls a. A non-null value of another type fails the cast.
 */
package payment.sheet.observers;

import app.sdk.core.transaction.TransactionModel;

import androidx.lifecycle.Observer;

import ch.datatrans.payment.bottomsheet.TransactionSheetActivity;

import kotlin.Unit;

public final class SheetDialogObserver implements Observer {
   public final int kind;
   public final TransactionSheetActivity sheet;

   public SheetDialogObserver(TransactionSheetActivity sheet, int kind) {
      this.kind = kind;
      this.sheet = sheet;
   }

   @Override
   public final void onChanged(Object value) {
      int kind = this.kind;
      TransactionSheetActivity sheet = this.sheet;
      switch (kind) {
         case 0:
            TransactionSheetActivity.b(sheet, (Unit)value);
            return;
         default:
            TransactionSheetActivity.a(sheet, (TransactionModel)value);
            return;
      }
   }
}
