package unnamed;

/**
 * One row of the disassembler's opcode table: mnemonic, operand kind and flags.
 */
final class OpcodeInfo {
    /**
     * All fields are final, so a row never changes after construction.
     */
    final String mnemonic;
    final int operandKind;
    final int flags;

    OpcodeInfo(String mnemonic, int operandKind, int flags) {
        this.mnemonic = mnemonic;
        this.operandKind = operandKind;
        this.flags = flags;
    }
}
