/*
 * Detects linked data structures in a debugged value and shows the value through a matching
 * presentation view. Candidate presentations come from heuristics over the value's type: link
 * fields or no-argument methods whose type is the node type, and words in type, field and method
 * names. Each candidate is scored as a StructureTypeOption, and the list is sorted so the highest
 * confidence comes first. adjustPriority runs the same collection to decide whether this viewer
 * applies, and build must run before update to store the init data and the action button. The
 * first ordinary update picks a structure type, either one remembered per type name in a static
 * cache shared by all instances or the best-scored option, and builds the view that later updates
 * feed. The inner HashTableStructureType and BinaryTreeStructureType hold the expressions of two
 * kinds of presentation, edit them through lazily built settings panels and create the views that
 * draw them.
 */
package solsavo.viewer.presentation;

import flgl.gui_util.GBLPanel;

import java.awt.BorderLayout;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.swing.AbstractButton;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JPanel;

import solsavo.Viewer;
import solsavo.viewer.ViewerException;
import solsavo.viewer.ViewerInfo;
import solsavo.viewer.ViewerInitData;
import solsavo.viewer.ViewerUpdateData;
import solsavo.viewer.gui.SubViewer;
import solsavo.viewer.jgrdi.DebugContext;
import solsavo.viewer.jgrdi.Field;
import solsavo.viewer.jgrdi.Member;
import solsavo.viewer.jgrdi.Method;
import solsavo.viewer.jgrdi.NotArrayTypeException;
import solsavo.viewer.jgrdi.Type;
import solsavo.viewer.jgrdi.Value;

import unnamed.InfoLabel;
import unnamed.Choice;
import unnamed.TextUtil;

/**
 * A viewer that looks for linked structures (lists, trees, hash tables)
 * in an object and shows the object with a matching presentation view.
 */
public class GenericLinkedView extends JPanel implements Viewer {
    
    PresentationTypeOption defaultHandler = new LinkedListStructureFactory(this, null);
    /**
     * Returned by BinaryTreeStructureType.getHandler, so every tree type created through this view
     * reports this same instance.
     */
    PresentationTypeOption binaryTreeHandler = new BinaryTreeStructureOption(this, null);
    /**
     * Returned by HashTableStructureType.getHandler, so every hash-table type created through this
     * view reports this same instance.
     */
    PresentationTypeOption hashTableHandler = new HashTableStructureFactory(this, null);
    PresentationTypeOption listHandler = new DefaultStructureFactory(this, null);

    /**
     * The view built for the current structure type, null until an ordinary update builds it.
     * setFrozen and destroy check it for null, but update hands non-zero update types straight to
     * it, so such an update is only valid after a type 0 update has built the view.
     */
    private PresentationView viewer;
    /**
     * Kept from build and passed to each presentation view that update creates, so build must come
     * before the first update.
     */
    ViewerInitData initData;
    /**
     * Made once in build and given to every view that update builds, so the same button moves from
     * one view to the next.
     */
    private JButton actionButton;
    /**
     * When true, the next type 0 update shows the structure type dialog instead of refreshing the
     * view, and it clears the flag so the dialog appears once per request. It is package-visible,
     * and this class only reads and clears it.
     */
    boolean rebuildPending;
    /**
     * Set once the first view is built. While it is true, update neither consults the cache nor
     * scores options, and it only builds a new view when pendingStructureType has been set. This
     * class never clears it.
     */
    private boolean viewerBuilt;
    /**
     * Panel shown instead of a view when no structure is found; it is created at most once and
     * dropped as soon as options appear.
     */
    private GBLPanel messagePanel;
    private InfoLabel messageLabel;
    /**
     * Structure type waiting to be turned into a view on the next type 0 update that does not show
     * the dialog. It is filled from the cache or from the best option and is package-visible.
     * update clears it once the view exists, so a non-null value means a rebuild is due.
     */
    PresentationType pendingStructureType;
    /**
     * Structure type of the view currently shown; its extraNames preselect the field check boxes
     * in the dialog.
     */
    private PresentationType activeStructureType;
    /**
     * Dialog panel, created on the first rebuild request and reused afterwards.
     */
    private StructureTypeDialogPanel optionsPanel;
    /**
     * Static, so shared by every instance: maps a type name to a NodeHolder with the structure
     * type last used for it, which lets a new view of the same type skip scoring. Each build
     * overwrites the entry, and nothing here removes entries.
     */
    private static Map viewerCache = new HashMap();
    /**
     * Words matched against the start and end of lowercased names of fields whose type name equals
     * STRINGS[6] in collectValueOptions. The entry that matches first becomes that method's
     * indexMap key, so the order of each array matters.
     */
    private static String[] indexTentativeNamesByStartPrefix;
    private static String[] indexTentativeNamesByEndSuffix;
    /**
     * Strict and loose sets for matchesNameInSets: a whole name is looked up in primaryNames, and
     * a name's stem left after removing one of the suffixes is looked up in secondaryNames.
     */
    private static Set primaryNames;
    private static Set secondaryNames;
    /**
     * Suffixes tried in order by matchesNameInSets; the first one a name ends with decides the
     * result, and later ones are not tried.
     */
    private static String[] suffixes;
    /**
     * Searched by findOptionByClass for a StructureTypeOption of a given class. update and
     * collectOptions declare locals of the same name, so the lists they build do not land here.
     */
    List options;
    private BinaryTreeStructureType binaryTreeType;

    /**
     * The priority of this view (its relative ranking in the list of
     * viewers).
     */
    private int priority = -100;

    /**
     * Text table built once at class load, with each entry passed through toXorChars and then
     * decodeString. Other code refers to entries only by index, so the order is part of the
     * contract: inserting or removing an entry shifts every later index. The table must stay above
     * the static block that reads it, because a static initializer may not use a field declared
     * further down by its simple name.
     */
    private static String[] STRINGS = {decodeString(toXorChars("")), decodeString(toXorChars("")), decodeString(toXorChars("")), decodeString(toXorChars("")),
            decodeString(toXorChars("")), decodeString(toXorChars("")), decodeString(toXorChars("")), decodeString(toXorChars("")),
            decodeString(toXorChars("")), decodeString(toXorChars("")), decodeString(toXorChars("")),
            decodeString(toXorChars("")), decodeString(toXorChars("")), decodeString(toXorChars("")),
            decodeString(toXorChars("")), decodeString(toXorChars("")), decodeString(toXorChars("")),
            decodeString(toXorChars("")), decodeString(toXorChars("")),
            decodeString(toXorChars("")), decodeString(toXorChars("")), decodeString(toXorChars("")), decodeString(toXorChars("")), decodeString(toXorChars("")),
            decodeString(toXorChars("")), decodeString(toXorChars("")),
            decodeString(toXorChars("")),
            decodeString(toXorChars("")), decodeString(toXorChars("")), decodeString(toXorChars("")),
            decodeString(toXorChars("")), decodeString(toXorChars("")), decodeString(toXorChars("")),
            decodeString(toXorChars("")), decodeString(toXorChars("")), decodeString(toXorChars("")), decodeString(toXorChars("")), decodeString(toXorChars("")),
            decodeString(toXorChars("")), decodeString(toXorChars("")), decodeString(toXorChars("")), decodeString(toXorChars("")), decodeString(toXorChars("")),
            decodeString(toXorChars("")), decodeString(toXorChars("")), decodeString(toXorChars("")), decodeString(toXorChars("")), decodeString(toXorChars("")),
            decodeString(toXorChars("")), decodeString(toXorChars("")), decodeString(toXorChars("")), decodeString(toXorChars("")),
            decodeString(toXorChars("")), decodeString(toXorChars("")), decodeString(toXorChars("")), decodeString(toXorChars("")), decodeString(toXorChars("")),
            decodeString(toXorChars("")), decodeString(toXorChars("")),
            decodeString(toXorChars("")),
            decodeString(toXorChars("")),
            decodeString(toXorChars("")),
            decodeString(toXorChars("")),
            decodeString(toXorChars("")), decodeString(toXorChars("")), decodeString(toXorChars("")), decodeString(toXorChars("")), decodeString(toXorChars("")),
            decodeString(toXorChars("")), decodeString(toXorChars("")), decodeString(toXorChars("")),
            decodeString(toXorChars("")), decodeString(toXorChars("")), decodeString(toXorChars("")), decodeString(toXorChars("")),
            decodeString(toXorChars("")), decodeString(toXorChars("")),
            decodeString(toXorChars("")), decodeString(toXorChars("")),
            decodeString(toXorChars("")), decodeString(toXorChars("")), decodeString(toXorChars("")), decodeString(toXorChars("")), decodeString(toXorChars("")),
            decodeString(toXorChars("")), decodeString(toXorChars("")), decodeString(toXorChars("")), decodeString(toXorChars("")), decodeString(toXorChars("")),
            decodeString(toXorChars("")), decodeString(toXorChars("")), decodeString(toXorChars("")),
            decodeString(toXorChars("")), decodeString(toXorChars("")), decodeString(toXorChars("")), decodeString(toXorChars("")), decodeString(toXorChars("")),
            decodeString(toXorChars("")), decodeString(toXorChars("")), decodeString(toXorChars("")), decodeString(toXorChars("")), decodeString(toXorChars("")), decodeString(toXorChars("")),
            decodeString(toXorChars("")), decodeString(toXorChars("")), decodeString(toXorChars("")), decodeString(toXorChars("")),
            decodeString(toXorChars("")), decodeString(toXorChars("")), decodeString(toXorChars("")), decodeString(toXorChars("")), decodeString(toXorChars("")),
            decodeString(toXorChars("")), decodeString(toXorChars("")), decodeString(toXorChars("")),
            decodeString(toXorChars("")), decodeString(toXorChars("")), decodeString(toXorChars("")), decodeString(toXorChars("")),
            decodeString(toXorChars("")), decodeString(toXorChars("")), decodeString(toXorChars("")), decodeString(toXorChars("")),
            decodeString(toXorChars("")), decodeString(toXorChars("")), decodeString(toXorChars("")), decodeString(toXorChars("")), decodeString(toXorChars("")),
            decodeString(toXorChars("")), decodeString(toXorChars(""))};

    static {
        // Runs after STRINGS is filled, because static initializers run in textual order. The
        // prefix list is tried before the suffix list, and within each list the first matching
        // entry wins.
        indexTentativeNamesByStartPrefix = new String[] {STRINGS[84], STRINGS[109], STRINGS[89], STRINGS[40], STRINGS[54],
                STRINGS[56], STRINGS[46], STRINGS[98], STRINGS[47], STRINGS[55]};
        indexTentativeNamesByEndSuffix = new String[] {STRINGS[100], STRINGS[116], STRINGS[76], STRINGS[107], STRINGS[108],
                STRINGS[30]};
        // Some entries go into both sets and some are added more than once; a HashSet keeps one
        // copy of equal strings, so repeated adds are harmless.
        primaryNames = new HashSet();
        primaryNames.add(decodeString(toXorChars("")));
        primaryNames.add(decodeString(toXorChars("")));
        primaryNames.add(STRINGS[97]);
        primaryNames.add(STRINGS[112]);
        primaryNames.add(STRINGS[111]);
        primaryNames.add(STRINGS[96]);
        primaryNames.add(decodeString(toXorChars("")));
        primaryNames.add(decodeString(toXorChars("")));
        primaryNames.add(decodeString(toXorChars("")));
        primaryNames.add(STRINGS[30]);
        primaryNames.add(STRINGS[108]);
        secondaryNames = new HashSet();
        secondaryNames.add(STRINGS[66]);
        secondaryNames.add(STRINGS[30]);
        secondaryNames.add(STRINGS[97]);
        secondaryNames.add(STRINGS[112]);
        secondaryNames.add(STRINGS[111]);
        secondaryNames.add(STRINGS[96]);
        secondaryNames.add(decodeString(toXorChars("")));
        secondaryNames.add(STRINGS[65]);
        secondaryNames.add(decodeString(toXorChars("")));
        secondaryNames.add(decodeString(toXorChars("")));
        secondaryNames.add(STRINGS[95]);
        secondaryNames.add(STRINGS[108]);
        // A name equal to a suffix but not in primaryNames leaves the empty stem, which is then
        // looked up in secondaryNames.
        suffixes = new String[] {STRINGS[73], decodeString(toXorChars("")), STRINGS[108], STRINGS[30]};
    }

    /**
     * Builds the viewer.
     */
    public void build(ViewerInitData initData) {
        // Stores the init data that update later passes to each view, so build must run before the
        // first update.
        this.initData = initData;
        // BorderLayout puts a component added without a constraint in the center, so the single
        // message panel or view fills the whole panel.
        setLayout(new BorderLayout());
        // The button is created once and passed to every view that update builds; its listener
        // receives this view.
        actionButton = new SmallButton(STRINGS[26], STRINGS[27]);
        actionButton.addActionListener(new GenericLinkedViewUpdateListener(this));
    }

    /**
     * Freezes the viewer.
     */
    public void setFrozen() {
        // Before the first view exists there is nothing to freeze, so the call is dropped.
        if (viewer != null) {
            viewer.setFrozen();
        }
    }

