package unnamed;

import java.awt.Color;
import java.awt.Component;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.StringTokenizer;

import javax.swing.DefaultListModel;
import javax.swing.JFrame;
import javax.swing.filechooser.FileFilter;

public class SettingsStore implements MenuListener {

  protected static int categoryCount;

  protected int tabIndex;

  protected String title;

  protected SettingsStore parentStore;

  protected StyleOptionsDialog settingsWindow;

  protected OptionsPanel secondaryWindow;

  protected FileChooser chooser;

  protected static FileFilter pathFilter;

  public static final int SLOT_1 = 0;

  public static final int SLOT_2 = 1;

  public static final int SLOT_3 = 2;

  public static final int SLOT_4 = 3;

  public static final int SLOT_5 = 4;

  private int mode;

  protected static final int SLOT_6 = 0;

  public static final int SLOT_7 = 0;

  public static final int SLOT_8 = 0;

  public static final int SLOT_9 = 1;

  public static final int SLOT_10 = 2;

  public static final int SLOT_11 = 3;

  public static final int SLOT_12 = 4;

  public static final int SLOT_13 = 5;

  public static final int SLOT_14 = 6;

  public static final int SLOT_15 = 7;

  public static final int SLOT_16 = 8;

  public static final int SLOT_17 = 9;

  protected static final int SLOT_18 = 9;

  public static final int SLOT_19 = 9;

  public static final int SLOT_20 = 10;

  public static final int SLOT_21 = 11;

  public static final int SLOT_22 = 12;

  public static final int SLOT_23 = 13;

  public static final int SLOT_24 = 14;

  public static final int SLOT_25 = 15;

  public static final int SLOT_26 = 16;

  public static final int SLOT_27 = 16;

  public static final int SLOT_28 = 17;

  public static final int SLOT_29 = 18;

  public static final int SLOT_30 = 19;

  protected static final int SLOT_31 = 20;

  protected static final int SLOT_32 = 20;

  protected static final int SLOT_33 = 20;

  public static final int SLOT_34 = 20;

  public static final int SLOT_35 = 21;

  public static final int SLOT_36 = 22;

  public static final int SLOT_37 = 23;

  protected static final int SLOT_38 = 24;

  protected static final int SLOT_39 = 24;

  public static final int SLOT_40 = 24;

  public static final int SLOT_41 = 25;

  public static final int SLOT_42 = 26;

  public static final int SLOT_43 = 27;

  public static final int SLOT_44 = 28;

  public static final int SLOT_45 = 29;

  public static final int SLOT_46 = 30;

  protected static final int SLOT_47 = 31;

  public static final int SLOT_48 = 31;

  public static final int SLOT_49 = 32;

  public static final int SLOT_50 = 33;

  public static final int SLOT_51 = 34;

  protected static final int SLOT_52 = 35;

  protected static final int SLOT_53 = 35;

  public static final int SLOT_54 = 35;

  public static final int SLOT_55 = 36;

  public static final int SLOT_56 = 37;

  public static final int SLOT_57 = 38;

  public static final int SLOT_58 = 39;

  public static final int SLOT_59 = 40;

  public static final int SLOT_60 = 41;

  public static final int SLOT_61 = 42;

  public static final int SLOT_62 = 43;

  public static final int SLOT_63 = 44;

  public static final int SLOT_64 = 45;

  public static final int SLOT_65 = 46;

  public static final int SLOT_66 = 47;

  public static final int SLOT_67 = 48;

  public static final int SLOT_68 = 49;

  public static final int SLOT_69 = 50;

  public static final int SLOT_70 = 51;

  public static final int SLOT_71 = 52;

  public static final int SLOT_72 = 53;

  public static final int SLOT_73 = 54;

  public static final int SLOT_74 = 55;

  public static final int SLOT_75 = 56;

  public static final int SLOT_76 = 57;

  public static final int SLOT_77 = 58;

  public static final int SLOT_78 = 59;

  public static final int SLOT_79 = 60;

  public static final int SLOT_80 = 61;

  public static final int SLOT_81 = 62;

  public static final int SLOT_82 = 63;

  public static final int SLOT_83 = 64;

  public static final int SLOT_84 = 65;

  public static final int SLOT_85 = 66;

  public static final int SLOT_86 = 67;

  public static final int SLOT_87 = 68;

  public static final int SLOT_88 = 69;

  public static final int SLOT_89 = 70;

  public static final int SLOT_90 = 71;

  public static final int SLOT_91 = 72;

  public static final int SLOT_92 = 73;

  public static final int SLOT_93 = 74;

  public static final int SLOT_94 = 75;

  public static final int SLOT_95 = 76;

  public static final int SLOT_96 = 77;

  public static final int SLOT_97 = 78;

  public static final int SLOT_98 = 79;

  public static final int SLOT_99 = 80;

  protected static final int SLOT_100 = 81;

  protected static final int SLOT_101 = 81;

  public static final int SLOT_102 = 81;

  public static final int SLOT_103 = 82;

  public static final int SLOT_104 = 83;

  public static final int SLOT_105 = 83;

  public static final int SLOT_106 = 84;

  public static final int SLOT_107 = 85;

  public static final int SLOT_108 = 86;

  public static final int SLOT_109 = 87;

  public static final int SLOT_110 = 88;

  public static final int SLOT_111 = 89;

  public static final int SLOT_112 = 90;

  protected static final int SLOT_113 = 90;

  protected static final int SLOT_114 = 0;

  protected static final int SLOT_115 = 1;

  protected static final int SLOT_116 = 2;

  protected static final int SLOT_117 = 3;

  protected static final int SLOT_118 = 4;

  protected static final int SLOT_119 = 5;

  protected static final int SLOT_120 = 6;

  protected static final int SLOT_121 = 7;

  protected static final int SLOT_122 = 8;

  protected static final int SLOT_123 = 0;

  protected static final int SLOT_124 = 1;

  protected static final int SLOT_125 = 1;

  protected static final int SLOT_126 = 1;

  protected static final int SLOT_127 = 2;

  protected static final int SLOT_128 = 3;

  protected static final int SLOT_129 = 4;

  protected static final int SLOT_130 = 5;

  protected static final int SLOT_131 = 7;

  protected static final int SLOT_132 = 8;

  protected static final int SLOT_133 = 9;

  protected static final int SLOT_134 = 11;

  protected static final int SLOT_135 = 1;

  protected static final int SLOT_136 = 2;

  public static final int SLOT_137 = 0;

  public static final int SLOT_138 = 1;

  public static final int SLOT_139 = 2;

  protected static TokenInfo2[] settings;

  protected Object[] defaults = new Object[90];

  protected boolean[] defaultSet = new boolean[90];

  protected Object[] values = new Object[90];

  protected static final int SLOT_140 = 0;

  protected static final int SLOT_141 = 0;

  public static final int SLOT_142 = 0;

  public static final int SLOT_143 = 1;

  public static final int SLOT_144 = 2;

  public static final int SLOT_145 = 3;

  public static final int SLOT_146 = 4;

  protected static final int SLOT_147 = 5;

  protected static final int SLOT_148 = 5;

  public static final int SLOT_149 = 5;

  public static final int SLOT_150 = 6;

  public static final int SLOT_151 = 7;

  public static final int SLOT_152 = 8;

  public static final int SLOT_153 = 9;

  protected static final int SLOT_154 = 10;

  protected static final int SLOT_155 = 10;

  public static final int SLOT_156 = 10;

  public static final int SLOT_157 = 11;

  public static final int SLOT_158 = 12;

  public static final int SLOT_159 = 13;

  public static final int SLOT_160 = 14;

  protected static final int SLOT_161 = 15;

  protected static final int SLOT_162 = 15;

  public static final int SLOT_163 = 15;

  public static final int SLOT_164 = 16;

  public static final int SLOT_165 = 17;

  public static final int SLOT_166 = 18;

  public static final int SLOT_167 = 19;

  protected static final int SLOT_168 = 20;

  public static final int SLOT_169 = 20;

  public static final int SLOT_170 = 21;

  public static final int SLOT_171 = 22;

  public static final int SLOT_172 = 23;

  public static final int SLOT_173 = 23;

  public static final int SLOT_174 = 24;

  public static final int SLOT_175 = 25;

  public static final int SLOT_176 = 26;

  public static final int SLOT_177 = 27;

  public static final int SLOT_178 = 28;

  public static final int SLOT_179 = 28;

  public static final int SLOT_180 = 28;

  public static final int SLOT_181 = 29;

  public static final int SLOT_182 = 30;

  public static final int SLOT_183 = 31;

  public static final int SLOT_184 = 32;

  public static final int SLOT_185 = 33;

  public static final int SLOT_186 = 33;

  public static final int SLOT_187 = 33;

  public static final int SLOT_188 = 34;

  public static final int SLOT_189 = 35;

  public static final int SLOT_190 = 36;

  public static final int SLOT_191 = 37;

  public static final int SLOT_192 = 38;

  public static final int SLOT_193 = 38;

  public static final int SLOT_194 = 38;

  public static final int SLOT_195 = 39;

  public static final int SLOT_196 = 40;

  public static final int SLOT_197 = 41;

  public static final int SLOT_198 = 42;

  public static final int SLOT_199 = 43;

  public static final int SLOT_200 = 43;

  public static final int SLOT_201 = 43;

  public static final int SLOT_202 = 44;

  public static final int SLOT_203 = 45;

  public static final int SLOT_204 = 46;

  public static final int SLOT_205 = 47;

  public static final int SLOT_206 = 48;

  public static final int SLOT_207 = 48;

  public static final int SLOT_208 = 49;

  public static final int SLOT_209 = 50;

  public static final int SLOT_210 = 51;

  public static final int SLOT_211 = 52;

  public static final int SLOT_212 = 53;

  public static final int SLOT_213 = 54;

  public static final int SLOT_214 = 55;

  public static final int SLOT_215 = 56;

  public static final int SLOT_216 = 57;

  public static final int SLOT_217 = 58;

  protected static final int SLOT_218 = 59;

  protected static int[] categoryIds;

  protected static String[] categoryNames;

  protected static int[] defaultSizes;

  protected static final int SLOT_219 = 59;

  public static final int SLOT_220 = 59;

  public static final int SLOT_221 = 60;

  public static final int SLOT_222 = 61;

  public static final int SLOT_223 = 62;

  public static final int SLOT_224 = 63;

  public static final int SLOT_225 = 64;

  public static final int SLOT_226 = 65;

  public static final int SLOT_227 = 66;

  protected static final int SLOT_228 = 66;

  protected static TokenInfo2[] entryTypes;

  protected Object[][] entryValues = new Object[categoryCount][];

