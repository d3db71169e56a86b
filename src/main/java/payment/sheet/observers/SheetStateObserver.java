/*
 * LiveData observer tied to one TransactionSheetActivity that forwards each emitted value to a
 * static method on it, chosen by kind: 0 casts to Boolean and calls b, 1 casts to PayPalUiState
 * and calls b, and any other kind casts to PayPalUiState and calls a. A non-null value of another
 * type fails the cast.
 */
package payment.sheet.observers;

import androidx.lifecycle.Observer;

import app.payment.observers.PayPalUiState;

import ch.datatrans.payment.bottomsheet.TransactionSheetActivity;

public final class SheetStateObserver implements Observer {
   public final int kind;
   public final TransactionSheetActivity sheet;

   public SheetStateObserver(TransactionSheetActivity sheet, int kind) {
      this.kind = kind;
      this.sheet = sheet;
   }

   @Override
   public final void onChanged(Object value) {
      int kind = this.kind;
      TransactionSheetActivity sheet = this.sheet;
      switch (kind) {
         case 0:
            TransactionSheetActivity.b(sheet, (Boolean)value);
            return;
         case 1:
            TransactionSheetActivity.b(sheet, (PayPalUiState)value);
            return;
         default:
            TransactionSheetActivity.a(sheet, (PayPalUiState)value);
            return;
      }
   }
}
