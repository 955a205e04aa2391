package unnamed;
import com.sun.jdi.ArrayReference;
import com.sun.jdi.ArrayType;
import com.sun.jdi.BooleanValue;
import com.sun.jdi.CharValue;
import com.sun.jdi.ClassNotPreparedException;
import com.sun.jdi.ClassObjectReference;
import com.sun.jdi.ClassType;
import com.sun.jdi.Field;
import com.sun.jdi.InterfaceType;
import com.sun.jdi.LocalVariable;
import com.sun.jdi.LongValue;
import com.sun.jdi.ObjectCollectedException;
import com.sun.jdi.ObjectReference;
import com.sun.jdi.PrimitiveType;
import com.sun.jdi.PrimitiveValue;
import com.sun.jdi.ReferenceType;
import com.sun.jdi.StringReference;
import com.sun.jdi.ThreadReference;
import com.sun.jdi.Type;
import com.sun.jdi.TypeComponent;
import com.sun.jdi.VMDisconnectedException;
import com.sun.jdi.VMOutOfMemoryException;
import com.sun.jdi.Value;
import com.sun.jdi.VirtualMachine;
import com.sun.jdi.request.EventRequestManager;
import java.awt.Component;
import java.awt.event.ActionListener;
import java.io.File;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import solsavo.Viewer;

// Debugger support: method invocation in the target VM, thread-state checks,
// generic signature parsing and the small decoding helpers.
public class Globals implements ViewerHandler, ActionListener, ItemResolver, Dispatcher {
	private static boolean debugMode;
	VirtualMachine vm;
	EventRequestManager requestManager;
	EvaluationListener evaluationListener;
	Map threadRecords = new HashMap<>();
	public static final int DEFAULT_STATE = 0;
	private boolean active;
	private ThreadReference invocationThread;
	private static final int DEFAULT_LIMIT = 16;
	private static Method cachedMethod;
	private boolean listening;
	private List pendingCommands = new ArrayList<>();
	private int hasTargetArguments = 0;
	private String targetArguments;
	private String expression;
	private Component outputComponent;
	private static Map classLoaderMap;
	private static long nextInvocationId;
	private Map invocations;
	private static Map hookMap;
	private Map listenerMap;

	/**
	 * Ids come from a static counter, so they are unique across all instances. The map is created
	 * on first use.
	 */
	private long registerInvocation(boolean quiet, String[] names) {
		long id = nextInvocationId++;
		if (invocations == null) {
			invocations = new HashMap<>();
		}
		invocations.put(id, new InvocationInfo(quiet, names));
		return id;
	}

	private InvocationInfo findInvocation(long id) {
		if (invocations == null) {
			return null;
		}
		return (InvocationInfo) invocations.get(id);
	}

	// Stores the call description in the helper class of the target VM and resumes the invocation thread.
	private boolean startInvocation(Object target, com.sun.jdi.Method method, List argumentTypes, List argumentValues,
			boolean nonVirtual, boolean quiet, String[] names) {
		try {
			ClassType invoker = (ClassType) findClassesByName(stringTable[114]).get(0);
			long id = registerInvocation(quiet, names);
			invoker.setValue(invoker.fieldByName(stringTable[121]), vm.mirrorOf(id));
			invoker.setValue(invoker.fieldByName(stringTable[132]), vm.mirrorOf(declaringTypeName(method)));
			if (!method.isConstructor()) {
				invoker.setValue(invoker.fieldByName(stringTable[134]), vm.mirrorOf(method.name()));
			}
			Field targetField = invoker.fieldByName(stringTable[136]);
			if (target instanceof ObjectReference) {
				invoker.setValue(targetField, (ObjectReference) target);
			} else {
				invoker.setValue(targetField, null);
			}
			// The argument count comes from the method, so argumentTypes and argumentValues must
			// hold at least that many entries.
			int size = method.argumentTypeNames().size();
			ArrayType stringArrayType = (ArrayType) findClassesByName(stringTable[135]).get(0);
			ArrayReference typeNames = stringArrayType.newInstance(size);
			for (int i = 0; i < size; i++) {
				Type argumentType = (Type) argumentTypes.get(i);
				// Primitive types are passed as "-" plus their JVM signature. For example, int
				// becomes "-I". Array types use their signature with '/' replaced by '.', and
				// other types use their name.
				if (argumentType instanceof PrimitiveType) {
					typeNames.setValue(i, vm.mirrorOf("-" + argumentType.signature()));
				} else if (argumentType instanceof ArrayType) {
					typeNames.setValue(i, vm.mirrorOf(argumentType.signature().replace('/', '.')));
				} else {
					typeNames.setValue(i, vm.mirrorOf(typeName(argumentType)));
				}
			}
			invoker.setValue(invoker.fieldByName(stringTable[133]), typeNames);
			ArrayReference values = stringArrayType.newInstance(size);
			for (int i = 0; i < size; i++) {
				Value value = (Value) argumentValues.get(i);
				// Object arguments are passed as references. Primitive values are passed as their
				// toString text, so the receiving side must parse them back from that text.
				if (value instanceof ObjectReference) {
					values.setValue(i, value);
				} else {
					values.setValue(i, vm.mirrorOf(value.toString()));
				}
			}
			invoker.setValue(invoker.fieldByName(stringTable[137]), values);
		} catch (Throwable e) {
			return false;
		}
		try {
			invocationThread.resume();
		} catch (ObjectCollectedException e) {
			return false;
		} catch (VMDisconnectedException e) {
			return false;
		} catch (VMOutOfMemoryException e) {
			return false;
		}
		// The thread was resumed, so the tracked suspend count drops by one to stay in step with
		// the VM.
		ThreadRecord record = (ThreadRecord) threadRecords.get(invocationThread);
		if (record != null) {
			record.suspendCount--;
		}
		return true;
	}

