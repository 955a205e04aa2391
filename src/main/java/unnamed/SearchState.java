/*
 * Stores five references passed to its constructor and exposes them only through static accessors
 * that take the instance as their argument.
 */
package unnamed;

import java.util.List;

/**
 * Holds the values passed to the constructor.
 */
public class SearchState {
  private List items;
  private int limit;
  private SettingsStore view;
  private Project project;
  private BooleanCallback listener;

  /**
   * Constructor for a search state object.
   */
  public SearchState(List rawResults
                     , int resultSelectionMode
                     , SettingsStore settingsStore
                     , Project projectInst
                     , BooleanCallback boolCallback) {
    // store for later..
    items = rawResults;
    // Field names differ from the parameters: limit holds resultSelectionMode, view holds
    // settingsStore and listener holds boolCallback. The list is kept by reference and is not
    // copied.
    limit = resultSelectionMode;
    view = settingsStore;
    project = projectInst;
    listener = boolCallback;
  }

  static List getItems(SearchState state) {
    return state.items;
  }

  static int getLimit(SearchState state) {
    return state.limit;
  }

  static SettingsStore getView(SearchState state) {
    return state.view;
  }

  static BooleanCallback getListener(SearchState state) {
    return state.listener;
  }

  static Project getProject(SearchState state) {
    return state.project;
  }
}; // SearchState