    /**
     * Updates the viewer.
     */
    public void update(Value object, ViewerUpdateData updateData, DebugContext context) throws ViewerException {

        // Any update type other than 0 bypasses structure detection and goes straight to the
        // existing view. viewer must already be non-null, which happens only after a type 0 update
        // has built it.
        if (updateData.getUpdateType() != 0) {
            viewer.update(object, updateData, context);
            return;
        }

        // The static type serves both as the source of the dialog's field list and as the cache
        // key.
        Type type = object.getType(context);

        // A pending rebuild request takes precedence over everything else. The flag is cleared
        // first so the dialog shows once, and the method returns without updating the current
        // view.
        if (rebuildPending) {
            rebuildPending = false;
            // Options are collected afresh from the current value.
            List options = collectOptions(object, context, null);
            // The panel is filled only when it is first created; later requests show it with the
            // contents set at that time.
            if (optionsPanel == null) {
                optionsPanel = new StructureTypeDialogPanel(this);
                // mark the fields named by the active structure type
                Set selectedNames = new HashSet();
                // A missing active type, or one without extra names, leaves every box unchecked.
                String[] fieldNames = activeStructureType == null ? null : activeStructureType.extraNames;
                if (fieldNames != null) {
                    for (int  i = 0;  i < fieldNames.length;  i ++) {
                        selectedNames.add(fieldNames[i]);
                    }
                }
                // Makes one check item per field, checked when its name is among the active type's
                // extra names. For fields size, head and next with extra names {size}, only size
                // is checked.
                Field[] fields = type.getFields(FLAG_FIELDS);
                CheckItem[] checkItems = new CheckItem[fields.length];
                for (int  i = 0;  i < fields.length;  i ++) {
                    String name = fields[i].getName();
                    checkItems[i] = new CheckItem(name, selectedNames.contains(name));
                }
                // Arrays.sort orders the items through their Comparable implementation, so
                // CheckItem must implement it or the sort throws ClassCastException.
                Arrays.sort(checkItems);
                optionsPanel.setStructureTypes(options, activeStructureType, checkItems);
            }
            optionsPanel.show(this);
            return;
        }

        // Only type 0 updates made before any view exists choose a structure type here.
        if (!viewerBuilt) {
            // reuse the structure type last chosen for this type name
            if (type != null) {
                NodeHolder holder = (NodeHolder)viewerCache.get(type.getName(context));
                if (holder != null) {
                    pendingStructureType = holder.node;
                }
            }
            // No cached choice exists, so the value is scored now.
            if (pendingStructureType == null) {
                List options = collectOptions(object, context, null);
                // Nothing matched, so the message panel is shown and the method returns with
                // viewerBuilt still false. Every later type 0 update scores again until options
                // appear.
                if (options.size() == 0) {
                    // no structure found; show a message panel instead
                    if (messagePanel == null) {
                        // The panel is built once and kept, so repeated empty results reuse it.
                        messagePanel = new GBLPanel();
                        messageLabel = new InfoLabel(STRINGS[59]);
                        messagePanel.add(messageLabel, 31);
                        // The listener of the button panel is a ValueViewer bound to this view.
                        messagePanel.addButtonPanel(STRINGS[60], null,
                                                    515,
                                                    new ValueViewer(this));
                        messagePanel.finish();
                        add(messagePanel);
                    }
                    return;
                }
                // Options appeared after an empty result, so the message panel is dropped before
                // the view is added.
                if (messagePanel != null) {
                    remove(messagePanel);
                    messagePanel = null;
                }
                // use the option with the highest confidence
                pendingStructureType = ((StructureTypeOption)options.get(0)).structureType_;
            }
        }

        // Reached with a non-null pending type that came from the cache, from scoring, or from the
        // package-visible field being set while a view existed. In each case the new view replaces
        // the current one.
        if (pendingStructureType != null) {
            if (type != null) {
                // Every build overwrites the cache entry for this type name, so the latest choice
                // is the one other views of this type reuse.
                viewerCache.put(type.getName(context), new NodeHolder(pendingStructureType));
            }

            // The view is created for the value's type, fetched again here, and only then does the
            // pending type become the active one.
            viewer = pendingStructureType.createViewer(object.getType(context), context);
            activeStructureType = pendingStructureType;
            pendingStructureType = null;
            viewerBuilt = true;
            // The view gets the shared init data and the action button; it must be built before
            // its component is added.
            viewer.build(initData, new AbstractButton[] { actionButton, }, 1);
            // removeAll drops the message panel or the previous view's component, so only the new
            // view is shown.
            removeAll();
            add(viewer.getComponent());
            SubViewer.linkSubViewers(this, viewer);
        }
        // Any error left from an earlier update is cleared before the new value is shown.
        viewer.setError(null);
        viewer.update(object, updateData, context);
    }

    /**
     * Collects options for presenting the structure of the given value,
     * sorted by confidence.
     */
    private List collectOptions(Value value, DebugContext context,
                                    boolean[] undisplayedReferences) throws ViewerException {
        // Options from every collector go into one list that is sorted at the end.
        // undisplayedReferences is an optional one-element out flag, and only adjustPriority
        // supplies it.
        List options = new ArrayList();

        // The flag is set when the value is an instance of the type named STRINGS[128]. Options
        // are still collected, but adjustPriority then gives this viewer its lowest priority.
        if (undisplayedReferences != null &&
            value.isInstanceOf(context, STRINGS[128])) {
            undisplayedReferences[0] = true;
        }

        Type type = value.getType(context);
        String tName = type.getName(context);

        Field[] fields = type.getFields(FLAG_FIELDS);

        // Options from StructureOptionBuilder come first in the list, which only matters among
        // equal confidences after the stable sort.
        options.addAll(StructureOptionBuilder.buildStructureOptions(this, value, type, tName,
                                                 fields, context));

        // The type is checked as its own container. FLAG_FIELDS | FLAG_LINKS is 0x3, which turns
        // on both the list and the tree branches of collectTypedOptionsOfKind.
        List linkOptions = collectTypedOptions(type, type, null, null, null,
                                               context, FLAG_FIELDS | FLAG_LINKS);
        options.addAll(linkOptions);

        // Each field's type is checked as a node held by this type. FLAG_NESTED is already 0x3, so
        // this mask is 0x3 as well.
        List collectionOptions = collectFieldOptions(type, null, null, null,
                                               context, FLAG_FIELDS | FLAG_NESTED);
        options.addAll(collectionOptions);

        // Indexed and hash-table options are added last before sorting.
        options.addAll(collectValueOptions(type, value, tName, context));
        options.addAll(collectArrayOptions(type, value, tName, context));
        options.addAll(collectArrayOptions(type, value, tName, context));

        // StructureTypeOption orders higher confidence first, and Collections.sort is stable, so
        // equal confidences keep the order in which they were added.
        Collections.sort(options);

        return options;
    }

    /**
     * Collects options that would allow the fields of the given type to be
     * visualized as a linked data structure.
     */
    private List collectFieldOptions(Type owner, String name, String directExpression,
                                     String[] extraNames,
                                     DebugContext context, int linkFlags) {
        // For each field whose type resolves, the field's type is treated as a node type held by
        // owner, with the field name passed on as the link name.
        Field[] fields = owner.getFields(FLAG_FIELDS);
        List options = new ArrayList();
        for (int  i = 0; i < fields.length;  i ++) {
            Type fieldType = fields[i].getType(context);
            // A field whose type cannot be resolved yields no options.
            if (fieldType == null) {
                continue;
            }
            String expression = null;
            // With a direct expression, the field name is appended to it directly and the result
            // is passed down as the new direct expression; without one, only the link name is
            // passed.
            if (directExpression != null) {
                expression = directExpression + "" + fields[i].getName();
            }
            options.addAll(collectTypedOptions(owner, fieldType, fields[i].getName(),
                                               expression, extraNames, context, linkFlags));
        }
        return options;
    }

    /**
     * Collects options that would allow the given data usable by the given
     * type to be visualized as a linked data structure.
     */
    private List collectTypedOptions(Type owner, Type type, String name, String directExpression,
                                     String[] extraNames,
                                     DebugContext context, int linkFlags) {
        // The first pass looks for link fields. Object types get a second pass over no-argument
        // methods, and the results are concatenated with field options first.
        List options = collectTypedOptionsOfKind(
            owner, type, name, directExpression, extraNames, context, linkFlags, false
            );
        if (type.isObject()) {
            options.addAll(collectTypedOptionsOfKind(
                owner, type, name, directExpression, extraNames, context, linkFlags, true
                ));
        }
        return options;
    }

