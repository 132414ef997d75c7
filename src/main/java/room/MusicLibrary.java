package room;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.provider.MediaStore;

import java.util.ArrayList;
import java.util.List;

import io.agora.vlive.protocol.model.model.MusicInfo;

/**
 * Music on the device that can be mixed into a live room as background music.
 */
public class MusicLibrary {

    /**
     * Lists the device's music tracks by title, read fresh on every call. The url of each entry
     * is the file path the RTC engine plays. Reading needs the storage (audio) permission; without
     * it, or with no tracks, the list is empty.
     */
    public static List<MusicInfo> loadMusic(Context context) {
        List<MusicInfo> list = new ArrayList<>();
        ContentResolver resolver = context.getContentResolver();
        String[] projection = {
                MediaStore.Audio.Media.TITLE,
                MediaStore.Audio.Media.ARTIST,
                MediaStore.Audio.Media.DATA
        };
        String selection = MediaStore.Audio.Media.IS_MUSIC + " != ?";
        String[] args = {"0"};
        try (Cursor cursor = resolver.query(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, projection,
                selection, args, MediaStore.Audio.Media.TITLE + " ASC")) {
            if (cursor == null) {
                return list;
            }
            while (cursor.moveToNext()) {
                String path = cursor.getString(2);
                if (path == null || path.isEmpty()) {
                    continue;
                }
                MusicInfo info = new MusicInfo();
                info.setName(cursor.getString(0));
                info.setSinger(cursor.getString(1));
                info.setUrl(path);
                list.add(info);
            }
        } catch (SecurityException e) {
            // No permission to read audio: no tracks.
        }
        return list;
    }
}
