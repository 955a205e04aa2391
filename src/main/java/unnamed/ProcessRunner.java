/*
 * Runs a batch of checks through a launched process and returns one flag per check. runChecks
 * writes the check resources to a temporary input file and creates an empty temporary output file.
 * It then builds launch settings from the config and the file list and hands them to
 * CommandLauncher's secondary instance. Finally it reads the output file, where a '1' at position
 * i sets flag i to true. Each early exit returns the array still all false.
 */
package unnamed;

import java.awt.Component;
import java.io.File;
import java.io.IOException;
import java.util.List;

public class ProcessRunner {
   private static String[] strings;

   static {
      strings = new String[]{decode(xorChars("")), decode(xorChars("")), decode(xorChars("")), decode(xorChars("")), decode(xorChars("")), decode(xorChars("")), decode(xorChars("")), decode(xorChars("")), decode(xorChars("")), decode(xorChars("")), decode(xorChars(""))};
   }

   public static boolean[] runChecks(Component window, List files, SettingsStore delConfig, Project treeOps,
                                     List checkResources, boolean allMode)
   {
      boolean[] results = new boolean[checkResources.size()];
      delConfig.setMode(3);
      // Once setMode(3) has been applied, an unmodified config ends the call before any temporary
      // file is created.
      if (!delConfig.isModified()) {
         return results;
      }
      File tempDir = new File(PathSetup.getTempDir(), strings[7]);
      StringBuffer checksBuf = new StringBuffer();
      // Joins the entries with newlines and no trailing one, so ["a","b"] becomes "a\nb".
      for (int file = 0; file < checkResources.size(); file++) {
         if (file > 0) {
            checksBuf.append('\n');
         }
         checksBuf.append((String)checkResources.get(file));
      }

      Object unusedInput = null;

      File inputFile;
      try {
         inputFile = File.createTempFile(strings[6], strings[8]);
         inputFile.deleteOnExit();
         // A non-null return from writeText counts as failure: the input file is removed and
         // nothing is launched.
         Object writeError = CacheStore.writeText(inputFile, checksBuf.toString());
         if (writeError != null) {
            inputFile.delete();
            return results;
         }
      } catch (IOException e) {
         return results;
      }

      Object unusedOutput = null;

      File outputFile;
      try {
         outputFile = File.createTempFile(strings[5], strings[8]);
         outputFile.deleteOnExit();
      } catch (IOException e) {
         inputFile.delete();
         return results;
      }

      String classpath = strings[10];
      String code = "" + inputFile + strings[2] + outputFile + "";
      String argument = "";
      String main = strings[1];
      String disc = null;
      String vmExtra = "";
      String mainClass = delConfig.getString(55);
      // The first entry of files replaces the default main only when config string 55 is null or
      // empty; with no files, the default stays.
      if (mainClass == null || mainClass.length() == 0) {
         if (files.size() >= 1) {
            main = (String)files.get(0);
         }
      }

      String jrePath = delConfig.getString(50);
      String jreExtra = delConfig.getString(51);
      String compilerName = delConfig.getString(54);
      // Starts from the compiler name, a table separator and the temp dir, then appends each file
      // entry. Every element, the last included, is followed by File.pathSeparator, so files a and
      // b on a colon-separated system end the line with a:b:.
      String srcPath = compilerName + strings[4] + PathSetup.getTempDir().getAbsolutePath()
         + File.pathSeparator;

      for (int options = 0; options < files.size(); options++) {
         srcPath = srcPath + (String)files.get(options) + File.pathSeparator;
      }

      String srcPathLine = srcPath + "\n";
      String vmOptions = srcPathLine + strings[0];
      String actionLabel = delConfig.getText(87);
      String actionLabel2 = delConfig.getText(88);
      String primaryTag = delConfig.getString(56);
      boolean cancelled = !CommandLauncher.getSecondaryInstance()
         .launch(classpath, strings[3], strings[9], actionLabel, actionLabel2, code, argument, tempDir
            .getAbsolutePath(), mainClass, window, main, "", SourcePaths.readPackageName(mainClass), vmExtra, "", disc, jrePath, jreExtra, vmOptions,
            213, null, 23, null, null, primaryTag, treeOps, null);
      // When launch returns false, the main window refreshes all of its UI before the output is
      // read.
      if (cancelled) {
         MainFrame.getInstance().updateAllUI();
      }

      inputFile.delete();
      Object output = CacheStore.readChars(outputFile);
      outputFile.delete();
      char[] chars;
      if (output == null || !(output instanceof char[])) {
         return results;
      } else {
         chars = (char[])output;

         // Stops at the shorter of the two arrays, so missing output characters leave the trailing
         // flags false; for example, output "10" for three checks gives true, false, false.
         for (int i = 0; i < results.length && i < chars.length; i++) {
            results[i] = chars[i] == 49;
         }

         return results;
      }
   }

   private static char[] xorChars(String input) {
      char[] chars = input.toCharArray();
      if (chars.length == 1) {
         chars[0] ^= 12;
      }

      return chars;
   }

   // Reverses the XOR scrambling of the string table.
   private static String decode(char[] chars) {
      for (int i = 0; i < chars.length; i++) {
         switch (i % 5) {
            case 0:
               chars[i] = (char)(chars[i] ^ 30);
               break;
            case 1:
               chars[i] = (char)(chars[i] ^ 54);
               break;
            case 2:
               chars[i] = (char)(chars[i] ^ 73);
               break;
            case 3:
               chars[i] = (char)(chars[i] ^ 54);
               break;
            default:
               chars[i] = (char)(chars[i] ^ 12);
         }
      }

      return (new String(chars)).intern();
   }
}