    /**
     * Collects options that would allow the given data usable by the given
     * type to be visualized as a linked data structure.
     * @param definiteUse whether links are looked up through no-argument
     *   methods instead of fields
     */
    private List collectTypedOptionsOfKind(Type owner, Type type, String name, String directExpression,
                                           String[] extraNames,
                                           DebugContext context, int linkFlags, boolean definiteUse) {
        List options = new ArrayList();
        // shortName, the name without an accessor prefix, only adds confidence bonuses and never
        // enters an expression.
        String shortName = name;
        if (shortName != null) {
            shortName = stripAccessorPrefix(shortName);
        }

        String sLink, sContainer;
        // sLink is the node expression for list presentations and sContainer the one for trees. A
        // direct expression is passed through TextUtil.replaceChar on '#' with one of two
        // different entries; otherwise each is a base entry alone, or a prefix plus the name.
        if (directExpression != null) {
            sLink = TextUtil.replaceChar(directExpression, '#', STRINGS[50]);
            sContainer = TextUtil.replaceChar(directExpression, '#', STRINGS[34]);
        } else {
            sLink = (name == null) ? STRINGS[50] : STRINGS[51] + name;
            sContainer = (name == null) ? STRINGS[34] : STRINGS[25] + name;
        }

        // All of the owner's fields, used only to gather extra names below.
        Field[] fields = owner.getFields();

        // Bit 0x1 of linkFlags allows the list presentations and bit 0x2 the tree presentations;
        // FLAG_NESTED carries both bits.
        boolean doNonNested = (linkFlags & FLAG_FIELDS) != 0;
        boolean doNested = (linkFlags & FLAG_LINKS) != 0;

        // The number of link names picks the branch below. None gives no options, one gives a
        // single-link list, two give the paired list and tree options, and three give a tree with
        // an extra link. In definiteUse mode the names come from methods.
        List linkNames = listLinkNames(type, context, definiteUse);

        // When link names are method names, every link expression gets directSuffix appended. Each
        // name that starts with STRINGS[53] also loses its first three characters before the word
        // tests.
        boolean typeNamesDirect = definiteUse || type.isInterface();
        String directSuffix = typeNamesDirect ? STRINGS[45] : "";
        // Callers that pass extraNames skip this search. Otherwise the owner's fields of type
        // STRINGS[6] whose lowercased name is in nodeFieldNames become the extra names, and an
        // empty search gives an empty array, not null.
        if (extraNames == null) {
            // collect the owner's fields whose names are in nodeFieldNames
            List list = new ArrayList();
            if (fields != null) {
                for (int  i = 0;  i < fields.length;  i ++) {
                    Type fType = fields[i].getType(context);
                    if (fType == null) {
                        continue;
                    }
                    String fTName = fType.getName(context);
                    String fName = fields[i].getName();
                    String lowerFName = fName.toLowerCase();
                    if (fTName.equals(STRINGS[6]) && nodeFieldNames.contains(lowerFName)) {
                        list.add(fName);
                    }
                }
            }
            extraNames = new String[list.size()];
            for (int  i = 0;  i < list.size();  i ++) {
                extraNames[i] = (String)list.get(i);
            }
        }
        String tName = type.getName(context);
        String lowerName = tName.toLowerCase();

        if (linkNames.size() == 0) {
            // no links found
        } else if (linkNames.size() == 1 && doNonNested) {
            // Single-link confidence starts at a base of 1. It gains 5 with no name or a name
            // starting with STRINGS[47] or STRINGS[54], 4 with a name starting with STRINGS[36] or
            // STRINGS[46], and 10 when the link itself carries a known list word. With no name and
            // such a link the option scores 1 + 5 + 10 = 16.
            int confidence = 1;
            if (shortName == null) {
                confidence += 5;
            } else if (shortName.startsWith(STRINGS[47]) || shortName.startsWith(STRINGS[54])) {
                confidence += 5;
            } else if (shortName.startsWith(STRINGS[36]) || shortName.startsWith(STRINGS[46])) {
                confidence += 4;
            }
            String forward = (String)linkNames.get(0);
            String lowerForward = forward.toLowerCase();
            if (typeNamesDirect && lowerForward.startsWith(STRINGS[53])) {
                lowerForward = lowerForward.substring(3);
            }
            // The STRINGS[55] prefix counts only when the type name contains STRINGS[57].
            if (lowerForward.startsWith(STRINGS[39]) ||
                lowerForward.startsWith(STRINGS[48]) ||
                lowerForward.startsWith(STRINGS[33]) ||
                lowerForward.startsWith(STRINGS[52]) ||
                lowerForward.startsWith(STRINGS[43]) ||
                lowerForward.startsWith(STRINGS[41]) ||
                (lowerName.indexOf(STRINGS[57]) >= 0 && lowerForward.startsWith(STRINGS[55]))) {
                confidence += 10;
            }
            // The link names are excluded from the value-member search, so the value expression is
            // never one of the links.
            Set romans = new HashSet();
            romans.add(forward);
            String expr = findDistinctiveMember(type, romans, context);
            // The list uses the single link as its forward link and has no backward link.
            PresentationType option = new LabeledLinkedPresentation(this,
                sLink, STRINGS[1] + forward + directSuffix, null, expr, tName,
                false, extraNames
                );
            options.add(new StructureTypeOption(option, confidence));
        } else if (linkNames.size() == 2) {
            // Two links give up to six options, scored from three confidences. Forward-only lists
            // start at -5, while two-way lists and trees start at 0, and each then gains
            // name-based bonuses.
            int forwardConfidence = -5;
            int backwardConfidence = 0;
            int symmetricConfidence = 0;
            // Without a field name every kind gains 5. A name prefix of STRINGS[47], STRINGS[54],
            // STRINGS[36] or STRINGS[46] favors the lists, and a STRINGS[35] prefix favors only
            // the trees.
            if (shortName == null) {
                forwardConfidence += 5;
                backwardConfidence += 5;
                symmetricConfidence += 5;
            } else if (shortName.startsWith(STRINGS[47]) || shortName.startsWith(STRINGS[54])) {
                forwardConfidence += 10;
                backwardConfidence += 10;
            } else if (shortName.startsWith(STRINGS[36]) || shortName.startsWith(STRINGS[46])) {
                forwardConfidence += 8;
                backwardConfidence += 8;
            } else if (shortName.startsWith(STRINGS[35])) {
                symmetricConfidence += 5;
            }
            // The first and second names from listLinkNames are called forward and backward; their
            // order comes from the field or method list.
            String forward = (String)linkNames.get(0);
            String lowerForward = forward.toLowerCase();
            if (typeNamesDirect && lowerForward.startsWith(STRINGS[53])) {
                lowerForward = lowerForward.substring(3);
            }
            String backward = (String)linkNames.get(1);
            String lowerBackward = backward.toLowerCase();
            if (typeNamesDirect && lowerBackward.startsWith(STRINGS[53])) {
                lowerBackward = lowerBackward.substring(3);
            }

            // treeOrderingScore is positive when the first link looks like a left link and the
            // second like a right link. Take no name, a first link matching STRINGS[42] and a
            // second matching STRINGS[44]: the symmetric confidence is 15 and the score 100, so
            // the tree in found order gets 115 and the swapped tree gets -85.
            int treeOrderingScore = 0;
            if (lowerForward.startsWith(STRINGS[42]) || lowerForward.equals("")) {
                symmetricConfidence += 5;
                treeOrderingScore += 50;
            } else if (lowerForward.startsWith(STRINGS[44])) {
                symmetricConfidence += 5;
                treeOrderingScore -= 50;
            }
            if (lowerBackward.startsWith(STRINGS[42]) || lowerBackward.equals("")) {
                symmetricConfidence += 5;
                treeOrderingScore -= 50;
            } else if (lowerBackward.startsWith(STRINGS[44])) {
                symmetricConfidence += 5;
                treeOrderingScore += 50;
            }

            // crossTotal leans positive when the first link looks like the forward direction and
            // negative when it looks like the backward one. It is added to one option of each list
            // pair and subtracted from the other.
            int crossTotal = 0;

            // A type name containing STRINGS[57] with a link starting with STRINGS[55] strongly
            // favors the forward-only lists, and the -100 rules out trees.
            if (lowerName.indexOf(STRINGS[57]) >= 0 && lowerForward.startsWith(STRINGS[55])) {
                forwardConfidence += 50;
                backwardConfidence -= 50;
                symmetricConfidence -= 100;
                crossTotal += 50;
            } else if (lowerForward.startsWith(STRINGS[39]) ||
                lowerForward.startsWith(STRINGS[48]) ||
                lowerForward.startsWith(STRINGS[33]) ||
                lowerForward.startsWith(STRINGS[52]) ||
                lowerForward.startsWith(STRINGS[43])) {
                // A forward-looking first link favors the lists in found order and rules out
                // trees.
                forwardConfidence += 5;
                backwardConfidence += 5;
                symmetricConfidence -= 100;
                crossTotal += 50;
            } else if (lowerForward.startsWith(STRINGS[38]) ||
                lowerForward.startsWith(STRINGS[56]) ||
                lowerForward.startsWith(STRINGS[40]) ||
                lowerForward.startsWith(STRINGS[49])) {
                // A backward-looking first link favors the swapped lists, penalizes forward-only
                // lists and rules out trees.
                backwardConfidence += 5;
                forwardConfidence -= 40;
                crossTotal -= 50;
                symmetricConfidence -= 100;
            }

            // The second link gets the mirrored tests, with crossTotal moving the opposite way.
            if (lowerName.indexOf(STRINGS[57]) >= 0 && lowerBackward.startsWith(STRINGS[55])) {
                forwardConfidence += 50;
                backwardConfidence -= 50;
                symmetricConfidence -= 100;
                crossTotal -= 50;
            } else if (lowerBackward.startsWith(STRINGS[39]) ||
                lowerBackward.startsWith(STRINGS[48]) ||
                lowerBackward.startsWith(STRINGS[33]) ||
                lowerBackward.startsWith(STRINGS[52])) {
                backwardConfidence += 5;
                forwardConfidence += 5;
                crossTotal -= 50;
                symmetricConfidence -= 100;
            } else if (lowerBackward.startsWith(STRINGS[38]) ||
                lowerBackward.startsWith(STRINGS[56]) ||
                lowerBackward.startsWith(STRINGS[40]) ||
                lowerBackward.startsWith(STRINGS[49])) {
                backwardConfidence += 5;
                forwardConfidence -= 40;
                crossTotal += 50;
                symmetricConfidence -= 100;
            }

            Set romans = new HashSet();
            romans.add(forward);
            romans.add(backward);
            String expr = findDistinctiveMember(type, romans, context);
            if (doNonNested) {
                // option1 follows the first link forward and the second back, scoring
                // backwardConfidence + crossTotal. option2 swaps them and scores
                // backwardConfidence - crossTotal. With backwardConfidence 5 and crossTotal 50
                // they score 55 and -45.
                PresentationType option1 = new LabeledLinkedPresentation(this,
                    sLink,
                    STRINGS[1] + forward + directSuffix,
                    STRINGS[1] + backward + directSuffix,
                    expr,
                    tName,
                    false, extraNames
                    );
                options.add(new StructureTypeOption(option1, backwardConfidence + crossTotal));

                PresentationType option2 = new LabeledLinkedPresentation(this,
                    sLink,
                    STRINGS[1] + backward + directSuffix,
                    STRINGS[1] + forward + directSuffix,
                    expr,
                    tName,
                    false, extraNames
                    );
                options.add(new StructureTypeOption(option2, backwardConfidence - crossTotal));
            }

            // A failure while reading the owner's status fields drops only this expression; the
            // tree options are still made, with null in its place.
            String binarySizeExpr = null;
            try {
                binarySizeExpr = findSizeFieldExpression(owner, type, context);
            } catch (ViewerException ex) {
                // go on without this expression
            }
            if (doNested) {
                // By the constructor's parameter order, sContainer fills sizeExpression and expr
                // fills valueExpressions. binaryDummyExpr fills textExpressions, binaryColorExpr
                // fills dummyNodeExpression and binarySizeExpr fills colorExpression.
                String binaryDummyExpr = findDataFieldName(owner, type, context);
                String binaryColorExpr = findBackLinkField(owner, type, context);
                BinaryTreeStructureType binaryOption1 = new BinaryTreeStructureType(
                    sContainer,
                    STRINGS[1] + forward + directSuffix, // left
                    STRINGS[1] + backward + directSuffix, // right
                    expr, // value
                    binaryDummyExpr, // text
                    binaryColorExpr, // dummy node
                    binarySizeExpr, // color
                    tName, null, null, null, extraNames
                    );

                // The found-order tree adds treeOrderingScore and the swapped tree subtracts it,
                // so at most one of the two ranks high.
                options.add(new StructureTypeOption(binaryOption1, symmetricConfidence + treeOrderingScore));
                BinaryTreeStructureType binaryOption2 =
                        new BinaryTreeStructureType(
                                sContainer,
                                STRINGS[1] + backward + directSuffix,  // left
                                STRINGS[1] + forward + directSuffix, // right
                                expr, // value
                                binaryDummyExpr, // text
                                binaryColorExpr, // dummy node
                                binarySizeExpr, // color
                                tName, null, null, null, extraNames
                                );
                options.add(new StructureTypeOption(binaryOption2, symmetricConfidence - treeOrderingScore));
            }

            if (doNonNested) {
                // option3 and option4 are forward-only lists on each link alone, scored as
                // forwardConfidence plus or minus crossTotal.
                PresentationType option3 = new LabeledLinkedPresentation(this,
                    sLink,
                    STRINGS[1] + forward + directSuffix,
                    null,
                    expr,
                    tName,
                    false, extraNames
                    );
                options.add(new StructureTypeOption(option3, forwardConfidence + crossTotal));

                PresentationType option4 = new LabeledLinkedPresentation(this,
                    sLink,
                    STRINGS[1] + backward + directSuffix,
                    null,
                    expr,
                    tName,
                    false, extraNames
                    );
                options.add(new StructureTypeOption(option4, forwardConfidence - crossTotal));
            }
        } else if (linkNames.size() == 3 && doNested) {
            // possibly a tree
            String nameForLeft = null;
            String nameForRight = null;
            String nameForDummy = null;
            // Each link is sorted by word. A STRINGS[42] prefix or an empty name marks the left
            // link, a STRINGS[44] prefix the right link, and a STRINGS[37] prefix the extra link;
            // a later match replaces an earlier one in the same role.
            for (int  i = 0;  i < 3;  i ++) {
                String linkName = (String)linkNames.get(i);
                String lower = linkName.toLowerCase();
                if (typeNamesDirect && lower.startsWith(STRINGS[53])) {
                    lower = lower.substring(3);
                }
                if (lower.startsWith(STRINGS[42]) || lower.equals("")) {
                    nameForLeft = linkName;
                } else if (lower.startsWith(STRINGS[44]) || lower.equals("")) {
                    nameForRight = linkName;
                } else if (lower.startsWith(STRINGS[37])) {
                    nameForDummy = linkName;
                }
            }
            // A tree is offered only when both a left and a right link were found. The third link,
            // if recognized, is also kept out of the value search.
            if (nameForLeft != null && nameForRight != null) {
                Set romans = new HashSet();
                romans.add(nameForLeft);
                romans.add(nameForRight);
                if (nameForDummy != null) {
                    romans.add(nameForDummy);
                }
                String expr = findDistinctiveMember(type, romans, context);
                String binaryDummyExpr = findDataFieldName(owner, type, context);
                String binaryColorExpr = findBackLinkField(owner, type, context);
                String binarySizeExpr = null;
                try {
                    binarySizeExpr = findSizeFieldExpression(owner, type, context);
                } catch (ViewerException ex) {
                    // go on without this expression
                }
                // Arguments map to the constructor as in the two-link case: sContainer is the size
                // expression, and the three helper results fill text, dummy node and color, in
                // that order.
                BinaryTreeStructureType binaryOption1 =
                        new BinaryTreeStructureType(
                                sContainer,
                                STRINGS[1] + nameForLeft + directSuffix, // left
                                STRINGS[1] + nameForRight + directSuffix, // right
                                expr, // value
                                binaryDummyExpr, // text
                                binaryColorExpr, // dummy node
                                binarySizeExpr, // color
                                tName, null, null, null, extraNames
                                );
                // A fixed confidence of 100, or 105 with a STRINGS[35] name, ranks this tree above
                // most list options.
                int confidence = 100;
                if (shortName != null && shortName.startsWith(STRINGS[35])) {
                    confidence += 5;
                }
                options.add(new StructureTypeOption(binaryOption1, confidence));
            }
        }

        return options;
    }

    /**
     * Returns <CODE>true</CODE> if the given name, with or without an
     * accessor prefix, is in the strict set, or if its stem before one of
     * the known suffixes is in the loose set.
     */
    private static boolean matchesNameInSets(Set strict, Set loose, String name) {
        // Callers pass lowercased names. The strict set is checked both before and after an
        // accessor prefix is stripped. Then the first suffix that the stripped name ends with
        // decides the answer, by looking up the stem in the loose set; no later suffix is tried.
        // For a stem S followed by suffixes[0], the answer is whether loose contains S.
        if (strict.contains(name)) {
            return true;
        }
        name = stripAccessorPrefix(name);
        if (strict.contains(name)) {
            return true;
        }
        for (int  i = 0;  i < suffixes.length;  i ++) {
            if (name.endsWith(suffixes[i])) {
                String prefix = name.substring(0, name.length() - suffixes[i].length());
                return loose.contains(prefix);
            }
        }
        return false;
    }

