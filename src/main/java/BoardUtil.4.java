public final class BoardUtil {
    public Buffer primaryBuffer;
    public InputHandler activeScreen;
    public boolean active;
    public Renderer context;
    public byte mode;
    public Display2 display;
    public Buffer secondaryBuffer;
    public Text cache;
    public Header timer;
    public Text cursor;

    /**
     * Lays out a field's text. A single-line field gets one measured width. A multiline field is
     * broken into lines no wider than field.width, and the field is then resized to fit them.
     */
    public static void wrapLines(Field field) {
        if (!field.multiline) {
            field.lineCount = 1;
            Text text = field.text;
            int length = field.length;
            // With text but no font, lineWidths is left as it was and only lineCount is reset.
            if (text != null && field.font != null) {
                if (!field.keepTrailing) {
                    // drop trailing spaces and separators
                    for (; length > 0 && (text.chars[length - 1] == 32 || text.chars[length - 1] == 29); length--) {
                    }
                    field.length = length;
                }
                field.lineWidths = new short[]{(short) Machine.measureText(text, 0, length, true, field.font)};
            } else if (text == null) {
                field.length = 0;
                return;
            }
            return;
        }
        short maxWidth = field.width;
        Header font = field.font;
        // A zero width or a missing font leaves a multiline field untouched, including its old
        // line data.
        if (maxWidth != 0 && font != null) {
            // three ints per line: start, end, width
            Text lines = new Text(192, 192, 1);
            Text text = field.text;
            short lineCount = 1;
            // lower rank means a better break candidate; 4 means none found yet
            int breakRank = 4;
            short breakPos = -1;
            int lineWidth = 0;
            int breakWidth = 0;
            int afterCr = 0;
            short breakLen = 0;
            Machine.resizeLines(lines, 2);
            setLineStart(lines, 0, 0);
            short pos = 0;
            // The text is read up to a 0 terminator. Each step peeks at chars[pos + 1], so chars
            // must hold that terminator.
            short first = text.chars[0];
            short next = first;
            int nextFlags = Machine.charFlags(first);
            // An empty text still produces a first line of zero length before the loop is skipped.
            if (first == 0) {
                Machine.setLineEnd(lines, 0, 0);
                setLineStart(lines, 1, 1);
                lineCount = 2;
            }
            while (next != 0) {
                short ch = next;
                int flags = nextFlags;
                short following = text.chars[pos + 1];
                next = following;
                nextFlags = Machine.charFlags(following);
                int fits = 1;
                // The trial width measures the character as a line end, while lineWidth grows by
                // its mid-line width. A character can fit as the last one on a line even when its
                // mid-line width would not.
                int widthWithChar = lineWidth + Machine.charWidth(ch, lineWidth == 0, true, font);
                if (widthWithChar > maxWidth) {
                    fits = 0;
                } else if (widthWithChar == maxWidth) {
                    // An exact fit is accepted only when the following character has flag 8, the
                    // same flag that marks a break opportunity below.
                    fits = (nextFlags & 8) != 0 ? 1 : 0;
                }
                lineWidth += Machine.charWidth(ch, lineWidth == 0, false, font);
                int breakFound = 0;
                // The CR of a CR LF pair takes no break of its own. The LF that follows then
                // counts both characters as one break.
                if (ch == 13 && following == 10) {
                    afterCr = 1;
                } else {
                    if ((flags & 0x10) != 0) {
                        // hard line break, CR LF counts as two characters
                        short newlineLen = (short) (1 + (afterCr != 0 ? 1 : 0));
                        // Consecutive separators directly before the break are merged, so they are
                        // all cut from the end of the line.
                        if (breakRank == 1 && breakPos == pos - newlineLen) {
                            breakLen += newlineLen;
                        } else {
                            breakLen = newlineLen;
                        }
                        breakRank = 0;
                        breakFound = 1;
                    } else if (breakRank >= 1 && (flags & 8) != 0) {
                        // a soft hyphen only breaks where the line is full
                        if (ch != 173 || fits != 0) {
                            int skipLen = 1;
                            if (ch == 173) {
                                skipLen = 0;
                            }
                            if (breakRank == 1 && breakPos == pos - 1) {
                                breakLen += skipLen;
                            } else {
                                breakLen = (short) skipLen;
                            }
                            breakRank = 1;
                            breakFound = 1;
                        }
                    } else if (breakRank >= 3 && (flags & 0x20) != 0) {
                        breakRank = 3;
                        breakLen = 1;
                        breakFound = 1;
                    }
                    if (fits != 0) {
                        // Rank 2 breaks between a flag-4 character and a following flag-2
                        // character, dropping nothing.
                        if (breakRank >= 2 && (flags & 4) != 0 && (nextFlags & 2) != 0) {
                            breakRank = 2;
                            breakLen = 0;
                            breakFound = 1;
                        }
                        // The last character always closes a line, which ensures the final text
                        // lands in a recorded line.
                        if (breakRank != 0 && following == 0) {
                            breakRank = 0;
                            if (breakFound == 0) {
                                breakLen = 0;
                            }
                            breakFound = 1;
                        }
                    } else if (breakRank == 4) {
                        breakPos = (short) (pos - 1);
                        breakWidth = lineWidth - Machine.charWidth(ch, lineWidth == 0, false, font);
                    }
                    if (breakFound != 0) {
                        breakPos = pos;
                        breakWidth = lineWidth;
                    }
                    // On a break, scanning restarts at breakPos. Characters between the break and
                    // the overflow are measured again on the next line.
                    if (breakRank == 0 || fits == 0) {
                        pos = breakPos;
                        short breakChar = text.chars[breakPos];
                        // Walks back over the breakLen separator characters, removing their widths
                        // so the stored width covers only the visible text.
                        while (pos - breakLen < breakPos) {
                            breakWidth -= Machine.charWidth(breakChar, breakWidth == 0, false, font);
                            breakPos--;
                            if (breakPos >= 0) {
                                breakChar = text.chars[breakPos];
                            }
                        }
                        // Re-measures the new last character with its line-end width, the same way
                        // the fit test did. A line that has shrunk to nothing is left alone.
                        if (breakPos > getLineStart(lines, lineCount - 1)) {
                            // measure the last character as a line end
                            int trimmedWidth = breakWidth - Machine.charWidth(breakChar, breakWidth == 0, false, font);
                            breakWidth = trimmedWidth + Machine.charWidth(breakChar, trimmedWidth == 0, true, font);
                        }
                        Machine.resizeLines(lines, lineCount + 1);
                        lines.values[(lineCount - 1) * 3 + 2] = breakWidth;
                        Machine.setLineEnd(lines, lineCount - 1, breakPos);
                        setLineStart(lines, lineCount, pos + 1);
                        lineCount++;
                        // The lookahead must be reloaded because pos jumped back to the break.
                        nextFlags = Machine.charFlags(next = text.chars[pos + 1]);
                        breakPos = -1;
                        lineWidth = 0;
                        afterCr = 0;
                        breakRank = 4;
                        breakLen = 0;
                    }
                }
                pos++;
            }
            // One more entry beyond the last line marks where the text ends, with an end of -1.
            Machine.resizeLines(lines, lineCount + 1);
            setLineStart(lines, lineCount, pos);
            Machine.setLineEnd(lines, lineCount, -1);
            int lastLine = lineCount - 1;
            // start in the low half, end in the high half
            int[] ranges = new int[lastLine + 1];
            for (int line = 0; line <= lastLine; line++) {
                ranges[line] = ranges[line] & ~0xffff | (short) getLineStart(lines, line);
                int range = ranges[line] & 0xffff | lines.values[line * 3 + 1] << 16;
                ranges[line] = range;
                ranges[line] = range;
            }
            // There is one width per real line. The closing entry in ranges has none.
            short[] widths = new short[lastLine];
            for (int line = 0; line < lastLine; line++) {
                widths[line] = (short) lines.values[line * 3 + 2];
            }
            field.lineRanges = ranges;
            field.lineWidths = widths;
            field.wrapWidth = maxWidth;
            field.lineCount = (short) lastLine;
            // The height is the line count times lineHeight, minus params[2], plus params[16] and
            // params[15]. For example, 3 lines at 20 with params[2] = 4 give 56 before padding.
            int height = lastLine * Machine.lineHeight(field) - ((Table) field.font.metrics).params[2];
            DataBlock metrics = field.font.metrics;
            byte padding = ((Table) metrics).params[15];
            resize(maxWidth, (short) (height + (((Table) metrics).params[16] + padding)), field);
        }
    }

    /**
     * Runs the side effect for the machine's current state. States not listed do nothing. When
     * quiet is true, states 5 and 9 leave the row data unchanged.
     */
    public static void applyState(boolean quiet, Machine machine) {
        switch (machine.state) {
            case 5:
                if (!quiet) {
                    RowSet rowSet = Machine.current;
                    // Adds 2 to the score of the current row.
                    rowSet.rows[rowSet.current].score += 2;
                }
                return;
            case 8:
                Machine.advance(machine);
                return;
            case 9: {
                SessionView view = Machine.viewOf(currentSession());
                invalidate(false, (Brush2) (Shape) panelChild(1, view.panel));
                if (!quiet) {
                    RowSet rowSet = Machine.current;
                    Cell cell = rowSet.rows[rowSet.current].cell;
                    applyText(rowText(rowSet), cell);
                    Cell homeCell = profile().homeCell;
                    Text text = rowText(rowSet);
                    int current = rowSet.current;
                    // The caption on the home cell follows only row 0, and only while options are
                    // not locked.
                    if (!options().locked && current == 0) {
                        applyText(text, homeCell.caption);
                    }
                    // Rows are committed only after both texts have been applied.
                    Machine.commitRows(rowSet);
                }
                Machine.updateIndicator(false, false, view.indicator);
                return;
            }
            case 10:
                Machine.clearSlot(20);
                return;
            case 11: {
                Machine.clearSlot(6);
                Machine.clearSlot(7);
                Entry entry = Machine.viewOf(currentSession()).entry;
                if (!Machine.isReady(entry)) {
                    Machine.load(false, entry);
                }
                attach((Shape) null, (Surface) entry.footer);
                attach((Shape) null, (Surface) entry.sidebar);
                return;
            }
            case 12:
                Machine.clearSlot(21);
                Machine.clearSlot(20);
                return;
            case 14: {
                Overlay overlay = Machine.overlay();
                // Each slot is cleared before its overlay is applied, so the overlay lands on an
                // empty slot.
                Machine.clearSlot(6);
                applyOverlay(6, overlay);
                Machine.clearSlot(7);
                applyOverlay(7, overlay);
                Machine.clearSlot(Machine.slots()[15]);
                return;
            }
            case 15: {
                RowSet rowSet = Machine.current;
                Row row = rowSet.rows[rowSet.current];
                Assignment assignment = assignmentFor(Machine.viewOf(currentSession()));
                Entry entry = Machine.currentEntry();
                // The row is assigned both here and on Machine, before the display is refreshed
                // and the slots are cleared.
                assignRow(row, assignment);
                Machine.assignRow(row, assignment);
                refresh();
                Machine.clearSlot(18);
                Machine.clearSlot(17);
                Anchor anchor = entry.anchor;
                Caption caption = entry.caption;
                attach((Shape) anchor, (Surface) caption);
                Machine.moveTo((short) 193, (short) 4, caption);
                return;
            }
            case 19: {
                RowSet rowSet = (RowSet) Machine.current;
                // Replaces the current row's score with the total over the row set.
                rowSet.rows[rowSet.current].score = Machine.rowTotal(rowSet);
                return;
            }
            case 20: {
                Indicator indicator = Machine.viewOf(currentSession()).indicator;
                setVisible(false, indicator);
                Machine.updateIndicator(true, false, indicator);
                indicator.setActive(true);
                return;
            }
            case 22:
                Machine.advance(machine);
                return;
            case 24: {
                Dialog dialog = Machine.viewOf(currentSession()).dialog;
                if (dialog.window.visible) {
                    // Only a dialog that is currently shown is invalidated.
                    invalidate(false, dialog);
                }
                return;
            }
            case 25:
                setVisible(true, (Brush2) (Shape) panelChild(1, Machine.viewOf(currentSession()).panel));
                return;
            case 26: {
                Panel panel = Machine.viewOf(currentSession()).panel;
                RowSet rowSet = Machine.current;
                if (rowSet.mode != 0) {
                    fillRows(rowSet);
                } else {
                    Machine.resetRows(rowSet);
                }
                setVisible(true, (Brush2) (Shape) panelChild(1, panel));
                return;
            }
            case 27:
                invalidate(Machine.config().display.enabled, Machine.current);
                return;
            default:
                return;
        }
    }

    /**
     * Reads one value from the stream. A leading short of 0 means an inline value, 1 means null,
     * and n >= 2 is a reference to object n - 2.
     */
    public static Object readValue(byte typeCode, boolean readType, boolean reserved, Pipeline pipeline) {
        short ref = readShort(pipeline);
        if (ref != 0) {
            if (ref == 1) {
                return null;
            }
            // back reference: linked pipelines first, then this one
            short index = (short) (ref - 2);
            int linkCount = pipeline.linkCount;
            for (int link = 0; link < linkCount; link++) {
                Pipeline linked = pipeline.links[link];
                if (linked != null) {
                    if (index < linked.exportCount) {
                        return linked.exports[index];
                    }
                    index = (short) (index - linked.exportCount);
                }
            }
            if (index < pipeline.objectCount) {
                return pipeline.objects[index];
            }
            return null;
        }
        // When readType is false, the caller's typeCode is used and no type byte is consumed.
        if (readType) {
            typeCode = Machine.readByte(pipeline);
        }
        // The slot is reserved before the body is read, so nested values take later slots and back
        // references keep stream order. The value is stored only at the end, so a reference to it
        // while it is still being read resolves to null.
        int slot = pipeline.cursor;
        pipeline.cursor++;
        Object[] objects = pipeline.objects;
        Object value = null;
        switch (typeCode) {
            case -4:
                value = new Short(readShort(pipeline));
                break;
            case -3:
                value = new Byte(Machine.readByte(pipeline));
                break;
            case -2:
                value = new Boolean(Machine.readByte(pipeline) != 0);
                break;
            case 1:
                value = new Path();
                ((Path) value).read(pipeline);
                break;
            case 2:
                value = new Slot(0);
                if (((Slot) value).kind != 0) {
                    Machine.readCompact(pipeline, (Slot) value);
                    break;
                } else {
                    Machine.readInto(pipeline, (Slot) value);
                    break;
                }
            case 3:
                // Reads count * 3 + 4 bytes. For example, a count of 2 reads 10 bytes.
                value = readBytes((readShort(pipeline) * 3) + 4, pipeline);
                break;
            case 4:
                value = new Shape();
                ((Shape) value).read(pipeline);
                break;
            case 5:
                value = new Sheet();
                ((Sheet) value).indices = (short[]) readValue((byte) 6, false, false, pipeline);
                ((Sheet) value).origin = (Point) readValue((byte) -21, true, false, pipeline);
                break;
            case 6:
                // The short read here is shifted left by 3, so a count of 5 asks readArray for 40.
                value = Machine.readArray(readShort(pipeline) << 3, pipeline);
                break;
            case 7:
                value = new Text(0);
                Text text = (Text) value;
                short length = readShort(pipeline);
                text.chars = null;
                text.chars = (short[]) Machine.readChars(length, pipeline);
                break;
            case 8:
                value = new Layer();
                ((Layer) value).read(pipeline);
                break;
            case 9:
                value = new InputHandler();
                ((InputHandler) value).read(pipeline);
                break;
            case 10:
                value = new Field();
                Machine.readInto(pipeline, (Field) value);
                break;
            case 11:
                value = new Track();
                Machine.readInto(pipeline, (Track) value);
                break;
            case 12:
                value = new Modifier();
                ((Modifier) value).read(pipeline);
                break;
            case 13:
                value = new Behavior();
                decode(pipeline, (Behavior) value);
                break;
            case 14:
                value = Machine.readChars(readShort(pipeline), pipeline);
                break;
            case 15:
                value = new Integer(Machine.readInt(pipeline));
                break;
            case 16:
                value = new Mask();
                ((Mask) value).read(pipeline);
                break;
            case 17:
                value = new Figure();
                ((Figure) value).read(pipeline);
                break;
            case 18:
                value = new Header(3);
                if (((Header) value).format != 1) {
                    Machine.readInto(pipeline, (Header) value);
                    break;
                } else {
                    decode(pipeline, (Header) value);
                    break;
                }
            case 19:
                value = new Header(1);
                if (((Header) value).format != 1) {
                    Machine.readInto(pipeline, (Header) value);
                    break;
                } else {
                    decode(pipeline, (Header) value);
                    break;
                }
            case 20:
                value = new Table();
                ((Table) value).codes = (short[]) readValue((byte) 6, false, false, pipeline);
                // This int is read only to advance the stream. Its value is not kept.
                Machine.readInt(pipeline);
                ((Table) value).params = readBytes(17, pipeline);
                // The extras block exists only when params[0] is above 3. Otherwise extras stays
                // unset.
                if (((Table) value).params[0] > 3) {
                    ((Table) value).extraCount = readShort(pipeline);
                    if (((Table) value).extraCount > 0) {
                        ((Table) value).extras = new int[((Table) value).extraCount][];
                    }
                    for (int n = 0; n < ((Table) value).extraCount; n++) {
                        ((Table) value).extras[n] = (int[]) readValue((byte) -89, false, false, pipeline);
                    }
                    break;
                }
                break;
            case 21:
                value = new Slot(1);
                if (((Slot) value).kind != 0) {
                    Machine.readCompact(pipeline, (Slot) value);
                    break;
                } else {
                    Machine.readInto(pipeline, (Slot) value);
                    break;
                }
            case 22:
                value = new Clip();
                ((Clip) value).read(pipeline);
                break;
            case 23:
                value = readCustom(pipeline);
                break;
        }
        objects[slot] = value;
        return value;
    }

    /**
     * Places a glyph and its segment at a point along a path, lifted by an arc. The level is
     * linearly interpolated, and step runs from 0 to steps.
     */
    public static void placeGlyph(Row row, int index, int step, int arc, int steps, Brush2 brush) {
        short originX = row.originX;
        int fromLevel = row.fromLevel;
        short originY = row.originY;
        int toLevel = row.toLevel;
        int scale = brush.scale();
        // progress along the path in 16.16 fixed point
        int progress = (int) (((long) (step << 16) << 16) / (steps << 16));
        int atEnd;
        if (step != 0 && step != steps) {
            atEnd = 0;
        } else {
            atEnd = 1;
        }
        int level;
        // The layer switches to the destination level once past the halfway point.
        if (2 * step > steps) {
            level = toLevel;
        } else {
            level = fromLevel;
        }
        // interpolated level plus a parabolic arc
        int height = (int) ((long) (65536 - progress) * (int) ((long) (fromLevel << 16) * scale >> 16) >> 16)
                + (int) ((long) progress * (int) ((long) (toLevel << 16) * scale >> 16) >> 16) + ((int) ((long) (-1 * arc << 16)
                * (int) ((long) progress * progress >> 16) >> 16) + (int) ((long) (1 * arc << 16) * progress >> 16));
        int base = brush.project(originX, originY, progress, 0);
        short x = (short) (base >> 16);
        short baseY = (short) (base & 0xffff);
        placeAt(x, baseY, baseY, brush.anchors[index]);
        short y;
        // At the two ends, y is offset from the baseline by heightOffset instead of a lifted
        // projection.
        if (atEnd == 0) {
            int lifted = brush.project(originX, originY, progress, height);
            x = (short) (lifted >> 16);
            y = (short) (lifted & 0xffff);
        } else {
            y = (short) (baseY - heightOffset(height, brush));
        }
        Segment segment = brush.segments[index];
        Machine.setLayer(1 + level, segment);
        placeAt(x, y, baseY + ((int) ((long) height * 1638400 >> 16) >> 16), segment);
    }

    /**
     * Returns the angle in 16.16 radians from (x, y) to the last point of the path, in screen
     * space. The range is -pi to pi.
     */
    private static int angleTo(Text path, short x, short y, Projector projector) {
        int point = projector.toScreen(Machine.elementAt(Machine.count(path) - 1, path));
        // dx and dy are whole pixels shifted into 16.16, so the test below for less than 10 holds
        // only when the difference is exactly 0.
        int dx = (short) (point >> 16) - x << 16;
        int dy = (short) (point & 0xffff) - y << 16;
        int absDx;
        if (dx < 0) {
            absDx = -dx;
        } else {
            absDx = dx;
        }
        // 205887 is pi in 16.16 fixed point
        int angle;
        if (absDx < 10) {
            int absDy;
            if (dy < 0) {
                absDy = -dy;
            } else {
                absDy = dy;
            }
            // Identical points give 0. A purely vertical direction gives plus or minus pi / 2,
            // with the sign following dy.
            if (absDy < 10) {
                angle = 0;
            } else {
                int negative;
                if (dy < 0) {
                    negative = 1;
                } else {
                    negative = 0;
                }
                if (negative == 0) {
                    angle = 205887 >> 1;
                } else {
                    angle = -(205887 >> 1);
                }
            }
        } else {
            // The slope is dy / dx in 16.16. The division is safe here because dx is not 0.
            int slope = (int) (((long) dy << 16) / dx);
            if (dx < 0) {
                int absSlope;
                if (slope < 0) {
                    absSlope = -slope;
                } else {
                    absSlope = slope;
                }
                // Directions in the left half mirror the arctangent of the absolute slope around
                // pi, then take the sign of dy.
                angle = 205887 - arctan(16, absSlope);
                if (dy < 0) {
                    angle = -angle;
                }
            } else {
                angle = arctan(16, slope);
            }
        }
        return angle;
    }

    /**
     * Lays a table out in rows. Rows of type -12 or -10 have a label beside a horizontal strip of
     * options, and all options share the widest option's width.
     */
    public static void layoutTable(Mask table) {
        short width = table.width;
        short widestOption = 0;
        for (int row = table.count - 1; row >= 0; row--) {
            Shape item = getItem(row, table);
            byte type = item.type;
            if (type == -12 || type == -10) {
                Mask options = (Mask) getChild(1, item);
                for (int col = options.count - 1; col >= 0; col--) {
                    short optionWidth = ((Field) getChild(0, getItem(col, options))).lineWidths[0];
                    if (optionWidth > widestOption) {
                        widestOption = optionWidth;
                    }
                }
            }
        }
        short optionWidth = widestOption;
        // The options column is the widest option plus 38 pixels. Labels get whatever width is
        // left.
        short optionsWidth = (short) (widestOption + 38);
        short labelSpace = (short) (width - optionsWidth);
        int rowHeight = 28;
        short widestLabel = 0;
        for (int row = table.count - 1; row >= 0; row--) {
            Shape item = getItem(row, table);
            byte type = item.type;
            if (type == -12 || type == -10) {
                short labelWidth = ((Field) getChild(0, item)).lineWidths[0];
                if (labelWidth > widestLabel) {
                    widestLabel = labelWidth;
                }
            }
        }
        // labels that do not fit beside the options get taller rows
        if (widestLabel > labelSpace) {
            rowHeight = 44;
        }
        for (int row = table.count - 1; row >= 0; row--) {
            Shape item = getItem(row, table);
            byte type = item.type;
            int hasOptions;
            if (type != -12 && type != -10) {
                hasOptions = 0;
            } else {
                hasOptions = 1;
            }
            Field label = (Field) getChild(0, item);
            Machine.refresh(true, label);
            if (hasOptions != 0) {
                resize(labelSpace, label.height, label);
            }
            // Labels are centred vertically in the row. Only labels in rows with options are
            // narrowed to labelSpace.
            Machine.moveTo((short) 0, (short) ((rowHeight - label.height) / 2), label);
            setBounds((short) 0, (short) (rowHeight * row), width, (short) rowHeight, item);
            if (hasOptions != 0) {
                Mask options = (Mask) getChild(1, item);
                short optionsHeight = options.height;
                setBounds(labelSpace, (short) ((rowHeight - optionsHeight) / 2), optionsWidth, optionsHeight, options);
                setBounds((short) 19, (short) 0, optionWidth, optionsHeight, (Shape) getChild(0, (Shape) options));
                Surface arrows = (Shape) getChild(1, (Shape) options);
                resize(optionsWidth, arrows.height, arrows);
                Surface scroller = options.scroller;
                if (scroller != null) {
                    short scrollerY = scroller.y;
                    Machine.moveTo((short) (optionsWidth - 13), scrollerY, scroller);
                    Machine.moveTo((short) 0, scrollerY, options.scrollArea);
                }
                for (int col = options.count - 1; col >= 0; col--) {
                    InputHandler option = getItem(col, options);
                    resize(optionWidth, option.height, (Surface) option);
                    // Options are laid out left to right at equal spacing. For example, with an
                    // option width of 60, column 2 starts at x = 120.
                    Machine.moveTo((short) (col * optionWidth), option.y, option);
                    Surface optionLabel = (Field) getChild(0, option);
                    resize(optionWidth, optionLabel.height, optionLabel);
                }
                // The selection is saved before relayout and reapplied afterwards, because
                // relayout may reset it.
                int selected = options.selected;
                Machine.relayout(options);
                if (selected >= 0) {
                    select(selected, false, false, true, options);
                }
            }
        }
        Surface viewport = (Shape) getChild(0, (Shape) table);
        Shape scrollBar = (Shape) getChild(1, (Shape) table);
        short height = table.height;
        short contentHeight;
        if (table.autoHeight) {
            contentHeight = Machine.contentHeight(table);
        } else {
            contentHeight = measureHeight(table);
        }
        // The content height is one pixel taller than measured.
        short fullHeight = (short) (contentHeight + 1);
        short viewportHeight = fullHeight;
        if (fullHeight > height) {
            // snap the visible area to whole rows
            viewportHeight = (short) (rowHeight * (viewport.height / rowHeight));
        } else {
            // When everything fits, the table shrinks to the content and the scroll bar is hidden.
            resize(width, fullHeight, (Surface) table);
            setVisible(false, scrollBar);
        }
        resize(width, viewportHeight, viewport);
        int selected = table.selected;
        Machine.relayout(table);
        if (selected >= 0) {
            select(selected, false, false, true, table);
        }
    }

    /**
     * Fills the frame header and tabs for a position. All three tab slots are detached, then only
     * the first tabCount are rebuilt and attached.
     */
    public static void layoutFrame(Position position, Entry entry) {
        Pipeline pipeline = entry.pipeline;
        int index = position.index;
        Anchor anchor = entry.anchor;
        setVisible(true, entry.toolbar);
        setIndex(index, entry.toolbar);
        setIndex(index, anchor);
        Machine.setTitle(titleFor(index), anchor);
        Field title = anchor.title;
        // The title is invalidated only when its render mode actually changes.
        if (title.renderMode != 1) {
            title.renderMode = 1;
            Machine.invalidate((Surface) title);
        }
        Text heading = new Text(0);
        copyText(position.labels[3], heading);
        Machine.bindText(null, entry.summary);
        applyText(heading, anchor.subtitle);
        Tab[] tabs = entry.tabs;
        for (int i = 0; i < 3; i++) {
            attach((Shape) null, (Surface) tabs[i]);
        }
        for (int i = 0; i < position.tabCount; i++) {
            Tab tab = tabs[i];
            // Tab icons use sheet 51 + index and tab layers use sheet 60 + index, taken from the
            // entry's pipeline.
            Sheet iconSheet = sheetAt(pipeline, 51 + index);
            // The icon bitmap is created once per tab and reused later, with only its sheet
            // swapped.
            if (tab.icon == null) {
                Bitmap created = new Bitmap(2);
                tab.icon = created;
                Machine.setSheet(iconSheet, created);
                setBounds((short) 0, (short) 0, tab.width, tab.height, created);
                attach((Shape) tab.frame, (Surface) created);
                Surface content = tab.content;
                Shape parent = content.parent;
                // A content parent whose revision is behind is synced before the content is
                // invalidated.
                if (parent.revision != parent.appliedRevision) {
                    Machine.syncChild(content, parent);
                    Machine.syncParent(content, parent);
                }
                Machine.invalidate(content);
            }
            Bitmap icon = tab.icon;
            icon.sheet = iconSheet;
            Machine.invalidate((Surface) icon);
            Sheet layerSheet = sheetAt(pipeline, 60 + index);
            Layer layer = tab.layer;
            layer.sheet = layerSheet;
            refreshLayer(layer.style, layer);
            setIndex(i, tab.layer);
            tab.color = Machine.blend(Machine.color(114702), 31);
            Machine.attachTo(tab.icon.handle, tab);
            Text labelText = new Text(position.labels[i], 0);
            Machine.bindText(null, tab.caption);
            Field label = tab.label;
            applyText(labelText, label);
            int autoWidth;
            // A tab with an empty caption sizes its label to the measured text width. Otherwise
            // the label keeps its current width.
            if (lengthOf(tab.caption) == 0) {
                autoWidth = 1;
            } else {
                autoWidth = 0;
            }
            short labelHeight = label.height;
            short labelWidth;
            if (autoWidth != 0) {
                labelWidth = label.lineWidths[0];
            } else {
                labelWidth = label.width;
            }
            setBounds(label.x, (short) ((tab.content.height - labelHeight) / 2), labelWidth, labelHeight, label);
            Machine.refresh(false, tab);
            attach((Shape) entry, (Surface) tab);
            link((Surface) tab, (Shape) entry);
        }
        finishFrame(position.next, position, entry);
    }
}
