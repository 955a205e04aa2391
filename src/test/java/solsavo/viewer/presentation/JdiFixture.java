package solsavo.viewer.presentation;

import com.sun.jdi.*;
import com.sun.jdi.connect.Connector;
import com.sun.jdi.connect.LaunchingConnector;
import com.sun.jdi.event.*;
import com.sun.jdi.request.EventRequest;

import java.util.Map;

import solsavo.viewer.ViewerCreateData;
import solsavo.viewer.ViewerInitData;
import solsavo.viewer.jgrdi.*;

/**
 * Runs {@link ViewerTarget} under JDI and hands the viewers its locals at each stop, through a
 * small adapter of the viewer API over JDI.
 */
class JdiFixture implements DebugContext {
   VirtualMachine vm;
   StackFrame frame;

   JdiFixture() throws Exception {
      LaunchingConnector connector = Bootstrap.virtualMachineManager().defaultConnector();
      Map<String, Connector.Argument> args = connector.defaultArguments();
      args.get("main").setValue(ViewerTarget.class.getName());
      String dir = ViewerTarget.class.getProtectionDomain().getCodeSource().getLocation().getPath();
      args.get("options").setValue("-cp \"" + dir + "\"");
      vm = connector.launch(args);
      vm.eventRequestManager().createClassPrepareRequest().enable();
      vm.resume();
   }

   /** Runs to the next stop of the target; returns false when it has ended. */
   boolean next() throws Exception {
      while (true) {
         EventSet set = vm.eventQueue().remove(30000);
         if (set == null)
            throw new IllegalStateException("target did not stop");
         for (Event e : set) {
            if (e instanceof ClassPrepareEvent
                  && ((ClassPrepareEvent) e).referenceType().name().equals(ViewerTarget.class.getName())) {
               Location at = ((ClassPrepareEvent) e).referenceType().methodsByName("stop").get(0).location();
               EventRequest r = vm.eventRequestManager().createBreakpointRequest(at);
               r.setSuspendPolicy(EventRequest.SUSPEND_ALL);
               r.enable();
            } else if (e instanceof BreakpointEvent) {
               frame = ((BreakpointEvent) e).thread().frame(1);
               return true;
            } else if (e instanceof VMDeathEvent || e instanceof VMDisconnectEvent) {
               return false;
            }
         }
         set.resume();
      }
   }

   void resume() {
      frame = null;
      vm.resume();
   }

   /** A static field of the target, read at the current stop. */
   Val local(String name) {
      ReferenceType type = frame.location().declaringType();
      return new Val(type.getValue(type.fieldByName(name)));
   }

   void close() {
      try {
         vm.exit(0);
      } catch (VMDisconnectedException e) {
      }
   }

   public solsavo.viewer.jgrdi.Value createPrimitiveValue(String type, String text) {
      throw new UnsupportedOperationException();
   }

   public solsavo.viewer.jgrdi.Type getContextClass() {
      return null;
   }

   public solsavo.viewer.jgrdi.Value createNullValue() {
      return new Val(null);
   }

   public solsavo.viewer.jgrdi.Type getType(String name) {
      throw new UnsupportedOperationException();
   }

   public void validateType(solsavo.viewer.jgrdi.Type type) {
   }

   public solsavo.viewer.jgrdi.Value evaluate(String e, solsavo.viewer.jgrdi.Value v, NameToValue[] n) {
      throw new UnsupportedOperationException();
   }

   public solsavo.viewer.jgrdi.LocalVariable[] getLocalVariables() throws LocalsNotAvailableException {
      throw new LocalsNotAvailableException("none");
   }

   public solsavo.viewer.jgrdi.Value getValue(solsavo.viewer.jgrdi.LocalVariable v) {
      return null;
   }

   public String canInvokeOrEval() {
      return null;
   }

   /** A value of the target. */
   static class Val implements solsavo.viewer.jgrdi.Value {
      final com.sun.jdi.Value v;

      Val(com.sun.jdi.Value v) {
         this.v = v;
      }

      public Object getNativeValue() {
         return v;
      }

      public String toString(DebugContext c) {
         return v instanceof StringReference ? ((StringReference) v).value() : String.valueOf(v);
      }

      public solsavo.viewer.jgrdi.Method getMethod(DebugContext c, String n, String s, String[] a) {
         throw new UnsupportedOperationException();
      }

      public solsavo.viewer.jgrdi.Value getFieldValue(DebugContext c, String name) throws solsavo.viewer.jgrdi.NoSuchFieldException {
         ObjectReference ref = (ObjectReference) v;
         com.sun.jdi.Field f = ref.referenceType().fieldByName(name);
         if (f == null)
            throw new solsavo.viewer.jgrdi.NoSuchFieldException(name);
         return new Val(ref.getValue(f));
      }

      public solsavo.viewer.jgrdi.Value getFieldValue(DebugContext c, solsavo.viewer.jgrdi.Field f) {
         throw new UnsupportedOperationException();
      }

      public solsavo.viewer.jgrdi.Value invokeMethod(DebugContext c, solsavo.viewer.jgrdi.Method m,
            solsavo.viewer.jgrdi.Value[] a) {
         throw new UnsupportedOperationException();
      }

      public boolean toBoolean(DebugContext c) {
         return ((BooleanValue) v).value();
      }

      public int toInt(DebugContext c) {
         return ((PrimitiveValue) v).intValue();
      }

      public long toLong(DebugContext c) throws NoConversionException {
         if (!(v instanceof PrimitiveValue))
            throw new NoConversionException("not a number");
         return ((PrimitiveValue) v).longValue();
      }

      public boolean isObject() {
         return v == null || v instanceof ObjectReference;
      }

      public boolean isNull() {
         return v == null;
      }

      public boolean isPrimitive() {
         return v instanceof PrimitiveValue;
      }

      public boolean isArray() {
         return v instanceof ArrayReference;
      }

      public int getArrayLength(DebugContext c) {
         return ((ArrayReference) v).length();
      }

      public solsavo.viewer.jgrdi.Value getArrayElement(DebugContext c, int i) {
         return new Val(((ArrayReference) v).getValue(i));
      }

      public solsavo.viewer.jgrdi.Type getType(DebugContext c) {
         throw new UnsupportedOperationException();
      }

      public boolean isInstanceOf(DebugContext c, String type) {
         return false;
      }

      public boolean isSame(solsavo.viewer.jgrdi.Value o) {
         return o != null && java.util.Objects.equals(v, o.getNativeValue());
      }

      public void disableCollection() {
         if (v instanceof ObjectReference)
            ((ObjectReference) v).disableCollection();
      }

      public void enableCollection() {
         if (v instanceof ObjectReference)
            ((ObjectReference) v).enableCollection();
      }
   }

   /** What the debugger hands a viewer it creates and builds. */
   static class Data implements ViewerCreateData, ViewerInitData {
      final solsavo.viewer.jgrdi.Value value;
      final String expression;

      Data(solsavo.viewer.jgrdi.Value value, String expression) {
         this.value = value;
         this.expression = expression;
      }

      public boolean isSubViewer() {
         return false;
      }

      public solsavo.viewer.jgrdi.Value getValue() {
         return value;
      }

      public DebugContext getDebugContext() {
         return null;
      }

      public String getExpression() {
         return expression;
      }

      public String getName() {
         return null;
      }

      public solsavo.viewer.jgrdi.Scope getScope() {
         return null;
      }

      public void update() {
      }

      public void updateChildren() {
      }
   }
}