    /**
     * Returns options that allow the given type to be displayed as an
     * indexed structure, based on the names of its type and fields.
     * The value may be null, in which case only type information is used.
     */
    private List collectValueOptions(Type type, Value value, String tName, DebugContext context) {
        // Returns either the nested list options found inside fields or at most one indexed
        // presentation, and only for types whose names contain one of the listed words.
        Field[] fields = type.getFields(FLAG_FIELDS);
        List options = new ArrayList();
        // Without a field list there is nothing to analyse.
        if (fields == null) {
            return options;
        }

        // The type name must contain one of the listed words or no option is made; isGraph and
        // isTable later enable the two-index branch.
        String lower = tName.toLowerCase();
        boolean isWeb = lower.indexOf(STRINGS[92]) >= 0 ||
                        lower.indexOf(STRINGS[97]) >= 0 ||
                        lower.indexOf(STRINGS[112]) >= 0 ||
                        lower.indexOf(STRINGS[104]) >= 0;
        boolean isGraph = lower.indexOf(STRINGS[111]) >= 0 ||
                          lower.indexOf(STRINGS[67]) >= 0;
        boolean isTable = lower.indexOf(STRINGS[96]) >= 0;
        if (!isWeb && !isGraph && !isTable) {
            return options;
        }

        // collect index field candidates by name
        List indexCand = new ArrayList();
        // indexMap keys are the matched words and its values are field names. A later field
        // matching the same word replaces the earlier one in the map, while indexCand keeps every
        // matched name in field order.
        Map indexMap = new HashMap();
        for (int  i = 0;  i < fields.length;  i++) {
            Type fType = fields[i].getType(context);
            if (fType == null) continue;
            String fTName = fType.getName(context);
            String fName = fields[i].getName();
            String lowerFName = fName.toLowerCase();
            // Only fields of the type named STRINGS[6] can be index candidates, and the prefix
            // words are tried before the suffix words.
            if (fTName.equals(STRINGS[6])) {
                String indexIdent;
                if ((indexIdent = findPrefixMatch(lowerFName, indexTentativeNamesByStartPrefix)) == null &&
                    (indexIdent = findSuffixMatch(lowerFName, indexTentativeNamesByEndSuffix)) == null) {
                    // the field's name tells nothing about its meaning
                    continue;
                }
                indexCand.add(fName);
                indexMap.put(indexIdent, fName);
            }
        }
        // The candidates become the extra names of every presentation this method builds.
        String[] indexExpCand = new String[indexCand.size()];
        for (int  i = 0;  i < indexCand.size();  i ++) {
            indexExpCand[i] = (String)indexCand.get(i);
        }

        String valueExpr = null;
        // Value-field search: a field whose lowercased name matches the name sets scores 50, and
        // one that merely contains a listed word scores 25. Only a strictly higher score replaces
        // the current pick, so the first of several equal fields wins and a field scoring 0 is
        // never picked.
        int confidence = 0;
        String sValueIdent = null;
        for (int  i = 0;  i < fields.length;  i++) {
            Type fType = fields[i].getType(context);
            if (fType == null) continue;
            String fTName = fType.getName(context);
            String fName = fields[i].getName();
            // The first pass considers only fields whose type name equals STRINGS[115].
            if (fTName.equals(STRINGS[115])) {
                int fieldConfidence = 0;
                lower = fName.toLowerCase();
                if (matchesNameInSets(primaryNames, secondaryNames, lower)) {
                    fieldConfidence = 50;
                } else if (lower.indexOf(STRINGS[66]) >= 0 ||
                    lower.indexOf(STRINGS[95]) >= 0 ||
                    lower.indexOf(STRINGS[97]) >= 0 ||
                    lower.indexOf(STRINGS[112]) >= 0 ||
                    lower.indexOf(STRINGS[111]) >= 0 ||
                    lower.indexOf(STRINGS[96]) >= 0 ||
                    lower.indexOf(STRINGS[73]) >= 0) {
                    fieldConfidence = 25;
                }
                if (fieldConfidence > confidence) {
                    sValueIdent = fName;
                    valueExpr = fName;
                    confidence = fieldConfidence;
                }
            }
        }
        // A second pass, run only when the first found nothing, considers type names ending in
        // STRINGS[87] but not in STRINGS[72].
        if (sValueIdent == null) {
            for (int  i = 0;  i < fields.length;  i++) {
                Type fType = fields[i].getType(context);
                if (fType == null) continue;
                String fTName = fType.getName(context);
                String fName = fields[i].getName();
                if (fTName.endsWith(STRINGS[87]) &&
                    !fTName.endsWith(STRINGS[72])) {
                    int fieldConfidence = 0;
                    lower = fName.toLowerCase();
                    if (matchesNameInSets(primaryNames, secondaryNames, lower)) {
                        fieldConfidence = 50;
                    } else if (lower.indexOf(STRINGS[66]) >= 0 ||
                        lower.indexOf(STRINGS[95]) >= 0 ||
                        lower.indexOf(STRINGS[97]) >= 0 ||
                        lower.indexOf(STRINGS[112]) >= 0 ||
                        lower.indexOf(STRINGS[111]) >= 0 ||
                        lower.indexOf(STRINGS[96]) >= 0 ||
                        lower.indexOf(STRINGS[73]) >= 0) {
                        fieldConfidence = 25;
                    }
                    if (fieldConfidence > confidence) {
                        sValueIdent = fName;
                        valueExpr = fName;
                        confidence = fieldConfidence;
                    }
                }
            }
        }
        // These are the defaults for a value held in a non-array field; an array value switches
        // operator and indexedSuffix below.
        boolean isFieldArray = false;
        String operator = STRINGS[99];
        String indexedSuffix = STRINGS[69];
        // Without a value field, linked lists inside each field are tried instead. Only
        // FLAG_FIELDS is passed, so no trees are produced.
        if (sValueIdent == null) {
            // look for linked structures inside the fields
            for (int  i = 0;  i < fields.length;  i++) {
                String fName = fields[i].getName();
                if (fields[i].getType(context) == null) continue;
                // The field's static type is tried first, with STRINGS[103] plus the field name as
                // the direct expression.
                List listOptions = collectFieldOptions(
                    fields[i].getType(context), null, STRINGS[103] + fName, indexExpCand,
                    context, FLAG_FIELDS
                    );
                if (listOptions.size() > 0) {
                    options.addAll(listOptions);
                }
                // When the static type gives nothing and a value is at hand, the field's current
                // value is read and its runtime type is tried. Null fields are skipped, and a
                // ViewerException while reading drops only that field.
                if (listOptions.size() == 0 && value != null) {
                    try {
                        Value fValue = value.getFieldValue(context, fields[i]);
                        if (!fValue.isNull()) {
                            // look one level deeper, using the field value's runtime type
                            Type fValueType = fValue.getType(context);
                            List fieldOptions = collectFieldOptions(fValueType, null,
                                STRINGS[80] + fValueType.getName(context) + STRINGS[101] + fName + "",
                                indexExpCand,
                                context, FLAG_FIELDS
                                );
                            if (fieldOptions.size() > 0) {
                                options.addAll(fieldOptions);
                            }
                        }
                    } catch (ViewerException ex) {
                        // skip fields whose values cannot be read
                    }
                }
            }
            // Any option found inside fields is returned at once, so the indexed presentations
            // below are not built.
            if (options.size() > 0) {
                return options;
            }

            // look for an array field
            for (int  i = 0;  i < fields.length;  i++) {
                Type fType = fields[i].getType(context);
                if (fType == null) continue;
                String fTName = fType.getName(context);
                String fName = fields[i].getName();
                if (fTName.equals(STRINGS[91])) {
                    int fieldConfidence = 0;
                    lower = stripAccessorPrefix(fName.toLowerCase());
                    if (matchesNameInSets(primaryNames, secondaryNames, lower)) {
                        fieldConfidence = 50;
                    } else if (lower.indexOf(STRINGS[66]) >= 0 ||
                        lower.indexOf(STRINGS[95]) >= 0 ||
                        lower.indexOf(STRINGS[97]) >= 0 ||
                        lower.indexOf(STRINGS[112]) >= 0 ||
                        lower.indexOf(STRINGS[111]) >= 0 ||
                        lower.indexOf(STRINGS[96]) >= 0 ||
                        lower.indexOf(STRINGS[73]) >= 0) {
                        fieldConfidence = 25;
                    }
                    if (fieldConfidence > confidence) {
                        sValueIdent = fName;
                        valueExpr = fName;
                        confidence = fieldConfidence;
                    }
                }
            }
            // An array field changes how the value is indexed, and it later serves as its own
            // index expression.
            if (sValueIdent != null) {
                isFieldArray = true;
                operator = STRINGS[110];
                indexedSuffix = STRINGS[71];
            }

            // No value field at all gives an empty result; options is empty here because a
            // non-empty list was already returned above.
            if (sValueIdent == null) {
                return options;
            }
        }

        // For graph-like and table-like names, two indices or an index with a count build a
        // two-dimensional presentation.
        if (isGraph || isTable) {
            String keyExpr = null;
            String valueXExpr = null;
            String countExpr = null;
            // isIndexInput is set to true here and never changed, so greaterComp below always
            // takes STRINGS[83].
            boolean isIndexInput = true;
            boolean aboveZero = false;
            // aboveZero turns the wrapped reference on for type names starting with STRINGS[75].
            if (tName.startsWith(STRINGS[75])) {
                aboveZero = true;
            }
            // Index word pairs are tried in a fixed order, and the first pair with both words
            // present supplies keyExpr and valueXExpr.
            if (indexMap.containsKey(STRINGS[89]) &&
                indexMap.containsKey(STRINGS[109])) {
                keyExpr = (String)indexMap.get(STRINGS[89]);
                valueXExpr = (String)indexMap.get(STRINGS[109]);
            } else if (indexMap.containsKey(STRINGS[89]) &&
                indexMap.containsKey(STRINGS[40])) {
                keyExpr = (String)indexMap.get(STRINGS[89]);
                valueXExpr = (String)indexMap.get(STRINGS[40]);
            } else if (indexMap.containsKey(STRINGS[54]) &&
                indexMap.containsKey(STRINGS[56])) {
                keyExpr = (String)indexMap.get(STRINGS[54]);
                valueXExpr = (String)indexMap.get(STRINGS[56]);
            } else if (indexMap.containsKey(STRINGS[46]) &&
                indexMap.containsKey(STRINGS[98])) {
                keyExpr = (String)indexMap.get(STRINGS[46]);
                valueXExpr = (String)indexMap.get(STRINGS[98]);
            } else if (indexMap.containsKey(STRINGS[47]) &&
                indexMap.containsKey(STRINGS[55])) {
                keyExpr = (String)indexMap.get(STRINGS[47]);
                valueXExpr = (String)indexMap.get(STRINGS[55]);
            } else {
                // With no known pair, fields whose names start with STRINGS[42] or STRINGS[44] are
                // used, and the last match of each kind wins.
                for (int  i = 0;  i < fields.length;  i++) {
                    String fName = fields[i].getName();
                    if (fName.startsWith(STRINGS[42])) {
                        keyExpr = fName;
                    } else if (fName.startsWith(STRINGS[44])) {
                        valueXExpr = fName;
                    }
                }
            }
            // In this branch keyExpr is picked again from the index words in the order
            // STRINGS[47], STRINGS[89], STRINGS[54], STRINGS[46]. countExpr is picked from the
            // count words in the order STRINGS[100], STRINGS[116], STRINGS[76], STRINGS[107].
            if (((keyExpr == null || valueXExpr == null) &&
                 indexMap.containsKey(STRINGS[47]) ||
                 indexMap.containsKey(STRINGS[89]) ||
                 indexMap.containsKey(STRINGS[54]) ||
                 indexMap.containsKey(STRINGS[46])) &&
                (indexMap.containsKey(STRINGS[100]) ||
                 indexMap.containsKey(STRINGS[116]) ||
                 indexMap.containsKey(STRINGS[76]) ||
                 indexMap.containsKey(STRINGS[107]))) {
                // an index together with a count
                if (indexMap.containsKey(STRINGS[47])) {
                    keyExpr = (String)indexMap.get(STRINGS[47]);
                } else if (indexMap.containsKey(STRINGS[89])) {
                    keyExpr = (String)indexMap.get(STRINGS[89]);
                } else if (indexMap.containsKey(STRINGS[54])) {
                    keyExpr = (String)indexMap.get(STRINGS[54]);
                } else if (indexMap.containsKey(STRINGS[46])) {
                    keyExpr = (String)indexMap.get(STRINGS[46]);
                }
                if (indexMap.containsKey(STRINGS[100])) {
                    countExpr = (String)indexMap.get(STRINGS[100]);
                } else if (indexMap.containsKey(STRINGS[116])) {
                    countExpr = (String)indexMap.get(STRINGS[116]);
                } else if (indexMap.containsKey(STRINGS[76])) {
                    countExpr = (String)indexMap.get(STRINGS[76]);
                } else if (indexMap.containsKey(STRINGS[107])) {
                    countExpr = (String)indexMap.get(STRINGS[107]);
                }
            }

            // A key and value pair takes priority over a count and returns at once. Confidence
            // gains 25 here and 25 more when stored, so a value field scored 50 gives an option of
            // 100.
            if (keyExpr != null &&
                valueXExpr != null) {
                confidence += 25;
                String greaterComp = isIndexInput ? STRINGS[83] : "";
                String wrappedReference = aboveZero ? STRINGS[113] : "";
                String lowerWrappedReference = (isIndexInput && aboveZero) ? STRINGS[113] : "";
                PresentationType option = new GenericLinkedPresentation(this,
                    STRINGS[85] + valueExpr + operator,
                    STRINGS[114] + keyExpr + STRINGS[105] + valueXExpr + STRINGS[81] +
                    STRINGS[114] + keyExpr + " " +
                    lowerWrappedReference + STRINGS[74] +
                    valueXExpr + STRINGS[68] + greaterComp + STRINGS[74] + keyExpr + STRINGS[68] +
                    wrappedReference + STRINGS[74] + valueXExpr + STRINGS[102] +
                    STRINGS[85] + keyExpr + STRINGS[86] + valueXExpr + STRINGS[78] + greaterComp +
                    STRINGS[74] + keyExpr + STRINGS[88] + wrappedReference + STRINGS[74] + valueXExpr + STRINGS[94],
                    STRINGS[85] + valueExpr + indexedSuffix,
                    indexExpCand
                    );
                options.add(new StructureTypeOption(option, confidence + 25));
                return options;
            }

            // A key with a count builds the alternative presentation, again with 50 added in
            // total.
            if (keyExpr != null &&
                countExpr != null) {
                confidence += 25;
                String greaterComp = isIndexInput ? STRINGS[83] : "";
                String wrappedReference = aboveZero ? STRINGS[113] : "";
                PresentationType option = new GenericLinkedPresentation(this,
                    STRINGS[85] + valueExpr + operator,
                    STRINGS[85] + keyExpr + STRINGS[105] + countExpr + STRINGS[79] +
                    STRINGS[90] + greaterComp + STRINGS[74] + keyExpr + STRINGS[68] + wrappedReference + STRINGS[74] + keyExpr + STRINGS[70] + countExpr + STRINGS[77] +
                    keyExpr + STRINGS[70] + countExpr + STRINGS[93] +
                    valueExpr + operator + STRINGS[106],
                    STRINGS[85] + valueExpr + indexedSuffix,
                    indexExpCand
                    );
                options.add(new StructureTypeOption(option, confidence + 25));
                return options;
            }
        }

        // In the single-index case, the first word found in this order supplies the index, and
        // only STRINGS[84] marks it as forward.
        String sIndexExpCand = null;
        boolean isForward = false;
        if (indexMap.containsKey(STRINGS[84])) {
            sIndexExpCand = (String)indexMap.get(STRINGS[84]);
            isForward = true;
        } else if (indexMap.containsKey(STRINGS[107])) {
            sIndexExpCand = (String)indexMap.get(STRINGS[107]);
        } else if (indexMap.containsKey(STRINGS[76])) {
            sIndexExpCand = (String)indexMap.get(STRINGS[76]);
        } else if (indexMap.containsKey(STRINGS[100])) {
            sIndexExpCand = (String)indexMap.get(STRINGS[100]);
        } else if (indexMap.containsKey(STRINGS[116])) {
            sIndexExpCand = (String)indexMap.get(STRINGS[116]);
        } else if (indexMap.containsKey(STRINGS[30])) {
            sIndexExpCand = (String)indexMap.get(STRINGS[30]);
        } else if (indexMap.containsKey(STRINGS[108])) {
            sIndexExpCand = (String)indexMap.get(STRINGS[108]);
        } else if (indexMap.containsKey(STRINGS[109])) {
            sIndexExpCand = (String)indexMap.get(STRINGS[109]);
        }
        // For an array value without an index field, the value expression followed by its operator
        // serves as the index.
        if (sIndexExpCand == null &&
            isFieldArray) {
            sIndexExpCand = valueExpr + operator;
        }
        // No index of any kind means no option.
        if (sIndexExpCand == null) {
            return options;
        }

        // The wrapped reference is used only in the forward case.
        String wrappedReference = isForward ? STRINGS[113] : "";
        PresentationType option = new GenericLinkedPresentation(this,
            STRINGS[85] + valueExpr + operator,
            STRINGS[82] + wrappedReference + STRINGS[74] + sIndexExpCand,
            STRINGS[85] + valueExpr + indexedSuffix,
            indexExpCand
            );
        // The option scores the value field's confidence plus 25, for example 25 + 25 = 50.
        options.add(new StructureTypeOption(option, confidence + 25));
        return options;
    }

