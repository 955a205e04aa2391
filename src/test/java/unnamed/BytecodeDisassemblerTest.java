/*
 * Reads a compiled nested class from its class file by hand, with ClassFileScanner filling the
 * constant pool and resolving names, and passes each method's bytecode to BytecodeDisassembler.
 * One test compares the disassembly of a two-branch method line by line; the other checks
 * instruction offsets and operand search on a hand-written byte array.
 */
package unnamed;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.DataInputStream;
import java.util.LinkedHashMap;
import java.util.Map;

import org.junit.Test;

/** Disassembly of a compiled class: the constant pool read by ClassFileScanner, each method's code by BytecodeDisassembler. */
public class BytecodeDisassemblerTest {

    static class Sample {
        static int answer(int x) {
            return x > 0 ? 42 : 7;
        }
    }

    /** Method name to the disassembly of its code, in class-file order. */
    private static Map disassembleMethods(Class c) throws Exception {
        // The resource name is the part after the last dot, here
        // BytecodeDisassemblerTest$Sample.class, looked up beside Sample in its package.
        DataInputStream in = new DataInputStream(c.getResourceAsStream(c.getName().substring(c.getName().lastIndexOf('.') + 1) + ".class"));
        // Skips the magic number, then the minor and major versions.
        in.readInt();
        in.readInt();
        Index[] pool = new Index[in.readUnsignedShort()];
        ClassFileScanner.readConstantPool(in, pool);
        // Skips access flags, this class and super class, then two bytes per interface.
        in.skipBytes(6);
        in.skipBytes(2 * in.readUnsignedShort());
        Map methods = new LinkedHashMap();
        // Fields and methods share one layout, so pass 0 reads past the fields and pass 1 reads
        // the methods; only pass 1 stores Code bodies.
        for (int pass = 0; pass < 2; pass++) {
            for (int n = in.readUnsignedShort(); n > 0; n--) {
                in.skipBytes(2);
                String name = ClassFileScanner.getUtf8(pool, in.readUnsignedShort());
                in.skipBytes(2);
                for (int a = in.readUnsignedShort(); a > 0; a--) {
                    String attr = ClassFileScanner.getUtf8(pool, in.readUnsignedShort());
                    byte[] body = new byte[in.readInt()];
                    in.readFully(body);
                    if (pass == 1 && attr.equals("Code")) {
                        // In a Code body, max stack and max locals fill bytes 0 to 3 and the
                        // big-endian code length fills bytes 4 to 7, so the code starts at byte 8.
                        int len = ((body[4] & 0xff) << 24) | ((body[5] & 0xff) << 16) | ((body[6] & 0xff) << 8) | (body[7] & 0xff);
                        byte[] code = new byte[len];
                        System.arraycopy(body, 8, code, 0, len);
                        methods.put(name, BytecodeDisassembler.disassemble(code, len));
                    }
                }
            }
        }
        return methods;
    }

    @Test
    public void listsMethodsWithInstructionsAndOperands() throws Exception {
        Map methods = disassembleMethods(Sample.class);
        assertEquals("[<init>, answer]", methods.keySet().toString());
        String[] lines = ((String) methods.get("answer")).split("\n");
        // iload_0, ifle, bipush 42, goto, bipush 7, ireturn: offset first, then the operands
        assertEquals(6, lines.length);
        assertEquals("0", lines[0].trim().split(" ")[0]);
        // Branch operands show as absolute targets: ifle at 1 plus 8 gives 9, and goto at 6 plus 5
        // gives 11.
        assertEquals("1 9", lines[1].trim());
        assertEquals("4 42", lines[2].trim());
        assertEquals("6 11", lines[3].trim());
        assertEquals("9 7", lines[4].trim());
        assertEquals("11", lines[5].trim());
    }

    @Test
    public void instructionOffsetsAndTargets() {
        // aload_0, invokespecial #5, ireturn (flagged), then getstatic #5
        byte[] code = { 0x2a, (byte) 0xb7, 0, 5, (byte) 0xac, (byte) 0xb2, 0, 5 };
        assertEquals("[4]", BytecodeDisassembler.instructionOffsets(code, code.length).toString());
        // Offsets 1 and 5 belong to the two instructions whose operand is pool index 5; none
        // refers to 6, so that search is empty.
        assertArrayEquals(new int[] { 1, 5 }, BytecodeDisassembler.findTargets(code, code.length, 5));
        assertTrue(BytecodeDisassembler.findTargets(code, code.length, 6).length == 0);
    }
}
