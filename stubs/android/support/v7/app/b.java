// Stand-in for the support library's alert dialog, under its short name; it hands on to the framework's AlertDialog.
package android.support.v7.app;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

public class b extends AlertDialog {

    b(Context context) {
        super(context);
    }

    /** Sets the message. */
    public void a(CharSequence message) {
        setMessage(message);
    }

    /** Sets one of the dialog's buttons. */
    public void a(int whichButton, CharSequence text, DialogInterface.OnClickListener listener) {
        setButton(whichButton, text, listener);
    }

    /** The builder. */
    public static class a {
        private final Context context;

        public a(Context context) {
            this.context = context;
        }

        /** Creates the dialog. */
        public b b() {
            return new b(context);
        }
    }
}