	/**
	 * Reads the outcome of the last invocation back from the helper class. A failure text takes
	 * precedence over any result. Quiet invocations show nothing.
	 */
	private void showInvocationResult() {
		if (expression != null && evaluationListener != null) {
			evaluationListener.evaluationFinished(expression);
		}
		String error = null;
		try {
			ClassType invoker = (ClassType) findClassesByName(stringTable[114]).get(0);
			StringReference failure = (StringReference) invoker.getValue(invoker.fieldByName(stringTable[131]));
			if (failure != null) {
				failure.value();
				InfoDialog.show(outputComponent, stringTable[129] + targetArguments + stringTable[118] + failure);
			} else {
				// The id is read back from the target VM. An unknown id is treated as not quiet
				// and has no names.
				InvocationInfo info = findInvocation(((LongValue) invoker.getValue(invoker.fieldByName(stringTable[121]))).value());
				if (info == null || !info.quiet) {
					// The primary result field is tried first, then the secondary field. The
					// failed flag is consulted only when both are null.
					Value result = invoker.getValue(invoker.fieldByName(stringTable[122]));
					boolean primary = result != null;
					if (result == null) {
						result = invoker.getValue(invoker.fieldByName(stringTable[115]));
					}
					boolean failed = false;
					if (result == null) {
						failed = ((BooleanValue) invoker.getValue(invoker.fieldByName(stringTable[128]))).value();
					}
					if (result != null) {
						StringReference fieldName = (StringReference) invoker.getValue(invoker.fieldByName(stringTable[130]));
						// When a field name is supplied, the displayed value is taken from that
						// field instead.
						if (fieldName != null) {
							result = invoker.getValue(invoker.fieldByName(fieldName.value()));
						}
					}
					if (failed) {
						ErrorDialog.show(outputComponent, stringTable[75] + targetArguments, stringTable[124]);
					} else {
						ResultValueEditor editor = new ResultValueEditor(this, result, info == null ? null : info.names);
						ClassObjectReference resultClass = (ClassObjectReference) invoker.getValue(invoker.fieldByName(stringTable[127]));
						if (resultClass != null) {
							editor.resultType = getReflectedType(resultClass);
						}
						// A non-empty expression is shown as the title only for a secondary
						// result. Otherwise the title depends on which field held the result.
						if (expression != null && expression.length() > 0 && !primary) {
							showEditor(editor, outputComponent, expression, false, null, null, null);
						} else {
							showEditor(editor, outputComponent, null, true,
									primary ? stringTable[117] + targetArguments : stringTable[75] + targetArguments, null, null);
						}
					}
				}
			}
		} catch (ClassNotPreparedException e) {
			error = stringTable[120] + e.getMessage();
		} catch (ObjectCollectedException e) {
			error = stringTable[123] + e.getMessage();
		} catch (VMDisconnectedException e) {
			error = stringTable[119] + e.getMessage();
		} catch (VMOutOfMemoryException e) {
			error = stringTable[125] + e.getMessage();
		}
		if (error != null) {
			ErrorDialog.show(outputComponent, stringTable[116], stringTable[126] + targetArguments + "\n" + error);
		}
	}