  protected boolean[][] entrySet = new boolean[categoryCount][];

  protected Object[][] entryCurrent = new Object[categoryCount][];

  protected static int[] sectionIds;

  protected List listeners;

  protected static File[] mainFiles;

  protected static File[] mainBackups;

  protected static File[] globalFiles;

  protected static File[] globalBackups;

  protected static File[] userFiles;

  protected static File[] userBackups;

  protected static String[][] mainNames;

  protected static String[][] userNames;

  protected static String[][] globalNames;

  protected static int refreshGlobalFlag;

  protected static int refreshUserFlag;

  public static final int SLOT_229 = 1;

  public static final int SLOT_230 = 2;

  public static final int SLOT_231 = 3;

  public static final int SLOT_232 = 4;

  public static final int SLOT_233 = 5;

  public static final int SLOT_234 = 6;

  public static final int SLOT_235 = 7;

  public boolean customTitle;

  protected static final String[] unitNames;

  protected static final String[] unitSymbols;

  protected static String[] fontFamilies;

  protected static final int SLOT_236 = 0;

  protected static final int SLOT_237 = 1;

  protected static final int SLOT_238 = 2;

  protected static ColumnInfo[] columns;

  protected static List globalListeners;

  protected static SettingsStore defaultDoc;

  protected static SettingsStore globalDoc;

  protected static SettingsStore userDoc;

  static boolean jdk6Plus;

  public static final int SLOT_239 = 1;

  public static final int SLOT_240 = 2;

  public static final int SLOT_241 = 4;

  protected static String[] charsetNames;

  protected boolean dirty;

  protected Object owner;

  static FileExtensionFilter extensionFilter;

  static File[] searchDirs;

  private static String[] strings = {xorDecode(toXorChars("")), xorDecode(toXorChars("")), xorDecode(toXorChars("")),
      xorDecode(toXorChars("")), xorDecode(toXorChars("")), xorDecode(toXorChars("")),
      xorDecode(toXorChars("")), xorDecode(toXorChars("")), xorDecode(toXorChars("")), xorDecode(toXorChars("")),
      xorDecode(toXorChars("")),
      xorDecode(toXorChars("")),
      xorDecode(toXorChars("")), xorDecode(toXorChars("")),
      xorDecode(toXorChars("")), xorDecode(toXorChars("")),
      xorDecode(toXorChars("")),
      xorDecode(toXorChars("")), xorDecode(toXorChars("")),
      xorDecode(toXorChars("")), xorDecode(toXorChars("")),
      xorDecode(toXorChars("")), xorDecode(toXorChars("")),
      xorDecode(toXorChars("")), xorDecode(toXorChars("")), xorDecode(toXorChars("")),
      xorDecode(toXorChars("")),
      xorDecode(toXorChars("")),
      xorDecode(toXorChars("")),
      xorDecode(toXorChars("")),
      xorDecode(toXorChars("")), xorDecode(toXorChars("")),
      xorDecode(toXorChars("")), xorDecode(toXorChars("")), xorDecode(toXorChars("")),
      xorDecode(toXorChars("")), xorDecode(toXorChars("")),
      xorDecode(toXorChars("")),
      xorDecode(toXorChars("")), xorDecode(toXorChars("")),
      xorDecode(toXorChars("")), xorDecode(toXorChars("")), xorDecode(toXorChars("")), xorDecode(toXorChars("")),
      xorDecode(toXorChars("")), xorDecode(toXorChars("")), xorDecode(toXorChars(""))};

