package room;

import android.content.Context;
import android.os.Environment;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;

import io.agora.vlive.protocol.model.model.MusicInfo;

/**
 * Music on the device that can be mixed into a live room as background music.
 */
public class MusicLibrary {
    private static final List<String> AUDIO_TYPES = Arrays.asList("mp3", "m4a", "aac", "wav", "ogg", "flac");

    /**
     * Lists the audio files in the device's shared Music folder by name, read fresh on every call.
     * The url of each entry is the file path the RTC engine plays and its name the file name
     * without the extension. Reading needs the storage (audio) permission; without it, or with no
     * tracks, the list is empty.
     */
    public static List<MusicInfo> loadMusic(Context context) {
        List<MusicInfo> list = new ArrayList<>();
        File[] files = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_MUSIC).listFiles();
        if (files == null) {
            return list;
        }
        Arrays.sort(files, (a, b) -> a.getName().compareToIgnoreCase(b.getName()));
        for (File file : files) {
            String name = file.getName();
            int dot = name.lastIndexOf('.');
            if (!file.isFile() || dot <= 0 || !AUDIO_TYPES.contains(name.substring(dot + 1).toLowerCase(Locale.ROOT))) {
                continue;
            }
            MusicInfo info = new MusicInfo();
            info.setName(name.substring(0, dot));
            info.setSinger("");
            info.setUrl(file.getPath());
            list.add(info);
        }
        return list;
    }
}