		private void resetState() {
		this.hasTargetArguments = 0;
		this.targetArguments = null;
		this.expression = null;
		this.outputComponent = null;
	}

		public boolean isReady() {
		return this.active;
	}

		public String reportInvalidThread(VirtualMachine context, ThreadReference thread) {
		String error = findThreadProblem(context, thread);
		if (error != null) {
			System.out.println(error);
			Thread.dumpStack();
		}
		return error;
	}

		/**
		 * Returns null only when this thread has a non-zero tracked suspend count and no other
		 * thread reports a non-zero suspend count. Disconnection and out-of-memory also yield
		 * null.
		 */
		public String findThreadProblem(VirtualMachine context, ThreadReference thread) {
		if (getTrackedSuspendCount(thread) == 0) {
			return stringTable[141];
		} else {
			try {
				Iterator iter = context.allThreads().iterator();
				while (iter.hasNext()) {
					ThreadReference other = (ThreadReference) iter.next();
					if (other.equals(thread)) {
						continue;
					}
					if (getSuspendCount(other) != 0) {
						return stringTable[140];
					}
				}
				return null;
			}
			catch (VMDisconnectedException e) {
				return null;
			}
			catch (VMOutOfMemoryException e) {
				return null;
			}
		}
	}

		public String getThreadError(ThreadReference thread) {
		String error = reportInvalidThread(thread.virtualMachine(), thread);
		if (error != null) {
			return error;
		} else if (this.getStatus() == 2) {
			return stringTable[12];
		} else {
			return null;
		}
	}

		/**
		 * Returns false only for a disconnected VM. Every other error counts as handled.
		 */
		public boolean handleError(Throwable e) {
		if (e instanceof VMDisconnectedException) {
			return false;
		} else {
			return true;
		}
	}

		/**
		 * These wrappers turn collected, disconnected and out-of-memory failures into null, or
		 * false for isEnumType.
		 */
		private static String typeSignature(ReferenceType reftype) {
		try {
			return reftype.genericSignature();
		}
		catch (ObjectCollectedException e) {
			return null;
		}
		catch (VMDisconnectedException e) {
			return null;
		}
		catch (VMOutOfMemoryException e) {
			return null;
		}
	}

		private static String variableSignature(LocalVariable variable) {
		try {
			return variable.genericSignature();
		}
		catch (ObjectCollectedException e) {
			return null;
		}
		catch (VMDisconnectedException e) {
			return null;
		}
		catch (VMOutOfMemoryException e) {
			return null;
		}
	}

		private static String componentSignature(TypeComponent component) {
		try {
			return component.genericSignature();
		}
		catch (ObjectCollectedException e) {
			return null;
		}
		catch (VMDisconnectedException e) {
			return null;
		}
		catch (VMOutOfMemoryException e) {
			return null;
		}
	}

		private static boolean isEnumType(ClassType klass) {
		try {
			return klass.isEnum();
		}
		catch (ObjectCollectedException e) {
			return false;
		}
		catch (VMDisconnectedException e) {
			return false;
		}
		catch (VMOutOfMemoryException e) {
			return false;
		}
	}

		/**
		 * Returns the type arguments of the last section of a class type signature. A section
		 * followed by '.' is an inner class, so scanning continues past it. Null means the text is
		 * malformed or has no '<'. For example, "Ljava/util/List<Ljava/lang/String;>;" yields one
		 * entry.
		 */
		private static List parseTypeArguments(String signature, List scope) {
		if (signature == null) {
			return null;
		}
		int len = signature.length();
		int start = 0;
		while (true) {
			int idx = signature.indexOf('<', start);
			if (idx < 0) {
				return null;
			}
			start = idx + 1;
			List result = new ArrayList();
			while (start < len) {
				if (signature.charAt(start) == '>') {
					break;
				}
				StringBuffer b = new StringBuffer();
				start = SignatureFormatter.parseType(signature, start, len, null, b, null, false, scope, 0);
				result.add(b.toString());
			}
			if (start >= len || signature.charAt(start) != '>') {
				return null;
			}
			if (++start >= len) {
				return null;
			}
			if (signature.charAt(start) == ';') {
				return result;
			}
			if (signature.charAt(start) != '.') {
				return null;
			}
		}
	}

