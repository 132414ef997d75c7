// Stand-in for PictureSelector 2.x (not served): the library's gallery screen. It lists the media
// files of the asked kind found in the device's shared media folders (camera, pictures, movies,
// downloads; newest first), lets the user tick up to the request's maximum (items picked before
// come ticked), and returns the ticked ones as LocalMedia under PictureConfig.EXTRA_RESULT_SELECTION.
// In single mode a tap returns at once.
package com.luck.picture.lib;

import android.app.Activity;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Environment;
import android.util.SparseBooleanArray;
import android.view.Gravity;
import android.widget.AbsListView;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.luck.picture.lib.config.PictureConfig;
import com.luck.picture.lib.config.PictureMimeType;
import com.luck.picture.lib.entity.LocalMedia;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class PictureSelectorActivity extends Activity {
    static final String EXTRA_MIME_TYPE = "mime_type";
    static final String EXTRA_MAX_SELECT = "max_select";
    static final String EXTRA_SELECTION_MODE = "selection_mode";
    static final String EXTRA_SELECTED = "selected";
    private static final int MAX_DEPTH = 5;
    private static final String[] FOLDERS = {Environment.DIRECTORY_DCIM, Environment.DIRECTORY_PICTURES,
            Environment.DIRECTORY_MOVIES, Environment.DIRECTORY_DOWNLOADS};

    private final List<File> files = new ArrayList<>();
    private ListView list;
    private TextView done;
    private int maxSelect;
    private boolean single;

    @Override
    @SuppressWarnings("unchecked")
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        int mimeType = getIntent().getIntExtra(EXTRA_MIME_TYPE, PictureMimeType.ofImage());
        maxSelect = Math.max(1, getIntent().getIntExtra(EXTRA_MAX_SELECT, 9));
        single = getIntent().getIntExtra(EXTRA_SELECTION_MODE, PictureConfig.MULTIPLE) == PictureConfig.SINGLE;
        for (String folder : FOLDERS) {
            // Media is found by walking these public folders on the file system, to at most
            // MAX_DEPTH levels below each, not by querying MediaStore as the library does. Files
            // elsewhere on storage, in deeper folders or with hidden names are not listed.
            scan(Environment.getExternalStoragePublicDirectory(folder), mimeType, 0);
        }
        files.sort((a, b) -> Long.compare(b.lastModified(), a.lastModified()));

        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        LinearLayout bar = new LinearLayout(this);
        int pad = (int) (12 * getResources().getDisplayMetrics().density);
        TextView cancel = new TextView(this);
        cancel.setText("Cancel");
        cancel.setPadding(pad, pad, pad, pad);
        cancel.setOnClickListener(v -> finish());
        done = new TextView(this);
        done.setPadding(pad, pad, pad, pad);
        done.setGravity(Gravity.END);
        done.setOnClickListener(v -> finishWith(checked()));
        bar.addView(cancel, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
        bar.addView(done);
        root.addView(bar);

        List<String> names = new ArrayList<>();
        for (File file : files) names.add(file.getName());
        list = new ListView(this);
        list.setChoiceMode(single ? AbsListView.CHOICE_MODE_NONE : AbsListView.CHOICE_MODE_MULTIPLE);
        list.setAdapter(new ArrayAdapter<>(this, single ? android.R.layout.simple_list_item_1
                : android.R.layout.simple_list_item_multiple_choice, names));
        list.setOnItemClickListener((parent, view, position, id) -> {
            if (single) {
                List<File> one = new ArrayList<>();
                one.add(files.get(position));
                finishWith(one);
            } else if (list.isItemChecked(position) && list.getCheckedItemCount() > maxSelect) {
                list.setItemChecked(position, false);
                Toast.makeText(this, "You can choose up to " + maxSelect, Toast.LENGTH_SHORT).show();
            }
            updateDone();
        });
        TextView empty = new TextView(this);
        empty.setText("No media on this device");
        empty.setGravity(Gravity.CENTER);
        root.addView(empty, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1));
        list.setEmptyView(empty);
        root.addView(list, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1));
        setContentView(root);

        List<LocalMedia> selected = (List<LocalMedia>) getIntent().getSerializableExtra(EXTRA_SELECTED);
        if (selected != null && !single) {
            for (LocalMedia media : selected) {
                for (int i = 0; i < files.size(); i++) {
                    if (files.get(i).getPath().equals(media.getPath())) list.setItemChecked(i, true);
                }
            }
        }
        updateDone();
    }

    /** Files of the kind under dir, skipping hidden files and folders. */
    private void scan(File dir, int mimeType, int depth) {
        File[] children = dir == null ? null : dir.listFiles();
        if (children == null || depth > MAX_DEPTH) return;
        for (File child : children) {
            if (child.getName().startsWith(".")) continue;
            if (child.isDirectory()) {
                scan(child, mimeType, depth + 1);
            } else if (isKind(child, mimeType)) {
                files.add(child);
            }
        }
    }

    private static boolean isKind(File file, int mimeType) {
        String name = file.getName();
        if (name.lastIndexOf('.') < 0) return false;
        return PictureMimeType.isPictureType(PictureMimeType.fileToType(file)) == mimeType;
    }

    private List<File> checked() {
        List<File> out = new ArrayList<>();
        SparseBooleanArray states = list.getCheckedItemPositions();
        for (int i = 0; i < files.size(); i++) {
            if (states != null && states.get(i)) out.add(files.get(i));
        }
        return out;
    }

    private void updateDone() {
        done.setText(single ? "" : "Done (" + list.getCheckedItemCount() + "/" + maxSelect + ")");
    }

    private void finishWith(List<File> picked) {
        if (picked.isEmpty()) {
            Toast.makeText(this, "Please choose a file", Toast.LENGTH_SHORT).show();
            return;
        }
        ArrayList<LocalMedia> result = new ArrayList<>();
        for (File file : picked) {
            LocalMedia media = new LocalMedia();
            media.setPath(file.getPath());
            media.setPictureType(PictureMimeType.fileToType(file));
            BitmapFactory.Options bounds = new BitmapFactory.Options();
            bounds.inJustDecodeBounds = true;
            BitmapFactory.decodeFile(file.getPath(), bounds);
            // Only images get a size here. For a video or audio file the bounds decode fails, so
            // outWidth and outHeight stay -1 and are stored as 0, and no duration is set at all,
            // whereas the library takes both from MediaStore.
            media.setWidth(Math.max(0, bounds.outWidth));
            media.setHeight(Math.max(0, bounds.outHeight));
            result.add(media);
        }
        setResult(RESULT_OK, new Intent().putExtra(PictureConfig.EXTRA_RESULT_SELECTION, result));
        finish();
    }
}
