package unnamed;

import com.sun.jdi.AbsentInformationException;
import com.sun.jdi.ArrayType;
import com.sun.jdi.ClassNotLoadedException;
import com.sun.jdi.ClassNotPreparedException;
import com.sun.jdi.ClassType;
import com.sun.jdi.InterfaceType;
import com.sun.jdi.LocalVariable;
import com.sun.jdi.NativeMethodException;
import com.sun.jdi.ObjectCollectedException;
import com.sun.jdi.ObjectReference;
import com.sun.jdi.ReferenceType;
import com.sun.jdi.ThreadReference;
import com.sun.jdi.Type;
import com.sun.jdi.TypeComponent;
import com.sun.jdi.VMDisconnectedException;
import com.sun.jdi.VMOutOfMemoryException;
import com.sun.jdi.Value;
import com.sun.jdi.VirtualMachine;
import com.sun.jdi.VoidValue;
import java.awt.Component;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.StringTokenizer;

public class Globals implements
	ViewerHandler, ActionListener, ItemResolver, Dispatcher
{

	private boolean active2;
	int depth;
	String hostName;		// who we are calling

	private ThreadReference currentThread;
	private ThreadReference lastThread;
	VirtualMachine vm;
	EditorCallback controller;
	private String inputLine;
	private String expression;
	private Component outputComponent;

	// Datatables
	private static Map classTable;
	static Map caches;
	/**
	 * classTable maps a MethodKey to recent texts for one parameter; pendingEvents holds its keys
	 * oldest first for eviction.
	 */
	private static LinkedList pendingEvents;
	static LinkedList eventQueueList;
	/**
	 * arrayInitMap and arrayInitQueue pair the same way, keyed by type name and expression index.
	 */
	private static Map arrayInitMap;
	private static LinkedList arrayInitQueue;

	public final static int NONE = 0;
	private static final int EVENT_MASK_BREAKPOINT = 1;
	private static final int DEFAULT_LEVEL = 2;
	int depthLimit = 0;
	private int pendingCount = 0;
	
	private static Map signatureMap;
	private static String[][] helpTopics;

	/**
	 * Lists constructors (mode bit 0x01) or methods of owner for the user to pick; alerts and
	 * returns NONE when nothing can be listed.
	 */
	private int chooseMethod(Object argData, ReferenceType owner, ReferenceType type, Component comp, int mode, String text, List argsFilter) {
		boolean isConstructorMode = (mode & 0x01) != 0;
		if (isConstructorMode) {
			argsFilter = null;
		}
		ReferenceType original = owner;
		try {
			boolean isInterfaceOrAbstract = owner instanceof ReferenceType
				&& owner.isAbstract();
			boolean skipMethod = !isConstructorMode && (!(argData instanceof ObjectReference)
				|| owner instanceof InterfaceType || isInterfaceOrAbstract);
			if (isInterfaceOrAbstract && isConstructorMode) {
				if (owner instanceof InterfaceType) {
					MessageDialog.showAlert(comp, stringTable[222]);
				} else {
					MessageDialog.showAlert(comp, stringTable[224]);
				}
				return NONE;
			}
			// Without a type, the first loaded class named stringTable[78] is used; NONE if none
			// is loaded.
			if (type == null) {
				List list = findClassesByName(stringTable[78]);
				if (list.size() < 1) {
					return NONE;
				}
				type = (ReferenceType) list.get(0);
				argsFilter = null;
			}
			ReferenceType context;
			if (!(owner instanceof ArrayType)) {
				if (isConstructorMode) {
					context = owner;
				} else {
					context = type;
				}
			} else {
				// Constructor requests on an array are displayed directly; method lookups use the
				// class named stringTable[78] instead.
				if (isConstructorMode) {
					return displayItem(type, comp, mode, true);
				} else {
					List list = findClassesByName(stringTable[78]);
					if (list.size() < 1) {
						return NONE;
					}
					context = owner = (ReferenceType) list.get(0);
				}
			}
			if (context == null) {
				MessageDialog.showAlert(comp, stringTable[223]);
				return NONE;
			}
			// This local shadows the static caches field; in this method caches is the TypeEntry
			// list.
			List caches = listTypeEntries(null, original, type, isConstructorMode);
			List bitmask = new ArrayList(caches.size());
			List infoList = new ArrayList(caches.size());
			boolean[] interfaceFlags = new boolean[caches.size()];
			for (int i=0; i < caches.size(); i++) {
				Type entryType = ((TypeEntry) caches.get(i)).type;
				ReferenceType r = entryType instanceof ReferenceType ?
					(ReferenceType) entryType : null;
				List methods;
				if (r == null) {
					methods = new ArrayList();
				} else {
					methods = r.visibleMethods();
				}
				Set set = new HashSet(methods.size());
				bitmask.add(set);
				Set<String> info = new HashSet<String>(methods.size());
				infoList.add(info);
				for (com.sun.jdi.Method ml : (List<com.sun.jdi.Method>) methods) {
					set.add(ml);
					info.add(ml.name() + ml.signature());
				}
				interfaceFlags[i] = entryType instanceof InterfaceType
					|| entryType instanceof ArrayType;
			}
			// Constructors come only from the owner's declared methods; other modes include
			// inherited ones. The HashSet pass drops duplicates but leaves no fixed order.
			List items = isConstructorMode ? owner.methods() : owner.allMethods();
			List uniqueList = new ArrayList();
			Set uniqueSet = new HashSet();
			uniqueSet.addAll(items);
			uniqueList.addAll(uniqueSet);
			items=uniqueList;
			Iterator methodIterator = items.iterator();
			ReferenceType underContext = context;
			ReferenceType frameType = selectedFrameType();
			List alternatives = buildTypeChain((Type) original, (Type) frameType);
			List literals = new ArrayList();
			while (methodIterator.hasNext()) {
				int index = 0;
				com.sun.jdi.Method ml = (com.sun.jdi.Method) methodIterator.next();
				if (ml.isStaticInitializer()) {
					index++;
				} else if (ml.isConstructor() != isConstructorMode) {
					index++;
				} else if (!(!skipMethod || ml.isStatic())) {
					index++;
				}
				if (index > 0) {
					continue;
				}
				List targetItems = null;
				if (signature(ml) != null) {
					targetItems = resolveParameters(argsFilter, underContext, declaringType2(ml));
				}
				boolean[] flags = new boolean[caches.size()];
				for (int i=0; i < caches.size(); i++) {
					boolean skip = false;
					// For interface and array entries, a method declared in the type named by
					// stringTable[78] is also flagged when the entry has no visible method with
					// the same name and signature.
					if (interfaceFlags[i] && declaringTypeName(ml).equals(stringTable[78])) {
						Set info = (Set) infoList.get(i);
						if (!info.contains(ml.name() + ml.signature())) {
							skip = true;
						}
					}
					flags[i] = ((Set) bitmask.get(i)).contains(ml) || skip;
				}
				MethodItem item = new MethodItem(ml, flags, owner, underContext, caches,
					alternatives, targetItems);
				literals.add(item);
			}
			items = literals;
			if (items.size() == 0) {
				if (isConstructorMode) {
					MessageDialog.showAlert(comp, stringTable[221]);
				} else {
					MessageDialog.showAlert(comp, stringTable[220]);
				}
				return NONE;
			}
			String contextName = (context == null ? null : typeName(context));
			String title = isConstructorMode ? contextName
				: text;
			ChoiceOption[] levelChoices = new ChoiceOption[alternatives.size()];
			int startLevel = 0;
			{
				// Preselects the last alternative whose check() holds, else 0.
				for (int i=0; i < alternatives.size(); i++) {
					VariableKey key = (VariableKey) alternatives.get(i);
					levelChoices[i] = new ChoiceOption(key.name, i);
					if (key.check()) {
						startLevel = i;
					}
				}
			}

			ChoiceOption[] entryChoices = new ChoiceOption[caches.size()];
			int startLevel2 = 0;
			{
				// Preselects the last public entry, else 0.
				for (int i=0; i < caches.size(); i++) {
					TypeEntry entry = (TypeEntry) caches.get(i);
					entryChoices[i] = new ChoiceOption(entry.toString(), i);
					if (entry.isPublicFlag()) {
						startLevel2 = i;
					}
				}
			}

			// The VM runs while the list dialog is open and is suspended again when it returns.
			resumeVm();
			// 0: constructors, 1: instance methods, 2: static methods only
			int mode2;
			if (isConstructorMode) {
				mode2 = 0;
			} else if (skipMethod) {
				mode2 = 2;
			} else {
				mode2 = 1;
			}
			controller.showListDialog(items, mode2, this, argData, contextName, comp, title,
				levelChoices, startLevel,
				entryChoices, startLevel2,
				context instanceof InterfaceType);
			suspendVm();
		} catch (ClassNotPreparedException e) {
			MessageDialog.showAlert(comp, stringTable[120] + e.getMessage());
		} catch (ObjectCollectedException e) {
			MessageDialog.showAlert(comp, stringTable[123] + e.getMessage());
		} catch (VMDisconnectedException e) {
			MessageDialog.showAlert(comp, stringTable[119] + e.getMessage());
		} catch (VMOutOfMemoryException e) {
			MessageDialog.showAlert(comp, stringTable[125] + e.getMessage());
		}
		// Only the array constructor branch returns something other than NONE.
		return NONE;
	}

	/**
	 * Prefers generic signature names and local variable names where available.
	 */
	private static MemberInfo buildMemberInfo(com.sun.jdi.Method method, List mask) {
		MemberInfo fo = new MemberInfo(null);
		List argumentNames = method.argumentTypeNames();
		fo.descriptor = method.returnTypeName();
		fo.name = simpleTypeName(method.returnTypeName());
		fo.members = new ParameterImpl[argumentNames.size()];
		List varg = null;
		try {
			varg = method.argumentTypes();
		} catch (ClassNotLoadedException e) {
		}
		List vvargc = null;
		try {
			vvargc = method.arguments();
		} catch (AbsentInformationException e) {
		} catch (NativeMethodException e) {
		}
		List argumentTypes = null;
		List methodParams = null;
		String sig = signature(method);
		if (sig != null) {
			List reflectArguments = new ArrayList();
			methodParams = parseMethodSignature(sig, mask, true, reflectArguments);
			// The parsed list holds the parameters followed by the return type, so two arguments
			// need three entries; otherwise both generic lists are dropped and erased names are
			// used.
			if (methodParams.size() != argumentNames.size() + 1) {
				methodParams = null;
				reflectArguments = null;
			}
			argumentTypes = reflectArguments;
		}
		List dnames = methodParams == null ? argumentNames : methodParams;
		boolean varArgs = method.isVarArgs();
		// Arguments not covered by local variable info. With full debug info this is 0 and every
		// parameter is built in the second loop with its local name; with vvargc null all are
		// built in the first loop.
		int argCount = argumentNames.size() - (vvargc == null ? 0 : vvargc.size());
		int i;
		for (i=0; i < argCount; i++) {
			fo.members[i] = new ParameterImpl((String) dnames.get(i),
				argumentTypes == null ? simpleTypeName((String) dnames.get(i))
					: (String) argumentTypes.get(
					i),
				(String) argumentNames.get(i), null, varg == null ? null : (Type) varg.get(i), varArgs && vvargc == null && i == argCount - 1);
		}
		for (i=0; vvargc != null && i < vvargc.size(); i++) {
			LocalVariable lv = (LocalVariable) vvargc.get(i);
			Type t_var = null;
			try {
				t_var = lv.type();
			} catch (ClassNotLoadedException e) {
			}
			// With argCount > 0, a local variable whose type name differs from the declared
			// argument ends the build with members set to null.
			if (!(argCount <= 0
				|| lv.typeName().equals(
				(String) argumentNames.get(i + argCount)))) {
				fo.members = null;
				return fo;
			}
			fo.members[i + argCount] = new ParameterImpl((String) dnames.get(i + argCount),
				argumentTypes == null ? simpleTypeName((String) dnames.get(i))
					: (String) argumentTypes.get(
					i),
				(String) argumentNames.get(i + argCount), lv.name(), t_var, varArgs && i == vvargc.size() - 1);
		}
		// The last element of each generic list is the return type, replacing the erased names set
		// at the top.
		if (methodParams != null) {
			fo.descriptor = (String) methodParams.get(methodParams.size() - 1);
		}
		if (argumentTypes != null) {
			fo.name = (String) argumentTypes.get(argumentTypes.size() - 1);
		}
		return fo;
	}

	/**
	 * Null when context has no signature info or no type parameters.
	 */
	private static TypeVariable[] typeVariablesOf(ReferenceType context) {
		TypeSignature sig = findTypeInfo(context);
		if (sig == null) {
			return null;
		}
		if (sig.typeParams != null) {
			TypeVariable[] tv = new TypeVariable[sig.typeParams.size()];
			for (int i=0; i < sig.typeParams.size(); i++) {
				tv[i] = (TypeVariable) sig.typeParams.get(i);
			}
			return tv;
		}
		return null;
	}

	public int getDepthLimit() {
		return depthLimit;
	}

	public boolean isIdle() {
		// Idle only when no call is being prepared, running or deferred.
		return depthLimit == 0 && pendingCount == 0;
	}

	private static void addToCache(Map cacheMap, LinkedList orderedList, Object key, String value) {
		// Keeps at most 26 keys. Once more than 25 are tracked, the oldest key is evicted before
		// this call's update, even when the call only refreshes an existing key, which may itself
		// be the one evicted.
		if (orderedList.size() > 25) {
			cacheMap.remove(orderedList.remove());
		}
		List arr = (List) cacheMap.get(key);
		if (arr == null) {
			arr = new ArrayList();
			arr.add(value);
			cacheMap.put(key, arr);
			orderedList.add(key);
		} else {
			// Moves the value to the front, so each list is newest first, has no duplicates and is
			// capped at 10; e.g. [b, a] plus a gives [a, b].
			arr.remove(value);
			arr.add(0, value);
			if (arr.size() > 10) {
				arr.remove(arr.size() - 1);
			}
		}
	}

	public List listEntries(ItemRecord item, int paramIndex) {
		return listEntriesWith(item, paramIndex, null);
	}

	public List findMatches(String text, int position) {
		// Only the text before the first '[' is the key, so all array depths share one history.
		int barIndex = text.indexOf('[');
		if (barIndex >= 0) {
			text = text.substring(0, barIndex);
		}
		ArrayIndexKey keyRequest = new ArrayIndexKey(text, position);
		List categories = new ArrayList();
		List oldKeys = (List) arrayInitMap.get(keyRequest);
		if (oldKeys != null) {
			for (int i=0; i < oldKeys.size() && categories.size() < 10; i++) {
				String path = (String) oldKeys.get(i);
				if (!categories.contains(path)) {
					categories.add(path);
				}
			}
		}
		// The empty string is always offered, giving at most 11 results.
		if (!categories.contains("")) {
			categories.add("");
		}
		return categories;
	}

	public List listEntriesWith(ItemRecord realItem, int paramIndex, String typeName) {
		List result = new ArrayList();
		// Built once on first use: the first string of each helpTopics row is the key, the rest
		// its options.
		if (signatureMap == null) {
			signatureMap = new HashMap();
			for (int i=0; i < helpTopics.length; i++) {
				String[] topics = helpTopics[i];
				String name = topics[0];
				List arr = new ArrayList(topics.length - 1);
				for (int j=1; j < topics.length; j++) {
					arr.add(topics[j]);
				}
				signatureMap.put(name, arr);
			}
		}
		boolean deactivate = true;
		if (realItem != null) {
			// A selected item overrides typeName with its parameter's name at paramIndex.
			typeName = ((MethodItem) realItem).parameters[paramIndex].name;
		}
		List options = (List) signatureMap.get(typeName);
		if (options != null) {
			if (typeName.indexOf('.') < 0) {
				deactivate = false;
			}
			result.addAll(options);
		}

		// stringTable[25] is added unless typeName has options and contains no '.'.
		if (deactivate && !result.contains(stringTable[25])) {
			result.add(stringTable[25]);
		}

		if (realItem != null) {
			com.sun.jdi.Method m = ((MethodItem) realItem).method;
			String n = m.name();
			MethodKey k = new MethodKey(n, m.signature(), declaringTypeName(m),
				paramIndex);
			List arr = (List) classTable.get(k);
			if (arr != null) {
				// The limits count the whole result, so both histories together fill only up to 10
				// entries, and matching root objects up to 25.
				for (int i=0; i < arr.size() && result.size() < 10; i++) {
					String path = (String) arr.get(i);
					if (result.contains(path)) {
						continue;
					}
					result.add(path);
				}
			}
		}
		List arr = (List) caches.get(typeName);
		if (arr != null) {
			for (int i=0; i < arr.size() && result.size() < 10; i++) {
				String path = (String) arr.get(i);
				if (result.contains(path)) {
					continue;
				}
				result.add(path);
			}
		}
		if (controller == null) {
			return result;
		}
		for (int i=0; i < controller.getTotalCount() && result.size() < 25; i++) {
			ValueEditor rf2 = (ValueEditor) controller.getRootObject(i);
			if (rf2 != null) {
				Type t = rf2.valueType();
				if (!(t == null || !typeName(t).equals(typeName))) {
					if (!result.contains(rf2.name)) {
						result.add(rf2.name);
					}
				}
			}
		}
		return result;
	}

	/**
	 * Returns true once the invocation is started or deferred, false after an alert.
	 */
	public boolean saveWithOptions(ItemRecord selectedItem, String[] exprList, String[] args, Object argData, boolean isConstantMode, boolean isAppLevel, String prefix, Component parentWindow, String typeName) {
		if (depthLimit != 0) {
			MessageDialog.showAlert(parentWindow,
				stringTable[183] + (hostName != null ? stringTable[168] + hostName + "]" : ""));
			return false;
		} else if (MainFrame.isFeatureEnabled()) {
			MessageDialog.showAlert(parentWindow,
				stringTable[177]);
			return false;
		}
		MethodItem mli = (MethodItem) selectedItem;
		com.sun.jdi.Method method = mli.method;
		StringBuffer buffer = new StringBuffer();

		if (method.isConstructor()) {
			buffer.append(stringTable[77]);
			buffer.append(mli.getTypeName());
		}
		if (!method.isConstructor()) {
			buffer.append(typeName);
			buffer.append(".");
			buffer.append(method.name());
		}
		buffer.append(
			"(");
		// depthLimit is 1 while arguments are prepared, 2 once the invoker thread starts, 0 when
		// idle. Every early return resets it and hostName, or later calls are refused by the check
		// above.
		depthLimit = 1;
		hostName = buffer + stringTable[179];
		MainFrame.getInstance().flushPending();
		try {
			if (isConstantMode && method.isAbstract()) {
				MessageDialog.showAlert(parentWindow,
					stringTable[174]);
				depthLimit = 0;
				hostName = null;
				return false;
			} else if (isConstantMode && declaringType2(method) instanceof InterfaceType) {
				MessageDialog.showAlert(parentWindow,
					stringTable[173]);
				depthLimit = 0;
				hostName = null;
				return false;
			}
			String argCat = method.name();
			String thisKey = method.signature();
			String imKey = declaringTypeName(method);
			// Only for instance calls on a real object: if its runtime class is a ClassType other
			// than the declaring type, that class's concrete method with the same name and
			// signature is used.
			if (!(isConstantMode || !(argData instanceof ObjectReference))) {
				try {
					ReferenceType rt2;
					rt2 = ((ObjectReference) argData).referenceType();
					if (!(!(rt2 instanceof ClassType) || rt2.equals(declaringType2(method)))) {
						method = ((ClassType) rt2).concreteMethodByName(argCat, thisKey);
						if (method == null) {
							MessageDialog.showAlert(parentWindow,
								stringTable[181]);
							depthLimit = 0;
							hostName = null;
							return false;
						}
					}
				} catch (ClassNotPreparedException e) {
					MessageDialog.showAlert(parentWindow, stringTable[182]);
					depthLimit = 0;
					hostName = null;
					return false;
				} catch (ObjectCollectedException e2) {
					MessageDialog.showAlert(parentWindow, stringTable[178]);
					depthLimit = 0;
					hostName = null;
					return false;
				}
			}
			StackFrameInfo2 jframe = getSelectedFrame();
			if (jframe == null) {
				String msg;
				if (currentThread != null) {
					msg = stringTable[172];
				} else if (!hasSelection3()) {
					msg = stringTable[169];
				} else {
					msg = stringTable[184];
				}
				MessageDialog.showAlert(parentWindow, msg);
				depthLimit = 0;
				hostName = null;
				return false;
			}
			String functionPtr = reportInvalidThread(vm, jframe.getThread());
			if (functionPtr != null) {
				MessageDialog.showAlert(parentWindow,
					stringTable[170] + functionPtr + ".");
				depthLimit = 0;
				hostName = null;
				return false;
			}
			List argumentTypeNames = method.argumentTypeNames();
			List arguments = null;
			// argumentTypes throws while a parameter class is unloaded; each non-primitive type is
			// loaded through the frame's thread and the lookup is tried once more.
			try {
				arguments = method.argumentTypes();
			} catch (ClassNotLoadedException e1) {
				for (int i = 0; i < argumentTypeNames.size(); i++) {
					String typeName2 = (String) argumentTypeNames.get(i);
					if (!getPrimitiveSignatures().containsKey(typeName2)) {
						findClassByName(typeName2, jframe.getThread());
					}
				}
				try {
					arguments = method.argumentTypes();
				} catch (ClassNotLoadedException e) {
					MessageDialog.showAlert(parentWindow,
						stringTable[46] + e.className() + stringTable[20]);
					depthLimit = 0;
					hostName = null;
					return false;
				}
			}
			// The argument count must match the method's parameter count.
			if (args.length != arguments.size()) {
				MessageDialog.showAlert(parentWindow,
					stringTable[176]);
				depthLimit = 0;
				hostName = null;
				return false;
			}
			active2 = true;
			List argumentValues = new ArrayList();
			for (int i = 0; i < args.length; i++) {
				Type type = (Type) arguments.get(i);
				TypedValue tv;
				tv = JdiHelper.evaluateExpression(null, args[i], jframe, vm, this, type, 3, null, null);
				Value value = tv.value;
				// A WrappedValue carries an evaluation failure; its text is shown and the call is
				// abandoned.
				if (value instanceof WrappedValue) {
					MessageDialog.showAlert(parentWindow,
						stringTable[167] + (i + 1) + stringTable[175]
							+ value.toString());
					depthLimit = 0;
					hostName = null;
					return false;
				} else {
					argumentValues.add(value);
				}
				String path = (String) argumentTypeNames.get(i);
				if (i > 0) {
					buffer.append(stringTable[26]);
				}
				if ((tv.slot & 1) != 0) {
					buffer.append(stringTable[77]);
					buffer.append(path);
					buffer.append(stringTable[180]);
					buffer.append(args[i]);
					buffer.append("}");
				} else {
					buffer.append(args[i]);
				}
				MethodKey k = new MethodKey(argCat, thisKey, imKey, i);
				// Argument texts are remembered per method parameter and per type; listEntriesWith
				// offers them back.
				addToCache(classTable, pendingEvents, k, args[i]);
				addToCache(caches, eventQueueList, path, args[i]);
			}
			if (args.length > 0) {
				controller.fireListeners();
			}

			buffer.append(")");
			if (isConstantMode) {
				buffer.append(stringTable[171]);
			}
			String errorString;
			// validateExpressions rewrites exprList in place, so the cached texts below are the
			// normalized forms.
			if (exprList != null && exprList.length > 0) {
				errorString = validateExpressions(exprList);
				if (errorString != null) {
					MessageDialog.showAlert(parentWindow, errorString);
					depthLimit = 0;
					hostName = null;
					return false;
				}
				for (int i = 0; i < exprList.length; i++) {
					ArrayIndexKey key = new ArrayIndexKey(((MethodItem) selectedItem).getTypeName(),
						i);
					addToCache(arrayInitMap, arrayInitQueue, key, exprList[i]);
				}
			}

			// Deferred calls set pendingCount to 2 and depthLimit to 0; if startInvocationDeferred
			// returns false the call falls through to an immediate invocation.
			if (!isConstantMode && MainFrame.getInstance().isInvocationDeferred() && pendingCount == 0 && currentThread != null) {
				depthLimit = 0;
				pendingCount = 2;
				inputLine = buffer.toString();
				expression = prefix;
				outputComponent = parentWindow;
				if (startInvocationDeferred(argData, method, arguments, argumentValues, isConstantMode, isAppLevel,
					exprList)) {
					return true;
				}
			}

			depthLimit = 2;
			hostName = buffer.toString();

			ThreadReference thread2 = null;
			thread2 = jframe.getThread();

			MethodInvoker rt = new MethodInvoker(this,
				argData,
				thread2,
				method,
				arguments,
				argumentValues,
				isAppLevel,
				parentWindow,
				prefix,
				isConstantMode,
				buffer.toString(), exprList);

			// Joining for at most 100 ms lets a fast call finish first, but true is returned
			// whether or not it completed.
			Thread thread = new Thread(rt);
			thread.start();
			try {
				thread.join(100);
				return true;
			} catch (InterruptedException e) {
				return true;
			}
		} catch (VMDisconnectedException e2) {
			MessageDialog.showAlert(parentWindow,
				stringTable[150]);
			depthLimit = 0;
			hostName = null;
			return false;
		} catch (VMOutOfMemoryException e) {
			MessageDialog.showAlert(parentWindow,
				stringTable[145]);
			depthLimit = 0;
			hostName = null;
			return false;
		}
	}

	private String validateExpressions(String[] exprList) {
		// Type lookups need the VM suspended; if suspension fails nothing is checked or rewritten.
		if (!suspendVm()) {
			String errorString = stringTable[139];
			return errorString;
		}

		String validationError = resolveExpressions(exprList);
		resumeVm();
		return validationError;
	}

	private String resolveExpressions(String[] exprList) {
		for (int i=0; i < exprList.length; i++) {
			String phrase = exprList[i];
			StringTokenizer tk = new StringTokenizer(phrase);
			int n = tk.countTokens();
			// An entry is one token, a type, or three: "?", stringTable[17] or stringTable[18],
			// then a type. The first bad entry returns its message; earlier entries stay
			// rewritten.
			if (n != 1 && n != 3) {
				return stringTable[23] + (i + 1) +
					stringTable[21]
					+ stringTable[22]
					+ stringTable[19];
			} else {
				String nn = "";
				if (n == 3) {
					String token1 = tk.nextToken();
					String token2 = tk.nextToken();
					if (!token1.equals("?") || !token2.equals(stringTable[17]) && !token2.equals(stringTable[18])) {
						return stringTable[23] + (i + 1) +
							stringTable[21]
							+ stringTable[22]
							+ stringTable[19];
					}
					nn = nn + token1 + " " + token2 + " ";
				}
				String s_type = tk.nextToken();
				String replaced = s_type;
				String s_type2 = s_type;
				// Type arguments after '<' are ignored for the lookup but kept in the stored text.
				int dotIndex = s_type2.indexOf('<');
				if (dotIndex < 0) {
					s_type2 = s_type;
				} else {
					s_type2 = s_type.substring(0, dotIndex);
				}
				// A type not found as written is retried with the stringTable[16] prefix, which is
				// then kept.
				if (checkTypeExists(s_type2, false) == null) {
					if (checkTypeExists(stringTable[16] + s_type2, false) == null) {
						return stringTable[23] + (i + 1) +
							stringTable[24]
							+ s_type2 + stringTable[20];
					}
					replaced = stringTable[16] + replaced;
				}
				// Tokens are stored single-spaced; e.g. "  Foo<T>" becomes "Foo<T>".
				exprList[i] = nn + replaced;
			}
		}
		return null;
	}

	private static String formatTypeArguments(String typeName, String[] parts) {
		String s2 = null;
		// Array brackets move after the type arguments: "Foo[][]" with parts {A, B} gives "|Foo<A"
		// + stringTable[26] + "B>[][]".
		int bracketIndex = typeName.indexOf('[');
		if (bracketIndex >= 0) {
			s2 = typeName.substring(bracketIndex);
			typeName = typeName.substring(0, bracketIndex);
		}
		StringBuffer sb = new StringBuffer("|" + typeName + "<");
		for (int j=0; j < parts.length; j++) {
			if (j > 0) {
				sb.append(stringTable[26]);
			}
			sb.append(parts[j]);
		}
		sb.append(">");
		if (s2 != null) {
			sb.append(s2);
		}
		String thisName = sb.toString();
		return thisName;
	}

	private boolean evaluateAndShow(String expr, Component parentWindow) {
		try {
			StackFrameInfo2 jframe = getSelectedFrame();
			if (jframe == null) {
				MessageDialog.showAlert(parentWindow, stringTable[149]);
				return false;
			}
			String error = reportInvalidThread(vm, jframe.getThread());
			if (error != null) {
				MessageDialog.showAlert(parentWindow,
					stringTable[151] + error + ".");
				return false;
			}
			TypedValue tv;
			tv = JdiHelper.evaluateExpression(null, expr, jframe, vm, this, null,
				3, null, null);
			Value value = tv.value;
			// A WrappedValue without a reference is an error; with one, the object is shown and
			// false is returned. Only void and plain values reach the true return.
			if (value instanceof WrappedValue) {
				ObjectReference rf = ((WrappedValue) value).getReference();
				if (rf == null) {
					MessageDialog.showAlert(
						parentWindow,
						stringTable[148] + value);
					return false;
				} else {
					ValueEditor rootValue = new ValueEditor(this, rf);
					showValueEditor(rootValue, parentWindow, null,
						true, stringTable[146], null, null);
					return false;
				}
			} else if (value instanceof VoidValue) {
				MessageDialog2.showMessage(parentWindow,
					stringTable[147],
					stringTable[144]);
			} else {
				ValueEditor rootValue = new ValueEditor(this, value);
				if (tv.label != null) {
					rootValue.label = tv.label;
				}
				showValueEditor(rootValue, parentWindow, null, true,
					stringTable[147], null, null);
			}
			depth = 6;
			return true;
		} catch (VMDisconnectedException e) {
			MessageDialog.showAlert(parentWindow, stringTable[150]);
			return false;
		} catch (VMOutOfMemoryException e2) {
			MessageDialog.showAlert(parentWindow, stringTable[145]);
			return false;
		}
	}

	private int displayItem(Object selectedItem, Component parentWindow, int level, boolean isNew) {
		if (depthLimit != 0) {
			showError(parentWindow);
			return NONE;
		}
		int oldDepthLimit;
		// ValueTreeNode entries are displayed through their computed type; anything else is cast
		// to String.
		if (selectedItem instanceof ValueTreeNode) {
			oldDepthLimit = displayItem(((ValueTreeNode) selectedItem).computeType(), parentWindow, level, isNew);
		} else {
			oldDepthLimit = evaluateAndDisplay(
				(String) selectedItem,
				parentWindow,
				level);
		}
		if (oldDepthLimit == NONE && controller != null) {
			controller.resumeIfIdle();
		}
		return oldDepthLimit;
	}
}
