/*
 * Action sheet for editing a room's name, its notice and whether the notice is on. It has one
 * overview panel and two edit panels, and currentMode selects which one is visible and which
 * fields the save button writes. Tapping the name or the notice text fills the matching editor
 * from roomInfo and switches to it. Save writes the edited text back into the same roomInfo
 * object, updates the overview text and reports it to the listener. Toggling the notice switch
 * reports the change at once, without pressing save.
 */
package com.qy.viso.live.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.Switch;
import android.widget.TextView;

import com.qy.viso.R;

import io.agora.vlive.protocol.model.response.EnterRoomResponse;
import io.agora.vlive.ui.actionsheets.AbstractActionSheet;

public class EditRoomDialog
    extends AbstractActionSheet
{
    /**
     * onRoomSaved always receives the dialog's own roomInfo instance after it has been mutated in
     * place, not a copy.
     */
    public interface EditRoomListener
        extends AbsActionSheetListener
    {
        void onCloseClicked();
        void onRoomSaved(EnterRoomResponse.RoomInfo room);
    }

    private View rootLayout;
    private View editNameLayout;
    private View editNoticeLayout;
    private EditText nameEdit;
    private TextView nameText;
    private TextView noticeText;
    private Switch   noticeSwitch;
    private EditText noticeTitleEdit;
    private EditText noticeContentEdit;
    private TextView titleText;
    private View backButton;
    private View saveButton;
    private View closeButton;

    private EnterRoomResponse.RoomInfo roomInfo;

    /**
     * This stays null until setActionSheetListener runs, so every callback checks it first.
     */
    private EditRoomListener listener = null;
    private InputMethodManager inputMethodManager = null;

    // 0: overview, 1: editing the name, 2: editing the notice
    private int currentMode = 0;

    /**
     * roomInfo must be non-null here, because init reads its fields immediately.
     */
    public EditRoomDialog(Context context, EnterRoomResponse.RoomInfo roomInfo) {
        super(context);
        this.roomInfo = roomInfo;
        init();
    }

    /**
     * Mode 0 shows the overview and the close button. Modes 1 and 2 show their edit panel plus the
     * back and save buttons. Example: mode 2 hides the overview and name panels, shows the notice
     * panel, shows back and save, and hides close.
     */
    private void switchEditMode(int mode) {
        currentMode = mode;

        rootLayout.setVisibility((mode == 0) ? View.VISIBLE : View.GONE);
        editNameLayout.setVisibility((mode == 1) ? View.VISIBLE : View.GONE);
        editNoticeLayout.setVisibility((mode == 2) ? View.VISIBLE : View.GONE);
        backButton.setVisibility((mode == 0) ? View.GONE : View.VISIBLE);
        saveButton.setVisibility((mode == 0) ? View.GONE : View.VISIBLE);
        closeButton.setVisibility((mode == 0) ? View.VISIBLE : View.GONE);
    }

    private void init() {
        // The layout is inflated with attachToRoot set, which is what lets the later findViewById
        // calls on this view find its children.
        LayoutInflater.from(getContext()).inflate(R.layout.dialog_edit_room, this, true);

        titleText = findViewById(R.id.title);
        titleText.setText(R.string.party_edit_room_title);

        closeButton = findViewById(R.id.close_btn);
        closeButton.setOnClickListener(view -> {
            if (listener != null) {
                listener.onCloseClicked();
            }
        });

        saveButton = findViewById(R.id.save_btn);
        saveButton.setOnClickListener(view ->
        {
            // Any mode other than 1 is saved as a notice edit. The save button is only visible in
            // modes 1 and 2.
            if (currentMode == 1) {
                String name = nameEdit.getText().toString();
                roomInfo.roomName = name;
                nameText.setText(name);
            }
            else {
                String noticeTitle = noticeTitleEdit.getText().toString();
                String noticeContent = noticeContentEdit.getText().toString();

                // The overview shows only the notice title. The content is kept in roomInfo.notic
                // alone.
                noticeText.setText(noticeTitle);
                roomInfo.noticTitle = noticeTitle;
                roomInfo.notic = noticeContent;
            }

            if (listener != null) {
                listener.onRoomSaved(roomInfo);
            }

            switchEditMode(0);
        });

        inputMethodManager = (InputMethodManager) getContext()
            .getSystemService(Context.INPUT_METHOD_SERVICE);

        backButton = findViewById(R.id.back_btn);
        backButton.setVisibility(View.GONE);
        backButton.setOnClickListener(view ->
        {
            // The hide call is made with each edit field's window token in turn, so the keyboard
            // is dismissed whichever field had focus.
            inputMethodManager.hideSoftInputFromWindow(nameEdit.getWindowToken(), 0);
            inputMethodManager.hideSoftInputFromWindow(noticeTitleEdit.getWindowToken(), 0);
            inputMethodManager.hideSoftInputFromWindow(noticeContentEdit.getWindowToken(), 0);

            switchEditMode(0);
        });

        rootLayout = findViewById(R.id.root_layout);
        rootLayout.setVisibility(View.VISIBLE);
        nameText = findViewById(R.id.name_text);
        noticeText = findViewById(R.id.notice_text);
        noticeSwitch = findViewById(R.id.notice_status);

        nameText.setText(roomInfo.roomName);
        noticeText.setText(roomInfo.noticTitle);
        noticeSwitch.setChecked(roomInfo.noticStatus == 1); // 1: on, 0:off
        // The switch saves straight into roomInfo and notifies the listener, without going through
        // the save button.
        noticeSwitch.setOnCheckedChangeListener((buttonView, isChecked) -> {
            roomInfo.noticStatus = (isChecked) ? 1 : 0;
            if (listener != null) {
                listener.onRoomSaved(roomInfo);
            }
        });

        editNameLayout = findViewById(R.id.edit_name_layout);
        editNameLayout.setVisibility(View.GONE);
        nameEdit = findViewById(R.id.name_edit);

        editNoticeLayout = findViewById(R.id.edit_notice_layout);
        editNoticeLayout.setVisibility(View.GONE);
        noticeTitleEdit = findViewById(R.id.notice_title_edit);
        noticeContentEdit = findViewById(R.id.notice_content_edit);

        // The editor is refilled from roomInfo each time it opens, so text left after pressing
        // back is discarded.
        findViewById(R.id.name_text).setOnClickListener(view ->
        {
            nameEdit.setText(roomInfo.roomName);
            switchEditMode(1);
            nameEdit.requestFocus();

            inputMethodManager.showSoftInput(nameEdit, 0);
        });

        findViewById(R.id.notice_text).setOnClickListener(view ->
        {
            noticeTitleEdit.setText(roomInfo.noticTitle);
            noticeContentEdit.setText(roomInfo.notic);

            switchEditMode(2);
            noticeTitleEdit.requestFocus();

            inputMethodManager.showSoftInput(noticeTitleEdit, 0);
        });
    }

    @Override
    public void setActionSheetListener(AbsActionSheetListener listener) {
        // The listener passed in must implement EditRoomListener, or this cast throws
        // ClassCastException.
        this.listener = (EditRoomListener) listener;
    }

    /**
     * Only the reference is replaced; the overview texts and the switch keep the values set in
     * init. Later edit-open and save handlers do use the new object, because they read roomInfo
     * when they run.
     */
    public void setRoom(EnterRoomResponse.RoomInfo roomInfo) {
        this.roomInfo = roomInfo;
    }
}