    /**
     * Returns the given name with an accessor prefix removed.
     */
    static String stripAccessorPrefix(String name) {
        // Only one prefix is removed, with STRINGS[63] tested before STRINGS[64]. The test is
        // case-sensitive, and some callers lowercase the name before calling.
        if (name.startsWith(STRINGS[63])) {
            return name.substring(STRINGS[63].length());
        } else if (name.startsWith(STRINGS[64])) {
            return name.substring(STRINGS[64].length());
        } else {
            return name;
        }
    }

    /**
     * Returns options that allow array fields of the given type to be
     * displayed as hash tables.
     */
    private List collectArrayOptions(Type type, Value value, String tName, DebugContext context) {
        // Two kinds of hash-table suggestion come from array fields whose elements are class
        // objects. Chained suggestions are built from list options on the element type, and
        // entry-based ones from the element's field names.
        Field[] fields = type.getFields(FLAG_FIELDS);
        List options = new ArrayList();

        if (fields == null) {
            return options;
        }

        // The type name sets a base confidence of 1 for any of three words, 0.5 for STRINGS[122]
        // and 0 otherwise. The base is added to every suggestion made here.
        double confidence = 0;
        String lower = tName.toLowerCase();
        if (lower.indexOf(STRINGS[118]) >= 0 ||
            lower.indexOf(STRINGS[123]) >= 0 ||
            lower.indexOf(STRINGS[125]) >= 0) {
            confidence += 1;
        } else if (lower.indexOf(STRINGS[122]) >= 0) {
            confidence += 0.5;
        }

        for (int  i = 0;  i < fields.length;  i ++) {
            Type fType = fields[i].getType(context);
            if (fType == null) continue;
            String fName = fields[i].getName();
            // Only arrays whose element type resolves to a class object are considered; a type
            // that reports being an array but throws NotArrayTypeException is skipped.
            if (fType.isArray()) {
                Type element = null;
                try {
                    element = fType.getArrayElementType(context);
                } catch (NotArrayTypeException ex) {
                    continue;
                }
                if (element == null ||
                    !element.isClassObject()) {
                    continue;
                }
                // entries linked through the element type itself
                List hashOptions = collectTypedOptions(
                    element, element, null, STRINGS[124], null,
                    context, FLAG_FIELDS
                    );
                // Options before afterIndex link the elements themselves and those after it link
                // through an element field. Only the latter keep their expression as the first
                // expression.
                int afterIndex = hashOptions.size();
                // entries linked through the element's fields
                hashOptions.addAll(collectFieldOptions(
                    element, null, STRINGS[121], null,
                    context, FLAG_FIELDS
                    ));
                // The cast holds because both collectors ran with FLAG_FIELDS alone, which
                // produces only LabeledLinkedPresentation. A mask with bit 0x2 would add tree
                // options and break the cast.
                for (int  j = 0;  j < hashOptions.size();  j ++) {
                    StructureTypeOption typedOption = (StructureTypeOption)hashOptions.get(j);
                    LabeledLinkedPresentation option = (LabeledLinkedPresentation)typedOption.structureType_;
                    // Only options whose targetName is null become suggestions.
                    if (option.targetName == null) {
                        // Name confidence follows the same ladder as scoreKeyNameWord. A start
                        // match of the three words scores 1, 0.99 or 0.98, and a later match
                        // scores 0.9, 0.89 or 0.88.
                        double nameConfidence = 0;
                        String lowerName = stripAccessorPrefix(fName.toLowerCase());
                        if (lowerName.startsWith(STRINGS[29])) {
                            nameConfidence = 1;
                        } else if (lowerName.startsWith(STRINGS[28])) {
                            nameConfidence = 0.99;
                        } else if (lowerName.startsWith(STRINGS[30])) {
                            nameConfidence = 0.98;
                        } else if (lowerName.indexOf(STRINGS[29]) > 0) {
                            nameConfidence = 0.9;
                        } else if (lowerName.indexOf(STRINGS[28]) > 0) {
                            nameConfidence = 0.89;
                        } else if (lowerName.indexOf(STRINGS[30]) > 0) {
                            nameConfidence = 0.88;
                        }

                        // The size and element expressions index the array field. sourceName
                        // becomes the next expression and linkName the value expression, and the
                        // option's typeOverride is kept.
                        HashTableStructureType hashSuggestion = new HashTableStructureType(
                            null,
                            STRINGS[120] + fName + STRINGS[99],
                            STRINGS[120] + fName + STRINGS[69],
                            (j < afterIndex) ? null : option.expression, // first
                            option.sourceName, // next
                            option.linkName, // value
                            null, // text
                            option.typeOverride,
                            null
                        );
                        // The option's integer confidence is weighted by 0.3 and the name
                        // confidence by 0.2 before scaling by 100. With base 1, option confidence
                        // 16 and name confidence 1, the result is 1 + 4.8 + 0.2 = 6.0, stored as
                        // 600.
                        double optionConfidence = confidence + typedOption.confidence * 0.3 + nameConfidence * 0.2;
                        options.add(new StructureTypeOption(hashSuggestion, (int)(100 * optionConfidence)));
                    }
                }
            }
        }

        // The second pass chooses the array whose element fields look most like an entry with a
        // count-like member and a link-like member.
        String keyFieldExpr = null;
        String valueFieldExpr = null;
        String keyExpr = null;
        String textExpr = null;
        double countConf = 0;
        for (int  i = 0;  i < fields.length;  i ++) {
            Type fType = fields[i].getType(context);
            if (fType == null) continue;
            String fName = fields[i].getName();
            // The key-word score of the array field's name counts toward the choice, and a
            // STRINGS[122] in the array's type name adds 1 to it.
            double fieldConf = scoreKeyNameWord(fName);
            if (fType.isArray()) {
                Type element = null;
                try {
                    element = fType.getArrayElementType(context);
                } catch (NotArrayTypeException ex) {
                    continue;
                }
                if (element == null ||
                    !element.isClassObject()) {
                    continue;
                }
                String key = null;
                String test = null;
                double textConf = 0;
                double valueConf = 0;
                Field[] entryFields = element.getFields(FLAG_FIELDS);
                // For each element field, the best scoreCountWord match and the best scoreLinkName
                // match are tracked; only a strictly higher score replaces a pick.
                for (int  j = 0;  j < entryFields.length;  j ++) {
                    String eName = entryFields[j].getName();
                    String lowerEName = eName.toLowerCase();
                    double childConf = scoreCountWord(lowerEName);
                    if (childConf > textConf) {
                        textConf = childConf;
                        test = eName;
                    }
                    childConf = scoreLinkName(lowerEName);
                    if (childConf > valueConf) {
                        key = eName;
                        valueConf = childConf;
                    }
                }
                // Here eName is the array type's name, which is later stored as valueFieldExpr.
                String eName = fType.getName(context);
                String lowerEName = eName.toLowerCase();
                if (lowerEName.indexOf(STRINGS[122]) >= 0) {
                    fieldConf += 1.0;
                }
                // Element evidence weighs 0.15 and field evidence 0.25. With both element scores
                // at 1 and fieldConf at 1 this gives 0.3 + 0.25 = 0.55, and countConf stores the
                // base confidence plus this value.
                double childConf = (textConf + valueConf) * 0.15 + fieldConf * 0.25;
                if (childConf > countConf) {
                    keyFieldExpr = fName;
                    valueFieldExpr = eName;
                    // The best count-word field ends up in keyExpr and the best link-word field in
                    // textExpr.
                    keyExpr = test;
                    textExpr = key;
                    countConf = confidence + childConf;
                }
            }
        }
        // A suggestion is made only when some element field scored as a link word; the count-word
        // field, if one was found, is prefixed to the expression.
        if (textExpr != null) {
            String test = STRINGS[119] + textExpr;
            if (keyExpr != null) {
                test = STRINGS[1] + keyExpr + STRINGS[117] + test;
            }
            HashTableStructureType textSuggestion = new HashTableStructureType(
                null,
                STRINGS[120] + keyFieldExpr + STRINGS[99],
                STRINGS[120] + keyFieldExpr + STRINGS[69],
                null,
                null,
                test,
                null,
                valueFieldExpr,
                null
                );
            // The confidence is scaled by 100 and truncated, so 1.55 becomes 155.
            options.add(new StructureTypeOption(textSuggestion, (int)(100 * countConf)));
        }

        return options;
    }

    /**
     * Returns an expression for the member of the given type, other than
     * the given link names, that most likely holds a node's value, or
     * null if none is found.
     */
    private static String findDistinctiveMember(Type type, Set candidates, DebugContext context) {
        // Returns the expression for a node's value: the best value-like member that is not a
        // link, combined with a count member when both fit, or otherwise a lone member chosen from
        // fallback lists.
        String best = null;
        double bestConf = 0;
        String suffix = "";
        boolean isMethod = false;

        Object[] members = null;
        // Interfaces offer only methods. Methods that take arguments, or whose argument list is
        // unknown, are set to null in the array so every later loop skips them, and each chosen
        // name gets the method suffix.
        if (type.isInterface()) {
            Method[] methods = type.getMethods(FLAG_FIELDS);
            for (int  i = 0;  i < methods.length;  i ++) {
                List args = methods[i].getArgumentTypes(context);
                if (args == null || args.size() > 0) {
                    // ignore methods that take in arguments
                    methods[i] = null;
                }
            }
            members = methods;
            isMethod = true;
            suffix = STRINGS[45];
        } else if (type.isClassObject()) {
            members = type.getFields(FLAG_FIELDS);
        } else {
            return null;
        }

        // find the single declaring type of the candidate members, if any
        Type ownerType = null;
        // ownerType becomes the declaring type shared by all link members, or null as soon as two
        // of them are declared in different types. If the links next and prev both come from Node,
        // ownerType is Node.
        for (int  i = 0;  i < members.length;  i ++) {
            if (members[i] != null &&
                candidates.contains(((Member)members[i]).getName())) {
                Type candOwner = ((Member)members[i]).getDeclaringType(context);
                if (ownerType == null ||
                    ownerType.equals(candOwner)) {
                    ownerType = candOwner;
                } else {
                    ownerType = null;
                    break;
                }
            }
        }
        // Each non-link member is scored twice, once for count words and once for value words.
        // Members that do not beat the current best value score go into fallback lists split by
        // whether their type is an object, with separate lists for members of ownerType.
        String countExpr = null;
        double countWordness = 0;
        List ownerObjMemberExprs = null;
        List ownerNoObjMemberExprs = null;
        List objMemberExprs = new ArrayList();
        List noObjMemberExprs = new ArrayList();
        if (ownerType != null) {
            ownerObjMemberExprs = new ArrayList();
            ownerNoObjMemberExprs = new ArrayList();
        }
        for (int  i = 0;  i < members.length;  i ++) {
            if (members[i] != null) {
                String name = ((Member)members[i]).getName();
                if (!candidates.contains(name)) {
                    String lowerName = name.toLowerCase();
                    // Method names that start with STRINGS[53] lose their first three characters
                    // before scoring.
                    if (isMethod && lowerName.startsWith(STRINGS[53])) {
                        lowerName = lowerName.substring(3);
                    }
                    double conf = scoreCountWord(lowerName);
                    if (conf > countWordness) {
                        countExpr = name;
                        countWordness = conf;
                    }
                    conf = scoreLinkName(lowerName);
                    if (conf > bestConf) {
                        best = name;
                        bestConf = conf;
                    } else {
                        // keep this name as a fallback candidate
                        Type fType;
                        if (members[i] instanceof Field) {
                            fType = ((Field)members[i]).getType(context);
                        } else {
                            fType = ((Method)members[i]).getReturnType(context);
                        }
                        // Members whose type cannot be resolved are left out of the fallback
                        // lists.
                        if (fType == null) continue;
                        if (fType.isObject()) {
                            objMemberExprs.add(name);
                        } else {
                            noObjMemberExprs.add(name);
                        }
                        if (ownerType != null &&
                            ownerType.equals(((Member)members[i]).getDeclaringType(context))) {
                            if (fType.isObject()) {
                                ownerObjMemberExprs.add(name);
                            } else {
                                ownerNoObjMemberExprs.add(name);
                            }
                        }
                    }
                }
            }
        }
        // Without a scored member, a fallback is used only when it is unambiguous. That is a lone
        // object member, or else a lone non-object member when there are no object members, and
        // then the same two tests among members of ownerType; anything else gives null.
        if (best == null) {
            // use a fallback member if it is the only one of its kind
            if (objMemberExprs.size() == 1) {
                return STRINGS[1] + (String)objMemberExprs.get(0) + suffix;
            } else if (objMemberExprs.size() == 0 &&
                noObjMemberExprs.size() == 1) {
                return STRINGS[1] + (String)noObjMemberExprs.get(0) + suffix;
            } else if (ownerObjMemberExprs != null &&
                ownerObjMemberExprs.size() == 1) {
                return STRINGS[1] + (String)ownerObjMemberExprs.get(0) + suffix;
            } else if (ownerObjMemberExprs != null &&
                ownerObjMemberExprs.size() == 0 &&
                ownerNoObjMemberExprs.size() == 1) {
                return STRINGS[1] + (String)ownerNoObjMemberExprs.get(0) + suffix;
            } else {
                return null;
            }
        }
        // A best member starting with STRINGS[127] or STRINGS[66] is combined with the count
        // member when one was found.
        String test = best.toLowerCase();
        if (isMethod &&
            test.startsWith(STRINGS[53])) {
            test = test.substring(3);
        }
        if ((test.startsWith(STRINGS[127]) || test.startsWith(STRINGS[66])) &&
            countExpr != null) {
            return STRINGS[1] + countExpr + suffix + STRINGS[126] + best + suffix;
        }
        return STRINGS[1] + best + suffix;
    }