		/**
		 * Returns parameter types followed by the return type as the last entry.
		 * paramTypeSignatures receives the matching basic types in the same order. The method's
		 * own type parameters are placed before the outer ones.
		 */
		private static List parseMethodSignature(String signature, List typeParams, boolean varArgs, List paramTypeSignatures) {
		List result = new ArrayList();
		int i = 0;
		int len = signature.length();
		if (signature.charAt(i) == '<') {
			TypeArgsResult targs = SignatureFormatter.parseTypeArgs(signature, i);
			if (targs == null)
			{ return result; }
			i = targs.getIndex();
			if (typeParams == null) {
				typeParams = targs.getItems();
			} else {
				List saveTypeParams = typeParams;
				typeParams = new ArrayList(targs.getItems());
				typeParams.addAll(saveTypeParams);
			}
		}
		if (signature.charAt(i) == '(') {
			i++;
			while (i < len) {
				if (signature.charAt(i) == ')')
				{ break; }
				StringBuffer b = new StringBuffer();
				StringBuffer basicType = new StringBuffer();
				i = SignatureFormatter.parseType(signature, i, len, null, b, basicType, false, typeParams,
						varArgs ? 1 : 0);
				result.add(b.toString());
				paramTypeSignatures.add(basicType.toString());
			}
			i++;
			if (i >= len)
			{ return result; }
			StringBuffer b = new StringBuffer();
			StringBuffer basicType = new StringBuffer();
			SignatureFormatter.parseType(signature, i, len, null, b, basicType, false, typeParams,
					varArgs ? 1 : 0);
			result.add(b.toString());
			paramTypeSignatures.add(basicType.toString());
		}
		return result;
	}

		/**
		 * Only successful parses are cached. The cache is static, so every instance shares it.
		 */
		private static TypeSignature findTypeInfo(ReferenceType type) {
		if (type == null) {
			return null;
		}
		if (hookMap != null) {
			TypeSignature cached = (TypeSignature) hookMap.get(type);
			if (cached != null) {
				return cached;
			}
		}
		String signature = typeSignature(type);
		if (signature == null) {
			return null;
		}
		TypeSignature result = TypeSignature.parse(signature);
		if (result != null) {
			if (hookMap == null) {
				hookMap = new HashMap();
			}
			hookMap.put(type, result);
		}
		return result;
	}

		/**
		 * Null results are cached too. containsKey tells a cached null apart from a missing entry.
		 */
		public List resolveParameters(List typeArguments, ReferenceType klass, ReferenceType declaringType) {
		ReferenceKey key = new ReferenceKey(typeArguments, klass, declaringType);
		if (listenerMap == null) {
			listenerMap = new HashMap();
		}
		List result = (List) listenerMap.get(key);
		if (result != null || listenerMap.containsKey(key)) {
			return result;
		}
		result = resolveParametersUncached(typeArguments, klass, declaringType);
		listenerMap.put(key, result);
		return result;
	}

		/**
		 * Walks from klass up to the declaring type. At each step the subtype's arguments for the
		 * next supertype are rewritten with the current arguments. Any failure falls back to the
		 * declared type parameters.
		 */
		public static List resolveParametersUncached(List typeArguments, ReferenceType klass, ReferenceType declaringType) {
		TypeSignature myTypeInfo = findTypeInfo(declaringType == null ? klass : declaringType);
		if (myTypeInfo == null) {
			return null;
		}
		ReferenceType[] path = findInheritancePath(klass, declaringType);
		if (path == null) {
			return myTypeInfo.typeParams;
		}
		for (int i = 0; i < path.length; i++) {
			String typeName = typeName((Type) path[i]);
			if (typeName == null) {
				return myTypeInfo.typeParams;
			}
			TypeSignature pathTypeInfo = findTypeInfo(klass);
			List pathTypeArguments = pathTypeInfo == null ? null : pathTypeInfo.findTypeArguments(typeName);
			List newArguments = null;
			if (pathTypeArguments != null) {
				newArguments = new ArrayList(pathTypeArguments.size());
				for (int j = 0; j < pathTypeArguments.size(); j++) {
					String sig = substituteTypeVars((String) pathTypeArguments.get(j), typeArguments);
					if (sig == null) {
						return myTypeInfo.typeParams;
					}
					newArguments.add(sig);
				}
			}
			typeArguments = newArguments;
			klass = path[i];
		}
		if (typeArguments == null || typeArguments.size() != myTypeInfo.typeParams.size()) {
			return myTypeInfo.typeParams;
		}
		List result = new ArrayList(typeArguments.size());
		for (int i = 0; i < typeArguments.size(); i++) {
			String name = ((TypeVariable) myTypeInfo.typeParams.get(i)).getName();
			result.add(new TypeVariable(name, (String) typeArguments.get(i), ""));
		}
		return result;
	}