  static {

    categoryCount = TokenCategory.getTypeCount();

    pathFilter = new FileExtensionFilter(xorDecode(toXorChars("")), xorDecode(toXorChars("")));

    String defaultFontName = xorDecode(toXorChars(""));
    if (Platform.isMac()) {
      defaultFontName = xorDecode(toXorChars(""));
    }
    boolean isSystemDefault = SwingUtils.hasNoOverrideProperty();
    settings = new TokenInfo2[90];
    settings[0] = new ConfigEntry(xorDecode(toXorChars("")), true, 'a', 0);
    settings[1] = new ConfigEntry(xorDecode(toXorChars("")), true, 'b', 0);
    settings[2] = new ConfigEntry(xorDecode(toXorChars("")), false, 'c', 0);
    settings[3] = new ConfigEntry(xorDecode(toXorChars("")), false, 'd', 0);
    settings[4] = new ConfigEntry(xorDecode(toXorChars("")), false, 'e', 0);
    settings[5] = new ConfigEntry(xorDecode(toXorChars("")), false, 'f', 0);
    settings[6] = new ConfigEntry(xorDecode(toXorChars("")), true, 'h', 0);
    settings[7] = new ConfigEntry(xorDecode(toXorChars("")), false, 'E', 0);
    settings[8] = new ConfigEntry(xorDecode(toXorChars("")), true, 'H', 0);
    settings[10] = new ConfigEntry(xorDecode(toXorChars("")), false, 'k', 0);
    settings[9] = new ConfigEntry(xorDecode(toXorChars("")), false, 'l', 0);
    settings[11] = new ConfigEntry(xorDecode(toXorChars("")), false, 'n', 0);
    settings[12] = new ConfigEntry(xorDecode(toXorChars("")), true, 'F', 0);
    settings[13] = new ConfigEntry(xorDecode(toXorChars("")), false, 'm', 0);
    settings[14] = new ConfigEntry(xorDecode(toXorChars("")), false, 'o', 0);
    settings[15] = new ConfigEntry(xorDecode(toXorChars("")), false, 'p', 0);
    settings[16] = new ConfigEntry(xorDecode(toXorChars("")), false, 'y', 0);
    settings[17] = new ConfigEntry(xorDecode(toXorChars("")), false, 'C', 0);
    settings[18] = new ConfigEntry(xorDecode(toXorChars("")), isSystemDefault, 'D', 0);
    settings[19] = new ConfigEntry(xorDecode(toXorChars("")), false, 'G', 0);
    settings[20] = new DoubleItem(xorDecode(toXorChars("")), 8.5, 'a', 1, 0);
    settings[21] = new DoubleItem(xorDecode(toXorChars("")), 11.0, 'b', 1, 0);
    settings[24] = new DoubleItem(xorDecode(toXorChars("")), 0.5, 'c', 1, 0);
    settings[25] = new DoubleItem(xorDecode(toXorChars("")), 0.5, 'd', 1, 0);
    settings[26] = new DoubleItem(xorDecode(toXorChars("")), 1.0, 'e', 1, 0);
    settings[27] = new DoubleItem(xorDecode(toXorChars("")), 0.5, 'f', 1, 0);
    settings[28] = new DoubleItem(xorDecode(toXorChars("")), 0.5, 'g', 1, 0);
    settings[29] = new DoubleItem(xorDecode(toXorChars("")), 1.0, 'j', 0, 0);
    settings[30] = new DoubleItem(xorDecode(toXorChars("")), 10.0, 'i', 0, 0);
    settings[22] = new DoubleItem(xorDecode(toXorChars("")), 300.0, 'h', 0, 0);
    settings[23] = new DoubleItem(xorDecode(toXorChars("")), 300.0, 'l', 0, 0);
    settings[31] = new DoubleItem(xorDecode(toXorChars("")), 0.5, 'm', 1, 0);
    settings[32] = new DoubleItem(xorDecode(toXorChars("")), 0.25, 'n', 1, 0);
    settings[33] = new DoubleItem(xorDecode(toXorChars("")), 1.0, 'o', 0, 0);
    settings[34] = new DoubleItem(xorDecode(toXorChars("")), 1.0, 'p', 0, 0);

    int defaultWinPaintSize = Platform.isMac() ? 10 : 12;

    settings[35] = new SpanToken(xorDecode(toXorChars("")), defaultWinPaintSize, 5, 100, 'a', 1, 0);
    settings[36] = new SpanToken(xorDecode(toXorChars("")), defaultWinPaintSize, 5, 100, 'z', 1, 0);
    settings[37] = new SpanToken(xorDecode(toXorChars("")), 3, 2, 20, 'l', 1, 0);
    settings[38] = new SpanToken(xorDecode(toXorChars("")), 1, 1, -1, 'b', 0, 0);
    settings[39] = new SpanToken(xorDecode(toXorChars("")), 0, 0, 0, 'c', 2, 0);
    settings[40] = new SpanToken(xorDecode(toXorChars("")), 0, 0, 0, 'G', 2, 0);
    settings[41] = new SpanToken(xorDecode(toXorChars("")), 0, 0, 0, 'I', 2, 0);
    settings[42] = new SpanToken(xorDecode(toXorChars("")), 0, 0, 0, 'K', 2, 0);
    settings[43] = new SpanToken(xorDecode(toXorChars("")), packRgb(0, 203, 0), 0, 0, 'd', 2, 0);
    settings[44] = new SpanToken(xorDecode(toXorChars("")), packRgb(148, 30, 223), 0, 0, 'e', 2, 0);
    settings[45] = new SpanToken(xorDecode(toXorChars("")), packRgb(250, 100, 0), 0, 0, 'f', 2, 0);
    settings[46] = new SpanToken(xorDecode(toXorChars("")), 0, 0, 0, 'g', 2, 0);
    settings[47] = new SpanToken(xorDecode(toXorChars("")), 0, 0, 0, 'h', 2, 0);
    settings[48] = new SpanToken(xorDecode(toXorChars("")), 0, 0, 0, 'i', 2, 0);
    settings[49] = new SpanToken(xorDecode(toXorChars("")), packRgb(150, 0, 0), 0, 0, 'x', 2, 0);
    settings[50] = new SpanToken(xorDecode(toXorChars("")), Color.white.getRGB(), 0, 0, 'j', 2, 0);
    settings[51] = new SpanToken(xorDecode(toXorChars("")), Color.blue.getRGB(), 0, 0, 'k', 2, 0);
    settings[52] = new SpanToken(xorDecode(toXorChars("")), 0, 0, 0, 'u', 2, 0);
    settings[53] = new SpanToken(xorDecode(toXorChars("")), packRgb(0, 203, 0), 0, 0, 'v', 2, 0);
    settings[54] = new SpanToken(xorDecode(toXorChars("")), packRgb(250, 100, 0), 0, 0, 'w', 2, 0);
    settings[55] = new SpanToken(xorDecode(toXorChars("")), packRgb(0, 0, 255), 0, 0, 'O', 2, 0);
    settings[56] = new SpanToken(xorDecode(toXorChars("")), packRgb(0, 0, 205), 0, 0, 'Q', 2, 0);
    settings[57] = new SpanToken(xorDecode(toXorChars("")), packRgb(185, 0, 0), 0, 0, 'R', 2, 0);
    settings[58] = new SpanToken(xorDecode(toXorChars("")), 0, 0, 0, 'M', 3, 0);
    settings[59] = new SpanToken(xorDecode(toXorChars("")), 0, 0, 0, 'N', 4, 0);
    settings[60] = new SpanToken(xorDecode(toXorChars("")), 50, 0, 100, 'S', 1, 0);
    settings[61] = new SpanToken(xorDecode(toXorChars("")), 0, 0, 2, 'm', 5, 0);
    settings[62] = new SpanToken(xorDecode(toXorChars("")), 0, 0, 2, 'H', 5, 0);
    settings[63] = new SpanToken(xorDecode(toXorChars("")), 0, 0, 2, 'J', 5, 0);
    settings[64] = new SpanToken(xorDecode(toXorChars("")), 0, 0, 2, 'L', 5, 0);
    settings[65] = new SpanToken(xorDecode(toXorChars("")), 0, 0, 2, 'n', 5, 0);
    settings[66] = new SpanToken(xorDecode(toXorChars("")), 0, 0, 2, 'o', 5, 0);
    settings[67] = new SpanToken(xorDecode(toXorChars("")), 0, 0, 2, 'p', 5, 0);
    settings[68] = new SpanToken(xorDecode(toXorChars("")), 0, 0, 2, 'q', 5, 0);
    settings[69] = new SpanToken(xorDecode(toXorChars("")), 0, 0, 2, 'r', 5, 0);
    settings[70] = new SpanToken(xorDecode(toXorChars("")), 0, 0, 2, 's', 5, 0);
    settings[71] = new SpanToken(xorDecode(toXorChars("")), 0, 0, 2, 'y', 5, 0);
    settings[72] = new SpanToken(xorDecode(toXorChars("")), 0, 0, 2, 'A', 5, 0);
    settings[73] = new SpanToken(xorDecode(toXorChars("")), 0, 0, 2, 'B', 5, 0);
    settings[74] = new SpanToken(xorDecode(toXorChars("")), 0, 0, 2, 'C', 5, 0);
    settings[75] = new SpanToken(xorDecode(toXorChars("")), 0, 0, 2, 'P', 5, 0);
    settings[76] = new SpanToken(xorDecode(toXorChars("")), 0, 0, 2, 'T', 5, 0);
    settings[77] = new SpanToken(xorDecode(toXorChars("")), 0, 0, 2, 'U', 5, 0);
    settings[78] = new SpanToken(xorDecode(toXorChars("")), 10, 2, 50, 'D', 1, 0);
    settings[79] = new SpanToken(xorDecode(toXorChars("")), 1, 0, 0, 'E', 7, 0);
    settings[80] = new SpanToken(xorDecode(toXorChars("")), 1, 0, 0, 'F', 8, 0);
    settings[81] = new StringParam(xorDecode(toXorChars("")), "", 'a', 1, 0);
    settings[82] = new StringParam(xorDecode(toXorChars("")), defaultFontName, 'b', 4, 0);
    settings[83] = new StringParam(xorDecode(toXorChars("")), defaultFontName, 'c', 4, 0);
    settings[84] = new StringParam(xorDecode(toXorChars("")), xorDecode(toXorChars("")), 'h', 8, 0);
    settings[85] = new StringParam(xorDecode(toXorChars("")), xorDecode(toXorChars("")), 'f', 1, 0);
    settings[86] = new StringParam(xorDecode(toXorChars("")), "", 'g', 5, 0);
    settings[87] = new StringParam(xorDecode(toXorChars("")), "", 'i', 9, 2);
    settings[88] = new StringParam(xorDecode(toXorChars("")), "", 'k', 11, 2);
    settings[89] = new StringParam(xorDecode(toXorChars("")), "", 'l', 9, 2);
    categoryIds = new int[] {0, 5, 10, 15, 23, 28, 33, 38, 43};
    categoryNames = new String[] {
      strings[34],
      strings[46],
      strings[33],
      strings[32],
      xorDecode(toXorChars("")),
      xorDecode(toXorChars("")),
      xorDecode(toXorChars("")),
      xorDecode(toXorChars("")),
      strings[36]};
    defaultSizes = new int[] {20, 10, 15};
    entryTypes = new TokenInfo2[66];
    entryTypes[3] = new TextEntryType(xorDecode(toXorChars("")), "", 'a', 1, 0);
    entryTypes[8] = new TextEntryType(xorDecode(toXorChars("")), "", 'b', 1, 0);
    entryTypes[13] = new TextEntryType(xorDecode(toXorChars("")), "", 'c', 1, 0);
    entryTypes[18] = new TextEntryType(xorDecode(toXorChars("")), "", 'd', 1, 0);
    entryTypes[4] = new TextEntryType(xorDecode(toXorChars("")), "", 'L', 1, 0);
    entryTypes[9] = new TextEntryType(xorDecode(toXorChars("")), "", 'M', 1, 0);
    entryTypes[14] = new TextEntryType(xorDecode(toXorChars("")), "", 'N', 1, 0);
    entryTypes[19] = new TextEntryType(xorDecode(toXorChars("")), "", 'O', 1, 0);
    entryTypes[0] = new TextEntryType(xorDecode(toXorChars("")), "", 'e', 1, 1);
    entryTypes[5] = new TextEntryType(xorDecode(toXorChars("")), "", 'f', 1, 1);
    entryTypes[10] = new TextEntryType(xorDecode(toXorChars("")), "", 'g', 1, 1);
    entryTypes[15] = new TextEntryType(xorDecode(toXorChars("")), "", 'h', 1, 1);
    entryTypes[1] = new TextEntryType(xorDecode(toXorChars("")), "", 'i', 1, 1);
    entryTypes[6] = new TextEntryType(xorDecode(toXorChars("")), "", 'j', 1, 1);
    entryTypes[11] = new TextEntryType(xorDecode(toXorChars("")), "", 'k', 1, 1);
    entryTypes[16] = new TextEntryType(xorDecode(toXorChars("")), "", 'l', 1, 1);
    entryTypes[20] = new TextEntryType(xorDecode(toXorChars("")), "", 'm', 5, 1);
    entryTypes[2] = new TextEntryType(xorDecode(toXorChars("")), "", 'z', 1, 1);
    entryTypes[7] = new TextEntryType(xorDecode(toXorChars("")), "", 'A', 1, 1);
    entryTypes[12] = new TextEntryType(xorDecode(toXorChars("")), "", 'B', 1, 1);
    entryTypes[17] = new TextEntryType(xorDecode(toXorChars("")), "", 'C', 1, 1);
    entryTypes[21] = new TextEntryType(xorDecode(toXorChars("")), "", 'n', 5, 1);
    entryTypes[22] = new TextEntryType(xorDecode(toXorChars("")), xorDecode(toXorChars("")), 'o',
      2, 1);
    entryTypes[23] = new TextEntryType(xorDecode(toXorChars("")), "", 'p', 1, 1);
    entryTypes[26] = new TextEntryType(xorDecode(toXorChars("")), "", 'q', 1, 0);
    entryTypes[27] = new TextEntryType(xorDecode(toXorChars("")), "", 'P', 1, 0);
    entryTypes[24] = new TextEntryType(xorDecode(toXorChars("")), "", 'r', 1, 1);
    entryTypes[25] = new TextEntryType(xorDecode(toXorChars("")), "", 'D', 1, 1);
    entryTypes[28] = new TextEntryType(xorDecode(toXorChars("")), "", 's', 1, 1);
    entryTypes[31] = new TextEntryType(xorDecode(toXorChars("")), "", 't', 1, 0);
    entryTypes[32] = new TextEntryType(xorDecode(toXorChars("")), "", 'Q', 1, 0);
    entryTypes[29] = new TextEntryType(xorDecode(toXorChars("")), "", 'u', 1, 1);
    entryTypes[30] = new TextEntryType(xorDecode(toXorChars("")), "", 'E', 1, 1);
    entryTypes[33] = new TextEntryType(xorDecode(toXorChars("")), "", 'w', 1, 1);
    entryTypes[36] = new TextEntryType(xorDecode(toXorChars("")), "", 'x', 1, 0);
    entryTypes[37] = new TextEntryType(xorDecode(toXorChars("")), "", 'R', 1, 0);
    entryTypes[34] = new TextEntryType(xorDecode(toXorChars("")), "", 'y', 1, 1);
    entryTypes[35] = new TextEntryType(xorDecode(toXorChars("")), "", 'F', 1, 1);
    entryTypes[38] = new TextEntryType(xorDecode(toXorChars("")), "", 'V', 1, 1);
    entryTypes[41] = new TextEntryType(xorDecode(toXorChars("")), "", 'W', 1, 0);
    entryTypes[42] = new TextEntryType(xorDecode(toXorChars("")), "", 'X', 1, 0);
    entryTypes[39] = new TextEntryType(xorDecode(toXorChars("")), "", 'Y', 1, 1);
    entryTypes[40] = new TextEntryType(xorDecode(toXorChars("")), "", 'Z', 1, 1);
    entryTypes[43] = new TextEntryType(xorDecode(toXorChars("")), "", '1', 1, 1);
    entryTypes[46] = new TextEntryType(xorDecode(toXorChars("")), "", '2', 1, 0);
    entryTypes[47] = new TextEntryType(xorDecode(toXorChars("")), "", '3', 1, 0);
    entryTypes[44] = new TextEntryType(xorDecode(toXorChars("")), "", '4', 1, 1);
    entryTypes[45] = new TextEntryType(xorDecode(toXorChars("")), "", '5', 1, 1);
    entryTypes[48] = new TextEntryType(xorDecode(toXorChars("")), "", 'v', 5, 0);
    entryTypes[49] = new TextEntryType("", "", 'H', 1, 0);
    entryTypes[50] = new TextEntryType(xorDecode(toXorChars("")), "", 'I', 1, 1);
    entryTypes[51] = new TextEntryType(xorDecode(toXorChars("")), "", 'J', 1, 1);
    entryTypes[52] = new TextEntryType(xorDecode(toXorChars("")), "", 'K', 3, 0);
    entryTypes[53] = new TextEntryType(xorDecode(toXorChars("")), "", 'S', 5, 1);
    entryTypes[54] = new TextEntryType(xorDecode(toXorChars("")), "", 'U', 5, 0);
    entryTypes[55] = new TextEntryType(xorDecode(toXorChars("")), "", 'T', 7, 0);
    entryTypes[56] = new TextEntryType(xorDecode(toXorChars("")), "", '6', 1, 1);
    entryTypes[57] = new TextEntryType(xorDecode(toXorChars("")), "", '7', 1, 1);
    entryTypes[58] = new TextEntryType(xorDecode(toXorChars("")),
      "", '8', 1, 1);
    entryTypes[59] = new FlagEntryType(xorDecode(toXorChars("")), true, 'a', 1);
    entryTypes[60] = new FlagEntryType(xorDecode(toXorChars("")), false, 'e', 1);
    entryTypes[61] = new FlagEntryType(xorDecode(toXorChars("")), false, 'g', 1);
    entryTypes[62] = new FlagEntryType(xorDecode(toXorChars("")), false, 'b', 1);
    entryTypes[63] = new FlagEntryType(xorDecode(toXorChars("")), true, 'c', 1);
    entryTypes[64] = new FlagEntryType(xorDecode(toXorChars("")), false, 'd', 1);
    entryTypes[65] = new FlagEntryType(xorDecode(toXorChars("")), false, 'f', 1);
    sectionIds = new int[] {0, 5, 10, 15, 43};
    mainFiles = new File[categoryCount];
    mainBackups = new File[categoryCount];
    globalFiles = new File[categoryCount];
    globalBackups = new File[categoryCount];
    userFiles = new File[categoryCount];
    userBackups = new File[categoryCount];
    for (int t = 0; t < categoryCount; t++) {
      String name = fileName(TokenCategory.getLabel(t), String.valueOf(TokenCategory.getStartChar(t)));
      File dataDir = PathSetup.getDataDir();

      mainFiles[t] = new File(dataDir, fileName(xorDecode(toXorChars("")), "sets-") + name);
      mainBackups[t] = new File(dataDir, fileName(xorDecode(toXorChars("")), "index-") + name);
      dataDir = AppDirs.getSystemDir();
      if (dataDir == null) {
        globalFiles[t] = globalBackups[t] = null;
      } else {
        globalFiles[t] = new File(dataDir, fileName(xorDecode(toXorChars("")), "global-sets-") + name);
        globalBackups[t] = new File(dataDir, fileName(xorDecode(toXorChars("")), "global-index-") + name);
      }
      dataDir = AppDirs.getUserDir();
      if (dataDir == null) {
        userFiles[t] = userBackups[t] = null;
      } else {
        userFiles[t] = new File(dataDir, fileName(xorDecode(toXorChars("")), "sets-") + name);
        userBackups[t] = new File(dataDir, fileName(xorDecode(toXorChars("")), "index-") + name);
      }
    }
    mainNames = new String[categoryCount][];
    userNames = new String[categoryCount][];
    globalNames = new String[categoryCount][];
    for (int i = 0; i < categoryCount; i++) {
      loadEntry(i, null);
    }
    refreshGlobalFlag = 1;
    refreshUserFlag = 2;
    unitNames = new String[] {xorDecode(toXorChars("")), xorDecode(toXorChars(""))};
    unitSymbols = new String[] {xorDecode(toXorChars("")), xorDecode(toXorChars("")), xorDecode(toXorChars(""))};
    columns = new ColumnInfo[] {new ColumnInfo(xorDecode(toXorChars("")), 1.0, 0.0),
        new ColumnInfo(xorDecode(toXorChars("")), 25.4, 0.0),
        new ColumnInfo(xorDecode(toXorChars("")), 72.0, 0.0)};
    defaultDoc = new SettingsStore(0);
    File defaultFile = new File(PathSetup.getDataDir(), fileName(xorDecode(toXorChars("")), "defaults"));
    BufferedReader reader;
    try {
      reader = new BufferedReader(new FileReader(defaultFile));
      StringBuffer defaults = new StringBuffer();
      String line;
      while ((line = reader.readLine()) != null) {
        defaults.append(line);
        defaults.append('\n');
      }
      if (!defaultDoc.loadFromString(new String(defaults))) {
        MessageDialog.showInfo(null,
          xorDecode(toXorChars(""))
          + defaultFile.getAbsolutePath() + xorDecode(toXorChars(""))
          + xorDecode(toXorChars("")));
      }
    } catch (IOException e1) {
      if (ResourceUtil.isEnabled()) {
        MessageDialog.showInfo(null,
          xorDecode(toXorChars(""))
          + defaultFile.getAbsolutePath() + strings[30] + e1.getMessage()
          + xorDecode(toXorChars("")));
      }
    }

    globalDoc = new SettingsStore(1);
    globalDoc.setParent(defaultDoc);
    Object result = CacheStore.readExternalFile(fileName(strings[22], "settings"));
    if (result == null || !(result instanceof char[])) {
      if (result != null) {
        MessageDialog.showInfo(null, xorDecode(toXorChars("")) + ((String) result));
      }
    } else {
      globalDoc.loadFromString(new String(((char[]) result)));
    }

    userDoc = new SettingsStore(2);
    userDoc.setParent(globalDoc);
    result = CacheStore.readCacheFile(fileName(strings[22], "settings"));
    if (result == null || !(result instanceof char[])) {
      if (result != null) {
        MessageDialog.showInfo(
          null,
          xorDecode(toXorChars("")) + ((String) result)
        );
      }
    } else {
      userDoc.loadFromString(
        new String(((char[]) result))
      );
    }

    jdk6Plus = JavaVersion.getCurrent().getMinor() >= 6;

    final String[] p2 = new String[] {xorDecode(toXorChars("")), xorDecode(toXorChars("")),
        xorDecode(toXorChars(""))};
    final String[] p1 = new String[] {xorDecode(toXorChars("")), xorDecode(toXorChars("")),
        xorDecode(toXorChars("")), xorDecode(toXorChars("")), xorDecode(toXorChars("")), xorDecode(toXorChars("")), xorDecode(toXorChars("")), xorDecode(toXorChars("")),
        xorDecode(toXorChars("")), xorDecode(toXorChars("")), xorDecode(toXorChars("")), xorDecode(toXorChars("")), xorDecode(toXorChars("")),
        xorDecode(toXorChars("")), xorDecode(toXorChars("")), xorDecode(toXorChars("")), xorDecode(toXorChars("")), xorDecode(toXorChars("")),
        xorDecode(toXorChars("")), xorDecode(toXorChars("")), xorDecode(toXorChars("")), xorDecode(toXorChars("")), xorDecode(toXorChars("")),
        xorDecode(toXorChars("")), xorDecode(toXorChars("")), xorDecode(toXorChars("")), xorDecode(toXorChars("")), xorDecode(toXorChars("")),
        xorDecode(toXorChars("")), xorDecode(toXorChars("")), xorDecode(toXorChars("")), xorDecode(toXorChars("")), xorDecode(toXorChars("")),
        xorDecode(toXorChars("")), xorDecode(toXorChars("")), xorDecode(toXorChars("")), xorDecode(toXorChars("")), xorDecode(toXorChars("")),
        xorDecode(toXorChars("")), xorDecode(toXorChars("")), xorDecode(toXorChars("")), xorDecode(toXorChars("")),
        xorDecode(toXorChars("")), xorDecode(toXorChars("")), xorDecode(toXorChars("")), xorDecode(toXorChars("")),
        xorDecode(toXorChars("")), xorDecode(toXorChars("")), xorDecode(toXorChars("")), xorDecode(toXorChars("")),
        xorDecode(toXorChars("")), xorDecode(toXorChars("")), xorDecode(toXorChars("")), xorDecode(toXorChars("")),
        xorDecode(toXorChars("")), xorDecode(toXorChars("")), xorDecode(toXorChars("")), xorDecode(toXorChars("")),
        xorDecode(toXorChars("")), xorDecode(toXorChars("")), xorDecode(toXorChars("")), xorDecode(toXorChars("")),
        xorDecode(toXorChars("")), xorDecode(toXorChars("")), xorDecode(toXorChars("")), xorDecode(toXorChars("")),
        xorDecode(toXorChars("")), xorDecode(toXorChars("")), xorDecode(toXorChars("")), xorDecode(toXorChars("")),
        xorDecode(toXorChars("")), xorDecode(toXorChars("")), xorDecode(toXorChars("")),
        xorDecode(toXorChars("")), xorDecode(toXorChars("")), xorDecode(toXorChars("")),
        xorDecode(toXorChars("")), xorDecode(toXorChars("")), xorDecode(toXorChars("")),
        xorDecode(toXorChars("")), xorDecode(toXorChars("")),
        xorDecode(toXorChars("")), xorDecode(toXorChars("")),
        xorDecode(toXorChars("")), xorDecode(toXorChars("")), xorDecode(toXorChars("")),
        xorDecode(toXorChars("")), xorDecode(toXorChars("")),
        xorDecode(toXorChars("")), xorDecode(toXorChars("")),
        xorDecode(toXorChars("")), xorDecode(toXorChars("")),
        xorDecode(toXorChars("")), xorDecode(toXorChars("")), xorDecode(toXorChars("")),
        xorDecode(toXorChars("")), xorDecode(toXorChars("")), xorDecode(toXorChars("")),
        xorDecode(toXorChars("")), xorDecode(toXorChars(""))};
    try {
      xorDecode(toXorChars("")).getBytes(
        xorDecode(toXorChars(""))
      );
      charsetNames = p1;
    } catch (UnsupportedEncodingException e) {
      charsetNames = p2;
    } catch (Exception e) {
      MessageDialog.showAlert(null, xorDecode(toXorChars("")));
      charsetNames = p2;
    }

    extensionFilter = new FileExtensionFilter(xorDecode(toXorChars("")), xorDecode(toXorChars("")));
  }

