/*
 * Turns a byte array of instruction code into a text listing, or scans it for offsets, using a
 * 256-entry table indexed by opcode byte that gives each opcode a mnemonic, an operand-kind code
 * and flag bits. Each public entry point calls decode with one mode bit. disassemble asks for
 * text, findTargets asks for the offsets of instructions whose constant-pool operand equals a
 * given index, and instructionOffsets asks for the offsets of flagged opcodes. decode walks the
 * bytes forward once, reading each opcode's operands according to its kind and carrying a wide
 * flag from a prefix opcode into the next instruction. Every string in the static tables is built
 * by stageChars followed by decryptString while the class initializes.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

/**
 * Holds only static members; each call to decode builds its own buffer, set and list, so calls
 * share nothing but the read-only tables.
 */
public class BytecodeDisassembler {
    
    /**
     * These numbers are the case labels decode switches on; a table entry with kind 0 matches no
     * case and so reads no operand bytes after its opcode.
     */
    private static final int OPERAND_KIND_1 = 1; // One signed byte.
    private static final int OPERAND_KIND_2 = 2; // One two-byte value.
    private static final int OPERAND_KIND_3 = 3; // One-byte constant pool index.
    private static final int OPERAND_KIND_4 = 4; // Two-byte constant pool index.
    /**
     * Without a preceding wide prefix decode reads one unsigned byte, giving indices 0 to 255;
     * after the prefix it reads two bytes big-endian, so 0x01 0x02 gives 1 * 256 + 2 = 258.
     */
    private static final int OPERAND_KIND_5 = 5; // Local variable index, two bytes after a wide prefix.
    /**
     * decode has no case for kinds 6 to 9, so like kind 0 they fall to the default branch and only
     * the mnemonic is printed for them.
     */
    private static final int OPERAND_KIND_6 = 6; // No operand bytes.
    private static final int OPERAND_KIND_7 = 7; // No operand bytes.
    private static final int OPERAND_KIND_8 = 8; // No operand bytes.
    private static final int OPERAND_KIND_9 = 9; // No operand bytes.
    private static final int OPERAND_KIND_10 = 10; // Local variable index and signed increment.
    /**
     * The printed target is the opcode's own offset plus this signed value; an opcode at offset 10
     * with operand bytes 0xff 0xfb reads -5 and prints 5.
     */
    private static final int OPERAND_KIND_11 = 11; // Signed 16-bit branch offset.
    private static final int OPERAND_KIND_12 = 12; // Signed 32-bit branch offset.
    /**
     * The count byte is read as signed, and the byte after it is stepped over without being read.
     */
    private static final int OPERAND_KIND_13 = 13; // Constant pool index, count byte and one skipped byte.
    private static final int OPERAND_KIND_14 = 14; // Constant pool index and one signed byte.
    /**
     * Kinds 15 and 16 are the only kinds whose operand length depends on the data itself, through
     * alignment padding and an entry count read from the bytes.
     */
    private static final int OPERAND_KIND_15 = 15; // Table switch.
    private static final int OPERAND_KIND_16 = 16; // Lookup switch.
    private static final int OPERAND_KIND_17 = 17; // Newarray.
    private static final int OPERAND_KIND_18 = 18; // Wide prefix.
    
    // Marks opcodes whose offsets instructionOffsets collects.
    private static final int DEFAULT_FLAG = 0x01;
    
