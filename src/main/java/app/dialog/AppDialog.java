/*
 * Wraps the platform AlertDialog behind a small fluent builder, so callers can set up and show
 * dialogs without touching AlertDialog directly. create returns a DialogBuilderImpl that holds an
 * AlertDialog.Builder, and each setter forwards to that builder and returns the same object for
 * chaining. show builds the AlertDialog, wraps it in AlertDialogWrapper and calls display, which
 * shows it. Settings must be applied before show, because the dialog is created from the builder's
 * state at that moment.
 */
package app.dialog;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

public abstract class AppDialog {
    /**
     * Adapts a created AlertDialog to the AppDialog type; display simply shows the wrapped dialog.
     */
    private static class AlertDialogWrapper extends AppDialog {
        private android.app.AlertDialog alertDialog;

        private AlertDialogWrapper(android.app.AlertDialog alertDialog) {
            super();
            this.alertDialog = alertDialog;
        }

        @Override
        public void display() {
            this.alertDialog.show();
        }
    }

    /**
     * The int overloads take Android string resource ids and the CharSequence overloads take
     * literal text. Every setter returns the builder, so calls chain and end with show.
     */
    public static interface DialogBuilder {
        DialogBuilder setMessage(int message);

        DialogBuilder setMessage(CharSequence message);

        DialogBuilder setNegativeButton(CharSequence text, DialogInterface.OnClickListener listener);

        DialogBuilder setPositiveButton(int text, DialogInterface.OnClickListener listener);

        DialogBuilder setPositiveButton(CharSequence text, DialogInterface.OnClickListener listener);

        DialogBuilder setCancelable(boolean cancelable);

        DialogBuilder setNegativeButton(int text, DialogInterface.OnClickListener listener);

        DialogBuilder setTitle(int title);

        DialogBuilder setTitle(CharSequence title);

        AppDialog show();
    }

    private static class DialogBuilderImpl implements DialogBuilder {
        /**
         * Holds every setting until build; the implementation keeps no other state.
         */
        private android.app.AlertDialog.Builder builder;

        @Override
        public DialogBuilder setTitle(int title) {
            this.builder.setTitle(title);
            return this;
        }

        private DialogBuilderImpl(Context context) {
            // Theme 0 lets AlertDialog.Builder fall back to the default alert dialog theme of the
            // given context.
            this(context, 0);
        }

        @Override
        public DialogBuilder setTitle(CharSequence title) {
            this.builder.setTitle(title);
            return this;
        }

        private DialogBuilderImpl(Context context, int theme) {
            super();
            this.builder = new android.app.AlertDialog.Builder(context, theme);
        }

        @Override
        public DialogBuilder setMessage(int message) {
            this.builder.setMessage(message);
            return this;
        }

        @Override
        public DialogBuilder setMessage(CharSequence message) {
            this.builder.setMessage(message);
            return this;
        }

        @Override
        public DialogBuilder setNegativeButton(CharSequence text, DialogInterface.OnClickListener listener) {
            this.builder.setNegativeButton(text, listener);
            return this;
        }

        @Override
        public DialogBuilder setPositiveButton(int text, DialogInterface.OnClickListener listener) {
            this.builder.setPositiveButton(text, listener);
            return this;
        }

        @Override
        public DialogBuilder setPositiveButton(CharSequence text, DialogInterface.OnClickListener listener) {
            this.builder.setPositiveButton(text, listener);
            return this;
        }

        @Override
        public DialogBuilder setCancelable(boolean cancelable) {
            this.builder.setCancelable(cancelable);
            return this;
        }

        @Override
        public DialogBuilder setNegativeButton(int text, DialogInterface.OnClickListener listener) {
            this.builder.setNegativeButton(text, listener);
            return this;
        }

        /**
         * Each call creates a new AlertDialog from the builder's current settings, so calling it
         * twice gives two independent dialogs.
         */
        public AppDialog build() {
            return new AlertDialogWrapper(this.builder.create());
        }

        @Override
        public AppDialog show() {
            // Builds, then displays, then returns the wrapper, so the caller gets back a dialog
            // that is already showing.
            AppDialog bean = this.build();
            bean.display();
            return bean;
        }
    }

    /**
     * Returns a fresh builder on every call, so settings are never shared between dialogs.
     */
    public static DialogBuilder create(Context context) {
        return new DialogBuilderImpl(context);
    }

    /**
     * Subclasses make the dialog visible here; the builder's show calls it right after building.
     */
    public abstract void display();
}