  public SettingsStore(int mode) {
    for (int i = 0; i < categoryCount; i++) {
      entryValues[i] = new Object[66];
      entrySet[i] = new boolean[66];
      entryCurrent[i] = new Object[66];
    }
    this.mode = mode;

    resetToDefaults();
    applyChanges(SettingsStore.refreshGlobalFlag | SettingsStore.refreshUserFlag);
  }

  public int getTabIndex() {
    return tabIndex;
  }

  public int getMode() {
    return mode;
  }

  public boolean getBoolean(int slot) {
    return ((BooleanValue) values[slot]).getValue();
  }

  public double getDouble(int slot) {
    return ((Double) values[slot]).doubleValue();
  }

  public String getString(int slot) {
    if (((String) values[slot]).length() == 0) {
      return (String) settings[slot].data;
    }
    return (String) values[slot];
  }

  public String getJoined(int slot) {
    return joinValues(slot, false);
  }

  public String joinValues(int slot, boolean captureGroups) {
    return joinValues(slot, captureGroups, false);
  }

  public String joinValues(int slot, boolean captureGroups, boolean dedupNames) {
    List valList = listValues(slot, captureGroups, dedupNames);
    StringBuffer sb = new StringBuffer();
    for (int i = 0; i < valList.size(); i++) {
      if (i > 0) {
        sb.append(File.pathSeparator);
      }
      sb.append((String) valList.get(i));
    }
    return sb.toString();
  }

