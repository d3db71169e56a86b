/*
 * LiveData observer tied to one TransactionSheetActivity that forwards each emitted value to a
 * static method on it. Kind 0 casts the value to PaymentState.PaymentEvent and calls a; any other
 * kind casts it to Unit and calls e. A non-null value of another type fails the cast.
 */
package payment.sheet.observers;

import app.sdk.core.payment.PaymentState;

import androidx.lifecycle.Observer;

import ch.datatrans.payment.bottomsheet.TransactionSheetActivity;

import kotlin.Unit;

public final class SheetPaymentObserver implements Observer {
   public final int kind;
   public final TransactionSheetActivity sheet;

   public SheetPaymentObserver(TransactionSheetActivity sheet, int kind) {
      this.kind = kind;
      this.sheet = sheet;
   }

   @Override
   public final void onChanged(Object value) {
      int kind = this.kind;
      TransactionSheetActivity sheet = this.sheet;
      switch (kind) {
         case 0:
            TransactionSheetActivity.a(sheet, (PaymentState.PaymentEvent)value);
            return;
         default:
            TransactionSheetActivity.e(sheet, (Unit)value);
            return;
      }
   }
}
