/*
 * Handles keyboard and mouse input for a TextEditor whose last line is committed as output.
 * Navigation keys are either handled here or passed to the superclass. commitLine is the core of
 * the file: it finishes the last line, can record it as an undo entry and update the saved-state
 * marker, and lays out the span starting at textLength into bytes. It then writes those bytes to
 * editor.output and reports the committed text through notifyTextChanged. Much of the work depends
 * on the editor's keepCr flag, and the methods read and reset shared editor fields such as
 * caretCol, anchorCol, textLength, undoIndex and savedIndex.
 */
package unnamed;

import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.io.IOException;

public class OutputPane extends GridCellMouseListener {
   /**
    * True only while the inherited mousePressed runs; updateView reads it so the view is not
    * refreshed during that call.
    */
   private boolean inMousePress;
   final TextEditor editor;

   public OutputPane(TextEditor editor, boolean flag) {
      super(editor, flag);
      this.editor = editor;
   }

   public void mousePressed(MouseEvent event) {
      this.inMousePress = true;
      super.mousePressed(event);
      this.inMousePress = false;
   }

   public void keyPressed(KeyEvent event) {
      int keyCode = event.getKeyCode();
      int modifiers = event.getModifiers();
      // Bit 1 is the Shift mask and bit 2 the Ctrl mask of the legacy InputEvent modifiers.
      boolean shift = (modifiers & 1) != 0;
      boolean control = (modifiers & 2) != 0;
      switch (keyCode) {
         // The Page Up, Page Down, End, Home, Up and Down key codes get their own handling; every
         // other key goes to the superclass.
         case 33:
         case 34:
         case 35:
         case 36:
         case 38:
         case 40:
            // Skip this press if an identical one is already queued.
            KeyEvent pending = (KeyEvent) this.getToolkit()
                  .getSystemEventQueue().peekEvent(401);
            // peekEvent(401) returns the oldest queued KEY_PRESSED event. While a matching press
            // is still waiting, this one does nothing, so only the last of a run of identical
            // queued presses does the move.
            if (pending != null && pending.getKeyCode() == keyCode
                  && pending.getModifiers() == modifiers) {
               return;
            }
            switch (keyCode) {
               case 33:
                  this.pageUp();
                  break;
               case 34:
                  this.pageDown();
                  break;
               case 35:
                  // Plain End and Home go to the superclass unchanged; only the Ctrl variants
                  // reach end and home, always with control true.
                  if (!control) {
                     super.keyPressed(event);
                     return;
                  }

                  this.end(control);
                  break;
               case 36:
                  if (!control) {
                     super.keyPressed(event);
                     return;
                  }

                  this.home(control);
                  break;
               case 38:
                  this.moveToPreviousBlock(control);
                  break;
               case 40:
                  this.moveToNextBlock(control, false);
            }

            // Every handled move scrolls the caret into view and consumes the event so later
            // listeners see it as handled.
            this.ensureCaretVisible();
            event.consume();
            return;
         default:
            super.keyPressed(event);
      }
   }

   protected boolean commit(boolean flag) {
      // The flag is ignored; a commit here always ends the line and inserts no extra bytes.
      return this.commitLine(true, (byte[]) null);
   }

