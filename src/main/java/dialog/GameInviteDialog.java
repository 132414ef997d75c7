/*
 * Shows an invite dialog built from the shared message dialog layout, with a fixed title, the
 * given text and two buttons. Content and confirm action are plain fields the caller sets before
 * showing, and onCreateView reads them when it builds the view.
 */
package dialog;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;

import com.qy.viso.R;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

/**
 * Invites the user to a game in the live room. The content (set before show) names the game;
 * accepting closes the dialog and then runs the confirm action, cancelling only closes it.
 */
public class GameInviteDialog extends DialogFragment {
    private String content = "";
    private Function0<Unit> onConfirm;

    public void setContent(String content) {
        // Null becomes an empty string, so the text view never receives null.
        this.content = content == null ? "" : content;
    }

    public void setOnConfirm(Function0<Unit> onConfirm) {
        this.onConfirm = onConfirm;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must run before the dialog itself is created, which happens after onCreate, for the
        // theme to apply.
        setStyle(STYLE_NORMAL, R.style.msDialogTheme);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_message_dialog, container, false);
        TextView title = view.findViewById(R.id.tv_title);
        TextView text = view.findViewById(R.id.tv_content);
        TextView cancel = view.findViewById(R.id.dialog_cancel_btn);
        TextView accept = view.findViewById(R.id.dialog_action_btn);
        title.setText(R.string.game_invite_title);
        // Content is read only here, so calling setContent after the view exists leaves the shown
        // text unchanged.
        text.setText(content);
        cancel.setText(R.string.dialog_negative_button);
        accept.setText(R.string.dialog_positive_button_accept);
        // Unlike dismiss, dismissAllowingStateLoss does not throw when the host's state is already
        // saved.
        cancel.setOnClickListener(v -> dismissAllowingStateLoss());
        accept.setOnClickListener(v -> {
            // Closes before running the action, and with a null action the click only closes.
            dismissAllowingStateLoss();
            if (onConfirm != null) {
                onConfirm.invoke();
            }
        });
        return view;
    }
}
