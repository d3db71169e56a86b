/*
 * LiveData observer tied to one TransactionSheetActivity that forwards each emitted value to a
 * static overload on it. Kind 0 casts the value to Unit and calls c; any other kind casts it to
 * PayPalUiState and also calls c. A non-null value of another type fails the cast.
 */
package payment.sheet.observers;

import androidx.lifecycle.Observer;

import app.payment.observers.PayPalUiState;

import ch.datatrans.payment.bottomsheet.TransactionSheetActivity;

import kotlin.Unit;

public final class SheetCloseObserver implements Observer {
   public final int kind;
   public final TransactionSheetActivity sheet;

   public SheetCloseObserver(TransactionSheetActivity sheet, int kind) {
      this.kind = kind;
      this.sheet = sheet;
   }

   @Override
   public final void onChanged(Object value) {
      int kind = this.kind;
      TransactionSheetActivity sheet = this.sheet;
      switch (kind) {
         case 0:
            TransactionSheetActivity.c(sheet, (Unit)value);
            return;
         default:
            TransactionSheetActivity.c(sheet, (PayPalUiState)value);
            return;
      }
   }
}