    // Indexed by opcode: mnemonic, operand kind, flags.
    private static OpcodeInfo[] OPCODE_TABLE = {
        new OpcodeInfo( // 0x00
            decryptString(stageChars("")), 0, 0
        ),
        new OpcodeInfo( // 0x01
            decryptString(stageChars("")), 0, 0
        ),
        new OpcodeInfo( // 0x02
            decryptString(stageChars("")), 0, 0
        ),
        new OpcodeInfo( // 0x03
            decryptString(stageChars("")), 0, 0
        ),
        new OpcodeInfo( // 0x04
            decryptString(stageChars("")), 0, 0
        ),
        new OpcodeInfo( // 0x05
            decryptString(stageChars("")), 0, 0
        ),
        new OpcodeInfo( // 0x06
            decryptString(stageChars("")), 0, 0
        ),
        new OpcodeInfo( // 0x07
            decryptString(stageChars("")), 0, 0
        ),
        new OpcodeInfo( // 0x08
            decryptString(stageChars("")), 0, 0
        ),
        new OpcodeInfo( // 0x09
            decryptString(stageChars("")), 0, 0
        ),
        new OpcodeInfo( // 0x0a
            decryptString(stageChars("")), 0, 0
        ),
        new OpcodeInfo( // 0x0b
            decryptString(stageChars("")), 0, 0
        ),
        new OpcodeInfo( // 0x0c
            decryptString(stageChars("")), 0, 0
        ),
        new OpcodeInfo( // 0x0d
            decryptString(stageChars("")), 0, 0
        ),
        new OpcodeInfo( // 0x0e
            decryptString(stageChars("")), 0, 0
        ),
        new OpcodeInfo( // 0x0f
            decryptString(stageChars("")), 0, 0
        ),
        new OpcodeInfo( // 0x10
            decryptString(stageChars("")), OPERAND_KIND_1, 0
        ),
        new OpcodeInfo( // 0x11
            decryptString(stageChars("")), OPERAND_KIND_2, 0
        ),
        new OpcodeInfo( // 0x12
            decryptString(stageChars("")), OPERAND_KIND_3, 0
        ),
        new OpcodeInfo( // 0x13
            decryptString(stageChars("")), OPERAND_KIND_4, 0
        ),
        new OpcodeInfo( // 0x14
            decryptString(stageChars("")), OPERAND_KIND_4, 0
        ),
        new OpcodeInfo( // 0x15
            decryptString(stageChars("")), OPERAND_KIND_5, 0
        ),
        new OpcodeInfo( // 0x16
            decryptString(stageChars("")), OPERAND_KIND_5, 0
        ),
        new OpcodeInfo( // 0x17
            decryptString(stageChars("")), OPERAND_KIND_5, 0
        ),
        new OpcodeInfo( // 0x18
            decryptString(stageChars("")), OPERAND_KIND_5, 0
        ),
        new OpcodeInfo( // 0x19
            decryptString(stageChars("")), OPERAND_KIND_5, 0
        ),
        new OpcodeInfo( // 0x1a
            decryptString(stageChars("")), OPERAND_KIND_6, 0
        ),
        new OpcodeInfo( // 0x1b
            decryptString(stageChars("")), OPERAND_KIND_7, 0
        ),
        new OpcodeInfo( // 0x1c
            decryptString(stageChars("")), OPERAND_KIND_8, 0
        ),
        new OpcodeInfo( // 0x1d
            decryptString(stageChars("")), OPERAND_KIND_9, 0
        ),
        new OpcodeInfo( // 0x1e
            decryptString(stageChars("")), OPERAND_KIND_6, 0
        ),
        new OpcodeInfo( // 0x1f
            decryptString(stageChars("")), OPERAND_KIND_7, 0
        ),
        new OpcodeInfo( // 0x20
            decryptString(stageChars("")), OPERAND_KIND_8, 0
        ),
        new OpcodeInfo( // 0x21
            decryptString(stageChars("")), OPERAND_KIND_9, 0
        ),
        new OpcodeInfo( // 0x22
            decryptString(stageChars("")), OPERAND_KIND_6, 0
        ),
        new OpcodeInfo( // 0x23
            decryptString(stageChars("")), OPERAND_KIND_7, 0
        ),
        new OpcodeInfo( // 0x24
            decryptString(stageChars("")), OPERAND_KIND_8, 0
        ),
        new OpcodeInfo( // 0x25
            decryptString(stageChars("")), OPERAND_KIND_9, 0
        ),
        new OpcodeInfo( // 0x26
            decryptString(stageChars("")), OPERAND_KIND_6, 0
        ),
        new OpcodeInfo( // 0x27
            decryptString(stageChars("")), OPERAND_KIND_7, 0
        ),
        new OpcodeInfo( // 0x28
            decryptString(stageChars("")), OPERAND_KIND_8, 0
        ),
        new OpcodeInfo( // 0x29
            decryptString(stageChars("")), OPERAND_KIND_9, 0
        ),
        new OpcodeInfo( // 0x2a
            decryptString(stageChars("")), OPERAND_KIND_6, 0
        ),
        new OpcodeInfo( // 0x2b
            decryptString(stageChars("")), OPERAND_KIND_7, 0
        ),
        new OpcodeInfo( // 0x2c
            decryptString(stageChars("")), OPERAND_KIND_8, 0
        ),
        new OpcodeInfo( // 0x2d
            decryptString(stageChars("")), OPERAND_KIND_9, 0
        ),
        new OpcodeInfo( // 0x2e
            decryptString(stageChars("")), 0, 0
        ),
        new OpcodeInfo( // 0x2f
            decryptString(stageChars("")), 0, 0
        ),
        new OpcodeInfo( // 0x30
            decryptString(stageChars("")), 0, 0
        ),
        new OpcodeInfo( // 0x31
            decryptString(stageChars("")), 0, 0
        ),
        new OpcodeInfo( // 0x32
            decryptString(stageChars("")), 0, 0
        ),
        new OpcodeInfo( // 0x33
            decryptString(stageChars("")), 0, 0
        ),
        new OpcodeInfo( // 0x34
            decryptString(stageChars("")), 0, 0
        ),
        new OpcodeInfo( // 0x35
            decryptString(stageChars("")), 0, 0
        ),
        new OpcodeInfo( // 0x36
            decryptString(stageChars("")), OPERAND_KIND_5, 0
        ),
        new OpcodeInfo( // 0x37
            decryptString(stageChars("")), OPERAND_KIND_5, 0
        ),
        new OpcodeInfo( // 0x38
            decryptString(stageChars("")), OPERAND_KIND_5, 0
        ),
        new OpcodeInfo( // 0x39
            decryptString(stageChars("")), OPERAND_KIND_5, 0
        ),
        new OpcodeInfo( // 0x3a
            decryptString(stageChars("")), OPERAND_KIND_5, 0
        ),
        new OpcodeInfo( // 0x3b
            decryptString(stageChars("")), OPERAND_KIND_6, 0
        ),
        new OpcodeInfo( // 0x3c
            decryptString(stageChars("")), OPERAND_KIND_7, 0
        ),
        new OpcodeInfo( // 0x3d
            decryptString(stageChars("")), OPERAND_KIND_8, 0
        ),
        new OpcodeInfo( // 0x3e
            decryptString(stageChars("")), OPERAND_KIND_9, 0
        ),
        new OpcodeInfo( // 0x3f
            decryptString(stageChars("")), OPERAND_KIND_6, 0
        ),
        new OpcodeInfo( // 0x40
            decryptString(stageChars("")), OPERAND_KIND_7, 0
        ),
        new OpcodeInfo( // 0x41
            decryptString(stageChars("")), OPERAND_KIND_8, 0
        ),
        new OpcodeInfo( // 0x42
            decryptString(stageChars("")), OPERAND_KIND_9, 0
        ),
        new OpcodeInfo( // 0x43
            decryptString(stageChars("")), OPERAND_KIND_6, 0
        ),
        new OpcodeInfo( // 0x44
            decryptString(stageChars("")), OPERAND_KIND_7, 0
        ),
        new OpcodeInfo( // 0x45
            decryptString(stageChars("")), OPERAND_KIND_8, 0
        ),
        new OpcodeInfo( // 0x46
            decryptString(stageChars("")), OPERAND_KIND_9, 0
        ),
        new OpcodeInfo( // 0x47
            decryptString(stageChars("")), OPERAND_KIND_6, 0
        ),
        new OpcodeInfo( // 0x48
            decryptString(stageChars("")), OPERAND_KIND_7, 0
        ),
        new OpcodeInfo( // 0x49
            decryptString(stageChars("")), OPERAND_KIND_8, 0
        ),
        new OpcodeInfo( // 0x4a
            decryptString(stageChars("")), OPERAND_KIND_9, 0
        ),
        new OpcodeInfo( // 0x4b
            decryptString(stageChars("")), OPERAND_KIND_6, 0
        ),
        new OpcodeInfo( // 0x4c
            decryptString(stageChars("")), OPERAND_KIND_7, 0
        ),
        new OpcodeInfo( // 0x4d
            decryptString(stageChars("")), OPERAND_KIND_8, 0
        ),
        new OpcodeInfo( // 0x4e
            decryptString(stageChars("")), OPERAND_KIND_9, 0
        ),
        new OpcodeInfo( // 0x4f
            decryptString(stageChars("")), 0, 0
        ),
        new OpcodeInfo( // 0x50
            decryptString(stageChars("")), 0, 0
        ),
        new OpcodeInfo( // 0x51
            decryptString(stageChars("")), 0, 0
        ),
        new OpcodeInfo( // 0x52
            decryptString(stageChars("")), 0, 0
        ),
        new OpcodeInfo( // 0x53
            decryptString(stageChars("")), 0, 0
        ),
        new OpcodeInfo( // 0x54
            decryptString(stageChars("")), 0, 0
        ),
        new OpcodeInfo( // 0x55
            decryptString(stageChars("")), 0, 0
        ),
        new OpcodeInfo( // 0x56
            decryptString(stageChars("")), 0, 0
        ),
        new OpcodeInfo( // 0x57
            decryptString(stageChars("")), 0, 0
        ),
        new OpcodeInfo( // 0x58
            decryptString(stageChars("")), 0, 0
        ),
        new OpcodeInfo( // 0x59
            decryptString(stageChars("")), 0, 0
        ),
        new OpcodeInfo( // 0x5a
            decryptString(stageChars("")), 0, 0
        ),
        new OpcodeInfo( // 0x5b
            decryptString(stageChars("")), 0, 0
        ),
        new OpcodeInfo( // 0x5c
            decryptString(stageChars("")), 0, 0
        ),
        new OpcodeInfo( // 0x5d
            decryptString(stageChars("")), 0, 0
        ),
        new OpcodeInfo( // 0x5e
            decryptString(stageChars("")), 0, 0
        ),
        new OpcodeInfo( // 0x5f
            decryptString(stageChars("")), 0, 0
        ),
        new OpcodeInfo( // 0x60
            decryptString(stageChars("")), 0, 0
        ),
        new OpcodeInfo( // 0x61
            decryptString(stageChars("")), 0, 0
        ),
        new OpcodeInfo( // 0x62
            decryptString(stageChars("")), 0, 0
        ),
        new OpcodeInfo( // 0x63
            decryptString(stageChars("")), 0, 0
        ),
        new OpcodeInfo( // 0x64
            decryptString(stageChars("")), 0, 0
        ),
        new OpcodeInfo( // 0x65
            decryptString(stageChars("")), 0, 0
        ),
        new OpcodeInfo( // 0x66
            decryptString(stageChars("")), 0, 0
        ),
        new OpcodeInfo( // 0x67
            decryptString(stageChars("")), 0, 0
        ),
        new OpcodeInfo( // 0x68
            decryptString(stageChars("")), 0, 0
        ),
        new OpcodeInfo( // 0x69
            decryptString(stageChars("")), 0, 0
        ),
        new OpcodeInfo( // 0x6a
            decryptString(stageChars("")), 0, 0
        ),
        new OpcodeInfo( // 0x6b
            decryptString(stageChars("")), 0, 0
        ),
        new OpcodeInfo( // 0x6c
            decryptString(stageChars("")), 0, 0
        ),
        new OpcodeInfo( // 0x6d
            decryptString(stageChars("")), 0, 0
        ),
        new OpcodeInfo( // 0x6e
            decryptString(stageChars("")), 0, 0
        ),
        new OpcodeInfo( // 0x6f
            decryptString(stageChars("")), 0, 0
        ),
        new OpcodeInfo( // 0x70
            decryptString(stageChars("")), 0, 0
        ),
        new OpcodeInfo( // 0x71
            decryptString(stageChars("")), 0, 0
        ),
        new OpcodeInfo( // 0x72
            decryptString(stageChars("")), 0, 0
        ),
        new OpcodeInfo( // 0x73
            decryptString(stageChars("")), 0, 0
        ),
        new OpcodeInfo( // 0x74
            decryptString(stageChars("")), 0, 0
        ),
        new OpcodeInfo( // 0x75
            decryptString(stageChars("")), 0, 0
        ),
        new OpcodeInfo( // 0x76
            decryptString(stageChars("")), 0, 0
        ),
        new OpcodeInfo( // 0x77
            decryptString(stageChars("")), 0, 0
        ),
        new OpcodeInfo( // 0x78
            decryptString(stageChars("")), 0, 0
        ),
        new OpcodeInfo( // 0x79
            decryptString(stageChars("")), 0, 0
        ),
        new OpcodeInfo( // 0x7a
            decryptString(stageChars("")), 0, 0
        ),
        new OpcodeInfo( // 0x7b
            decryptString(stageChars("")), 0, 0
        ),
        new OpcodeInfo( // 0x7c
            decryptString(stageChars("")), 0, 0
        ),
        new OpcodeInfo( // 0x7d
            decryptString(stageChars("")), 0, 0
        ),
        new OpcodeInfo( // 0x7e
            decryptString(stageChars("")), 0, 0
        ),
        new OpcodeInfo( // 0x7f
            decryptString(stageChars("")), 0, 0
        ),
        new OpcodeInfo( // 0x80
            decryptString(stageChars("")), 0, 0
        ),
        new OpcodeInfo( // 0x81
            decryptString(stageChars("")), 0, 0
        ),
        new OpcodeInfo( // 0x82
            decryptString(stageChars("")), 0, 0
        ),
        new OpcodeInfo( // 0x83
            decryptString(stageChars("")), 0, 0
        ),
        new OpcodeInfo( // 0x84
            decryptString(stageChars("")), OPERAND_KIND_10, 0
        ),
        new OpcodeInfo( // 0x85
            decryptString(stageChars("")), 0, 0
        ),
        new OpcodeInfo( // 0x86
            decryptString(stageChars("")), 0, 0
        ),
        new OpcodeInfo( // 0x87
            decryptString(stageChars("")), 0, 0
        ),
        new OpcodeInfo( // 0x88
            decryptString(stageChars("")), 0, 0
        ),
        new OpcodeInfo( // 0x89
            decryptString(stageChars("")), 0, 0
        ),
        new OpcodeInfo( // 0x8a
            decryptString(stageChars("")), 0, 0
        ),
        new OpcodeInfo( // 0x8b
            decryptString(stageChars("")), 0, 0
        ),
        new OpcodeInfo( // 0x8c
            decryptString(stageChars("")), 0, 0
        ),
        new OpcodeInfo( // 0x8d
            decryptString(stageChars("")), 0, 0
        ),
        new OpcodeInfo( // 0x8e
            decryptString(stageChars("")), 0, 0
        ),
        new OpcodeInfo( // 0x8f
            decryptString(stageChars("")), 0, 0
        ),
        new OpcodeInfo( // 0x90
            decryptString(stageChars("")), 0, 0
        ),
        new OpcodeInfo( // 0x91
            decryptString(stageChars("")), 0, 0
        ),
        new OpcodeInfo( // 0x92
            decryptString(stageChars("")), 0, 0
        ),
        new OpcodeInfo( // 0x93
            decryptString(stageChars("")), 0, 0
        ),
        new OpcodeInfo( // 0x94
            decryptString(stageChars("")), 0, 0
        ),
        new OpcodeInfo( // 0x95
            decryptString(stageChars("")), 0, 0
        ),
        new OpcodeInfo( // 0x96
            decryptString(stageChars("")), 0, 0
        ),
        new OpcodeInfo( // 0x97
            decryptString(stageChars("")), 0, 0
        ),
        new OpcodeInfo( // 0x98
            decryptString(stageChars("")), 0, 0
        ),
        new OpcodeInfo( // 0x99
            decryptString(stageChars("")), OPERAND_KIND_11, 0
        ),
        new OpcodeInfo( // 0x9a
            decryptString(stageChars("")), OPERAND_KIND_11, 0
        ),
        new OpcodeInfo( // 0x9b
            decryptString(stageChars("")), OPERAND_KIND_11, 0
        ),
        new OpcodeInfo( // 0x9c
            decryptString(stageChars("")), OPERAND_KIND_11, 0
        ),
        new OpcodeInfo( // 0x9d
            decryptString(stageChars("")), OPERAND_KIND_11, 0
        ),
        new OpcodeInfo( // 0x9e
            decryptString(stageChars("")), OPERAND_KIND_11, 0
        ),
        new OpcodeInfo( // 0x9f
            decryptString(stageChars("")), OPERAND_KIND_11, 0
        ),
        new OpcodeInfo( // 0xa0
            decryptString(stageChars("")), OPERAND_KIND_11, 0
        ),
        new OpcodeInfo( // 0xa1
            decryptString(stageChars("")), OPERAND_KIND_11, 0
        ),
        new OpcodeInfo( // 0xa2
            decryptString(stageChars("")), OPERAND_KIND_11, 0
        ),
        new OpcodeInfo( // 0xa3
            decryptString(stageChars("")), OPERAND_KIND_11, 0
        ),
        new OpcodeInfo( // 0xa4
            decryptString(stageChars("")), OPERAND_KIND_11, 0
        ),
        new OpcodeInfo( // 0xa5
            decryptString(stageChars("")), OPERAND_KIND_11, 0
        ),
        new OpcodeInfo( // 0xa6
            decryptString(stageChars("")), OPERAND_KIND_11, 0
        ),
        new OpcodeInfo( // 0xa7
            decryptString(stageChars("")), OPERAND_KIND_11, 0
        ),
        new OpcodeInfo( // 0xa8
            decryptString(stageChars("")), OPERAND_KIND_11, 0
        ),
        new OpcodeInfo( // 0xa9
            decryptString(stageChars("")), OPERAND_KIND_5, 0
        ),
        new OpcodeInfo( // 0xaa
            decryptString(stageChars("")), OPERAND_KIND_15, 0
        ),
        new OpcodeInfo( // 0xab
            decryptString(stageChars("")), OPERAND_KIND_16, 0
        ),
        new OpcodeInfo( // 0xac
            decryptString(stageChars("")), 0, DEFAULT_FLAG
        ),
        new OpcodeInfo( // 0xad
            decryptString(stageChars("")), 0, DEFAULT_FLAG
        ),
        new OpcodeInfo( // 0xae
            decryptString(stageChars("")), 0, DEFAULT_FLAG
        ),
        new OpcodeInfo( // 0xaf
            decryptString(stageChars("")), 0, DEFAULT_FLAG
        ),
        new OpcodeInfo( // 0xb0
            decryptString(stageChars("")), 0, DEFAULT_FLAG
        ),
        new OpcodeInfo( // 0xb1
            decryptString(stageChars("")), 0, DEFAULT_FLAG
        ),
        new OpcodeInfo( // 0xb2
            decryptString(stageChars("")), OPERAND_KIND_4, 0
        ),
        new OpcodeInfo( // 0xb3
            decryptString(stageChars("")), OPERAND_KIND_4, 0
        ),
        new OpcodeInfo( // 0xb4
            decryptString(stageChars("")), OPERAND_KIND_4, 0
        ),
        new OpcodeInfo( // 0xb5
            decryptString(stageChars("")), OPERAND_KIND_4, 0
        ),
        new OpcodeInfo( // 0xb6
            decryptString(stageChars("")), OPERAND_KIND_4, 0
        ),
        new OpcodeInfo( // 0xb7
            decryptString(stageChars("")), OPERAND_KIND_4, 0
        ),
        new OpcodeInfo( // 0xb8
            decryptString(stageChars("")), OPERAND_KIND_4, 0
        ),
        new OpcodeInfo( // 0xb9
            decryptString(stageChars("")), OPERAND_KIND_13, 0
        ),
        new OpcodeInfo( // 0xba
            decryptString(stageChars("")), 0, 0
        ),
        new OpcodeInfo( // 0xbb
            decryptString(stageChars("")), OPERAND_KIND_4, 0
        ),
        new OpcodeInfo( // 0xbc
            decryptString(stageChars("")), OPERAND_KIND_17, 0
        ),
        new OpcodeInfo( // 0xbd
            decryptString(stageChars("")), OPERAND_KIND_4, 0
        ),
        new OpcodeInfo( // 0xbe
            decryptString(stageChars("")), 0, 0
        ),
        new OpcodeInfo( // 0xbf
            decryptString(stageChars("")), 0, 0
        ),
        new OpcodeInfo( // 0xc0
            decryptString(stageChars("")), OPERAND_KIND_4, 0
        ),
        new OpcodeInfo( // 0xc1
            decryptString(stageChars("")), OPERAND_KIND_4, 0
        ),
        new OpcodeInfo( // 0xc2
            decryptString(stageChars("")), 0, 0
        ),
        new OpcodeInfo( // 0xc3
            decryptString(stageChars("")), 0, 0
        ),
        new OpcodeInfo( // 0xc4
            decryptString(stageChars("")), OPERAND_KIND_18, 0
        ),
        new OpcodeInfo( // 0xc5
            decryptString(stageChars("")), OPERAND_KIND_14, 0
        ),
        new OpcodeInfo( // 0xc6
            decryptString(stageChars("")), OPERAND_KIND_11, 0
        ),
        new OpcodeInfo( // 0xc7
            decryptString(stageChars("")), OPERAND_KIND_11, 0
        ),
        new OpcodeInfo( // 0xc8
            decryptString(stageChars("")), OPERAND_KIND_12, 0
        ),
        new OpcodeInfo( // 0xc9
            decryptString(stageChars("")), OPERAND_KIND_12, 0
        ),
        new OpcodeInfo( // 0xca
            decryptString(stageChars("")), 0, 0
        ),
        null, // 0xcb
        null, // 0xcc
        null, // 0xcd
        null, // 0xce
        null, // 0xcf
        null, // 0xd0
        null, // 0xd1
        null, // 0xd2
        null, // 0xd3
        null, // 0xd4
        null, // 0xd5
        null, // 0xd6
        null, // 0xd7
        null, // 0xd8
        null, // 0xd9
        null, // 0xda
        null, // 0xdb
        null, // 0xdc
        null, // 0xdd
        null, // 0xde
        null, // 0xdf
        null, // 0xe0
        null, // 0xe1
        null, // 0xe2
        null, // 0xe3
        null, // 0xe4
        null, // 0xe5
        null, // 0xe6
        null, // 0xe7
        null, // 0xe8
        null, // 0xe9
        null, // 0xea
        null, // 0xeb
        null, // 0xec
        null, // 0xed
        null, // 0xee
        null, // 0xef
        null, // 0xf0
        null, // 0xf1
        null, // 0xf2
        null, // 0xf3
        null, // 0xf4
        null, // 0xf5
        null, // 0xf6
        null, // 0xf7
        null, // 0xf8
        null, // 0xf9
        null, // 0xfa
        null, // 0xfb
        null, // 0xfc
        null, // 0xfd
        new OpcodeInfo( // 0xfe
            decryptString(stageChars("")), 0, 0
        ),
        new OpcodeInfo( // 0xff
            decryptString(stageChars("")), 0, 0
        ),
    };
    