  public List listValues(int slot, boolean captureGroups) {
    return listValues(slot, captureGroups, false);
  }

  public List listValues(int marker, boolean indexMode, boolean presence) {
    return collectValues(marker, indexMode, presence, true);
  }

  public List collectValues(
    int markerId,
    boolean useHeuristics,
    boolean preserveOrder,
    boolean skipDefaults
  ) {
    int sub2 = 0;
    int end = 1;
    String value;
    if (!skipDefaults) {
      value = (String) defaults[markerId];
    } else {
      if (
        ((String) values[markerId])
          .length() ==
        0
      ) {
        value = (String) settings[markerId].data;
      } else {
        value = (String) values[markerId];
      }
    }

    List valList = new ArrayList();
    if (value == null || value.length() <= 0) {
      if (markerId == SettingsStore.SLOT_111) {
        for (int i = 0; i < searchDirs.length; i++) {
          if (searchDirs[i] != null) {
            valList.add(searchDirs[i].getAbsolutePath());
          }
        }
      }
    } else {
      while (end < value.length() - 1) {
        end = value.indexOf('\n', sub2);
        if (end < 0) {
          end = value.length();
        }

        if (
          end > sub2 +
          1 &&
          value.charAt(sub2) !=
          '-'
        ) {
          String path = value.substring(sub2, end);

          // Substitutes search directories for tab-prefixed entries
          if (
            markerId == SettingsStore.SLOT_111 &&
            path.startsWith("\t")
          ) {
            if (path.length() > 1) {
              int dirNum = path.charAt(1) - '0';
              if (
                searchDirs != null &&
                dirNum >=
                0 &&
                dirNum <
                searchDirs.length &&
                searchDirs[dirNum] !=
                null
              ) {
                valList.add(searchDirs[dirNum].getAbsolutePath());
              }
            }
          } else {
            path.trim();
            if (
              markerId ==
              SettingsStore.SLOT_110
            ) {
              // Entries hold NUL-separated parts
              int psub = path.indexOf(0);
              if (psub < 0) {
                if (useHeuristics) {
                  path = "";
                }
              } else if (useHeuristics) {
                path =
                  path.substring(
                    psub +
                    1
                  );
                int psub2 = path.indexOf(
                  0
                );
                if (
                  psub2 >=
                  0
                ) {
                  path =
                    path.substring(
                      0,
                      psub2
                    );
                }
              } else {
                boolean flag =
                  true;
                if (
                  preserveOrder
                ) {
                  int psub2 =
                    path.indexOf(
                      0,
                      psub +
                      1
                    );
                  if (
                    psub2 >=
                    0 &&
                    path
                      .substring(
                        psub2 +
                        1
                      )
                      .startsWith(
                        ""
                      )
                  ) {
                    flag = false;
                  }
                }
                path = flag
                  ? path.substring(0, psub)
                  : "";
              }
            }

            if (path.length() > 0) {
              valList.add(path);
            }
          }
        }
        sub2 = end + 1;
      }
    }

    return valList;
  }

  public static MaskedMenuItem getEntryMenuItem(int markerId) {
    switch (markerId) {
      case SLOT_1 :
        return new MaskedMenuItem(
          65535,
          strings[34],
          '\0',
          null,
          77,
          ResourceUtil.menuShortcutKeyMask,
          null
        );
      case SLOT_148 :
        return new MaskedMenuItem(
          65535,
          strings[35],
          '\0',
          null,
          78,
          ResourceUtil.menuShortcutKeyMask,
          null
        );
      case SLOT_154 :
        return new MaskedMenuItem(
          65535,
          strings[33],
          '\0',
          null,
          66,
          ResourceUtil.menuShortcutKeyMask,
          null
        );
      case SLOT_161 :
        return new MaskedMenuItem(
          strings[32]
        );
    }
    return null;
  }

  public static String labelFor(int markerId) {
    switch (markerId) {
      case SLOT_1 :
        return strings[34];
      case SLOT_148 :
        return strings[35];
      case SLOT_154 :
        return strings[33];
      case SLOT_161 :
        return strings[32];
      case SLOT_199 :
        return strings[36];
    }
    return null;
  }

  public static String altLabelFor(int markerId) {
    switch (markerId) {
      case SLOT_1 :
        return strings[34];
      case SLOT_148 :
        return strings[46];
      case SLOT_154 :
        return strings[33];
      case SLOT_161 :
        return strings[32];
      case SLOT_199 :
        return strings[45];
    }
    return null;
  }

  public static String shortLabelFor(int markerId) {
    switch (markerId) {
      case SLOT_1 :
        return strings[34];
      case SLOT_148 :
        return strings[39];
      case SLOT_154 :
        return strings[38];
      case SLOT_161 :
        return strings[40];
    }
    return null;
  }

  public static int sectionIndex(String text) {
    for (int i = 0; i < sectionIds.length; i++) {
      if (text.equals(labelFor(sectionIds[i])) || text.equals(altLabelFor(sectionIds[i]))) {
        return sectionIds[i];
      }
    }
    return -1;
  }

  public String getRawString(int slot) {
    return (String) entryCurrent[tabIndex][slot];
  }

  public static String formatSection(
    String text,
    int categoryId
  ) {

    String categoryName = null;
    for (int i = 0; i < categoryIds.length; i++) {
      if (categoryIds[i] == categoryId) {
        categoryName = categoryNames[i];
        break;
      }
    }
    if (categoryName == null) {
      return null;
    }

    StringBuffer formatted = new StringBuffer(text.length() * 2);
    int sub = 0;
    boolean first = true;
    boolean firstEntry = true;
    while (sub < text.length()) {
      int sub2 = text.indexOf('\n', sub);

      if (sub2 == -1) {
        sub2 = text.length();
      }

      String line = text.substring(sub, sub2);
      sub = sub2 + 1;

      int lineLen = line.length();

      if (lineLen == 0) {
        continue;
      }

      boolean evenEq = line.indexOf('=') > 0;

      if (!evenEq) {
        // Section headers decide whether the following assignments are copied
        StringTokenizer st = new StringTokenizer(line);
        while (st.hasMoreTokens()) {
          String token = st.nextToken().replace('_', ' ');

          if (token.endsWith(categoryName)) {
            if (token.length() == categoryName.length()) {
              first = true;
              continue;
            }
            if (token.length() == categoryName.length() + 1) {
              if (token.startsWith("")) {
                first = true;
                continue;
              }
              if (token.startsWith("")) {
                first = true;
                continue;
              }
            }
          }

          if (token.endsWith(strings[0])) {
            if (token.length() == strings[0].length()) {
              first = true;
              continue;
            }
            if (token.length() == strings[0].length() + 1) {
              if (token.startsWith("")) {
                first = true;
                continue;
              }
              if (token.startsWith("")) {
                first = true;
                continue;
              }
            }
          }

          if (!(token.startsWith("")) && !(token.startsWith(""))) {
            first = false;
          }
        }
        continue;
      } else {
        if (!first) {
          continue;
        }
      }

      if (!firstEntry) {
        formatted.append(strings[8]);
      }
      firstEntry = false;

      boolean flag = true;
      for (int i = 0; i < lineLen; i++) {
        char ch = line.charAt(i);

        if (ch == '"') {
          formatted.append(strings[6]);
        } else if (ch == '\'') {
          formatted.append(strings[4]);
        } else if (ch == '`') {
          formatted.append(strings[1]);
        } else if (ch == '\\') {
          formatted.append(strings[7]);
        } else if (ch == '+' && flag && i +
          1 <
          lineLen &&
          line.charAt(
            i +
            1
          ) ==
          '=') {
          formatted.append(strings[10]);
          ++i;
          flag = false;
        } else if (ch == '=' && flag) {
          if (i + 1 < lineLen &&
            line.charAt(
              i +
              1
            ) ==
            '+') {
            formatted.append(strings[9]);
            ++i;
          } else if (i +
            1 <
            lineLen &&
            line.charAt(
              i +
              1
            ) ==
            '=') {
            formatted.append(strings[3]);
            ++i;
          } else {
            formatted.append(strings[5]);
          }
          flag = false;
        } else {
          formatted.append(ch);
        }
      }
    }
    formatted.append(strings[2]);

    return new String(formatted);
  }

  public String getEntryString(int markerId, int tabIndex) {
    return (String) entryCurrent[tabIndex][markerId];
  }

  public boolean getEntryFlag(int flagId) {
    return ((BooleanValue) entryCurrent[tabIndex][flagId]).getValue();
  }

  protected static int packRgb(int r, int g, int b) {
    return (r << 16) + (g << 8) + b;
  }

  public int getClampedInt(int markerId) {
    int val = ((Integer) values[markerId]).intValue();

    if (settings[markerId].type == 1) {
      SpanToken settingX =
        (SpanToken) settings[markerId];
      if (val < settingX.startOffset) {
        val = settingX.startOffset;
      } else if (val > settingX.endOffset) {
        val = settingX.endOffset;
      }
    }
    return val;
  }

  public void setParent(SettingsStore newParent) {
    if (newParent == parentStore) {
      return;
    }

    if (parentStore != null) {
      parentStore.removeListener(this);
    }
    parentStore = newParent;
    if (newParent != null) {
      parentStore.addListener(this);
    }

    refreshGlobal();
    refreshUser();
  }

  public SettingsStore getParent() {
    return parentStore;
  }

  public void detach() {
    if (parentStore != null) {
      parentStore.removeListener(this);
    }
    parentStore = null;
  }

  public void addListener(MenuListener listener) {
    if (listeners == null) {
      listeners = new ArrayList();
    }
    listeners.add(listener);
  }

  public void removeListener(MenuListener listener) {
    if (listeners == null) {
      return;
    }
    listeners.remove(listener);
  }

