package unnamed;

/**
 * A link found in a message line by EditorBase.parseLink: the file or class it names and the position in it
 * (-1 where the line gives none).
 */
public class LinkSpec {
  String filePath;
  String uri;
  String className;
  String pattern;
  /**
   * Every position field starts at -1, meaning the message line gave none.
   */
  int matchGroup = -1;
  int line = -1;
  int startColumn = -1;
  int endLine = -1;
  int endColumn = -1;
}
