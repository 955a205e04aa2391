package unnamed;

/** The kind of text group a FontState stands for. */
enum GroupKind {
  /**
   * The constants carry no data and are compared by identity.
   */
  NORMAL, FONT_TBL, FONT
}
