// Stand-in for the support library's alert dialog: the framework's AlertDialog, which sets its
// message and buttons, under the support name.
package android.support.v7.app;

import android.content.Context;

public class AlertDialog extends android.app.AlertDialog {

    AlertDialog(Context context) {
        super(context);
    }

    public static class Builder {
        private final Context context;

        public Builder(Context context) {
            this.context = context;
        }

        /**
         * Returns a bare dialog; unlike the support Builder, this one has no title, message or
         * button setters.
         */
        public AlertDialog create() {
            return new AlertDialog(context);
        }
    }
}
