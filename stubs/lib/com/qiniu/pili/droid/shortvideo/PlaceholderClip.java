// Stand-in for Qiniu PLDroidShortVideo (vendor jar, not served): the clip file the recorder stand-in
// writes in place of an encoded video (no encoder here), one line per recorded section:
// "section 1: 5200 ms, 156 frames of 640x480". The media file, trimmer and transcoder stand-ins read
// it for its duration, frame count and size, and a trim writes the kept range as a clip of its own.
package com.qiniu.pili.droid.shortvideo;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

final class PlaceholderClip {
    private static final Pattern SECTION = Pattern.compile("section \\d+: (\\d+) ms, (\\d+) frames of (\\d+)x(\\d+)");
    private static final long MAX_SIZE = 64 * 1024;

    final long durationMs;
    final int frames;
    final int width;
    final int height;

    private PlaceholderClip(long durationMs, int frames, int width, int height) {
        this.durationMs = durationMs;
        this.frames = frames;
        this.width = width;
        this.height = height;
    }

    /** The clip in the file, or null when the file is no placeholder clip (a real video). */
    static PlaceholderClip read(String path) {
        File file = path == null ? null : new File(path);
        if (file == null || !file.isFile() || file.length() == 0 || file.length() > MAX_SIZE) return null;
        long duration = 0;
        int frames = 0;
        int width = 0;
        int height = 0;
        try {
            for (String line : new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8).split("\n")) {
                if (line.isEmpty()) continue;
                Matcher m = SECTION.matcher(line);
                if (!m.matches()) return null;
                duration += Long.parseLong(m.group(1));
                frames += Integer.parseInt(m.group(2));
                width = Integer.parseInt(m.group(3));
                height = Integer.parseInt(m.group(4));
            }
        } catch (IOException | NumberFormatException e) {
            return null;
        }
        return duration > 0 ? new PlaceholderClip(duration, frames, width, height) : null;
    }

    /**
     * Writes the part from beginMs to endMs (below 0: the clip's start or end) as a one-section clip;
     * false when nothing of the clip is in the range or the file can't be written.
     */
    boolean cut(String destPath, long beginMs, long endMs) {
        long begin = Math.max(0, beginMs);
        long end = endMs < 0 ? durationMs : Math.min(durationMs, endMs);
        if (end <= begin) return false;
        int keptFrames = (int) (frames * (end - begin) / durationMs);
        File dest = new File(destPath);
        if (dest.getParentFile() != null) dest.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(dest)) {
            out.write(("section 1: " + (end - begin) + " ms, " + keptFrames + " frames of " + width + "x" + height + "\n")
                    .getBytes(StandardCharsets.UTF_8));
            return true;
        } catch (IOException e) {
            return false;
        }
    }
}