    /**
     * Mode bits for decode, which tests each bit on its own, so they can be combined; every public
     * method here passes exactly one of them.
     */
    private static final int FLAG_TEXT = 1;
    private static final int FLAG_TARGETS = 2;
    private static final int FLAG_OFFSETS = 4;
    
    /**
     * decode indexes this array with the newarray operand only after clamping that operand into
     * 0..11, so the array must keep all twelve entries.
     */
    private static String[] ARRAY_TYPE_NAMES = {
        decryptString(stageChars("")), decryptString(stageChars("")), decryptString(stageChars("")), decryptString(stageChars("")), 
            decryptString(stageChars("")), decryptString(stageChars("")), decryptString(stageChars("")), decryptString(stageChars("")),
            decryptString(stageChars("")), decryptString(stageChars("")), decryptString(stageChars("")), decryptString(stageChars("")) 
    };
    
    /**
     * Fixed text pieces used while building the listing: index 0 prefixes local indexes, 1
     * prefixes constant-pool labels, 2 follows each line's offset, 3 starts each switch entry and
     * 4 separates two operand values on one line.
     */
    private static String[] STRINGS = {
        decryptString(stageChars("")),
        decryptString(stageChars("")),
        decryptString(stageChars("")),
        decryptString(stageChars("")),
        decryptString(stageChars("")),
    };
    
