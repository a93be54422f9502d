/*
 * Holds the live and VOD group lists as static state, shared between the background refresh tasks
 * that rebuild them and the screens that show them. It also saves or restores a list through Java
 * serialization in a single file.
 */
package brideRex.iptv.channel.data;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * The live and VOD channel groups in memory, and their cache files.
 */
public final class ChannelCache {
    public static final ArrayList<ChannelGroup> groups = new ArrayList<>();
    public static final ArrayList<ChannelGroup> vodGroups = new ArrayList<>();
    public static GroupLoader loader;

    public static void writeGroups(File file, List<ChannelGroup> list) throws IOException {
        try (ObjectOutputStream out = new ObjectOutputStream(new FileOutputStream(file))) {
            // Copying into an ArrayList makes the stored object an ArrayList whatever list was
            // passed, which is the type readGroups casts back to.
            out.writeObject(new ArrayList<>(list));
        }
    }

    /** @return the groups stored in the file, or null when it can't be read. */
    @SuppressWarnings("unchecked")
    public static ArrayList<ChannelGroup> readGroups(File file) {
        try (ObjectInputStream in = new ObjectInputStream(new FileInputStream(file))) {
            return (ArrayList<ChannelGroup>) in.readObject();
        } catch (IOException | ClassNotFoundException e) {
            return null;
        }
    }

    public static void clearFile(File file) {
        // The delete result is ignored, so a missing file is not an error.
        file.delete();
    }
}
