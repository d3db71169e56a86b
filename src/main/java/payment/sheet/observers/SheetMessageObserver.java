/*
 * LiveData observer tied to one TransactionSheetActivity that passes each emitted value to a
 * static overload of a on it. Kind 0 casts the value to String; any other kind casts it to Unit. A
 * non-null value of another type fails the cast.
 */
package payment.sheet.observers;

import androidx.lifecycle.Observer;

import ch.datatrans.payment.bottomsheet.TransactionSheetActivity;

import kotlin.Unit;

public final class SheetMessageObserver implements Observer {
   public final int kind;
   public final TransactionSheetActivity sheet;

   public SheetMessageObserver(TransactionSheetActivity sheet, int kind) {
      this.kind = kind;
      this.sheet = sheet;
   }

   @Override
   public final void onChanged(Object value) {
      int kind = this.kind;
      TransactionSheetActivity sheet = this.sheet;
      switch (kind) {
         case 0:
            TransactionSheetActivity.a(sheet, (String)value);
            return;
         default:
            TransactionSheetActivity.a(sheet, (Unit)value);
            return;
      }
   }
}