		/**
		 * An empty path means klass itself declares the parameters. Null means no path exists,
		 * since an interface never leads to a class.
		 */
		private static ReferenceType[] findInheritancePath(ReferenceType curType, ReferenceType descendantsType) {
		if (descendantsType == null || safeEquals((Object) descendantsType, (Object) curType)) {
			return new ReferenceType[0];
		}
		if ((curType instanceof InterfaceType) && (descendantsType instanceof ClassType)) {
			return null;
		}
		return searchInheritancePath(curType, descendantsType, 0);
	}

		/**
		 * Depth-first search. Superinterfaces of a class are searched only when looking for an
		 * interface. The array is sized when the target is found, and each level fills its own
		 * slot while unwinding. For example, with A extends B extends C, searching from A for C
		 * gives [B, C].
		 */
		private static ReferenceType[] searchInheritancePath(ReferenceType supertype, ReferenceType subtype, int level) {
		List superclassList = null;
		if (supertype instanceof ClassType) {
			superclassList = new ArrayList();
			if (subtype instanceof InterfaceType) {
				superclassList.addAll(getInterfaces((ClassType) supertype));
			}
			ClassType superclass = getSuperclass((ClassType) supertype);
			if (superclass != null) {
				superclassList.add(superclass);
			}
		} else if (supertype instanceof InterfaceType) {
			superclassList = getSuperinterfaces((InterfaceType) supertype);
			if (superclassList == null) {
				return null;
			}
		} else {
			return null;
		}
		for (int i = 0; i < superclassList.size(); i++) {
			ReferenceType type = (ReferenceType) superclassList.get(i);
			ReferenceType[] path = null;
			if (safeEquals((Object) type, (Object) subtype)) {
				path = new ReferenceType[level + 1];
			} else {
				path = searchInheritancePath(type, subtype, level + 1);
			}
			if (path != null) {
				path[level] = type;
				return path;
			}
		}
		return null;
	}

		/**
		 * Type variables are encoded as a '\0' character followed by 'a' plus the argument index.
		 * For example, "\0a" with arguments ["X"] becomes "X". A truncated marker, an index out of
		 * range, or null arguments gives null.
		 */
		private static String substituteTypeVars(String sig, List typeArgs) {
		StringBuffer bb = new StringBuffer(sig.length());
		int last = 0;
		int varStart;
		while ((varStart = sig.indexOf(0, last)) >= 0) {
			bb.append(sig.substring(last, varStart));
			if (varStart + 1 >= sig.length())
			{ return null; }
			int varIndex = sig.charAt(varStart + 1) - 'a';
			if (typeArgs == null || varIndex < 0 || varIndex >= typeArgs.size())
			{ return null; }
			bb.append((String) typeArgs.get(varIndex));
			last = varStart + 2; // skip the \000 n marker during replacement
		}
		if (last < sig.length()) {
			bb.append(sig.substring(last, sig.length()));
		}
		return bb.toString();
	}

		public static boolean hasAccessPrefix(String value) {
		return value.startsWith(Globals.stringTable[10]) || value.startsWith(Globals.stringTable[11]) || value.startsWith(Globals.stringTable[9]) || value.startsWith(Globals.stringTable[8]) || value.startsWith(Globals.stringTable[7]);
	}

		public boolean isBusy() {
		return MainFrame.getInstance().isSessionActive();
	}

		public void showError(String target, Component comp) {
		HelpLauncher.openLocation(target, true, comp);
	}

		private static File getCacheDirectory() {
		File base = MainFrame.getBaseDirectory();
		String rel = MainFrame.getSubdirectory();
		if ((rel == null) || (rel.length() == 0)) {
			return base;
		} else {
			return new File(base, rel);
		}
	}

		/**
		 * "[" loses its first character. "|" with the matching suffix loses its last two
		 * characters. Anything else gives null.
		 */
		static String stripPrefix(String value) {
		if (value == null) {
			return null;
		}
		if (value.startsWith("[")) {
			return value.substring(1);
		}
		if (value.startsWith("|") && value.endsWith(Globals.stringTable[79])) {
			return value.substring(0, value.length() - 2);
		}
		return null;
	}

		public void attachViewer(Viewer viewer) {
		}

		public void detachViewer(Viewer viewer) {
	}

		/**
		 * Drops this viewer's pending requests and its class loader entry.
		 */
		public void initViewer(Viewer viewer) {
		removeViewerRequests(viewer);
		if (classLoaderMap != null) {
			classLoaderMap.remove(viewer);
		}
	}