    /**
     * Scores a name against STRINGS[32]: 1 for an exact match, 0.6 for a prefix and 0.3 when it
     * occurs later. The indexOf test uses > 0 because position 0 is already the prefix case.
     */
    private static double scoreCountWord(String name) {
        String lower = name.toLowerCase();
        if (lower.equals(STRINGS[32])) {
            return 1;
        } else if (lower.startsWith(STRINGS[32])){
            return 0.6;
        } else if (lower.indexOf(STRINGS[32]) > 0) {
            return 0.3;
        } else {
            return 0;
        }
    }

    /**
     * Exact names are looked up in typeConfidence first. Otherwise STRINGS[65] scores 0.6 as a
     * prefix and 0.55 further in, and STRINGS[66] scores 0.5 and 0.25. A name equal to STRINGS[65]
     * therefore scores 1.0 rather than 0.6.
     */
    private static double scoreLinkName(String name) {
        String lower = name.toLowerCase();

        Double conf = (Double)typeConfidence.get(lower);
        if (conf != null) {
            return conf.doubleValue();
        }

        if (lower.startsWith(STRINGS[65])) {
            return 0.6;
        } else if (lower.indexOf(STRINGS[65]) > 0) {
            return 0.55;
        } else if (lower.startsWith(STRINGS[66])) {
            return 0.5;
        } else if (lower.indexOf(STRINGS[66]) > 0) {
            return 0.25;
        } else {
            return 0;
        }
    }

    /**
     * Exact-name scores for scoreLinkName, filled at class load after STRINGS. Lookups use the
     * lowercased name, so only lowercase keys can ever match.
     */
    private static Map typeConfidence = new HashMap();
    static {
        typeConfidence.put(STRINGS[65], new Double(1.0));
        typeConfidence.put(STRINGS[66], new Double(0.99));
        typeConfidence.put(decodeString(toXorChars("")), new Double(0.9));
        typeConfidence.put(STRINGS[127], new Double(0.7));
        typeConfidence.put(STRINGS[32], new Double(0.5));
        typeConfidence.put(decodeString(toXorChars("")), new Double(0.4));
        typeConfidence.put(decodeString(toXorChars("")), new Double(0.4));
        typeConfidence.put(decodeString(toXorChars("")), new Double(0.37));
        typeConfidence.put(decodeString(toXorChars("")), new Double(0.35));
        typeConfidence.put(STRINGS[95], new Double(0.15));
    }

    /**
     * Method names that listLinkNames never treats as links, whatever their return type.
     */
    private static Set excludedMethodNames = new HashSet();
    static {
        excludedMethodNames.add(decodeString(toXorChars("")));
        excludedMethodNames.add(decodeString(toXorChars("")));
        excludedMethodNames.add(decodeString(toXorChars("")));
        excludedMethodNames.add(decodeString(toXorChars("")));
    }

    /**
     * Scores a field name for key words after lowercasing it and stripping an accessor prefix. A
     * name starting with STRINGS[29], STRINGS[28] or STRINGS[30] scores 1, 0.99 or 0.98, and one
     * containing them later scores 0.9, 0.89 or 0.88.
     */
    private static double scoreKeyNameWord(String name) {
        name = stripAccessorPrefix(name.toLowerCase());

        if (name.startsWith(STRINGS[29])) {
            return 1;
        } else if (name.startsWith(STRINGS[28])){
            return 0.99;
        } else if (name.startsWith(STRINGS[30])){
            return 0.98;
        } else if (name.indexOf(STRINGS[29]) > 0) {
            return 0.9;
        } else if (name.indexOf(STRINGS[28]) > 0) {
            return 0.89;
        } else if (name.indexOf(STRINGS[30]) > 0) {
            return 0.88;
        } else {
            return 0;
        }
    }

    /**
     * Returns an expression that, of the fields in the given type,
     * as viewed from the context of the first parameter,
     * refers to a data member.
     */
    private static String findDataFieldName(Type owner, Type type, DebugContext context) {
        // Only owners whose lowercased type name contains STRINGS[21] are searched; other owners
        // give null.
        if (owner.getName(context).toLowerCase().indexOf(STRINGS[21]) < 0) {
            return null;
        }
        String sDummyName = null;
        Field[] fields = type.getFields(FLAG_FIELDS);
        // A field named exactly STRINGS[22] is taken only if nothing was chosen yet. A field named
        // STRINGS[19], or one containing both STRINGS[19] and STRINGS[20], replaces any earlier
        // choice, so the last such field wins.
        for (int  i = 0;  i < fields.length;  i++) {
            fields[i].getType(context);
            String fName = fields[i].getName();
            String lowerFName = fName.toLowerCase();
            if (lowerFName.equals(STRINGS[22]) &&
                sDummyName == null) {
                sDummyName = fName;
            } else if (lowerFName.equals(STRINGS[19]) ||
                (lowerFName.indexOf(STRINGS[19]) >= 0 &&
                 lowerFName.indexOf(STRINGS[20]) >= 0)) {
                sDummyName = fName;
            }
        }
        // The chosen name is prefixed with STRINGS[18].
        if (sDummyName != null) {
            return STRINGS[18] + sDummyName;
        } else {
            return null;
        }
    }

    /**
     * Returns an expression for a field of the owner type that holds
     * a node of the given type, or null if none is found.
     */
    private static String findBackLinkField(Type owner, Type type, DebugContext context) {
        // Among the owner's fields typed exactly as the node type, the last one whose lowercased
        // name contains STRINGS[23] or STRINGS[24] is chosen.
        Field countCandidate = null;
        Field[] fields = owner.getFields(FLAG_NESTED);
        for (int  i = 0;  i < fields.length;  i++) {
            Type fType = fields[i].getType(context);
            if (fType == null) continue;

            if (fType.equals(type)) {
                String lowerFName = fields[i].getName().toLowerCase();

                if (lowerFName.indexOf(STRINGS[23]) >= 0 ||
                    lowerFName.indexOf(STRINGS[24]) >= 0) {
                    countCandidate = fields[i];
                }
            }
        }
        if (countCandidate != null) {
            // A static field is addressed through the owner's type name and an instance field
            // through the STRINGS[25] prefix.
            if (countCandidate.isStatic()) {
                return owner.getName(context) + "" + countCandidate.getName();
            } else {
                return STRINGS[25] + countCandidate.getName();
            }
        }
        return null;
    }

    /**
     * Bit flags used as link masks in collectTypedOptionsOfKind and also passed to getFields and
     * getMethods; FLAG_NESTED equals FLAG_FIELDS | FLAG_LINKS.
     */
    private static final int FLAG_FIELDS = 0x1;
    private static final int FLAG_LINKS = 0x2;
    private static final int FLAG_NESTED = 0x3;

    /**
     * Lowercase field names that collectTypedOptionsOfKind adds as extra names when the field's
     * type is STRINGS[6]; some entries are shared with the index word lists.
     */
    private static Set nodeFieldNames = new HashSet();
    static {
        nodeFieldNames.add(STRINGS[100]);
        nodeFieldNames.add(STRINGS[116]);
        nodeFieldNames.add(decodeString(toXorChars("")));
        nodeFieldNames.add(decodeString(toXorChars("")));
        nodeFieldNames.add(STRINGS[107]);
        nodeFieldNames.add(STRINGS[76]);
        nodeFieldNames.add(decodeString(toXorChars("")));
    }

    /**
     * Returns an expression, built from flag or number fields of the owner
     * type and matching fields of the node type, that tells a node's status,
     * or null if this information cannot be found.
     */
    private static String findSizeFieldExpression(Type owner, Type type, DebugContext context) throws ViewerException {
        // Reads the owner's fields named STRINGS[7] and STRINGS[12], ignoring case, through
        // owner.getFieldValue. A failed read throws ViewerException, which callers catch and
        // replace with null.
        Field[] fields = owner.getFields(FLAG_LINKS);
        boolean unlisted = false;
        boolean forward = false;
        boolean isMore = false;
        boolean isLess = false;
        int count1 = 0;
        int count2 = 0;
        boolean flag = false;
        String type2 = null;
        for (int  i = 0;  i < fields.length;  i++) {
            Type fType = fields[i].getType(context);
            String fName = fields[i].getName();

            boolean looksLikeUnlisted = fName.equalsIgnoreCase(STRINGS[7]);
            boolean looksLikeForward = fName.equalsIgnoreCase(STRINGS[12]);

            // A boolean field, with type name STRINGS[0], named STRINGS[7] stores its value in
            // flag; one named STRINGS[12] only records that it exists.
            if (looksLikeUnlisted || looksLikeForward) {
                String typeName = fType.getName(context);
                if (typeName.equals(STRINGS[0])) {
                    if (looksLikeUnlisted) {
                        unlisted = true;
                        flag = owner.getFieldValue(context, fields[i]).toBoolean(context);
                    } else if (looksLikeForward) {
                        forward = true;
                    }
                } else if (typeName.equals(STRINGS[4]) ||
                    typeName.equals(STRINGS[13]) ||
                    typeName.equals(STRINGS[6])) {
                    // Numeric fields of type STRINGS[4], STRINGS[13] or STRINGS[6] are read as
                    // ints, but only while both share one type name, remembered in type2; a second
                    // field of another type is ignored.
                    if (looksLikeUnlisted) {
                        if (type2 == null ||
                            type2.equals(typeName)) {
                            type2 = typeName;
                            isMore = true;
                            count1 = owner.getFieldValue(context, fields[i]).toInt(context);
                        }
                    } else if (looksLikeForward) {
                        if (type2 == null ||
                            type2.equals(typeName)) {
                            type2 = typeName;
                            isLess = true;
                            count2 = owner.getFieldValue(context, fields[i]).toInt(context);
                        }
                    }
                }
            }
        }
        // When both boolean fields are present, the first boolean node field whose lowercased name
        // ends in STRINGS[3] is used, with one of two suffixes chosen by the flag value read at
        // scoring time.
        if (unlisted &&
            forward) {
            fields = type.getFields(FLAG_FIELDS);
            for (int  i = 0;  i < fields.length;  i++) {
                if (fields[i].getType(context) == null) continue;
                String typeName = fields[i].getType(context).getName(context);
                if (typeName.equals(STRINGS[0])) {
                    String fName = fields[i].getName();
                    if (fName.toLowerCase().endsWith(STRINGS[3])) {
                        if (flag) {
                            return STRINGS[1] + fName + STRINGS[14];
                        } else {
                            return STRINGS[1] + fName + STRINGS[11];
                        }
                    }
                }
            }
        } else if (isMore &&
            isLess) {
            // When both numeric fields are present, the first node field of the same type ending
            // in STRINGS[3] is combined with count1, the value read from the STRINGS[7] field.
            // count1 goes into the expression as a number, so the expression reflects the owner's
            // value at scoring time.
            fields = type.getFields(FLAG_FIELDS);
            for (int  i = 0;  i < fields.length;  i++) {
                if (fields[i].getType(context) == null) continue;
                String typeName = fields[i].getType(context).getName(context);
                if (typeName.equals(type2)) {
                    String fName = fields[i].getName();
                    if (fName.toLowerCase().endsWith(STRINGS[3])) {
                            return STRINGS[10] + fName + STRINGS[9] + count1 + STRINGS[8];
                    }
                }
            }
        } else {
            // Otherwise a boolean node field named exactly STRINGS[2] or STRINGS[5] gives the
            // expression, and the first one in field order wins.
            fields = type.getFields(FLAG_FIELDS);
            for (int  i = 0;  i < fields.length;  i++) {
                if (fields[i].getType(context) == null) continue;
                String typeName = fields[i].getType(context).getName(context);
                if (typeName.equals(STRINGS[0])) {
                    String fName = fields[i].getName();
                    String lowerFName = fName.toLowerCase();
                    if (lowerFName.equals(STRINGS[2])) {
                        return STRINGS[1] + fName + STRINGS[14];
                    } else if (lowerFName.equals(STRINGS[5])) {
                        return STRINGS[1] + fName + STRINGS[11];
                    }
                }
            }
        }
        return null;
    }

    /**
     * Returns the names of fields (or, for interfaces, no-argument methods)
     * of the given type that link to other nodes.
     */
    private static List listLinkNames(Type type, DebugContext context, boolean isChild) {
        // The type is validated through the context before its members are read.
        context.validateType(type);
        List names = new ArrayList();
        // Classes, unless isChild asks for methods, give fields typed as the node type itself or
        // as the type that declares the field, which also catches links declared in a supertype.
        if (!type.isInterface() && !isChild) {
            if (type.isClassObject()) {
                Field[] fields = type.getFields(FLAG_FIELDS);
                for (int  i = 0;  i < fields.length;  i ++) {
                    Type fType = fields[i].getType(context);
                    Type fOwner = fields[i].getDeclaringType(context);
                    if (type.equals(fType) ||
                        (fType != null &&
                         fType.equals(fOwner))) {
                        names.add(fields[i].getName());
                    }
                }
            }
        } else {
            // Interfaces, or any type when isChild is set, give no-argument methods that return
            // the node type or their declaring type. Methods declared by the type named
            // STRINGS[129] and names in excludedMethodNames are skipped.
            Method[] methods = type.getMethods(5);
            for (int  i = 0;  i < methods.length;  i ++) {
                List args = methods[i].getArgumentTypes(context);
                if (args == null ||
                    args.size() > 0) {
                    // ignore methods that take in arguments
                    continue;
                }
                Type owner = methods[i].getDeclaringType(context);
                if (owner.getName(context).equals(STRINGS[129]) ||
                    excludedMethodNames.contains(methods[i].getName())) {
                    continue;
                }
                Type fType = methods[i].getReturnType(context);
                if (type.equals(fType) ||
                    (fType != null &&
                     fType.equals(owner))) {
                    names.add(methods[i].getName());
                }
            }
        }
        // Names keep member order, which decides which link collectTypedOptionsOfKind calls
        // forward and which backward.
        return names;
    }

