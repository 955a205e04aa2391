/*
 * Parses the program's command-line switches into static fields that the getters read afterwards,
 * so parseArgs must run before any getter reports a value. Switch names, messages and the usage
 * text come from a string table filled once in the static initializer by passing each literal
 * through toChars and then decode. parseArgs returns false whenever the program should stop after
 * printing: a version or help request, a switch missing its value, or an unknown argument.
 */
package unnamed;

public class CommandLine {
  private static boolean verbose;
  private static boolean quiet;
  private static String configPath;
  private static String inputFile;
  private static String logFile;
  private static String outputDir;
  private static final String usage = decode(toChars(""));
  private static String[] strings;


  static {
    // Positions matter: parseArgs refers to each entry by index, so reordering these assignments
    // changes which argument matches which switch.
    String[] values = new String[18];
values[0] = decode(toChars(""));
values[1] = decode(toChars(""));
values[2] = decode(toChars(""));
values[3] = decode(toChars(""));
values[4] = decode(toChars(""));
values[5] = decode(toChars(""));
values[6] = decode(toChars(""));
values[7] = decode(toChars(""));
values[8] = decode(toChars(""));
values[9] = decode(toChars(""));
values[10] = decode(toChars(""));
values[11] = decode(toChars(""));
values[12] = decode(toChars(""));
values[13] = decode(toChars(""));
values[14] = decode(toChars(""));
values[15] = decode(toChars(""));
values[16] = decode(toChars(""));
values[17] = decode(toChars(""));
strings = values;
  }


  public static boolean parseArgs(String[] args) {
    // A lone argument is first checked against two pairs of alternatives; one prints a version
    // line ending in BuildInfo.getVersion(), the other prints the usage text, and both stop
    // parsing with false.
    if ((args.length == 1)) {
      if ((args[0].equals(strings[6])) || (args[0].equals(strings[2]))) {
        System.out.println(strings[15] + BuildInfo.getVersion());

        return false;
      }
      if ((args[0].equals(strings[10])) || (args[0].equals(strings[8]))) {
        System.out.println(usage);

        return false;
      }
    }

    // The index advances once per switch, plus once more inside each value-taking branch, so the
    // consumed value is never re-read as a switch.
    int i = 0;
    while (i < args.length) {
      if ((args[i].equals(strings[1])) || (args[i].equals(strings[7]))) {
        quiet = true;
      } else if ((args[i].equals(strings[9])) || (args[i].equals(strings[14]))) {
        // If the switch is the last argument there is no value to take; for example, with three
        // args and the switch at index 2, the check 2 >= 2 holds and parsing fails with a message
        // naming the switch.
        if (i >= args.length - 1) {
          System.out.println(strings[16] + args[i] + strings[5] + strings[4] + usage);

          return false;
        }
        configPath = args[(i + 1)];
        i++;
      } else if (args[i].equals(strings[0])) {
        if (i >= args.length - 1) {
          System.out.println(strings[16] + args[i] + strings[5] + strings[4] + usage);

          return false;
        }
        outputDir = args[(i + 1)];
        i++;
      } else if (args[i].equals(strings[11])) {
        if (i >= args.length - 1) {
          System.out.println(strings[16] + args[i] + strings[5] + strings[4] + usage);

          return false;
        }
        inputFile = args[(i + 1)];
        i++;
      } else if (args[i].equals(strings[3])) {
        if (i >= args.length - 1) {
          System.out.println(strings[16] + args[i] + strings[5] + strings[4] + usage);

          return false;
        }
        logFile = args[(i + 1)];
        i++;
      } else if (args[i].equals(strings[17])) {
        verbose = true;
      } else {
        System.out.println(strings[13] + args[i] + strings[12]);
        System.out.println(usage);

        return false;
      }
      i++;
    }

    // An empty args array reaches here at once and succeeds, leaving every setting at its default
    // of false or null.
    return true;
  }


  /**
   * The instance carries no state, because all settings live in static fields.
   */
  public static CommandLine current() {
    return new CommandLine();
  }


  public static boolean isVerbose() {
    return verbose;
  }


  public static boolean isQuiet() {
    return quiet;
  }


  public static String getConfigPath() {
    return configPath;
  }


  public static String getOutputDir() {
    return outputDir;
  }


  public static String getInputFile() {
    return inputFile;
  }


  public static String getLogFile() {
    return logFile;
  }


  /**
   * A one-character string is first XORed with 0x66; strings of any other length pass through
   * unchanged.
   */
  private static char[] toChars(String s) {
    char[] ch = s.toCharArray();
    if (ch.length == 1) {
      ch[0] = ((char)(ch[0] ^ 0x66));
    }
    return ch;
  }


  /**
   * Each character is XORed in place with a key chosen by its index modulo 5; for example, index 7
   * gives 7 % 5 = 2 and key 110. The result is then interned.
   */
  private static String decode(char[] str) {
    int n = str.length;
    int k = 0;
    for (;;) { char c; char[] d; int i = k; if (i >= n) break;
      int key ;
      switch (k % 5)
      {
      case 0: 
        key = 60;
        break;
      case 1: 
        key = 62;
        break;
      case 2: 
        key = 110;
        break;
      case 3: 
        key = 58;
        break;
      default: 
        key = 102;
      }
      
      d = str;
      c = d[k];
      d[k] = ((char)(c ^ key));
      k++;
    }
    return new String(str).intern();
  }
}