		private void removeViewerRequests(Viewer viewer) {
		if (this.pendingCommands == null) {
			return;
		}
		// Iterates backwards so that removals do not shift entries that are still to be visited.
		for (int i = this.pendingCommands.size() - 1; i >= 0; i--) {
			ViewerSlot item = (ViewerSlot) this.pendingCommands.get(i);
			if (item.viewer == viewer) {
				this.pendingCommands.remove(item);
			}
		}
	}

		/**
		 * Keeps the entries but sets their left count to zero.
		 */
		private void resetViewerRequests(Viewer viewer) {
		if (this.pendingCommands == null) {
			return;
		}
		for (int i = this.pendingCommands.size() - 1; i >= 0; i--) {
			ViewerSlot item = (ViewerSlot) this.pendingCommands.get(i);
			if (item.viewer == viewer) {
				item.left = 0;
			}
		}
	}

		public static String formatValue(Value value) {
		if (value == null) {
			return null;
		}
		if (value instanceof PrimitiveValue) {
			if (value instanceof CharValue) {
				return "'" + TextUtil.escape(valueToString(value), true) + "'";
			} else {
				return valueToString(value);
			}
		}
		if (value instanceof StringReference) {
			return "\"" + TextUtil.escape(stringValue((StringReference) value), false) + "\"";
		}
		return null;
	}

		/**
		 * Returns 0 for equal types and 1 when a is b or a subclass of b. Unrelated classes give
		 * -1. Interfaces compare by name ignoring case, and classes sort before interfaces.
		 */
		public static int compareTypes(ReferenceType a, ReferenceType b) {
		if (safeEquals((Object) a, (Object) b)) {
			return 0;
		}
		if ((a instanceof ClassType) && (b instanceof ClassType)) {
			ClassType ca = (ClassType) a;
			while (ca != null) {
				if (safeEquals((Object) ca, (Object) b)) {
					return 1;
				}
				ca = getSuperclass(ca);
			}
			return -1;
		}
		if ((a instanceof InterfaceType) && (b instanceof InterfaceType)) {
			return typeName((Type) a).compareToIgnoreCase(typeName((Type) b));
		}
		if (a instanceof ClassType) {
			return -1;
		} else {
			return 1;
		}
	}

		/**
		 * Nested generic arguments are skipped by depth counting. For example, "x:Map<K,List<V>>"
		 * reduces to "Map". An empty string means the types match.
		 */
		private static String formatMemberMatch(String memberSignature, String typeName, boolean nlsOK) {
		// The type matches when it equals the signature, ignoring anything up to ':'
		// and any generic arguments; otherwise a note is returned.
		if (memberSignature.equals(typeName) || memberSignature.endsWith(":" + typeName)) {
			return "";
		}
		int n = memberSignature.indexOf(":");
		if (n >= 0) {
			memberSignature = memberSignature.substring(n + 1);
		}
		StringBuffer nameBuffer = new StringBuffer();
		int index = 0;
		while (true) {
			n = memberSignature.indexOf('<', index);
			if (n < 0) {
				nameBuffer.append(memberSignature.substring(index, memberSignature.length()));
				break;
			}
			nameBuffer.append(memberSignature.substring(index, n));
			int depth = 1;
			for (index = n + 1; index < memberSignature.length() && depth > 0; index++) {
				if (memberSignature.charAt(index) == '>') {
					depth--;
				} else if (memberSignature.charAt(index) == '<') {
					depth++;
				}
			}
		}
		if (nameBuffer.toString().equals(typeName)) {
			return "";
		}
		if (nlsOK) {
			return stringTable[226];
		} else {
			return stringTable[225] + typeName + ")";
		}
	}

	private static char[] decodeToChars(String encoded) {
		char[] result = encoded.toCharArray();
		if (result.length == 1) {
			result[0] ^= 43;
		}
		return result;
	}

	/**
	 * XORs each character in place with a key that repeats every five positions, then returns the
	 * interned result. The array passed in is modified.
	 */
	private static String decodeToString(char[] data) {
		int i = 0;
		char[] copy = data;
		int len = copy.length;
		while (i < len) {
			int offset = 43;

			switch (i % 5) {
				case 0:
					offset = 102;
					break;
				case 1:
					offset = 99;
					break;
				case 2:
					offset = 28;
					break;
				case 3:
					offset = 78;
					break;
			}
			copy[i] = (char)(copy[i] ^ offset);
			i++;
		}
		return new String(copy).intern();
	}
}