    /**
     * Produces one line per instruction, each starting with its byte offset; an instruction after
     * a wide prefix shares the prefix's line. Only opcodes starting before length are listed.
     */
    public static String disassemble(byte[] bytes, int length) {
        return decode(bytes, length, -1, FLAG_TEXT).name;
    }
    
    /**
     * targetIndex is matched only against constant-pool operands of kinds 3, 4, 13 and 14. The
     * result holds the start offsets of the matching instructions in ascending order, and is empty
     * when nothing matches.
     */
    public static int[] findTargets(byte[] bytes, int length, int targetIndex) {
        // The set holds Integer offsets; it is raw-typed, so each element is cast back below.
        Set entries = decode(bytes, length, targetIndex, FLAG_TARGETS).entries;
        int[] result = new int[entries.size()];
        int i = 0;
        for (Iterator it = entries.iterator(); it.hasNext(); ) {
            result[i] = ((Integer) it.next()).intValue();
            i++;
        }
        // HashSet iteration order is unspecified, so sorting gives callers a fixed ascending order
        // regardless of hashing.
        Arrays.sort(result);
        return result;
    }
    
    /**
     * Returns Integer offsets of each opcode whose table entry carries DEFAULT_FLAG, which in the
     * shown table are 0xac through 0xb1. They come out in ascending order because decode only
     * moves forward.
     */
    public static List instructionOffsets(byte[] bytes, int length) {
        return decode(bytes, length, -1, FLAG_OFFSETS).items;
    }
    