    public static JComboBox createLabelAndCombo(GBLPanel panel,
                                                String description, String about,
                                                boolean fill) {
        // Adds a label, widened when fill is set, then an optional second label and an editable
        // combo. Because the combo is editable, the user can type an expression that is not in the
        // list, and the settings code reads it back through getSelectedItem.
        panel.addLabel(description, 0x8401 | (fill ? 512 : 0));
        if (about != null) {
            panel.addLabel(about, 33793);
        }
        JComboBox combo = new Choice();
        combo.setEditable(true);
        panel.add(combo, 3);
        return combo;
    }

    /**
     * Returns a structure type among the current options matching
     * the given class, or <CODE>null</CODE> if none matches.
     */
    PresentationType findOptionByClass(Class match) {
        // Compares exact runtime classes, so an instance of a subclass does not match, and the
        // first match in list order is returned. The options field must be non-null before this is
        // called.
        for (int  i = 0;  i < options.size();  i++) {
            StructureTypeOption option = (StructureTypeOption)options.get(i);
            if (option.structureType_.getClass().equals(match)) {
                return option.structureType_;
            }
        }
        return null;
    }

    /**
     * Returns the viewer's priority (higher takes precedence).<BR>
     */
    public int getPriority() {
        return priority;
    }
    /**
     * Returns the viewer's GUI component.<BR>
     */
    public JComponent getComponent() {
        // The panel itself is the component, and views are added into it.
        return this;
    }

    /**
     * Destroys the viewer.<BR>
     */
    public void destroy() {
        // Only the current view is destroyed; the static cache keeps its entries.
        if (viewer != null) {
            viewer.destroy();
        }
    }

    /**
     * Returns a view name.<BR>
     */
    public String getViewName() {
        return STRINGS[31];
    }

    public static boolean isSame_(String string1, String string2) {
        // Null-safe equality: two nulls match, while null and non-null do not.
        if (string1 == null) {
            return string2 == null;
        } else {
            return string1.equals(string2);
        }
    }

    /**
     * Gets Viewer information.
     */
    public void getInfo(ViewerInfo info) {
        info.setShortDescription(STRINGS[61]);
        info.setLongDescription(STRINGS[62]);
    }

    /**
     * Adjusts the priority of this viewer.
     */
    public void adjustPriority(Value value, DebugContext context) {
        try {
            // A null value gets the lowest priority.
            if (value == null) {
                priority = -100;
                return;
            }

            String typeName = value.getType(context).getName(context);
            // Type names starting with STRINGS[17] are excluded unless they start with
            // STRINGS[15], and names starting with STRINGS[16] are excluded as well.
            if ((typeName.startsWith(STRINGS[17]) && !typeName.startsWith(STRINGS[15])) ||
                typeName.startsWith(STRINGS[16])) {
                priority = -100;
                return;
            }

            // One-element array that collectOptions fills when the value has the STRINGS[128]
            // type.
            boolean[] flags = new boolean[1];
            List options = collectOptions(value, context, flags);
            // The priority is 200 when options exist and the flag is clear, and -100 otherwise; an
            // exception while scoring leaves the previous priority in place.
            if ((flags[0] || options == null) ||
                options.size() <= 0) {
                priority = -100;
            } else {
                priority = 200;
            }
        } catch (ViewerException ex) {
            // leave the priority unchanged
        }
    }

    /**
     * Returns the first entry of the array that the given string starts
     * with, or null if there is none.
     */
    private static String findPrefixMatch(String needle, String[] array) {
        // Entries are tried in array order and the first that needle starts with is returned, so a
        // shorter entry placed earlier hides a longer one after it.
        for (int  i = 0;  i < array.length;  i ++) {
            if (needle.startsWith(array[i])) {
                return array[i];
            }
        }
        return null;
    }

    /**
     * Returns the first entry of the array that the given string ends
     * with, or null if there is none.
     */
    private static String findSuffixMatch(String needle, String[] array) {
        // Same first-match rule as findPrefixMatch, but testing endsWith.
        for (int  i = 0;  i < array.length;  i ++) {
            if (needle.endsWith(array[i])) {
                return array[i];
            }
        }
        return null;
    }

    static boolean isBlank(String value) {
        // Null text and text made only of whitespace both count as blank.
        return value == null || value.trim().length() == 0;
    }

    /**
     * Splits the given text into parts; always returns at least one item.
     */
    static String[] splitWords(String languageMinefield) {
        // Null input and input with no tokens both give a one-element array holding the empty
        // string, so callers can read element 0 without checking the length.
        if (languageMinefield == null) {
            return new String[] {""};
        }
        String[] sifted = TextUtil.tokenize(languageMinefield, "");
        if (sifted.length == 0) {
            return new String[] {""};
        }
        return sifted;
    }

    private static char[] toXorChars(String clear) {
        // toCharArray returns a fresh array, so the XOR below changes only this copy; only
        // one-character input is altered, XORed with ','.
        char[] idiosyncratic = clear.toCharArray();
        if (idiosyncratic.length == 1) {
            idiosyncratic[0] ^= ',';
        }
        return idiosyncratic;
    }

    private static String decodeString(char[] idiosyncratic) {
        char[] decipher = idiosyncratic;
        // Each character is XORed in place with the key character at i % 5, cycling through the
        // five-character key. The result is interned, so equal texts share one String instance.
        for (int i = 0, len = decipher.length; len > i; i++) {
            decipher[i] ^= "a[\004\016,".charAt(i % 5);
        }
        return new String(decipher).intern();
    }

    /**
     * Inner, non-static class, so each instance belongs to a GenericLinkedView and reports that
     * view's hashTableHandler. It describes a hash table by expressions for size, elements, an
     * optional chain start and next link, values and texts. It edits them through a settings panel
     * and builds an ExpressionHashTableView.
     */
    public class HashTableStructureType extends PresentationType {

        /**
         * True when firstExpression is not blank; the constructor and createFromSettings both
         * recompute it after setting firstExpression.
         */
        public boolean wrappers;
        public String sizeExpression;
        public String elementExpression;
        /**
         * Derived from elementExpression by setNodeArrayField, so it must be recomputed whenever
         * elementExpression changes.
         */
        public String nodeArrayField;
        public String firstExpression;
        public String nextExpression;
        /**
         * valueExpressions is the raw text and valueExpression its split form from splitWords.
         * textExpressions and textExpression pair the same way, and each pair must be set
         * together.
         */
        public String valueExpressions = "";
        public String[] valueExpression;
        public String textExpressions;
        public String[] textExpression;

        /**
         * Built lazily by getSettingsPanel; the combos below exist only after that.
         */
        private JPanel settingsPanel;
        private JComboBox sizeBox;
        private JComboBox elementBox;
        private JComboBox firstBox;
        private JComboBox nextBox;
        private JComboBox valueBox;
        private JComboBox textBox;
        private JComboBox handlerBox;

        /**
         * This class's own text table for labels and the getThis prefix, read by index, so its
         * order is fixed. It is built with this class's own toXorChars and decodeString, which
         * hide the outer ones.
         */
        private static String[] labels = {decodeString(toXorChars("")),
                decodeString(toXorChars("")),
                decodeString(toXorChars("")), decodeString(toXorChars("")),
                decodeString(toXorChars("")),
                decodeString(toXorChars("")),
                decodeString(toXorChars("")),
                decodeString(toXorChars("")),
                decodeString(toXorChars("")),
                decodeString(toXorChars("")),
                decodeString(toXorChars("")), decodeString(toXorChars("")),
                decodeString(toXorChars("")),
                decodeString(toXorChars("")),
                decodeString(toXorChars("")),
                decodeString(toXorChars("")),
                decodeString(toXorChars("")),
                decodeString(toXorChars("")),
                decodeString(toXorChars("")),
                decodeString(toXorChars("")), decodeString(toXorChars(""))};

        public HashTableStructureType(String typeOverride,
                                      String sizeExpression, String elementExpression, String firstExpression, String nextExpression,
                                      String valueExpressions, String textExpressions,
                                      String frontHandler, String[] extraNames) {
            // The superclass receives null as its expression; the size expression is kept only in
            // this class's sizeExpression field.
            super(null, false, extraNames);
            this.sizeExpression = sizeExpression;
            this.elementExpression = elementExpression;
            // elementExpression is assigned before setNodeArrayField runs, because the method
            // reads it.
            setNodeArrayField();
            this.firstExpression = firstExpression;
            this.wrappers = ! isBlank(this.firstExpression);
            this.nextExpression = nextExpression;
            this.valueExpressions = valueExpressions;
            this.valueExpression = splitWords(this.valueExpressions);
            this.textExpressions = textExpressions;
            // A null text expression gives an empty array rather than null.
            if (this.textExpressions != null) {
                this.textExpression = TextUtil.tokenize(this.textExpressions, "");
            } else {
                this.textExpression = new String[0];
            }
            // The frontHandler argument becomes the inherited typeOverride.
            this.typeOverride = frontHandler;
        }

        /**
         * Creates an empty structure type, to be filled in from the settings.
         */
        public HashTableStructureType() {}

        /**
         * Sets the node array field from the element expression, or
         * to null if the expression does not index an array field of "this".
         */
        public void setNodeArrayField() {
            // Recognizes an element expression made of getThis(), one separator character, an
            // identifier, and then a bracketed index whose trimmed content equals labels[20]. Any
            // other shape leaves nodeArrayField null.
            this.nodeArrayField = null;
            String linkExpr = elementExpression;
            if (linkExpr == null) {
                return;
            }
            String instance = getThis();
            if (!linkExpr.startsWith(instance + "")) {
                return;
            }
            // Skips the instance prefix and the single character after it.
            linkExpr = linkExpr.substring(instance.length() + 1);
            if (linkExpr.length() == 0) {
                return;
            }
            // The array name must start like a Java identifier, and the loop then stops at the
            // first character that cannot continue one.
            if (!Character.isJavaIdentifierStart(linkExpr.charAt(0))) {
                return;
            }
            int index = 1;
            for (index = 1; index < linkExpr.length(); index ++) {
                if (!Character.isJavaIdentifierPart(linkExpr.charAt(index))) {
                    break;
                }
            }
            // An identifier that runs to the end has no index part, so there is no array field.
            if (index >= linkExpr.length()) {
                return;
            }
            String arrayName = linkExpr.substring(0, index);
            linkExpr = linkExpr.substring(index).trim();
            if (!linkExpr.startsWith("") &&
                !linkExpr.endsWith("")) {
                return;
            }
            // The first and last characters around the index are dropped and the rest is trimmed
            // before the comparison.
            linkExpr = linkExpr.substring(1, linkExpr.length() - 1).trim();
            if (!linkExpr.equals(labels[20])) {
                return;
            }
            this.nodeArrayField = arrayName;
        }

        /**
         * Returns <CODE>true</CODE> if the given object matches this one in structure.
         */
        @Override
        public boolean equals(Object match) {
            // Matches only other hash-table types that are equal under the superclass and in all
            // six expression texts; the split arrays, wrappers and nodeArrayField are derived, so
            // they are left out.
            if (!(match instanceof HashTableStructureType)) {
                return false;
            } else if (!super.equals(match)) {
                return false;
            } else {
                HashTableStructureType matchCand = (HashTableStructureType)match;
                return isSame_(sizeExpression, matchCand.sizeExpression) &&
                       isSame_(elementExpression, matchCand.elementExpression) &&
                       isSame_(firstExpression, matchCand.firstExpression) &&
                       isSame_(nextExpression, matchCand.nextExpression) &&
                       isSame_(valueExpressions, matchCand.valueExpressions) &&
                       isSame_(textExpressions, matchCand.textExpressions);
            }
        }

        /**
         * Returns a hash code composed from all parts of this object.
         */
        @Override
        public int hashCode() {
            // Uses the same six fields plus the superclass hash, which keeps hashCode consistent
            // with equals; a field added to one must be added to the other.
            return (sizeExpression == null ?       0 :      sizeExpression.hashCode()) +
               457 * (elementExpression == null ?  0 : elementExpression.hashCode()) +
             16353 * (  firstExpression == null ?  0 :   firstExpression.hashCode()) +
               323 * (   nextExpression == null ?  0 :    nextExpression.hashCode()) +
                19 * (  valueExpressions == null ?  0 :   valueExpressions.hashCode()) +
              3121 * (   textExpressions == null ?  0 :    textExpressions.hashCode()) +
                         79931 * super.hashCode();
        }

        @Override
        public String getFullDescription() {
            // Null expressions appear as the text null through string concatenation.
            return labels[4] + sizeExpression + labels[2] +
                   elementExpression + labels[3] + firstExpression +
                   labels[1] + nextExpression + labels[0];
        }

        @Override
        public PresentationView createViewer(Type type, DebugContext context) {
            return new ExpressionHashTableView(this, type.getName(context),
                                               resolveTypeName(type, context),
                                               extraNames);
        }

        @Override
        public JPanel getSettingsPanel() {
            // The panel is built once and refilled from this type's fields on every call, so it
            // shows the current values. Building must come first because applySettings uses the
            // combos.
            if (settingsPanel == null) {
                settingsPanel = buildSettingsPanel_();
            }
            applySettings();
            return settingsPanel;
        }

        /**
         * Assigns the combos that applySettings and createFromSettings read; neither works before
         * this has run.
         */
        public JPanel buildSettingsPanel_() {
            GBLPanel factoryPanel = new GBLPanel();

            factoryPanel.addLabel(labels[13],			34305);
            factoryPanel.addLabel(labels[15],		33793);
            factoryPanel.addLabel(labels[17],			33793);
            factoryPanel.addLabel(labels[9],					32769);

            sizeBox = createLabelAndCombo(
                factoryPanel, labels[5],
                null, false
                );
            elementBox = createLabelAndCombo(
                factoryPanel, labels[18],
                labels[7], false
                );
            firstBox = createLabelAndCombo(
                factoryPanel, labels[14],
                null, false
                );
            nextBox = createLabelAndCombo(
                factoryPanel, labels[11],
                labels[8], false
                );
            valueBox = createLabelAndCombo(
                factoryPanel, labels[6],
                null, false
                );
            textBox = createLabelAndCombo(
                factoryPanel, labels[16],
                null, false
                );
            handlerBox = createLabelAndCombo(
                factoryPanel, labels[10],
                null, false
                );
            // The handler combo starts with a single fixed entry.
            handlerBox.addItem(labels[12]);

            factoryPanel.addSpacer(97);
            return factoryPanel;
        }

