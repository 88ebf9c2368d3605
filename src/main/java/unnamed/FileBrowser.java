package unnamed;

import java.io.IOException;
import java.util.Enumeration;

import javax.microedition.io.Connector;
import javax.microedition.io.file.FileConnection;
import javax.microedition.io.file.FileSystemRegistry;
import javax.microedition.lcdui.Image;

/**
 * JSR-75 file chooser. It starts at the file system roots; a folder entry (ending in "/") goes
 * down into it, ".." goes back up, and a file becomes the selection, which the listener hears.
 */
public class FileBrowser extends EventHandler implements ItemListener {
    private final ItemListener listener;
    private String path = "";
    private String selected;
    private int entryCount;

    public FileBrowser(ItemListener listener) {
        super(null, StyleRegistry.formStyle, true);
        this.listener = listener;
        // The roots are listed at construction.
        open("");
    }

    /**
     * The names in a folder, or the roots for "".
     */
    Enumeration list(String dir) throws IOException {
        if (dir.equals("")) {
            return FileSystemRegistry.listRoots();
        }
        FileConnection connection = (FileConnection) Connector.open("file:///" + dir, Connector.READ);
        try {
            return connection.list();
        } finally {
            connection.close();
        }
    }

    private void open(String dir) {
        items.clear();
        entryCount = 0;
        if (!dir.equals("")) {
            // Every folder below the roots starts with a ".." entry, which entryCount does not
            // count.
            add(new CommandItem("..", null, this, StyleRegistry.menuItemStyle));
        }
        try {
            Enumeration names = list(dir);
            while (names.hasMoreElements()) {
                add(new CommandItem((String) names.nextElement(), null, this, StyleRegistry.menuItemStyle));
                entryCount++;
            }
        } catch (IOException e) {
        } catch (SecurityException e) {
        }
        path = dir;
        setTitle(dir);
        // Only a screen already shown requests a repaint.
        if (shown) {
            repaintCurrent();
        }
    }

    private void add(Item item) {
        item.owner = this;
        items.append(item);
    }

    public final void onObjectSelected(Object o) {
        String name = ((CommandItem) o).getText();
        if (name.equals("..")) {
            // Looks for the slash before the trailing one. For path "E:/photos/" that slash is at
            // index 2, giving parent "E:/"; "E:/" has no earlier slash, so it goes back to the
            // roots.
            int slash = path.lastIndexOf('/', path.length() - 2);
            open(slash < 0 ? "" : path.substring(0, slash + 1));
        } else if (name.endsWith("/")) {
            open(path + name);
        } else {
            selected = name;
            // The listener receives this browser, not the item, and reads getSelectedPath.
            listener.onObjectSelected(this);
        }
    }

    public final int getEntryCount() {
        return entryCount;
    }

    public final String getSelectedPath() {
        return "file:///" + path + selected;
    }

    public final void setNotice(String text, Image icon) {
        // A notice is appended after the current entries as a plain IconItem with no listener.
        add(new IconItem(text, icon, StyleRegistry.centerItemStyle));
    }
}
