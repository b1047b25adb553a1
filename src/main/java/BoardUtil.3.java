public final class BoardUtil
{
    public boolean active;

    public Text cache;

    public Buffer primaryBuffer;

    public Buffer secondaryBuffer;

    public Tracker counter;

    public byte mode;

    public Display2 display;

    public InputHandler activeScreen;

    public Header timer;

    public Renderer context;

    // Handles one key command for the current frame. Each screen reports
    // 0 (consumed), 1 (consumed and marks the frame handled) or 2 (ignored);
    // returns whether the command was consumed.
// -----------------------------------------------------------------
    private static boolean runStep(int parameterIndex, ExecFrame frame)
    {
        boolean flag = false;
        if (isRunnable(frame))
        {
            Opcode[] array = Machine.getOpcodes();
            if ((parameterIndex == 1) && array[15].active)
            {
                GameState object = Machine.gameState;
                int code = frame.code;
                if ((code == 8) || (code == 9))
                {
                    // Locking the position makes the tile screens (machines 1 and 15) report every
                    // later command as ignored, because they check locked before moving.
                    object.position.locked = true;
                    Machine.postEvent(8, frame);
                }
            }
            else if ((parameterIndex == 0) && array[15].active)
            {
                // index is always within 0..5, so the selected option follows the current tab and
                // never goes past 5.
                int index = wrapRange(Machine.gameState.position.tab + 1, 0, 5);
                int code = frame.code;
                GameState object = Machine.gameState;
                if ((code == 8) || (code == 9))
                {
                    if ((index >= 0) && (index < 9) && (index < 6))
                    {
                        object.option = index;
                        object.position.locked = true;
                    }

                    Machine.postEvent(8, frame);
                }
            }

            if (parameterIndex == 9)
            {
                GameState object = Machine.gameState;
                // Command 9 on a type-3 row with code 4 runs block 6 and returns at once; it skips
                // the screen switch and the back fallback and does not set handled.
                if (isType3(object.rows[object.rowIndex]) && (frame.code == 4))
                {
                    executeBlock(6, frame);
                    return true;
                }

            }

            Machine machine = Machine.currentOf(frame);
            int result;
            switch (machine.id)
            {
                case 1:
                case 15:
                    {
                        // moves the selection between tiles, confirms it on select
                        int outcome = 0;
                        Entry entry = Machine.currentEntry();
                        Position position = Machine.gameState.position;
                        int index = position.selected;
                        int target = index;
                        int display = position.size - 1;
                        boolean confirm = false;
                        // A locked position ignores every command, including select and direct
                        // picks.
                        if (!position.locked)
                        {
                            if (parameterIndex == 3)
                            {
                                // The new tile is kept within 0..size-1; the wrapping itself is
                                // done by wrapRange.
                                target = wrapRange(index + 1, 0, display);
                            }
                            else if (parameterIndex == 2)
                            {
                                target = wrapRange(index - 1, 0, display);
                            }
                            else if ((parameterIndex != 6) && (parameterIndex != 7) && (parameterIndex != 8))
                            {
                                if (parameterIndex == 4)
                                {
                                    confirm = true;
                                }
                                else
                                {
                                    outcome = 2;
                                }

                            }
                            else if ((parameterIndex != 8) || (display >= 2))
                            {
                                // direction commands 6..8 pick a tile directly
                                target = parameterIndex - 6;
                                confirm = true;
                            }

                        }
                        else
                        {
                            outcome = 2;
                        }

                        // The tile is re-selected only when the selection actually changed, so a
                        // direct pick of the current tile skips selectTile.
                        if (index != target)
                        {
                            position.selected = target;
                            selectTile(target, position, entry);
                        }

                        if (confirm)
                        {
                            GameState object1 = Machine.gameState;
                            Position object2 = object1.position;
                            boolean flag1;
                            // flag1 is true only when the current entry's index equals the home
                            // index; redrawBoard receives it before the caret cue or pause runs.
                            if (Machine.indexOf(Machine.currentEntry()) == object2.home)
                            {
                                flag1 = true;
                            }
                            else
                            {
                                flag1 = false;
                            }

                            redrawBoard(flag1, machine);
                            int caretState = -1;
                            if (flag1)
                            {
                                if (!isOwnedBy(object1.rows[object1.rowIndex], object1))
                                {
                                    caretState = 2;
                                }
                                else
                                {
                                    caretState = 2;
                                }

                            }
                            else if (Machine.isBusy())
                            {
                                Machine.pause(500);
                            }

                            if (caretState != -1)
                            {
                                Machine.trigger(caretState, false, Machine.media.selectClip);
                            }

                            // A confirmed pick returns 1, which also marks the frame handled.
                            outcome = 1;
                        }

                        result = outcome;
                        break;
                    }
                case 3:
                    {
                        int outcome = 2;
                        Probe probe = Machine.nodeFor(getMenu()).probe;
                        if ((parameterIndex == 4) && probe.parent.open)
                        {
                            setEnabled(false, probe);
                            outcome = 1;
                        }

                        result = outcome;
                        break;
                    }
                case 4:
                case 19:
                    {
                        int outcome = 2;
                        Probe probe = Machine.nodeFor(getMenu()).probe;
                        if ((parameterIndex == 4) && probe.parent.open)
                        {
                            outcome = 0;
                            setEnabled(false, probe);
                            Row row = getActiveSlot();
                            int bit = Machine.bitIndex(machine);
                            // The shift uses the machine's bit index; in Java an int shift uses
                            // only its low five bits, so index 33 would set bit 1.
                            row.doneMask |= (1 << bit);
                        }

                        result = outcome;
                        break;
                    }
                case 8:
                case 22:
                    {
                        result = 2;
                        if (parameterIndex == 4)
                        {
                            // Effect 13 is released and its frame rendered before clip 14 starts,
                            // and only while 13 is active; select is consumed either way.
                            if (Machine.isActive(13))
                            {
                                Canvas3 canvas = Machine.canvas();
                                Machine.setState(0, machine);
                                Machine.release(13);
                                renderFrame(13, canvas);
                                Machine.play(14, 65536, 0, false, canvas);
                            }

                            result = 0;
                        }

                        break;
                    }
                case 9:
                    {
                        int outcome = 2;
                        boolean single;
                        // With zero or one entries, cycling is off and only select can act.
                        if (Machine.gameState.count <= 1)
                        {
                            single = true;
                        }
                        else
                        {
                            single = false;
                        }

                        GameState object = Machine.gameState;
                        boolean blocked;
                        if (!isNotType3(object.rows[object.rowIndex]) && !Machine.frozen)
                        {
                            blocked = false;
                        }
                        else
                        {
                            blocked = true;
                        }

                        if (!blocked)
                        {
                            if (!single && ((parameterIndex == 2) || (parameterIndex == 0) || (parameterIndex == 3) || (parameterIndex == 1)))
                            {
                                boolean forward;
                                // Commands 3 and 1 step forward and 2 and 0 step back; count 4,
                                // cursor 3 moving forward stays within 0..3.
                                if ((parameterIndex != 3) && (parameterIndex != 1))
                                {
                                    forward = false;
                                }
                                else
                                {
                                    forward = true;
                                }

                                GameState object1 = Machine.gameState;
                                int q1 = object1.cursor;
                                int step;
                                if (forward)
                                {
                                    step = 1;
                                }
                                else
                                {
                                    step = -1;
                                }

                                object1.cursor = wrapRange(q1 + step, 0, object1.count - 1);
                                GameState object2 = Machine.gameState;
                                Context context = Machine.nodeFor(getMenu()).context;
                                Figure figure = (Figure) getChild(0, context);
                                Brush2 brush = (Brush2) getChild(1, context);
                                Entry item = Machine.nodeFor(getMenu()).entry;
                                // The entry must be loaded before present draws it.
                                if (!Machine.isLoaded(item))
                                {
                                    Machine.load(false, item);
                                }

                                Machine.dirty = true;
                                applyResult(brush);
                                Machine.present(object2, brush, figure, true, context.anchor);
                                outcome = 0;
                            }

                            // Select is handled even when cycling is off; its outcome comes from
                            // startAction and replaces any cycling result.
                            if (parameterIndex == 4)
                            {
                                outcome = startAction(machine);
                            }

                        }

                        result = outcome;
                        break;
                    }
                case 10:
                    {
                        int outcome = 2;
                        Probe probe = Machine.nodeFor(getMenu()).probe;
                        if ((parameterIndex == 4) && probe.shown)
                        {
                            outcome = 0;
                            setEnabled(false, probe);
                            Row row = getActiveSlot();
                            int bit = Machine.bitIndex(machine);
                            row.doneMask |= (1 << bit);
                        }

                        result = outcome;
                        break;
                    }
                case 20:
                    {
                        int outcome = 2;
                        // Commands 5 and 9 are consumed with 1 and do not record lastKey. Every
                        // other command records lastKey and refreshes, but only 0..3 add a bonus
                        // and count as consumed.
                        if ((parameterIndex != 5) && (parameterIndex != 9))
                        {
                            Machine.lastKey = parameterIndex;
                            Machine.refresh();
                            if ((parameterIndex >= 0) && (parameterIndex <= 3))
                            {
                                addBonus(parameterIndex, 1, machine);
                                outcome = 0;
                            }

                        }
                        else
                        {
                            outcome = 1;
                        }

                        result = outcome;
                        break;
                    }
                case 24:
                    {
                        int outcome = 2;
                        Probe probe = Machine.nodeFor(getMenu()).probe;
                        // Select completes this step only for probe kinds 8..18.
                        if ((parameterIndex == 4) && (probe.kind < 19) && (probe.kind >= 8))
                        {
                            Row row = getActiveSlot();
                            int bit = Machine.bitIndex(machine);
                            row.doneMask |= (1 << bit);
                            setEnabled(false, probe);
                            outcome = 0;
                        }

                        result = outcome;
                        break;
                    }
                case 26:
                    {
                        result = 2;
                        if (parameterIndex == 4)
                        {
                            result = stopPlayback();
                        }

                        break;
                    }
                case 27:
                    {
                        result = 2;
                        Counter2 widget = Machine.focused();
                        if ((parameterIndex == 4) && widget.visible)
                        {
                            Machine.focused().panel.setShown(false);
                            result = 0;
                        }

                        break;
                    }
                case 28:
                    {
                        int outcome = 2;
                        Node node = Machine.nodeFor(getMenu());
                        GameState object1 = Machine.gameState;
                        Probe probe = node.probe;
                        if ((parameterIndex == 4) && (probe.kind < 19) && (probe.kind >= 8))
                        {
                            outcome = 0;
                            // This screen always marks bit 0x400, not a bit derived from the
                            // machine.
                            getActiveSlot().doneMask |= 0x400;
                            setEnabled(false, probe);
                            Machine.setState(Machine.stateOf(machine), machine);
                            updatePlayerView(machine);
                        }
                        else if (((parameterIndex == 4) || (parameterIndex == 5)) && Machine.nodeFor(getMenu()).cursor.enabled)
                        {
                            // Back closes with -32. Select closes with -83, after ensureState has
                            // run.
                            int closeCode = -32;
                            Cursor2 cursor = Machine.nodeFor(getMenu()).cursor;
                            Machine.release(9);
                            setFlag(false, cursor);
                            if (parameterIndex == 4)
                            {
                                if (Machine.isRanked(object1))
                                {
                                    // advances to the next level and recomputes its limits
                                    GameState object3 = Machine.gameState;
                                    int level = object3.level;
                                    // The level advances only at difficulty 2 or lower and stays
                                    // within 0..24; otherwise the goal and bounds are recomputed
                                    // for the same level.
                                    if (Machine.difficulty() <= 2)
                                    {
                                        level = wrapRange(object3.level + 1, 0, 24);
                                    }

                                    Counter counter = Machine.adjusted(getActiveSlot().counter);
                                    boolean fixed = currentPlayer().fixed;
                                    int lower;
                                    // A fixed player gets 6 for both bounds instead of the
                                    // counter's limits.
                                    if (fixed)
                                    {
                                        lower = 6;
                                    }
                                    else
                                    {
                                        lower = Machine.limitOf(false, counter);
                                    }

                                    int upper;
                                    if (fixed)
                                    {
                                        upper = 6;
                                    }
                                    else
                                    {
                                        upper = Machine.limitOf(true, counter);
                                    }

                                    // level, goal and both bounds are written together, so the
                                    // span always matches the stored level.
                                    int goal = getIntAt(level);
                                    object3.level = level;
                                    object3.goal = goal;
                                    Span span = (Span) object3.bounds;
                                    span.lower = lower;
                                    span.upper = upper;
                                }

                                ensureState(object1);
                                closeCode = -83;
                            }
                            else
                            {
                                // Back on this screen resets the active row before the menu
                                // closes.
                                resetSlot(Machine.activeRow());
                            }

                            getMenu().close(closeCode);
                            outcome = 0;
                        }

                        result = outcome;
                        break;
                    }
                default:
                    {
                        result = 2;
                        break;
                    }

            }

            // an unhandled back command falls back to the default back action
            if ((result == 2) && (parameterIndex == 5))
            {
                Machine.cue(-35, Machine.media.backClip);
                result = 0;
            }

            int outcome = result;
            // handled is sticky: once any command in this frame returns 1 it stays true, and a 0
            // or 2 never clears it.
            frame.handled = (frame.handled) || (result == 1);
            if (outcome != 2)
            {
                flag = true;
            }
            else
            {
                flag = false;
            }

        }

        // A frame that is not runnable consumes nothing and leaves handled untouched.
        return flag;
    }

    // Fixed-point polynomial approximation with `shift` fractional bits;
    // arguments beyond one are reduced through their reciprocal.
// -----------------------------------------------------------------
    private static int fixedCos(int shift, int x)
    {
        // neg holds |x| here; after the range test it is reused as a sign flag.
        int neg = 0;
        if ( x < 0 )
        {
            neg = -x;
        } else {
                neg = x;
        }

        // Arguments above one in fixed point are mapped to their reciprocal. 2^62 / x >> (62 -
        // 2*shift) equals 2^(2*shift) / x. With shift 16 and x = 131072 (2.0), this gives 2^45 >>
        // 30 = 32768 (0.5).
        if ( neg > (1 << shift) )
        {
            if ( x < 0 )
            {
                neg = 1;
            } else {
                    neg = 0;
            }

            // Positive arguments subtract the recursive result from PI >> 1, and negative ones
            // from -(PI >> 1). The reciprocal is at most one, so the recursion goes only one level
            // deep.
            if ( neg == 0 )
            {
                    // Constants are given with 16 fractional bits and rescaled to shift. Below 16
                    // they lose low bits; above 16 they shift left, and 205887 still fits in an
                    // int only for shift up to 29.
                    int PI = (shift < 16 ? 205887 >> (16 - shift) : 205887 << (shift - 16));
                    return (PI >> 1) - fixedCos(shift, (int) (4611686018427387904L / x >> (62 - 2 * shift)));
            } else {
                        int PI = (shift < 16 ? 205887 >> (16 - shift) : 205887 << (shift - 16));
                        return -(PI >> 1) - fixedCos(shift, (int) (4611686018427387904L / x >> (62 - 2 * shift)));
            }

        }

        // d is x squared in the same fixed-point format. The long product keeps x*x from
        // overflowing before the shift.
        int d = (int) (((long) x * x) >> shift);
        // The polynomial in d is evaluated innermost term first, and the last step multiplies by
        // x, so the result keeps the sign of x.
        int p = (int) (((long) ((shift < 16 ? 1365 >> (16 - shift) : 1365 << (shift - 16))) * d) >> shift);
        p = (int) (((long) (p - (shift < 16 ? 5579 >> (16 - shift) : 5579 << (shift - 16))) * d) >> shift);
        p = (int) (((long) (p + (shift < 16 ? 11805 >> (16 - shift) : 11805 << (shift - 16))) * d) >> shift);
        p = (int) (((long) (p - (shift < 16 ? 21646 >> (16 - shift) : 21646 << (shift - 16))) * d) >> shift);
        return (int) (((long) (p + (shift < 16 ? 65527 >> (16 - shift) : 65527 << (shift - 16))) * x) >> shift);
    }

    // Fills the frame's machine slots for its type.
// -----------------------------------------------------------------
    public static void setupMachines(ExecFrame frame)
    {
        // Slots are placed by index, not in order. countOf must give at least 20 for type 3 and 21
        // for type 1, or the stores go out of bounds. Slots left unset, and every slot for other
        // types, stay null.
        switch (frame.type)
        {
            case 3:
            {
                frame.machines = new Machine[countOf(frame)];
                frame.machines[0] = new Machine(24);
                frame.machines[1] = new Machine(0);
                frame.machines[2] = new Machine(26);
                frame.machines[3] = new Machine(25);
                frame.machines[7] = new Machine(27);
                frame.machines[4] = new Machine(9);
                frame.machines[8] = new Machine(6);
                frame.machines[9] = new Machine(15);
                frame.machines[10] = new Machine(14);
                frame.machines[5] = new Machine(4);
                frame.machines[6] = new Machine(20);
                frame.machines[11] = new Machine(29);
                frame.machines[12] = new Machine(28);
                frame.machines[14] = new Machine(5);
                frame.machines[15] = new Machine(7);
                frame.machines[13] = new Machine(19);
                frame.machines[17] = new Machine(10);
                frame.machines[19] = new Machine(12);
                frame.machines[18] = new Machine(18);
                frame.machines[16] = new Machine(2);
                break;
            }
            case 1:
            {
                frame.machines = new Machine[countOf(frame)];
                frame.machines[0] = new Machine(24);
                frame.machines[1] = new Machine(0);
                frame.machines[2] = new Machine(26);
                frame.machines[3] = new Machine(25);
                frame.machines[18] = new Machine(21);
                frame.machines[19] = new Machine(8);
                frame.machines[4] = new Machine(9);
                frame.machines[7] = new Machine(27);
                frame.machines[8] = new Machine(6);
                frame.machines[9] = new Machine(1);
                frame.machines[10] = new Machine(14);
                frame.machines[5] = new Machine(4);
                frame.machines[6] = new Machine(20);
                frame.machines[13] = new Machine(23);
                frame.machines[14] = new Machine(11);
                frame.machines[15] = new Machine(16);
                frame.machines[16] = new Machine(13);
                frame.machines[17] = new Machine(22);
                frame.machines[11] = new Machine(29);
                frame.machines[12] = new Machine(28);
                frame.machines[20] = new Machine(3);
                break;
            }
            default:
                frame.machines = new Machine[countOf(frame)];
                break;
        }

    }

    // Fills the result panel: score labels, rating text, rank widget.
// -----------------------------------------------------------------
    private static void updatePlayerView(Machine cascade)
    {
        Cursor2 instrRef = Machine.nodeFor(getMenu()).cursor;
        Machine.emit(Machine.lookup(114702), 31);
        Surface surface = instrRef.surface;
        GameState object = Machine.gameState;
        boolean score = isPractice(object);
        int slot = object.rowIndex;
        Row series = object.rows[slot];
        Row source;
        // Rows that are not type 3 show row 0's record and counter instead of their own.
        if (isNotType3(series))
        {
            source = object.rows[0];
        }
        else
        {
            source = series;
        }

        Counter par = source.record;
        Counter resources = source.counter;
        if (score)
        {
            Label label = findLabel(surface, 78);
            drawText((new Text(percentDone(resources), 0)), label);
            Label label1 = findLabel(surface, 79);
            drawText((new Text((int) (Machine.scoreOf(resources)), 0)), label1);
            Label label2 = findLabel(surface, 80);
            drawText((new Text(par.values[3], 0)), label2);
        }
        else
        {
            Label label = findLabel(surface, 82);
            drawText((new Text((int) (Machine.scoreOf(resources)), 0)), label);
            short divisor = resources.total;
            int wholeDiv = par.values[0];
            Label label1 = findLabel(surface, 84);
            int whole = 0;
            int frac = 0;
            // A zero total shows 0.0 rather than dividing.
            if (divisor != 0)
            {
                whole = wholeDiv / divisor;
                // frac is the first decimal digit, truncated: 47 over 10 gives whole 4 and frac 7,
                // shown as "4.7".
                frac = (wholeDiv - (whole) * divisor) * (10) / divisor;
            }

            // one decimal place: "whole.frac"
            Text text = new Text(whole, 0);
            Machine.appendTo(Machine.text("."), text);
            Machine.appendTo((new Text(frac, 0)), text);
            drawText(text, label1);
            Label label2 = findLabel(surface, 86);
            drawText((new Text(par.values[3], 0)), label2);
        }

        Shape shape = findShape(surface, 90);
        // Shapes 90 and 89 are shown exclusively: 90 for scored results, 89 for practice.
        setShapeEnabled(score == false, shape);
        setShapeEnabled(score, findShape(surface, 89));
        Text game;
        if (score)
        {
            if (hasMultiple(object))
            {
                Text text1 = new Text(Machine.textFor(instrRef.surface, 152), 0);
                game = text1;
                setTextPart(text1, 0, new Text(slot + 1, 0));
            }
            else if (slot == 0)
            {
                int index = 0;
                short rating = percentDone(resources);
                int idx = 0;
                // The first threshold, from index 0, that the rating reaches picks the text; if
                // none is reached, text 146 is used.
                while ( idx < 5 )
                {
                    if (rating >= Machine.scoreThresholds[idx])
                    {
                        index = idx;
                        idx = 5;
                    }

                    idx++;
                }

                game = Machine.textFor(instrRef.surface, 146 + index);
            }
            else
            {
                game = Machine.textFor(instrRef.surface, 150);
            }

        }
        else
        {
            short stars = Machine.scoreOf(resources);
            int go = object.goal;
            if ((Machine.grade(stars, go) != 3) && (object.cleared))
            {
                game = Machine.textFor(instrRef.surface, 151);
            }
            else if (hasMultiple(object))
            {
                Text text1 = new Text(Machine.textFor(instrRef.surface, 152), 0);
                game = text1;
                setTextPart(text1, 0, new Text(slot + 1, 0));
            }
            else if (slot == 0)
            {
                int rating;
                // The percentage is at least 1; stars 3 of goal 4 gives 75.
                if (1 > (rating = 100 * stars / go))
                {
                    rating = 1;
                }

                int index = 0;
                int idx = 4;
                // Thresholds are scanned from index 4 down, and the first one strictly exceeded
                // wins; if none is exceeded, index 0 is used.
                while ( idx >= 0 )
                {
                    if (rating > Machine.percentThresholds[idx])
                    {
                        index = idx;
                        idx = -1;
                    }

                    idx--;
                }

                game = Machine.textFor(instrRef.surface, 146 + index);
            }
            else
            {
                game = Machine.textFor(instrRef.surface, 150);
            }

        }

        Machine.showText(game, instrRef);
        Label t = instrRef.label;
        // The label is forced to one line, and it is invalidated only when that changes.
        if (t.lines != 1)
        {
            t.lines = 1;
            Machine.invalidate((Counter2) t);
        }

        if (Machine.isRanked(object))
        {
            Label label = findLabel(surface, 88);
            Counter gr = getActiveSlot().counter;
            drawText(Machine.levelText(object.level, gr), label);
        }

        // rank 0..3, where 3 is the lowest
        int index;
        if (isPractice(object))
        {
            short val = percentDone(resources);
            if (isType3(series))
            {
                int found = -1;
                int idx = 0;
                while ( idx < 4 )
                {
                    if (val >= Machine.rankThresholds[idx])
                    {
                        found = idx;
                        idx = 4;
                    }

                    idx++;
                }

                index = found;
            }
            else
            {
                index = 3;
            }

        }
        else
        {
            index = Machine.grade(Machine.scoreOf(resources), object.goal);
        }

        // Rank widgets sit at ids 91 + rank.
        Counter2 widget = Machine.widgetAt(surface, 91 + index);
        attach(instrRef, widget);
        setSlotIndex(widget, widget.slot);
        Machine.invalidate(widget);
        int rank = index;
        Canvas3 canvas = Machine.media.mainCanvas;
        // The sound plays only for ranks 0..2. Shape 15 is likewise hidden only for rank 3, the
        // lowest.
        if (index <= 2)
        {
            Machine.play(9, 65536, 0, true, canvas);
        }

        setShapeEnabled(rank != 3, findShape(instrRef.surface, 15));
        Machine.layout(instrRef.left, instrRef.top, instrRef.width, instrRef.height, instrRef);
        instrRef.setVisible(true);
    }

}
