/*
 * Timer action that polls a CommandLauncher's process on each tick. It records the exit value once
 * the process ends and drains stderr into the launcher's readBuffer, filtering escape sequences as
 * it goes, while stdout is read and thrown away. Complete lines are passed on through writeOutput.
 * All the parsing state lives on the launcher: outputCount, errorCount, separatorByte, pendingCode
 * and outputPending. Because of that, a sequence split across reads or ticks is still handled. The
 * tick ends by rescheduling the timer or by cleaning up after exit.
 */
package unnamed;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.IOException;

class ProcessOutputPoller implements ActionListener {
    final CommandLauncher launcher;

    ProcessOutputPoller(CommandLauncher launcher) {
        this.launcher = launcher;
    }

    public void actionPerformed(ActionEvent event) {
        boolean exited = false;
        // A null process means there is nothing to poll, and the timer is not rescheduled.
        if (this.launcher.process == null) {
            return;
        } else {
            try {
                // exitValue throws IllegalThreadStateException while the process runs, which
                // leaves exited false. Once it has exited, the tick sleeps 250 ms before draining.
                this.launcher.exitValue = this.launcher.process.exitValue();
                exited = true;
                ThreadUtil.sleep(250);
            } catch (IllegalThreadStateException e) {
            }

            try {
                int read;
                int available;
                if (this.launcher.stderrStream != null) {
                    // Reads only what available() reports, into the free tail of readBuffer after
                    // outputCount. When the buffer is full, the requested length is 0, the read
                    // returns 0 and the loop stops.
                    while ((available = this.launcher.stderrStream.available()) > 0 && (read = this.launcher.stderrStream.read(this.launcher.readBuffer, this.launcher.outputCount, Math.min(available, this.launcher.readBuffer.length - this.launcher.outputCount))) > 0) {
                        int skipped = 0;
                        int writeIndex;
                        // the first byte read names the escape character, the second one is skipped
                        if (this.launcher.errorCount < 2) {
                            if (this.launcher.errorCount == 0) {
                                // The first byte ever read becomes the escape byte, and errorCount
                                // records how many header bytes have been consumed.
                                this.launcher.separatorByte = this.launcher.readBuffer[this.launcher.outputCount];
                                ++this.launcher.errorCount;
                                --read;
                                ++skipped;
                            }

                            if (this.launcher.errorCount == 1 && read > 0) {
                                ++this.launcher.errorCount;
                                --read;
                                ++skipped;
                            }

                            // Stops if the header bytes used up this whole read.
                            if (read <= 0) {
                                break;
                            }

                            // Shifts the remaining bytes down over the skipped header bytes.
                            System.arraycopy(this.launcher.readBuffer, skipped, this.launcher.readBuffer, 0, read);
                        }

                        // drop escape characters and the line ending that follows an escaped 'D'
                        if (this.launcher.separatorByte != 32) {
                            writeIndex = this.launcher.outputCount;

                            for (int index = this.launcher.outputCount; index < this.launcher.outputCount + read; ++index) {
                                byte value = this.launcher.readBuffer[index];
                                // After an escaped 'D', the next byte is dropped. A CR moves on to
                                // state 2, where a following LF is dropped too.
                                if (this.launcher.pendingCode == 1) {
                                    if (value == 13) {
                                        this.launcher.pendingCode = 2;
                                    } else {
                                        this.launcher.pendingCode = 0;
                                    }
                                } else if (this.launcher.pendingCode == 2 && value == 10) {
                                    this.launcher.pendingCode = 0;
                                } else if (this.launcher.outputPending) {
                                    if (value == 68) {
                                        this.launcher.pendingCode = 1;
                                    } else {
                                        this.launcher.readBuffer[writeIndex++] = value;
                                    }

                                    this.launcher.outputPending = false;
                                } else if (value == this.launcher.separatorByte) {
                                    this.launcher.outputPending = true;
                                } else {
                                    this.launcher.readBuffer[writeIndex++] = value;
                                }
                            }

                            // read now counts only the bytes that were kept.
                            read = writeIndex - this.launcher.outputCount;
                        }

                        this.launcher.outputCount = this.launcher.outputCount + read;
                        // While the process runs, only one read is taken per tick. After exit, the
                        // loop keeps draining and flushes whenever the buffer fills.
                        if (!exited) {
                            break;
                        }

                        if (this.launcher.outputCount == this.launcher.readBuffer.length) {
                            this.launcher.writeOutput(this.launcher.readBuffer, this.launcher.outputCount, 0);
                            this.launcher.outputCount = 0;
                        }
                    }
                }

                byte[] discard = null;
                // Stdout is read at most 1000 bytes per tick into a throwaway array, and the data
                // is never used.
                if (this.launcher.stdoutStream != null && (available = this.launcher.stdoutStream.available()) > 0) {
                    discard = new byte[1000];
                    this.launcher.stdoutStream.read(discard, 0, Math.min(available, 1000));
                    discard = null;
                }
            } catch (IOException e) {
            }

            // While the process runs and the buffer is not full, only the text up to and including
            // the first LF is written. For "ab\ncd" with count 5, 3 bytes are written, "cd" moves
            // to the start and the count becomes 2.
            if (this.launcher.outputCount > 0) {
                if (this.launcher.outputCount != this.launcher.readBuffer.length && !exited) {
                    boolean found = false;

                    for (int index = 0; index < this.launcher.outputCount; ++index) {
                        if (this.launcher.readBuffer[index] == 10) {
                            this.launcher.writeOutput(this.launcher.readBuffer, index + 1, 0);
                            if (this.launcher.outputCount - index - 1 > 0) {
                                System.arraycopy(this.launcher.readBuffer, index + 1, this.launcher.readBuffer, 0, this.launcher.outputCount - index - 1);
                            }

                            this.launcher.outputCount = this.launcher.outputCount - (index + 1);
                            found = true;
                            break;
                        }
                    }

                    // With no LF in the pending bytes, they are all written so the output is not
                    // held back.
                    if (!found) {
                        this.launcher.writeOutput(this.launcher.readBuffer, this.launcher.outputCount, 0);
                        this.launcher.outputCount = 0;
                    }
                } else {
                    // A full buffer, or an exited process, writes everything pending.
                    this.launcher.writeOutput(this.launcher.readBuffer, this.launcher.outputCount, 0);
                    this.launcher.outputCount = 0;
                }
            }

            if (exited) {
                // Clearing the process makes later ticks return at once.
                this.launcher.process = null;
                // A non-local launcher with an active session on the main frame skips cleanup
                // here.
                if (!this.launcher.local && MainFrame.getInstance().hasActiveSession()) {
                    return;
                }

                this.launcher.cleanupProcess(false, false);
            } else {
                // Polling continues only through this call; ticks that return early above do not
                // reschedule.
                this.launcher.outputTimer.schedule();
            }

        }
    }
}