    // Walks the code once; the mode bits select the text listing, the offsets referencing
    // targetIndex and the offsets of flagged opcodes.
    private static NameSet decode(byte[] bytes, int length, int targetIndex, int mode) {
        // Only the outputs the mode asks for are allocated. The others stay null, and append and
        // the null checks below rely on that to skip the work for unrequested outputs.
        StringBuffer buffer = null;
        Set set = null;
        List list = null;
        if ((mode & FLAG_TEXT) != 0) {
            buffer = new StringBuffer();
        }
        if ((mode & FLAG_TARGETS) != 0) {
            set = new HashSet();
        }
        if ((mode & FLAG_OFFSETS) != 0) {
            list = new ArrayList();
        }
        // Set by the prefix opcode of kind 18 and cleared after the following instruction. It
        // widens the operands of kinds 5 and 10 to two bytes each.
        boolean wide = false;
        int i = 0;
        // The bound is checked only before each opcode, so the operand bytes of the last
        // instruction are read even when they lie at or past length; bytes must hold them.
        while (i < length) {
            // Kept because branch targets, switch targets and recorded offsets are all relative to
            // the opcode's start, while i moves past the operands as they are read.
            int opcodeOffset = i;
            byte b = bytes[i];
            // Skipping the offset here lets an instruction after a wide prefix continue on the
            // prefix's line instead of starting a new numbered one.
            if (!wide) {
                append(buffer, Integer.toString(i) + STRINGS[2]);
            }
            // b is a signed byte, so masking with 0xff turns -84 into 172 (0xac) before indexing.
            // The table entry must be non-null for every byte read as an opcode. The flag check
            // runs even after a wide prefix, so the prefixed opcode's own offset is the one
            // recorded.
            if (list != null && (OPCODE_TABLE[b & 0xff].flags & DEFAULT_FLAG) != 0) {
                list.add(new Integer(i));
            }
            // Advances past the opcode byte, so every case below starts reading at the first
            // operand byte.
            i++;
            append(buffer, OPCODE_TABLE[b & 0xff].mnemonic);
            // m usually holds an index or offset and n a second or signed value; both are reset
            // for every instruction.
            int m = 0;
            int n = 0;
            switch (OPCODE_TABLE[b & 0xff].operandKind) {
                case OPERAND_KIND_1:
                    // Read without a mask, so the value is sign-extended: 0xff gives -1 and 0x7f
                    // gives 127.
                    n = bytes[i++];
                    append(buffer, " " + Integer.toString(n));
                    break;
                case OPERAND_KIND_2:
                    // Both bytes are masked, so the value is unsigned: 0xff 0xfe gives 255 * 256 +
                    // 254 = 65534, never a negative number.
                    n = ((bytes[i++] & 0xff) << 8) + (bytes[i++] & 0xff);
                    append(buffer, " " + Integer.toString(n));
                    break;
                case OPERAND_KIND_3:
                    m = bytes[i++] & 0xff;
                    // The recorded offset is the opcode's start, not the operand's position, so
                    // findTargets reports instruction offsets.
                    if (set != null && m == targetIndex) {
                        set.add(new Integer(opcodeOffset));
                    }
                    append(buffer, " " + formatLabel(m));
                    break;
                case OPERAND_KIND_4:
                    m = ((bytes[i++] & 0xff) << 8) + (bytes[i++] & 0xff);
                    if (set != null && m == targetIndex) {
                        set.add(new Integer(opcodeOffset));
                    }
                    append(buffer, " " + formatLabel(m));
                    break;
                case OPERAND_KIND_5:
                    // Unsigned one-byte index by default; the wide flag adds a second low byte, so
                    // 0x00 0x05 after a prefix still gives 5.
                    m = bytes[i++] & 0xff;
                    if (wide) {
                        m = (m << 8) + (bytes[i++] & 0xff);
                    }
                    append(buffer, " " + formatIndex(m));
                    break;
                case OPERAND_KIND_10:
                    m = bytes[i++] & 0xff;
                    if (wide) {
                        m = (m << 8) + (bytes[i++] & 0xff);
                    }
                    // The increment keeps its sign: without wide, 0xfb gives -5; with wide, the
                    // signed high byte is shifted, so 0xff 0x00 gives -256.
                    n = bytes[i++];
                    if (wide) {
                        n = (n << 8) + (bytes[i++] & 0xff);
                    }
                    append(buffer, " " + formatIndex(m) + STRINGS[4] + Integer.toString(n));
                    break;
                case OPERAND_KIND_11:
                    // The high byte is left unmasked so its sign carries into the 16-bit offset,
                    // while the low byte is masked to stay within 0..255.
                    m = (bytes[i++] << 8) + (bytes[i++] & 0xff);
                    append(buffer, " " + Integer.toString(opcodeOffset + m));
                    break;
                case OPERAND_KIND_12:
                    // Shifting the first byte by 24 places its sign bit at the top of the int, so
                    // the four bytes form a signed 32-bit offset with no further sign handling.
                    m = (bytes[i++] << 24) + ((bytes[i++] & 0xff) << 16) + ((bytes[i++] & 0xff) << 8) + (bytes[i++] & 0xff);
                    append(buffer, " " + Integer.toString(opcodeOffset + m));
                    break;
                case OPERAND_KIND_13:
                    m = ((bytes[i++] & 0xff) << 8) + (bytes[i++] & 0xff);
                    n = bytes[i++];
                    // Steps over the fourth operand byte without reading it, so the next opcode
                    // starts at the right place.
                    i++;
                    if (set != null && m == targetIndex) {
                        set.add(new Integer(opcodeOffset));
                    }
                    append(buffer, " " + formatLabel(m) + STRINGS[4] + Integer.toString(n));
                    break;
                case OPERAND_KIND_14:
                    m = ((bytes[i++] & 0xff) << 8) + (bytes[i++] & 0xff);
                    n = bytes[i++];
                    if (set != null && m == targetIndex) {
                        set.add(new Integer(opcodeOffset));
                    }
                    append(buffer, " " + formatLabel(m) + STRINGS[4] + Integer.toString(n));
                    break;
                case OPERAND_KIND_15:
                    // Operands start at the next 4-byte boundary.
                    i = (i + 3) / 4 * 4;
                    // Example of the alignment: an opcode at offset 5 leaves i at 6, which rounds
                    // to 8, skipping two padding bytes; an opcode at 3 leaves i at 4, which stays
                    // put. Alignment is counted from index 0 of bytes. The default offset is read
                    // into m to step past it.
                    m = (bytes[i++] << 24) + ((bytes[i++] & 0xff) << 16) + ((bytes[i++] & 0xff) << 8) + (bytes[i++] & 0xff);
                    int low = (bytes[i++] << 24) + ((bytes[i++] & 0xff) << 16) + ((bytes[i++] & 0xff) << 8) + (bytes[i++] & 0xff);
                    int high = (bytes[i++] << 24) + ((bytes[i++] & 0xff) << 16) + ((bytes[i++] & 0xff) << 8) + (bytes[i++] & 0xff);
                    int count = high - low + 1;
                    if (count < 0) {
                        ;
                    }
                    // Reads one 4-byte offset per value from low to high inclusive, so low 1 and
                    // high 3 read three entries. Each entry is printed as opcodeOffset plus its
                    // offset.
                    for (int value = low; value <= high; value++) {
                        n = (bytes[i++] << 24) + ((bytes[i++] & 0xff) << 16) + ((bytes[i++] & 0xff) << 8) + (bytes[i++] & 0xff);
                        append(buffer, STRINGS[3] + Integer.toString(opcodeOffset + n));
                    }
                    break;
                case OPERAND_KIND_16:
                    // Operands start at the next 4-byte boundary.
                    i = (i + 3) / 4 * 4;
                    m = (bytes[i++] << 24) + ((bytes[i++] & 0xff) << 16) + ((bytes[i++] & 0xff) << 8) + (bytes[i++] & 0xff);
                    // Each pair that follows takes eight bytes, a key and an offset. A count of 0
                    // leaves the line with just the mnemonic.
                    int pairCount = ((bytes[i++] & 0xff) << 24) + ((bytes[i++] & 0xff) << 16) + ((bytes[i++] & 0xff) << 8) + (bytes[i++] & 0xff);
                    for (int pair = 0; pair < pairCount; pair++) {
                        int key = (bytes[i++] << 24) + ((bytes[i++] & 0xff) << 16) + ((bytes[i++] & 0xff) << 8) + (bytes[i++] & 0xff);
                        n = (bytes[i++] << 24) + ((bytes[i++] & 0xff) << 16) + ((bytes[i++] & 0xff) << 8) + (bytes[i++] & 0xff);
                        // The key is printed as read, while the offset is made absolute by adding
                        // the opcode's start, as for the other branches.
                        append(buffer, STRINGS[3] + Integer.toString(key) + STRINGS[4] + Integer.toString(opcodeOffset + n));
                    }
                    break;
                case OPERAND_KIND_17:
                    // Read as a signed byte, so 0x80 gives -128 and is clamped to 0, as is 12.
                    // This keeps the index inside the twelve-entry name array.
                    n = bytes[i++];
                    if (n < 0 || n > 11) {
                        n = 0;
                    }
                    append(buffer, " " + ARRAY_TYPE_NAMES[n]);
                    break;
                case OPERAND_KIND_18:
                    // The prefixed instruction continues on the same line.
                    wide = true;
                    append(buffer, " ");
                    // continue skips the reset and the newline below, so the next loop pass reads
                    // the following opcode with wide still true and on the same line.
                    continue;
                default:
                    break;
            }
            // Clearing the flag here limits a prefix to exactly one following instruction.
            wide = false;
            append(buffer, "\n");
        }
        // name is assigned only in text mode. findTargets and instructionOffsets read only the
        // field their mode filled.
        NameSet result = new NameSet(null);
        if (buffer != null) {
            result.name = buffer.toString();
        }
        // entries and items are null unless the mode requested them, because set and list are
        // allocated only for their bits.
        result.entries = set;
        result.items = list;
        return result;
    }
    
