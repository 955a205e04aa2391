/*
 * Callback that, unless oldState is set, checks whether the entry's parent file has changed since
 * the time stored in its size field. If it has, the stored time is updated and the entry is saved.
 * When no file named strings[6] exists under the entry's file, a SaveAction runs at once.
 * Otherwise a command line is built and handed to CommandLauncher with a new SaveAction as its
 * follow-up.
 */
package unnamed;

import java.io.File;

class SyncCheckTask implements FlagCallback {
    private FileEntry params;

    final Project project;

    private static String[] strings = {decodeString(encodeChars("")), decodeString(encodeChars("")), decodeString(encodeChars("")), decodeString(encodeChars("")), decodeString(encodeChars("")), decodeString(encodeChars("")), decodeString(encodeChars("")), decodeString(encodeChars(""))};

    public SyncCheckTask(Project project, FileEntry entry) {
        super();
        this.project = project;
        params = entry;
    }

    public void notifyState(boolean flag, int newState, boolean oldState) {
        if (oldState) return;
        // An unchanged or older modification time shows an alert and stops. lastModified returns 0
        // for a missing file, so a missing parent ends here whenever size is at least 0.
        if (params.parentFile.lastModified() <= params.size) {
            MessageDialog.showAlert(params.node, strings[1]);
            return;
        }
        params.size = params.parentFile.lastModified();
        // Without that file the external command is skipped and the save runs directly with the
        // same arguments.
        if (!new File(params.file, strings[6]).exists()) {
            SaveAction saveFile = new SaveAction(params);
            saveFile.notifyState(flag, newState, oldState);
            return;
        }
        // Six arguments are joined with strings[4] between them. The last argument is empty, so
        // the command ends with the separator.
        String[] args = new String[6];
        int argIndex = 0;
        args[argIndex++] = strings[3];
        args[argIndex++] = strings[5];
        args[argIndex++] = params.parentFile.getAbsolutePath();
        args[argIndex++] = strings[2];
        args[argIndex++] = strings[6];
        args[argIndex++] = "";
        StringBuffer command = new StringBuffer();
        for (int argIndex2 = 0; argIndex2 < args.length; argIndex2++) {
            command.append((argIndex2 > 0 ? strings[4] : "") + args[argIndex2] + "");
        }
        String checkout = "";
        params.size = params.parentFile.lastModified();
        // The launch also gets a new SaveAction as its follow-up, along with the entry's
        // description, author, node, label, version and file path.
        CommandLauncher.getInstance().launch(command.toString(), strings[7], strings[0], params.description, params.author, "", "", "", "", params.node, params.file.getAbsolutePath(), "", "", "", "", checkout, "", "", params.label, 0, new SaveAction(params), 10, null, null, params.version, project, null);
    }

    private static char[] encodeChars(String text) {
        char[] chars = text.toCharArray();
        if (chars.length == 1) {
            chars[0] ^= 'V';
        }
        return chars;
    }

    private static String decodeString(char[] chars) {
        int charCount = chars.length;
        for (int index = 0; index < charCount; index++) {
            char current = chars[index];
            switch (index % 5) {
            case 0:
                current ^= '\u0011';
                break;
            case 1:
                current ^= '+';
                break;
            case 2:
                current ^= '\u0011';
                break;
            case 3:
                current ^= '`';
                break;
            default:
                current ^= 'V';
                break;
            }
            chars[index] = current;
        }
        return new String(chars).intern();
    }
}