        private void applySettings() {
            sizeBox.setSelectedItem(sizeExpression);
            elementBox.setSelectedItem(elementExpression);
            firstBox.setSelectedItem(firstExpression);
            nextBox.setSelectedItem(nextExpression);
            valueBox.setSelectedItem(valueExpressions);
            textBox.setSelectedItem(textExpressions);
        }

        @Override
        public PresentationType createFromSettings() {
            // Builds a new type from the combos, setting fields in the constructor's order so that
            // derived fields follow their sources; extraNames is not carried over.
            HashTableStructureType newOption = new HashTableStructureType();
            newOption.typeOverride = (String)handlerBox.getSelectedItem();
            newOption.sizeExpression = (String)sizeBox.getSelectedItem();
            newOption.elementExpression = (String)elementBox.getSelectedItem();
            newOption.setNodeArrayField();
            newOption.firstExpression = (String)firstBox.getSelectedItem();
            newOption.wrappers = ! isBlank(newOption.firstExpression);
            newOption.nextExpression = (String)nextBox.getSelectedItem();
            newOption.valueExpressions = (String)valueBox.getSelectedItem();
            newOption.valueExpression = splitWords(newOption.valueExpressions);
            newOption.textExpressions = (String)textBox.getSelectedItem();
            newOption.textExpression = (newOption.textExpressions == null) ? new String[0] : TextUtil.tokenize(newOption.textExpressions, "");
            return newOption;
        }

        @Override
        public String getThis() {
            // Instance prefix that setNodeArrayField expects at the start of the element
            // expression.
            return labels[19];
        }

        @Override
        protected String getTypeName() {
            return null;
        }

        @Override
        protected String getDescription() {
            return null;
        }

        @Override
        public PresentationTypeOption getHandler() {
            return hashTableHandler;
        }

        /**
         * Same scheme as the outer helper, with 'a' as the single-character mask.
         */
        private static char[] toXorChars(String clear) {
            char[] idiosyncratic = clear.toCharArray();
            if (idiosyncratic.length == 1) {
                idiosyncratic[0] ^= 'a';
            }
            return idiosyncratic;
        }

        /**
         * Same cycling XOR as the outer decodeString, with a different five-character key.
         */
        private static String decodeString(char[] idiosyncratic) {
            char[] decipher = idiosyncratic;
            for (int i = 0, len = decipher.length; len > i; i++) {
                decipher[i] ^= "bj\fVa".charAt(i % 5);
            }
            return new String(decipher).intern();
        }
    }


    /**
     * Inner class describing a binary tree by left and right link expressions, value and text
     * expressions, a dummy-node expression and a color expression, plus an inherited size
     * expression. It edits them through a settings panel and builds an ExpressionBinaryTreeView.
     */
    public class BinaryTreeStructureType extends PresentationType {

        public String leftLinkExpression;
        public String rightLinkExpression;
        /**
         * As in HashTableStructureType, each raw text field and its split array must be set
         * together.
         */
        public String valueExpressions = "";
        public String[] valueExpression;
        public String textExpressions;
        public String[] textExpression;
        public String dummyNodeExpression;
        public String colorExpression;
        /** The array shown beside the tree; none unless set. */
        public String arrayElementExpression;
        public String arrayFieldName;
        public String arraySizeExpression;

        /**
         * Built lazily; the combos exist only after getSettingsPanel or buildSettingsPanel_ has
         * run.
         */
        private JPanel settingsPanel;
        private JComboBox sizeBox;
        private JComboBox leftBox;
        private JComboBox rightBox;
        private JComboBox valueBox;
        private JComboBox textBox;
        private JComboBox dummyBox;
        private JComboBox colorBox;
        private JComboBox handlerBox;
        private JComboBox qualifierBox;
        private JComboBox labelBox;
        private JComboBox categoryBox;

        /**
         * This class's own text table, read by index and built with this class's own helpers.
         */
        private static String[] labels = {decodeString(toXorChars("")),
                decodeString(toXorChars("")),
                decodeString(toXorChars("")),
                decodeString(toXorChars("")),
                decodeString(toXorChars("")),
                decodeString(toXorChars("")),
                decodeString(toXorChars("")),
                decodeString(toXorChars("")),
                decodeString(toXorChars("")),
                decodeString(toXorChars("")),
                decodeString(toXorChars("")),
                decodeString(toXorChars("")),
                decodeString(toXorChars("")),
                decodeString(toXorChars("")),
                decodeString(toXorChars("")),
                decodeString(toXorChars("")),
                decodeString(toXorChars("")),
                decodeString(toXorChars("")),
                decodeString(toXorChars("")), decodeString(toXorChars("")),
                decodeString(toXorChars("")), decodeString(toXorChars("")),
                decodeString(toXorChars(""))};

        public BinaryTreeStructureType(String sizeExpression,
                                       String leftLinkExpression, String rightLinkExpression,
                                       String valueExpressions, String textExpressions,
                                       String dummyNodeExpression, String colorExpression,
                                       String typeOverride, String qualifier, String label,
                                       String category, String[] extraNames) {
            // The size expression goes to the superclass as its expression, which
            // getFullDescription, applySettings and createFromSettings then work with.
            super(sizeExpression, false, extraNames);
            this.leftLinkExpression = leftLinkExpression;
            this.rightLinkExpression = rightLinkExpression;
            this.valueExpressions = valueExpressions;
            this.valueExpression = splitWords(this.valueExpressions);
            this.textExpressions = textExpressions;
            // A null text expression gives an empty array rather than null.
            if (this.textExpressions != null) {
                this.textExpression = TextUtil.tokenize(this.textExpressions, "");
            } else {
                this.textExpression = new String[0];
            }
            this.dummyNodeExpression = dummyNodeExpression;
            this.colorExpression = colorExpression;
            // typeOverride, qualifier, label and category are inherited fields.
            this.typeOverride = typeOverride;
            this.qualifier = qualifier;
            this.label = label;
            this.category = category;
        }

        /**
         * Creates an empty structure type, to be filled in from the settings.
         */
        public BinaryTreeStructureType() {}

        /**
         * Returns <CODE>true</CODE> if the given object matches this one in structure.
         */
        @Override
        public boolean equals(Object match) {
            // Compares the superclass part and six expression texts; the split arrays are derived
            // and left out.
            if (!(match instanceof BinaryTreeStructureType)) {
                return false;
            } else if (!super.equals(match)) {
                return false;
            } else {
                BinaryTreeStructureType matchCand = (BinaryTreeStructureType)match;
                return isSame_(leftLinkExpression, matchCand.leftLinkExpression) &&
                       isSame_(rightLinkExpression, matchCand.rightLinkExpression) &&
                       isSame_(valueExpressions, matchCand.valueExpressions) &&
                       isSame_(textExpressions, matchCand.textExpressions) &&
                       isSame_(dummyNodeExpression, matchCand.dummyNodeExpression) &&
                       isSame_(colorExpression, matchCand.colorExpression);
            }
        }

        /**
         * Returns a hash code composed from all parts of this object.
         */
        @Override
        public int hashCode() {
            // Built from the same six fields plus the superclass hash, so it stays consistent with
            // equals.
            return (leftLinkExpression == null ?      0 : leftLinkExpression.hashCode()) +
               457 * (rightLinkExpression == null ?  0 :  rightLinkExpression.hashCode()) +
               323 * (valueExpressions == null ?     0 :     valueExpressions.hashCode()) +
              1549 * (textExpressions == null ?      0 :      textExpressions.hashCode()) +
                19 * (dummyNodeExpression == null ?  0 :  dummyNodeExpression.hashCode()) +
              3121 * (colorExpression == null ?      0 :      colorExpression.hashCode()) +
                         79931 * super.hashCode();
        }

        @Override
        public String getFullDescription() {
            // The expression part and its leading label appear only when the size expression is
            // set.
            return (expression == null ? "" : labels[22]) +
                   labels[18] + (expression == null ? "" : expression + labels[19]) +
                   leftLinkExpression + labels[20] +
                   rightLinkExpression + labels[21];
        }

        @Override
        public PresentationView createViewer(Type type, DebugContext context) {
            return new ExpressionBinaryTreeView(this, type.getName(context),
                                                resolveTypeName(type, context),
                                                extraNames);
        }

        @Override
        public JPanel getSettingsPanel() {
            // Built once and refilled from this type's fields on each call.
            if (settingsPanel == null) {
                settingsPanel = buildSettingsPanel_();
            }
            applySettings();
            return settingsPanel;
        }

        /**
         * Assigns every combo that applySettings, createFromSettings, getTypeName and
         * getDescription read.
         */
        public JPanel buildSettingsPanel_() {
            GBLPanel factoryPanel = new GBLPanel();

            factoryPanel.addLabel(labels[13],			34305);
            factoryPanel.addLabel(labels[11],			33793);
            factoryPanel.addLabel(labels[9],							33793);

            // Only the size combo's label is widened, and the size combo carries an extra
            // explanatory label.
            sizeBox = createLabelAndCombo(
                factoryPanel, labels[8],
                labels[12], true
                );
            leftBox = createLabelAndCombo(
                factoryPanel, labels[4],
                null, false
                );
            rightBox = createLabelAndCombo(
                factoryPanel, labels[7],
                null, false
                );
            valueBox = createLabelAndCombo(
                factoryPanel, labels[15],
                null, false
                );
            textBox = createLabelAndCombo(
                factoryPanel, labels[5],
                null, false
                );
            dummyBox = createLabelAndCombo(
                factoryPanel, labels[3],
                null, false
                );
            colorBox = createLabelAndCombo(
                factoryPanel, labels[17],
                null, false
                );
            handlerBox = createLabelAndCombo(
                factoryPanel, labels[10],
                null, false
                );
            handlerBox.addItem(labels[6]);
            // A separate label heads the qualifier, label and category combos.
            factoryPanel.addLabel(labels[1],			33281);
            qualifierBox = createLabelAndCombo(
                factoryPanel, labels[2],
                null, false
                );
            labelBox = createLabelAndCombo(
                factoryPanel, labels[16],
                null, false
                );
            categoryBox = createLabelAndCombo(
                factoryPanel, labels[14],
                null, false
                );

            factoryPanel.addSpacer(97);
            return factoryPanel;
        }

        private void applySettings() {
            // The size combo shows the inherited expression.
            sizeBox.setSelectedItem(expression);
            handlerBox.setSelectedItem(typeOverride);
            leftBox.setSelectedItem(leftLinkExpression);
            rightBox.setSelectedItem(rightLinkExpression);
            valueBox.setSelectedItem(valueExpressions);
            textBox.setSelectedItem(textExpressions);
            dummyBox.setSelectedItem(dummyNodeExpression);
            colorBox.setSelectedItem(colorExpression);
            qualifierBox.setSelectedItem(qualifier);
            labelBox.setSelectedItem(label);
            categoryBox.setSelectedItem(category);
        }

        @Override
        public PresentationType createFromSettings() {
            // setExpression stores the size in the inherited field. The other fields are copied
            // straight from the combos, and the split arrays are recomputed.
            BinaryTreeStructureType newOption = new BinaryTreeStructureType();
            newOption.setExpression((String)sizeBox.getSelectedItem());
            newOption.typeOverride = (String)handlerBox.getSelectedItem();
            newOption.leftLinkExpression = (String)leftBox.getSelectedItem();
            newOption.rightLinkExpression = (String)rightBox.getSelectedItem();
            newOption.valueExpressions = (String)valueBox.getSelectedItem();
            newOption.valueExpression = splitWords(newOption.valueExpressions);
            newOption.textExpressions = (String)textBox.getSelectedItem();
            newOption.textExpression = (newOption.textExpressions == null) ? new String[0] : TextUtil.tokenize(newOption.textExpressions, "");
            newOption.dummyNodeExpression = (String)dummyBox.getSelectedItem();
            newOption.colorExpression = (String)colorBox.getSelectedItem();
            newOption.qualifier = (String)qualifierBox.getSelectedItem();
            newOption.label = (String)labelBox.getSelectedItem();
            newOption.category = (String)categoryBox.getSelectedItem();
            return newOption;
        }

        @Override
        public String getThis() {
            return labels[0];
        }

        @Override
        protected String getTypeName() {
            // Reads the size combo's editor text, which includes typing not yet committed, and
            // returns null before the panel exists.
            if (sizeBox == null) {
                return null;
            }
            return (String)sizeBox.getEditor().getItem();
        }

        @Override
        protected String getDescription() {
            // Reads the category editor's text and maps empty text to null; the settings panel
            // must already be built.
            String fullDescription = (String)categoryBox.getEditor().getItem();
            if (fullDescription.length() == 0) {
                return null;
            }
            return fullDescription;
        }

        @Override
        public PresentationTypeOption getHandler() {
            return binaryTreeHandler;
        }

        private static char[] toXorChars(String clear) {
            char[] idiosyncratic = clear.toCharArray();
            if (idiosyncratic.length == 1) {
                idiosyncratic[0] ^= 'r';
            }
            return idiosyncratic;
        }

        private static String decodeString(char[] idiosyncratic) {
            char[] decipher = idiosyncratic;
            for (int i = 0, len = decipher.length; len > i; i++) {
                decipher[i] ^= ".\017c\024r".charAt(i % 5);
            }
            return new String(decipher).intern();
        }
    }

    /**
     * Pairs a presentation type with an integer confidence, and its ordering puts higher
     * confidence first.
     */
    public static class StructureTypeOption implements Comparable {
        public PresentationType structureType_;
        public int confidence;
        public StructureTypeOption(PresentationType type, int confidence) {
            this.structureType_ = type;
            this.confidence = confidence;
        }

        public int compareTo(StructureTypeOption match) {
            if (confidence == match.confidence) {
                return 0;
            }
            // Returns -1 when this confidence is higher, so an ascending sort yields descending
            // confidence; equal confidences compare as 0.
            return this.confidence > match.confidence ? -1 : 1;
        }

        public int compareTo(Object match) {
            // Raw Comparable entry point: any argument that is not a StructureTypeOption throws
            // ClassCastException.
            return compareTo((StructureTypeOption)match);
        }
    }
}