    /**
     * Used for constant-pool operands; concatenation renders the int in decimal after the
     * STRINGS[1] prefix.
     */
    public static String formatLabel(int label) {
        return STRINGS[1] + label + "";
    }
    
    /**
     * Used for local-variable operands of kinds 5 and 10, with the STRINGS[0] prefix before the
     * decimal index.
     */
    public static String formatIndex(int index) {
        return STRINGS[0] + index + "";
    }
    
    /**
     * Accepting a null buffer lets decode call append unconditionally in every mode; in the two
     * non-text modes the text is simply discarded.
     */
    private static void append(StringBuffer buffer, String s) {
        if (buffer == null) {
            return;
        }
        buffer.append(s);
    }
    
    /**
     * A one-character input gets an extra XOR with 127 before decryptString applies its
     * per-position key. Inputs of any other length pass through unchanged. The returned array is a
     * fresh copy from toCharArray, so the in-place changes never touch the source string.
     */
    private static char[] stageChars(String s) {
        char[] chars = s.toCharArray();
        if (chars.length == 1) {
            chars[0] ^= 127;
        }
        return chars;
    }
    
    // XORs each char with a key repeating every five positions.
    private static String decryptString(char[] data) {
        // Changes data in place and then copies it into the new String. Position 7 uses 7 % 5 = 2
        // and so key 25. Applying the same keys twice restores the input, since XOR undoes itself.
        int length = data.length;
        for (int i = 0; i < length; i++) {
            int key = 0;
            int m = i % 5;
            switch (m) {
                case 0:
                    key = 120;
                    break;
                case 1:
                    key = 95;
                    break;
                case 2:
                    key = 25;
                    break;
                case 3:
                    key = 124;
                    break;
                default:
                    key = 127;
                    break;
            }
            data[i] ^= key;
        }
        // Interning makes equal results share one String instance from the pool.
        return new String(data).intern();
    }
}