  protected void applyChanges(int flags) {
    if (mode == 2) {
      rebuildFileList();
    }

    for (int i = 0; i < 90; i++) {
      if ((settings[i].flags & 2) != 0) {
        String value = (String) defaults[i];
        if (parentStore != null) {
          String value2 =
            (String) parentStore.values[i];
          if (value.length() > 0 &&
            !value.endsWith(
              "\n"
            ) &&
            value2.length() >
            0) {
            value +=
              '\n';
          }
          value +=
            value2;
        }
        values[i] = value;
      } else if (!defaultSet[i]) {
        values[i] = defaults[i];
      } else if (parentStore != null) {
        values[i] =
          parentStore
            .values[i];
      } else {
        values[i] =
          settings[i]
            .data;
      }
    }

    for (int i = 0; i < categoryCount; i++) {
      if (!entrySet[i][SLOT_211]) {
        entryCurrent[i][SLOT_211] = entryValues[i][SLOT_211];
      } else if (parentStore != null) {
        entryCurrent[i][SLOT_211] = parentStore.entryCurrent[i][SLOT_211];
      } else {
        entryCurrent[i][SLOT_211] = entryTypes[SLOT_211].data;
      }
    }

    for (int i = 0; i < categoryCount; i++) {
      for (int j = 0; j < 66; j++) {
        if ((entryTypes[j].flags & 1) != 0) {
          entryValues[i][j] = entryTypes[j].data;
          entrySet[i][j] = true;
        }
      }
    }

    for (int i = 0; i < categoryCount; i++) {
      applyEntry(i);
    }
    applyEntries();

    if (isThirdMode() &&
      settingsWindow !=
      null &&
      settingsWindow.fontChooser !=
      null) {
      settingsWindow.fontChooser.setDetailed(
        settingsWindow.isSpecialLayout()
      );
    }

    if (listeners != null) {
      for (int i = 0; i < listeners.size(); i++) {
        if ((flags & SettingsStore.refreshGlobalFlag) != 0) {
          ((MenuListener) listeners.get(i)).onStart();
        }

        if ((flags & SettingsStore.refreshUserFlag) != 0) {
          ((MenuListener) listeners.get(i)).onStop();
        }
      }
    }
  }

  protected void applyEntries() {
    for (int i = 0; i < categoryCount; i++) {
      for (int j = 0; j < 66; j++) {
        if (j == SettingsStore.SLOT_211) {
          continue;
        }

        if ((entryTypes[j].flags & 2) != 0) {
          String value = (String) entryValues[i][j];
          if (parentStore != null) {
            String value2 = (String) parentStore.entryCurrent[i][j];
            if (value.length() > 0 && !value.endsWith("\n") && value2.length() > 0) {
              value += '\n';
            }
            value += value2;
          }
          entryCurrent[i][j] = value;
        } else if (!entrySet[i][j]) {
          entryCurrent[i][j] = entryValues[i][j];
        } else if (parentStore != null) {
          entryCurrent[i][j] = parentStore.entryCurrent[i][j];
        } else {
          entryCurrent[i][j] = entryTypes[j].data;
        }
      }
    }
  }

  public boolean isModified() {
    return isValidEntry(tabIndex);
  }

  public boolean isValidEntry(int entryIndex) {
    return readEntryName(
      (String) entryCurrent[entryIndex][SettingsStore.SLOT_211],
      entryIndex,
      null,
      false
    ) !=
      null;
  }

  public boolean isPlainText() {
    return isPlainTextEntry(tabIndex);
  }

  public boolean isPlainTextEntry(int entryIndex) {
    return (
      (String) entryCurrent[entryIndex][SettingsStore.SLOT_211]
    ).endsWith(
      strings[44]
    );
  }

  protected void applyEntry(int entryIndex) {
    String txt = readEntryName((String) entryCurrent[entryIndex][SettingsStore.SLOT_211], entryIndex, null, true);

    if (txt != null) {
      parseSettings(txt, true);
      if (settingsWindow != null) {
        settingsWindow.applyValue(txt, entryIndex);
      }
    }
  }

  public void onEntryChanged(int entryIndex, String oldText, String newText) {
    String curText = (String) entryCurrent[entryIndex][SettingsStore.SLOT_211];

    if (curText.equals(oldText)) {
      parseSettings(newText, true);
      applyEntries();
    }

    if (listeners != null) {
      for (int i = 0; i < listeners.size(); i++) {
        ((MenuListener) listeners.get(i)).onEvent(entryIndex, oldText, newText);
      }
    }
  }

  protected static void propagateEntry(
    int entryIndex,
    String oldText,
    String newText
  ) {
    if (newText != null) {
      globalDoc.onEntryChanged(entryIndex, oldText, newText);
    }
  }

  public void refreshGlobal() {
    applyChanges(SettingsStore.refreshGlobalFlag);

    if (settingsWindow != null) {
      settingsWindow.loadDefaults();
    }
  }

  public void refreshUser() {
    applyChanges(SettingsStore.refreshUserFlag);

    if (secondaryWindow != null) {
      secondaryWindow.loadDefaults();
    }
  }

  public void showAt(JFrame owner, int nav, int pageTab) {
    if (nav >= 0) {
      setTabIndex(nav);
    }

    showWindow(owner, pageTab);
  }

  public void showWindow(JFrame owner, int pageTab) {
    boolean busy = false;
    if (settingsWindow == null) {
      BusyScope.startWait();
      busy = true;

      settingsWindow = new StyleOptionsDialog(this, owner);
    }

    setTitle(title);

    settingsWindow.setVisible(true);
    if (pageTab == 2) {
      settingsWindow.showGeneralTab();
    } else if (pageTab ==
      1) {
      settingsWindow.showTextTab();
    } else if (pageTab == 4) {
      settingsWindow.showTypographyTab();
    } else if (pageTab == 5) {
      settingsWindow.showColorTab();
    } else if (pageTab == 6) {
      settingsWindow.showSizeTab();
    } else if (pageTab == 7) {
      settingsWindow.showExtraTab();
    }

    if (busy) {
      BusyScope.endWait();
    }
  }

  public void showSecondary(JFrame owner, int nav) {
    if (secondaryWindow == null) {
      secondaryWindow = new OptionsPanel(this, owner);
    }

    setTitle(title);
    secondaryWindow.setVisible(true);
    if (nav == 3) {
      secondaryWindow.showExtraTab();
    } else if (nav ==
      1) {
      secondaryWindow.showMainTab();
    }
  }

  public void setCustomTitle(String customTitle) {
    this.customTitle = true;
    setTitle(customTitle);
  }

  public void setTitle(String title) {
    this.title = title;

    if (settingsWindow != null) {
      if (customTitle) {
        settingsWindow.setTitle(strings[14] + this.title);
      } else if (isFirstMode()) {
        settingsWindow.setTitle(strings[11]);
      } else if (isSecondMode()) {
        settingsWindow.setTitle(
          strings[16] +
          MainFrame.getInstance().getTitleSuffix()
        );
      } else if (isThirdMode()) {
        settingsWindow.setTitle(strings[19] + this.title);
      } else {
        settingsWindow.setTitle(strings[15] + this.title);
      }
    }

    if (secondaryWindow != null) {
      if (customTitle) {
        secondaryWindow.setTitle(strings[20] + this.title);
      } else if (isFirstMode()) {
        secondaryWindow.setTitle(strings[18]);
      } else if (isSecondMode()) {
        secondaryWindow.setTitle(
          strings[12] +
          MainFrame.getInstance().getTitleSuffix()
        );
      } else if (isThirdMode()) {
        secondaryWindow.setTitle(strings[17] + this.title);
      } else {
        secondaryWindow.setTitle(strings[13] + this.title);
      }
    }
  }

  public void disposeWindows() {
    if (settingsWindow != null) {
      settingsWindow.dispose();
    }

    if (secondaryWindow != null) {
      secondaryWindow.dispose();
    }

    if (chooser != null) {
      chooser.getDialog().dispose();
    }
  }

  public void setBoolean(int slot, boolean value) {
    values[slot] = new BooleanValue(value);
  }

  public void setInt(int slot, int value) {
    values[slot] = value;
  }

  public void setDouble(int slot, double value) {
    values[slot] = value;
  }

  public void setString(int slot, String value) {
    values[slot] = value;
  }

  public void setEntryString(int entryIndex, int slot, String value) {
    entryCurrent[entryIndex][slot] = value;
  }

  public void setDefaultInt(int slot, int value) {
    defaults[slot] = values[slot] = Integer.valueOf(value);
    defaultSet[slot] = false;
    refreshGlobal();

    if (settingsWindow != null) {
      settingsWindow.singleControls[slot].setSelected(defaultSet[slot]);
      settingsWindow.singleControls[slot].setOffValue(defaults[slot]);
    }
  }

  public void setEntryDefault(int entryIndex, int slot, String value) {
    entryCurrent[entryIndex][slot] = value;
    entryValues[entryIndex][slot] = value;
    entrySet[entryIndex][slot] = false;
    refreshGlobal();

    if (settingsWindow != null) {
      settingsWindow.tableControls[entryIndex][slot].setSelected(
        entrySet[entryIndex][slot]
      );
      settingsWindow.tableControls[entryIndex][slot].setOffValue(
        entryValues[entryIndex][slot]
      );
    }
  }

  public void markEntrySet(int entryIndex, int slot) {
    entrySet[entryIndex][slot] = true;
    refreshGlobal();

    if (settingsWindow != null) {
      settingsWindow.tableControls[entryIndex][slot].setSelected(
        entrySet[entryIndex][slot]
      );
    }
  }

  public void setDefaultBoolean(int slot, boolean value) {
    values[slot] = new BooleanValue(value);
    defaults[slot] = values[slot];
    defaultSet[slot] = false;
  }

  public boolean getUserBoolean(int slot) {
    if (!userDoc.defaultSet[slot]) {
      return ((BooleanValue) userDoc.values[slot]).getValue();
    }
    return ((BooleanValue) values[slot]).getValue();
  }

  public void setIntAndDefault(int slot, int value) {
    values[slot] = value;
    defaults[slot] = values[slot];
    defaultSet[slot] = false;
  }

  public int getUserInt(int slot) {
    if (!userDoc.defaultSet[slot]) {
      return ((Integer) userDoc.values[slot]).intValue();
    }
    return ((Integer) values[slot]).intValue();
  }

  public void setTabIndex(int tabIndex) {
    this.tabIndex = tabIndex;
    if (settingsWindow != null) {
      settingsWindow.layoutChooser.setSelectedIndex(tabIndex);
    }
  }

  public void refreshWindows() {
    if (settingsWindow != null) {
      settingsWindow.refresh(true);
    }

    if (secondaryWindow != null) {
      secondaryWindow.refresh(true);
    }
  }

