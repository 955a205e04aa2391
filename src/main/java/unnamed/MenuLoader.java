/*
 * Reads menu definition files into a static list of MenuLoader instances and later builds Swing
 * submenus from them. loadMenuFile reads a list of file names resolved against the list file's
 * folder, and loadDirectory takes every name in a folder. Each named file is parsed under the
 * category index that nameresolver.lookup gives for that name. In a parsed file, a '!' line opens
 * a menu, and a '#' line adds an entry whose body lies between two marker lines. buildMenu fills a
 * JMenu with the menus of one category plus those marked -1. Every load appends to the shared
 * list.
 */
package unnamed;

import java.awt.event.ActionListener;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JComponent;
import javax.swing.JMenu;

public class MenuLoader
{

    public MenuLoader()
    {
        entries = new ArrayList();
    }

    /**
     * An IOException ends reading silently, and entries already read stay loaded. closeReader is
     * still called, with a null reader if the open failed.
     */
    public static void loadMenuFile(File file, NameResolver nameresolver)
    {
        BufferedReader bufferedreader = null;
        // getParentFile may be null for a bare file name. new File(null, s) then resolves s on its
        // own.
        File file1 = file.getParentFile();
        try
        {
            bufferedreader = new BufferedReader(new FileReader(file));
            String s;
            // Each line is trimmed, so surrounding spaces do not reach the file name.
            while((s = bufferedreader.readLine()) != null) 
                loadEntry(file1, s.trim(), nameresolver);
        }
        catch(IOException e) { }
        FileIo.closeReader(bufferedreader);
    }

    public static void loadDirectory(File file, NameResolver nameresolver)
    {
        if(!FileChecks.isAccessibleDirectory(file))
            return;
        String names[] = file.list();
        // File.list returns null when the folder cannot be read.
        if(names == null)
            return;
        for(int i = 0; i < names.length; i++)
            loadEntry(file, names[i], nameresolver);

    }

    private static void loadEntry(File file, String s, NameResolver nameresolver)
    {
        // A file that cannot be opened is skipped without notice.
        File file1 = new File(file, s);
        BufferedReader bufferedreader;
        try
        {
            bufferedreader = new BufferedReader(new FileReader(file1));
        }
        catch(IOException e)
        {
            return;
        }
        // The category comes from the resolver using the bare name s, not the full path.
        parseMenus(bufferedreader, nameresolver.lookup(s));
        try
        {
            bufferedreader.close();
        }
        catch(IOException e) { }
    }

    private static void parseMenus(BufferedReader bufferedreader, int i)
    {
        // menu holds the latest '!' section. '#' lines before any '!' line are ignored.
        Object menu = null;
        String s;
        while((s = readLine(bufferedreader)) != null) 
        {
            if(s.length() == 0)
                continue;
            if(s.charAt(0) == '!')
            {
                menu = new MenuLoader();
                menus.add(menu);
                ((MenuLoader) (menu)).title = s.substring(1, s.length()).trim();
                // Example: "!  Tools" becomes the title "Tools", while a lone "!" becomes a single
                // space, so the JMenu title is never empty.
                if(((MenuLoader) (menu)).title.length() == 0)
                    ((MenuLoader) (menu)).title = new String(" ");
                ((MenuLoader) (menu)).categoryIndex = i;
            } else
            if(s.charAt(0) == '#' && menu != null)
            {
                ListHolder listholder = new ListHolder();
                ((MenuLoader) (menu)).entries.add(listholder);
                ListHolder._access$102(listholder, s.substring(1, s.length()).trim());
                // A blank entry label is likewise replaced by one space.
                if(ListHolder._access$100(listholder).length() == 0)
                    ListHolder._access$102(listholder, new String(" "));
                boolean inBody = false;
                String s1;
                // After a '#' line, lines are skipped until one starts with markers[1]. Lines are
                // then collected until one starts with markers[0]. The inner loop consumes lines
                // itself, so '!' or '#' lines inside a body are kept as text. If the file ends
                // first, the entry keeps what it collected and parsing stops.
                while((s1 = readLine(bufferedreader)) != null) 
                    if(!inBody)
                    {
                        if(s1.startsWith(markers[1]))
                            inBody = true;
                    } else
                    {
                        if(s1.startsWith(markers[0]))
                            break;
                        // The list is created on the first body line, so an entry with no body
                        // lines keeps null, and that null reaches setItems.
                        if(ListHolder._access$200(listholder) == null)
                            ListHolder._access$202(listholder, new ArrayList());
                        ListHolder._access$200(listholder).add(s1);
                    }
            }
        }
    }

    /**
     * An IOException is treated like end of file.
     */
    private static String readLine(BufferedReader bufferedreader)
    {
        try
        {
            return bufferedreader.readLine();
        }
        catch(IOException e) { }
        return null;
    }

    public static void buildMenu(JMenu jmenu, int i, ActionListener actionlistener)
    {
        SwingUtils.removeComponentActionListeners((JComponent) jmenu, actionlistener);
        // The menu is emptied before rebuilding, so each call replaces the previous contents
        // instead of adding to them.
        jmenu.removeAll();
        for(int j = 0; j < menus.size(); j++)
        {
            MenuLoader menuloader = (MenuLoader)menus.get(j);
            // -1 means a menu appears in every category. Example: with i = 2, menus with index 2
            // or -1 are added and one with index 0 is skipped.
            if(menuloader.categoryIndex != -1 && menuloader.categoryIndex != i)
                continue;
            JMenu jmenu1 = new JMenu(menuloader.title, true);
            jmenu.add(jmenu1);
            for(int k = 0; k < menuloader.entries.size(); k++)
            {
                ListHolder listholder = (ListHolder)menuloader.entries.get(k);
                // Each entry becomes one ListMenuItem labeled with its text and carrying its body
                // lines.
                ListMenuItem listmenuitem = new ListMenuItem(ListHolder._access$100(listholder));
                ListMenuItem.setItems(listmenuitem, ListHolder._access$200(listholder));
                listmenuitem.addActionListener(actionlistener);
                jmenu1.add(listmenuitem);
            }

        }

    }

    private String title;
    private int categoryIndex;
    private List entries;
    private static List menus = new ArrayList();
    private static final String markers[];

    static 
    {
        markers = new String[2];
        markers[0] = xorDecode(toXorChars(""));
        markers[1] = xorDecode(toXorChars(""));
    }

    /**
     * Only a one-character input is XORed, with 0x3a.
     */
    private static char[] toXorChars(String word)
    {
        char[] word1 = word.toCharArray();
        if (word1.length == 1)
            word1[0] ^= 0x3a;

        return  word1;
    }

    private static String xorDecode(char[] word)
    {
        char[] word1;
        int len;
        word1 = word;
        len = word1.length;
        for(int i = 0; len > i; i++)
        {
            // The key cycles every five positions. For example, index 3 uses 0x78.
            word1[i] ^= switch(i % 5) {
                case 0 -> 0x76;
                case 1 -> 100;
                case 2 -> 74;
                case 3 -> 0x78;
                default -> 0x3a;
            };
        }
        return new String(word1).intern();
    }
}