   protected boolean commitLine(boolean newLine, byte[] data) {
      // Only the last line is committed. Column textLength is used as the start of every span laid
      // out below.
      int line = this.editor.getLineCount() - 1;
      if (this.editor.keepCr) {
         TextLine.setStart((TextLine) this.editor.lines[line],
               this.editor.textLength);
      }

      this.editor.caretCol = this.editor.lines[this.editor.caretRow].length;
      if (this.editor.keepCr) {
         this.editor.repaintCaretColumn(false);
      }

      // Extra bytes are inserted only when no new line is requested and keepCr is set. They go at
      // the line end, the line length is set back to the old end column, and the caret then moves
      // past them.
      if (!newLine && data != null && this.editor.keepCr) {
         this.editor.insertBytes(data, (char[]) null, data.length, line,
               this.editor.lines[line].length, 0, 0);
         TextLine.setLength((TextLine) this.editor.lines[line],
               this.editor.caretCol);
         this.editor.caretCol += data.length;
      }

      // With keepCr set, a failing superclass commit stops everything before any bytes are sent;
      // without keepCr the superclass commit is never called.
      if (this.editor.keepCr && !super.commit(false)) {
         return false;
      } else {
         if (newLine) {
            // The span from textLength to the line end becomes the undo entry. If it matches the
            // entry at undoIndex, savedIndex becomes undoIndex + 1, otherwise -1.
            ByteSequence edit = this.editor.layoutLines(line,
                  this.editor.textLength, line,
                  this.editor.lines[line].length, 0,
                  EditorPanel.defaultTabSize);
            if (this.editor.applied) {
               if (this.editor.undoIndex >= 0
                     && this.editor.undoIndex < this.editor.undoStack
                     .size()) {
                  if (!((ByteSequence) this.editor.undoStack
                        .get(this.editor.undoIndex)).matches(edit)) {
                     this.editor.savedIndex = -1;
                  } else {
                     this.editor.savedIndex = this.editor.undoIndex + 1;
                  }
               }
            } else {
               this.editor.savedIndex = -1;
            }

            // An empty edit is not pushed onto the undo stack.
            if (edit.length > 0) {
               this.editor.pushUndo(edit);
            }

            this.editor.undoIndex = -2;
            this.editor.pendingEdit = null;
            this.editor.applied = false;
         }

         ByteSequence sent;
         // With a new line and keepCr, the span runs to column 0 of the next line, so the line
         // break is included. Otherwise it stops before any inserted data; for example, line
         // length 20 and 3 data bytes end the span at column 17.
         if (newLine && this.editor.keepCr) {
            sent = this.editor.layoutLines(line, this.editor.textLength,
                  line + 1, 0, 0, EditorPanel.defaultTabSize);
         } else {
            int skipped = this.editor.keepCr && data != null ? data.length : 0;
            sent = this.editor.layoutLines(line, this.editor.textLength,
                  line, this.editor.lines[line].length - skipped, 0,
                  EditorPanel.defaultTabSize);
         }

         if (newLine && !this.editor.keepCr) {
            // Buffers are grown when too short: bytes to length + extra and chars to length +
            // extra - 1. For example, length 10 and two clipboard characters give at least 12
            // bytes. Each character is then narrowed to one byte and stored after position
            // sent.length.
            int extra = EditorPanel.clipboardText.length();
            if (sent.bytes.length < sent.length + extra) {
               byte[] bytes = new byte[sent.length + extra];
               System.arraycopy(sent.bytes, 0, bytes, 0, sent.bytes.length);
               sent.bytes = bytes;
            }

            if (sent.chars.length < sent.length + extra - 1) {
               char[] chars = new char[sent.length + extra - 1];
               System.arraycopy(sent.chars, 0, chars, 0, sent.chars.length);
               sent.chars = chars;
            }

            for (int i = 0; i < extra; ++i) {
               sent.bytes[sent.length + i] = (byte) EditorPanel.clipboardText
                     .charAt(i);
            }
         }

         // Decoded with the platform default charset from the first sent.length bytes; this string
         // is what notifyTextChanged receives.
         String text = new String(sent.bytes, 0, sent.length);
         if (this.editor.output != null) {
            // A failed write or flush is ignored, and the commit still goes on to notify and
            // return true.
            try {
               this.editor.output.write(sent.bytes, 0, sent.length);
               this.editor.output.flush();
            } catch (IOException e) {
               ;
            }
         }

         // Without keepCr, the caret, the anchor and the line length are all cut back to
         // textLength, so the sent span leaves the line.
         if (!this.editor.keepCr) {
            this.editor.caretCol = this.editor.textLength;
            this.editor.anchorCol = this.editor.textLength;
            this.editor.setLineLength(this.editor.lines[line],
                  this.editor.textLength);
         }

         // With inLine set, the line's third character and byte get fixed values and the line is
         // repainted.
         if (this.editor.inLine) {
            this.editor.lines[line].chars[2] |= 0x8080;
            this.editor.lines[line].bytes[2] = -89;
            this.editor.repaintRange(line, line, false);
         }

         // In keepCr mode, attributes are refreshed from the next line on and textLength is reset
         // to the length of editor.text.
         if (this.editor.keepCr) {
            this.editor.updateAttributes(line + 1);
            this.editor.textLength = this.editor.text.length;
         }

         this.editor.notifyTextChanged(text);
         return true;
      }
   }

   protected void updateView() {
      if (!this.inMousePress) {
         super.updateView();
      }

   }

   protected void pageUp() {
      // getLineOffset turns a count of visible rows into a line delta from currentLine, and moveBy
      // applies that delta.
      this.moveBy(this.editor.getLineOffset(this.currentLine,
            -this.visibleRows()), true, false);
   }

   protected void pageDown() {
      this.moveBy(this.editor.getLineOffset(this.currentLine,
            this.visibleRows()), true, false);
   }

   protected void home(boolean control) {
      if (control) {
         this.moveBy(-this.currentLine, true, false);
      } else {
         this.editor.caretCol = this.editor.textLength;
         this.editor.anchorCol = this.editor.caretCol;
      }

   }

   protected void end(boolean control) {
      if (control) {
         int last = this.editor.getLastLineIndex();
         int target = last
               - this.editor.getLineOffset(last, this.visibleRows());
         if (target < 0) {
            target = 0;
         }

         this.moveBy(target - this.currentLine, true, false);
      } else {
         this.editor.caretCol = this.editor.lines[this.editor.caretRow].length;
         this.editor.anchorCol = this.editor.caretCol;
      }

   }

   protected void moveToPreviousBlock(boolean control) {
      if (control) {
         int line = this.editor.getCaretLine();
         Line current = this.editor.lines[line];
         if (line > 0) {
            line += this.editor.getLineOffset(line, -1);
         }

         int previous = line + this.editor.getLineOffset(line, -1);

         boolean word;
         boolean previousWord;
         for (word = this.editor.isWordAt(line); line > 0; word = previousWord) {
            previousWord = this.editor.isWordAt(previous);
            if (!word && previousWord) {
               break;
            }

            line = previous;
            previous += this.editor.getLineOffset(previous, -1);
         }

         this.moveBy(line - this.editor.getCaretLine(), true, false);
      } else {
         this.editor.applyHistory(true);
      }

   }

   /**
    * With Ctrl this walks downward from the line after the caret and stops at the first non-word
    * line that follows a word line, or where getLineOffset returns 0. It moves only if that first
    * next line exists.
    */
   protected void moveToNextBlock(boolean control, boolean flag) {
      if (control) {
         int line = this.editor.getCaretLine();
         int next = line + this.editor.getLineOffset(line, 1);
         if (next < this.editor.getLineCount()) {
            boolean word = this.editor.isWordAt(line);

            boolean nextWord;
            while (true) {
               nextWord = this.editor.isWordAt(next);
               if (nextWord || !word) {
                  int step = this.editor.getLineOffset(next, 1);
                  if (step != 0) {
                     next += step;
                     word = nextWord;
                     continue;
                  }
               }
               break;
            }

            this.moveBy(next - this.editor.getCaretLine(), true, false);
         }
      } else {
         this.editor.applyHistory(false);
      }

   }
}