  public StringBuffer toConfigText() {
    StringBuffer buf = new StringBuffer();
    buf.append(TokenCategory.getStartChar(tabIndex));
    buf.append('\n');

    char c = '#';

    for (int i = 0; i < categoryCount; i++) {
      char ch = TokenCategory.getStartChar(i);

      for (int j = 0; j < 66; j++) {
        if ((entryTypes[j].flags & 1) !=
          0) {
          continue;
        }
        if (entrySet[i][j] &&
          entryValues[i][j].equals(
            entryTypes[j].data
          )) {
          continue;
        }

        buf.append(entryTypes[j].startChar);
        buf.append(ch);
        buf.append(entryTypes[j].endChar);
        buf.append(entrySet[i][j] ? '1' : '0');
        if (entryValues[i][j] instanceof String) {
          buf.append(TabDelimitedText.escape(((String) entryValues[i][j])));
        } else {
          buf.append(entryValues[i][j].toString());
        }
        buf.append('\n');
      }
    }

    for (int i = 0; i < 90; i++) {
      if (defaultSet[i] &&
        defaults[i].equals(
          settings[i].data
        )) {
        continue;
      }

      buf.append(settings[i].startChar);
      buf.append(c);
      buf.append(settings[i].endChar);
      buf.append(defaultSet[i] ? '1' : '0');
      if (defaults[i] instanceof String) {
        buf.append(TabDelimitedText.escape(((String) defaults[i])));
      } else {
        buf.append(defaults[i].toString());
      }
      buf.append("\n");

      if (i == SettingsStore.SLOT_110) {
        // Also stored under 'j' with only the part before the first NUL
        buf.append(settings[i].startChar);
        buf.append(c);
        buf.append('j');
        buf.append(defaultSet[i] ? '1' : '0');
        if (defaults[i] instanceof String) {
          String chunk = (String) defaults[i];
          int off = chunk.indexOf(0);
          if (off >= 0) {
            chunk = chunk.substring(0, off);
          }
          buf.append(TabDelimitedText.escape(chunk));
        } else {
          buf.append(defaults[i].toString());
        }
        buf.append("\n");
      }
    }

    return buf;
  }

  public boolean loadFromString(String text) {
    boolean valid = true;

    resetToDefaults();

    int oldTabIndex = tabIndex;

    if (!parseSettings(text, false)) {
      tabIndex = oldTabIndex;

      resetToDefaults();
      valid = false;
    }

    refreshWindows();
    applyChanges(SettingsStore.refreshGlobalFlag | SettingsStore.refreshUserFlag);

    return valid;
  }

  protected boolean parseSettings(
    String text,
    boolean documentOnly
  ) {
    int sub = 0;
    boolean invalid = false;

    if (!documentOnly) {
      if (text.indexOf('\n') != 1) {
        return false;
      }
      int tabIndex = TokenCategory.indexForChar(text.charAt(0));

      if (tabIndex < 0) {
        return false;
      }
      this.tabIndex = tabIndex;
      sub = 2;
    }

    if (sub == text.length()) {
      return true;
    }

    int sub2 = 0;
    boolean userConsumed = false;
    while ((sub2 = text.indexOf('\n', sub)) != -1) {
      if (sub2 < sub +
        4) {
        invalid = true;
      } else {
        char c1 = text.charAt(sub);
        if (sub2 == sub + 4 && c1 != 's' && c1 != 'S') {
          invalid = true;
        } else {
          char c2 = text.charAt(sub + 1);
          char c3 = text.charAt(sub + 2);
          boolean set = text.charAt(sub + 3) == '1';

          switch (c1) {
            case 'B' :
              {
                int markerId = 0;
                for (markerId = 59; markerId < 66; markerId++) {
                  if (c3 == entryTypes[markerId].endChar) {
                    break;
                  }
                }
                int tabIndex = TokenCategory.indexForChar(c2);
                if (markerId == 66 ||
                  tabIndex <
                  0) {
                  invalid = true;
                  break;
                }
                entrySet[tabIndex][markerId] = set;
                entryValues[tabIndex][markerId] = new BooleanValue(text.charAt(sub +
                    4) ==
                  '1');
                break;
              }
            case 'S' :
              {
                int markerId = 0;
                for (markerId = 0; markerId < 59; markerId++) {
                  if (c3 == entryTypes[markerId].endChar) {
                    break;
                  }
                }
                int tabIndex = TokenCategory.indexForChar(c2);
                if (markerId == 59 ||
                  tabIndex <
                  0) {
                  invalid = true;
                  break;
                }
                String newText = TabDelimitedText.unescape(text, sub + 4, sub2);
                if (newText.length() == 0 &&
                  (entryTypes[markerId].type &
                  1) ==
                  0) {
                  newText = (String) entryTypes[markerId].data;
                }

                entrySet[tabIndex][markerId] = set;
                if ((entryTypes[markerId].flags &
                  2) !=
                  0) {
                  entrySet[tabIndex][markerId] = false;
                }
                entryValues[tabIndex][markerId] = newText;
                break;
              }
            case 'b' :
              {
                int markerId = 0;
                for (markerId = 0; markerId < 20; markerId++) {
                  if (c3 == settings[markerId].endChar) {
                    break;
                  }
                }
                if (markerId == 20) {
                  invalid = true;
                  break;
                }
                defaultSet[markerId] = set;
                defaults[markerId] = new BooleanValue(text.charAt(sub + 4));
                break;
              }
            case 'd' :
              {
                int markerId = 0;
                for (markerId = 20; markerId < 35; markerId++) {
                  if (c3 == settings[markerId].endChar) {
                    break;
                  }
                }
                if (markerId == 35) {
                  invalid = true;
                  break;
                }
                String chunk = text.substring(sub + 4, sub2);
                try {
                  defaults[markerId] = Double.valueOf(chunk);
                } catch (NumberFormatException e) {
                  invalid = true;
                  break;
                }
                defaultSet[markerId] = set;
                break;
              }
            case 'i' :
              {
                int markerId = 0;
                String chunk;
                for (markerId = 35; markerId < 81; markerId++) {
                  if (c3 == settings[markerId].endChar) {
                    break;
                  }
                }
                if (markerId == 81) {
                  invalid = true;
                  break;
                }
                chunk = text.substring(sub + 4, sub2);
                try {
                  defaults[markerId] = Integer.valueOf(chunk);
                } catch (NumberFormatException e) {
                  invalid = true;
                  break;
                }
                defaultSet[markerId] = set;
                break;
              }
            case 's' :
              {
                int markerId = 0;
                for (markerId = 81; markerId < 90; markerId++) {
                  if (c3 == settings[markerId].endChar) {
                    break;
                  }
                }
                // A 'j' line stands in for the slot written under two keys
                if (!userConsumed &&
                  markerId ==
                  90 &&
                  c3 ==
                  'j') {
                  markerId = SettingsStore.SLOT_110;
                } else if (markerId == SettingsStore.SLOT_110) {
                  userConsumed = true;
                }
                if (markerId == 90) {
                  invalid = true;
                  break;
                }
                String newText = TabDelimitedText.unescape(text, sub + 4, sub2);
                if (newText.length() == 0 &&
                  (settings[markerId].type &
                  1) ==
                  0) {
                  newText = (String) settings[markerId].data;
                }
                defaultSet[markerId] = set;
                if ((settings[markerId].flags &
                  2) !=
                  0) {
                  defaultSet[markerId] = false;
                }
                defaults[markerId] = newText;
                break;
              }
            default :
              break;
          }
        }
      }

      sub = sub2 + 1;
      if (sub >= text.length()) {
        break;
      }
    }

    return true;
  }

  private void rebuildFileList() {
    ensureSearchDirs();
    String value = (String) defaults[SettingsStore.SLOT_111];
    boolean[] listed = new boolean[searchDirs.length];
    if (value != null && value.length() > 0) {
      int sub = 0;
      int end = 1;
      int length = value.length();
      while (end < length - 1) {
        end = value.indexOf('\n', sub);
        if (end < 0) {
          end = length;
        }
        if (end > sub + 1) {
          String line = value.substring(sub, end);
          // Lines referring to a search directory by its index
          if (line.startsWith(strings[43]) || line.startsWith("\t")) {
            boolean prefixed = !"".isEmpty() && line.startsWith(""); // the prefix is hidden: left empty, it marks no line
            if (line.length() > (prefixed ? 2 : 1)) {
              int dirNum = line.charAt(prefixed ? 2 : 1) - '0';
              if (dirNum >= 0 && dirNum < listed.length) {
                listed[dirNum] = true;
              }
            }
          }
        }
        sub = end + 1;
      }
    }
    // Prepends the search directories not listed yet
    StringBuffer missing = new StringBuffer();
    boolean first = true;
    for (int i = 0; i < searchDirs.length; i++) {
      if (!listed[i] && searchDirs[i] != null) {
        if (!first) {
          missing.append("\n");
        }
        first = false;
        missing.append("\t" + i);
      }
    }
    if (missing.length() == 0) {
      return;
    }
    if (value != null && value.length() != 0) {
      defaults[SettingsStore.SLOT_111] = missing.toString() + "\n" + value;
    } else {
      defaults[SettingsStore.SLOT_111] = missing.toString();
    }
  }

  public void resetDefaults() {
    resetToDefaults();

    refreshWindows();
    applyChanges(SettingsStore.refreshGlobalFlag | SettingsStore.refreshUserFlag);
  }

  protected void resetToDefaults() {
    for (int i = 0; i < 90; i++) {
      defaults[i] = settings[i].data;
      defaultSet[i] = true;
      if ((settings[i].flags & 2) != 0) {
        defaultSet[i] = false;
      }
    }

    for (int i = 0; i < categoryCount; i++) {
      for (int j = 0; j < 66; j++) {
        entryValues[i][j] = entryTypes[j].data;
        entrySet[i][j] = true;
        if ((entryTypes[j].flags & 2) != 0) {
          entrySet[i][j] = false;
        }
      }
    }
  }

  protected boolean isFirstMode() {
    return (mode == 1);
  }

  protected boolean isSecondMode() {
    return (mode == 2);
  }

  protected boolean isAnyMode() {
    return (mode == 1 || mode == 2);
  }

  protected boolean isThirdMode() {
    return (mode == 3);
  }

  protected static void loadEntry(int tabIndex, Component parent) {
    Object data = CacheStore.readIndexFile(mainBackups[tabIndex]);
    setNames(data, mainNames, tabIndex, parent);

    data = null;
    if (globalBackups[tabIndex] != null) {
      data = CacheStore.readIndexFile(globalBackups[tabIndex]);
    }
    setNames(data, globalNames, tabIndex, parent);

    data = null;
    if (userBackups[tabIndex] != null) {
      data = CacheStore.readIndexFile(userBackups[tabIndex]);
    }
    setNames(data, userNames, tabIndex, parent);
  }

  protected static void setNames(
    Object data,
    String[][] varNames,
    int tabIndex,
    Component parent
  ) {
    if (data instanceof String[]) {
      varNames[tabIndex] = (String[]) data;
    } else {
      varNames[tabIndex] = null;
      if (data != null) {
        MessageDialog.showAlert(
          parent,
          strings[37] +
          (String) data
        );
      }
    }
    if (varNames[tabIndex] != null) {
      Arrays.sort(varNames[tabIndex]);
    }
  }

