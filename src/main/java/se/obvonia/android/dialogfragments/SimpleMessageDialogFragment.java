/*
 * Builds an alert dialog from a title and message kept in the fragment's argument bundle, and
 * forwards OK presses and dismissals to the host activity. The two-argument constructor writes
 * that bundle. The empty constructor is the one the framework uses when it recreates the fragment,
 * and the arguments come back with it. Both callbacks get the same argument bundle, so the host
 * can tell which message was answered.
 */
package se.obvonia.android.dialogfragments;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;

/**
 * Shows a title (when not null), a message and an OK button. A host activity that implements
 * IOnDialogButtonOKPressed is told of OK and of the dismissal.
 */
public class SimpleMessageDialogFragment extends DialogFragment {

    public interface IOnDialogButtonOKPressed {
        void onButtonOkPressed(Bundle args);

        void onDismiss(Bundle args);
    }

    public SimpleMessageDialogFragment() {
    }

    public SimpleMessageDialogFragment(String title, String message) {
        Bundle args = new Bundle();
        args.putString("title", title);
        args.putString("message", message);
        // Arguments outlive recreation, unlike fields, which is why onCreateDialog reads title and
        // message from here.
        setArguments(args);
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        AlertDialog.Builder builder = new AlertDialog.Builder(requireContext())
                .setMessage(requireArguments().getString("message"))
                .setPositiveButton(android.R.string.ok, (dialog, which) -> {
                    if (getActivity() instanceof IOnDialogButtonOKPressed)
                        ((IOnDialogButtonOKPressed) getActivity()).onButtonOkPressed(getArguments());
                });
        String title = requireArguments().getString("title");
        // With a null title, no title is set, and only message and button show.
        if (title != null)
            builder.setTitle(title);
        return builder.create();
    }

    @Override
    public void onDismiss(@NonNull DialogInterface dialog) {
        super.onDismiss(dialog);
        // instanceof is false for a null activity, so a detached fragment calls nothing.
        if (getActivity() instanceof IOnDialogButtonOKPressed)
            ((IOnDialogButtonOKPressed) getActivity()).onDismiss(getArguments());
    }
}
