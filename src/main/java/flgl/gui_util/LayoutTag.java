package flgl.gui_util;

/**
 * Marker type for the package-private ButtonPanelLayout constructor.
 */
class LayoutTag { }