  protected boolean parseSettingsInto(
    String text,
    ValueCheckBox[] table
  ) {
    int sub = 0;
    boolean invalid = false;

    if (sub == text.length()) {
      return true;
    }

    int sub2 = 0;
    while ((sub2 = text.indexOf('\n', sub)) != -1) {
      if (sub2 < sub +
        4) {
        invalid = true;
      } else {
        char c1 = text.charAt(sub);
        if (sub2 == sub + 4 && c1 != 's' && c1 != 'S') {
          invalid = true;
        } else {
          text.charAt(sub + 1);
          char c3 = text.charAt(sub + 2);

          switch (c1) {
            case 'B' :
              {
                int markerId = 0;
                for (markerId = 59; markerId < 66; markerId++) {
                  if (c3 == entryTypes[markerId].endChar) {
                    break;
                  }
                }
                if (markerId == 66) {
                  invalid = true;
                  break;
                }
                if (table[markerId] != null) {
                  table[markerId].setOffValue(
                    new BooleanValue(text.charAt(sub + 4) == '1')
                  );
                  table[markerId].setSelected(false);
                }
                break;
              }
            case 'S' :
              {
                int markerId = 0;
                for (markerId = 0; markerId < 59; markerId++) {
                  if (c3 == entryTypes[markerId].endChar) {
                    break;
                  }
                }
                if (markerId == 59) {
                  invalid = true;
                  break;
                }

                if (table[markerId] != null) {
                  table[markerId].setOffValue(
                    TabDelimitedText.unescape(
                      text,
                      sub +
                      4,
                      sub2
                    )
                  );
                  table[markerId].setSelected(false);
                }
                break;
              }
            default :
              break;
          }
        }
      }

      sub = sub2 + 1;
      if (sub >= text.length()) {
        break;
      }
    }

    return true;
  }

  public static void addGlobalListener(ItemRemovalListener listener) {
    if (globalListeners == null) {
      globalListeners = new ArrayList();
    }
    globalListeners.add(listener);
  }

  public static void removeGlobalListener(ItemRemovalListener listener) {
    if (globalListeners == null) {
      return;
    }
    globalListeners.remove(listener);
  }

  protected static void reloadEntry(int entryIndex, Component parent) {
    loadEntry(entryIndex, parent);

    if (globalListeners != null) {
      for (int i = 0; i < globalListeners.size(); i++) {
        ((ItemRemovalListener) globalListeners.get(i)).closeIfRemoved(entryIndex);
      }
    }
  }

  public static void saveAll() {
    if (AppDirs.isEnabled()) {
      String text = CacheStore.readExternalText(fileName(strings[22], "settings"), new String(globalDoc.toConfigText()));
      if (text != null) {
        MessageDialog.showInfo(null, strings[21] + text);
      }
    }
  }

  protected static String readEntry(
    PrefixedName entry,
    int tabIndex,
    Component parent,
    boolean anyError
  ) {
    return resolveEntry(entry.getText(), tabIndex, entry.getKind(), parent, anyError);
  }

  protected static String readEntryName(
    String name,
    int tabIndex,
    Component parent,
    boolean anyError
  ) {
    int i = 0;
    String title = name;
    if (name.startsWith(strings[41]) &&
      name.length() >
      6) {
      title = name.substring(6);
      i = 1;
    } else if (name.startsWith(strings[42]) &&
      name.length() >
      7) {
      title = name.substring(7);
      i = 2;
    }

    return resolveEntry(title, tabIndex, i, parent, anyError);
  }

  protected static String resolveEntry(
    String title,
    int tabIndex,
    int i,
    Component parent,
    boolean anyError
  ) {
    File file = null, backup = null;

    if (i ==
      0 &&
      mainNames[tabIndex] !=
      null) {
      for (int j = 0; j < mainNames[tabIndex].length; j++) {
        if (mainNames[tabIndex][j].equals(title)) {
          file = mainBackups[tabIndex];
          backup = mainFiles[tabIndex];
          break;
        }
      }
    }
    if (i ==
      2 &&
      file ==
      null &&
      userNames[tabIndex] !=
      null) {
      for (int j = 0; j < userNames[tabIndex].length; j++) {
        if (userNames[tabIndex][j].equals(title)) {
          file = userBackups[tabIndex];
          backup = userFiles[tabIndex];
          break;
        }
      }
    }
    if (i ==
      1 &&
      file ==
      null &&
      globalNames[tabIndex] !=
      null) {
      for (int j = 0; j < globalNames[tabIndex].length; j++) {
        if (globalNames[tabIndex][j].equals(title)) {
          file = globalBackups[tabIndex];
          backup = globalFiles[tabIndex];
          break;
        }
      }
    }

    if (file ==
      null &&
      !anyError) {
      return null;
    }
    // Falls back to the first main entry
    if (file == null && mainNames[tabIndex] != null) {
      file = mainBackups[tabIndex];
      backup = mainFiles[tabIndex];
      title = mainNames[tabIndex][0];
    }

    Object obj = null;
    if (file != null) {
      obj = CacheStore.readEntryAt(file, backup, title);
    }
    if (file ==
      null &&
      obj ==
      null) {
      return null;
    }

    if (obj == null || !(obj instanceof String)) {
      if (obj == null) {
        return null;
      }
      return new String(((char[]) obj));
    }

    if (i == 0) {
      MessageDialog.showAlert(
        parent,
        strings[27] +
        title +
        strings[30] +
        (String) obj
      );
    } else if (i ==
      2) {
      MessageDialog.showAlert(
        parent,
        strings[27] +
        title +
        strings[30] +
        (String) obj +
        strings[29] +
        strings[26]
      );
    } else if (i ==
      1) {
      MessageDialog.showAlert(
        parent,
        strings[27] +
        title +
        strings[30] +
        (String) obj +
        strings[31] +
        strings[28]
      );
    }
    if (i != 0) {
      file.delete();
      backup.delete();
    }

    return null;
  }

  protected static void fillModel(int tabIndex, DefaultListModel model) {
    model.clear();
    if (mainNames[tabIndex] != null) {
      for (int i = 0; i < mainNames[tabIndex].length; i++) {
        model.addElement(
          new PrefixedName(
            mainNames[tabIndex][i],
            0
          )
        );
      }
    }
    if (userNames[tabIndex] !=
      null) {
      for (int i = 0; i < userNames[tabIndex].length; i++) {
        model.addElement(
          new PrefixedName(
            userNames[tabIndex][i],
            2
          )
        );
      }
    }
    if (globalNames[tabIndex] !=
      null) {
      for (int i = 0; i < globalNames[tabIndex].length; i++) {
        model.addElement(
          new PrefixedName(
            globalNames[tabIndex][i],
            1
          )
        );
      }
    }
  }

  public void setDirty(boolean dirty) {
    this.dirty = dirty;
  }

  public boolean isDirty() {
    return dirty;
  }

  public static SettingsStore getUserStore() {
    return userDoc;
  }

  public static SettingsStore getGlobalStore() {
    return globalDoc;
  }

  public void onStart() {
    refreshGlobal();
  }

  public void onStop() {
    refreshUser();
  }

  public void onEvent(int entryIndex, String oldText, String newText) {
    onEntryChanged(entryIndex, oldText, newText);
  }

  public int getInt(int slot) {
    return getClampedInt(slot);
  }

  public String getIndexedString(int slot, int entryIndex) {
    return getEntryString(slot, entryIndex);
  }

  public String getStoredText(int slot, int entryIndex) {
    return getEntryString(slot, entryIndex);
  }

  public String getSetting(int slot) {
    return getRawString(slot);
  }

  public String getValue(int slot) {
    return getRawString(slot);
  }

  public String getSettingValue(int slot) {
    return getString(slot);
  }

  public String getText(int slot) {
    return getString(slot);
  }

  public List getList(int slot, boolean captureGroups) {
    return listValues(slot, captureGroups);
  }

  public List getPathList(int slot, boolean useHeuristics, boolean preserveOrder, boolean skipDefaults) {
    return collectValues(slot, useHeuristics, preserveOrder, skipDefaults);
  }

  public boolean hasSetting(int entryIndex) {
    return isValidEntry(entryIndex);
  }

  public boolean isEnabled(int entryIndex) {
    return isValidEntry(entryIndex);
  }

  public boolean hasFlag(int flagId) {
    return getEntryFlag(flagId);
  }

  public boolean hasOption(int flagId) {
    return getEntryFlag(flagId);
  }

  public void setMode(int tabIndex) {
    setTabIndex(tabIndex);
  }

  public void selectProfile(int tabIndex) {
    setTabIndex(tabIndex);
  }

  public void setParentStore(SettingsStore newParent) {
    setParent(newParent);
  }

  public void setActive(SettingsStore newParent) {
    setParent(newParent);
  }

  public void setActive(boolean dirty) {
    setDirty(dirty);
  }

  public void setOption(int slot, boolean value) {
    setBoolean(slot, value);
  }

  public void setDisplayName(String title) {
    setTitle(title);
  }

  public void setOwner(Object owner) {
    this.owner = owner;
  }

  public static String convert(String text, int categoryId) {
    return formatSection(text, categoryId);
  }

  // The hidden file names are empty in this build; an empty one stands for the name given here.
  private static String fileName(String hidden, String name) {
    return (hidden.length() == 0) ? name : hidden;
  }

  private static void ensureSearchDirs() {
    if (searchDirs != null) {
      return;
    }
    searchDirs = new File[4];
    if (AppDirs.getSystemDir() != null) {
      File sysDir = new File(
        AppDirs.getSystemDir(),
        strings[24]
      );
      searchDirs[0] =
        new File(sysDir, strings[23]);
    }
    File usrDir = AppDirs.getUserDir();
    if (usrDir != null) {
      searchDirs[1] =
        new File(usrDir, strings[23]);
    }
    File rootDir = PathSetup.getRoot().getParentFile();
    if (rootDir != null) {
      File t = new File(
        rootDir,
        strings[25]
      );
      t =
        new File(t, strings[23]);
      searchDirs[2] = t;
    }
    rootDir = new File(PathSetup.getRoot(), strings[24]);
    rootDir = new File(rootDir, strings[23]);
    searchDirs[3] = rootDir;
  }


  private static char[] toXorChars(final String s) {
    char[] chars = s.toCharArray();
    if (chars.length == 1) {
      chars[0] ^= 'y';
    }
    return chars;
  }

  private static String xorDecode(final char[] chars) {
    char[] chars1 = chars;
    for (int i = 0, j = chars1.length; i < j; i++) {
      char k = chars1[i];
      k ^= i % 5 == 0 ? 'Q' : i % 5 == 1 ? '\u0002' : i % 5 == 2 ? 'N' : i % 5 == 3 ? '^' : 'y';
      chars1[i] = k;
    }
    return new String(chars1).intern();
  }
}
