import javax.microedition.lcdui.Canvas;

public final class BoardUtil {
    public boolean active;
    public Text secondaryBuffer;
    public Buffer primaryBuffer;
    public Buffer cache;
    public Counter2 counter;
    public byte mode;
    public Display2 display;
    public Canvas1 context;
    public InputHandler activeScreen;
    public Text cursor;
    public Header timer;

    public static void advanceState(Pipeline p0) {
        Table VAR_1 = p0.table;
        ensureTable(VAR_1);
        Buffer VAR_2 = VAR_1.buffer;
        if (p0.state == 1) {
            applyBlock(VAR_1.blocks[p0.index], VAR_2);
        }
        p0.buffer = (VAR_2);
        if (p0.state == 1) {
            // A zero flag sends the pipeline to header reading (state 3), any other value to state
            // 2.
            p0.state = (Machine.readFlag(p0) == 0) ?
                    (byte)3 :
                    (byte)2;
        }
        int VAR_5 = 0;
        if (p0.state == 3) {
            for (int VAR_3 = 0, VAR_4 = Machine.readInt(p0);
                 VAR_3 < VAR_4;
                 VAR_3++) {
                readBlock(p0);
            }
            VAR_5 = Machine.readInt(p0);
            p0.valueCount = VAR_5;
            // The value and slot arrays are sized from counts in the stream, and a negative count
            // makes these allocations throw.
            p0.values = new Object[VAR_5];
            p0.slotCount = (Machine.readInt(p0));
            p0.slots = (new Object[p0.slotCount]);
            p0.slotCursor = (0);
            p0.position = (0);
            p0.state = (4);
        }
        if (p0.state == 4) {
            // the value count is only known when the header was read in this call
            while (p0.position < VAR_5) {
                p0.values[p0.position] =
                        (readValue((byte) 0,
                                true,
                                true,
                                p0));
                p0.position++;
            }
            p0.progress = (0);
            // Slots are only needed while values are being read, so they are dropped here to free
            // memory.
            p0.slots = (null);
            p0.state = (6);
        }
        p0.buffer = (null);
        if (Machine.lowMemory) {
            Runtime.getRuntime().gc();
        }
    }

    public static void prepareCategories(int p0, Category p1) {
        p1.mode = p0;
        // Mode 0 turns the category off and skips both token lists.
        if (p1.mode == 0)
            return;
        if (p1.owned == null) {
            Text VAR_2 = new Text(lookupProperty(Machine.toChars("MG_PRODUCTS")), 0);
            Text VAR_3;
            int VAR_4 = 0;
            Text[] VAR_6;
            int VAR_7, VAR_8;

            if (hasBuyUri(VAR_2)) {
                VAR_3 = new Text(Machine.toChars(","), 0);

                Pair VAR_5 = new Pair(VAR_2, VAR_3);
                VAR_4 = Machine.countTokens(VAR_5);
                p1.owned = createIndexes(VAR_5, VAR_4, p1);
            }
            if (p1.mode == 2) {
                // In mode 2 the owned entries are compacted: items that neither match nor are
                // available are removed, and the count becomes the number kept.
                VAR_6 = new Text[VAR_4];
                for (VAR_7 = VAR_8 = 0; VAR_8 < VAR_4; VAR_8++) {
                    VAR_6[VAR_8] = null;
                    Text VAR_9 = p1.owned[VAR_8];
                    if (!matchesCategory(VAR_9, p1) && !Machine.isAvailable(VAR_9, p1)) {
                        p1.owned[VAR_8] = null;
                    } else {
                        VAR_6[VAR_7++] = p1.owned[VAR_8];
                    }
                }
                p1.owned = null;
                p1.owned = VAR_6;
                VAR_4 = VAR_7;
            }
            p1.ownedCount = VAR_4;
            p1.count = VAR_4;
        }

        if (p1.entries == null) {
            Text VAR_2 = (Text) getChild(0, p1.source.text);
            Text VAR_3 = new Text(Machine.toChars(","), 0);
            Pair VAR_5 = new Pair(VAR_2, VAR_3);
            p1.entryCount = Machine.countTokens(VAR_5);

            p1.entries = createIndexes(VAR_5, p1.entryCount, p1);
        }

        boolean VAR_10 = false;
        // The category stays active only if some owned item equals one of the entries; if nothing
        // is owned it always drops to mode 0.
        if (p1.ownedCount > 0) {
            for (int VAR_7 = 0; VAR_7 < p1.entryCount && !VAR_10; VAR_7++) {
                Text VAR_6 = p1.entries[VAR_7];
                for (int VAR_8 = 0; VAR_8 < p1.ownedCount && !VAR_10; VAR_8++) {
                    VAR_10 = equalContents(p1.owned[VAR_8], VAR_6);
                }
            }
        }
        if (!VAR_10) {
            p1.mode = 0;
        }
    }

    public static void setPagesVisible(boolean p0, Machine p1) {
        if (p1.phase != 1) {
            Machine.updatePages(p0, Machine.currentGame);
            GameState VAR_1 = (GameState) Machine.currentGame;
            SoundEntry VAR_2;
            int VAR_3 = 0;
            // The sample rate only chooses between two neighbouring sound entries, 17 at the low
            // rate and 18 at the high rate.
            int VAR_4 = (VAR_1.hiRes) ? 24000 : 12000;
            if (VAR_4 == 24000)
                VAR_3 = 1;
            VAR_2 = Machine.sounds[VAR_3 + 17];
            Modifier VAR_5 = VAR_2.modifier;
            VAR_5.enabled = false;
            VAR_5.level = (isValidValue(readFlags(VAR_5)) ? VAR_2.level : 0);
            // The level is applied and then reset to 0 while the modifier is disabled, so only
            // this one application uses the stored level.
            VAR_5.apply(0, 0);
            VAR_5.level = 0;
            VAR_5.enabled = true;
            triggerEvent(11);
            return;
        }
        Machine.updatePages(p0, Machine.currentGame);
    }

    public static void handleAction(int p0, int p1, trivialpursuit p2) {
        // While paused or hidden only action 4 gets through; every other action is dropped.
        if (p2.paused || p2.hidden) {
            if (p1 != 4)
                return;
        }
        boolean VAR_21;
        if (p2.closing) {
            return;
        }
        switch (p1) {
            case 0:
            case 1:
                if (p2.awaitingInput) {
                    VAR_21 = false;
                    p2.awaitingInput = VAR_21;
                    // A first event clears the waiting state; action 1 is then recorded but not
                    // queued unless no event was seen before.
                    if (p1 == 1 && p2.lastEvent != 0) {
                        p2.lastEvent = p1;
                        return;
                    }
                }
                break;
            case 2:
                p2.paused = true;
                getSettings();
                // The mute setting is remembered before muting, so the earlier value can be
                // restored when play resumes.
                p2.wasMuted = getSettings().muted;
                getSettings();
                getSettings().muted = true;
                Machine.saveSettings(getSettings());
                setSelection(0, Machine.getDisplay());
                synchronized(p2.events) {
                    p2.eventCount = 0;
                }
                break;
            case 4:
                getSettings();
                getSettings();
                getSettings().muted = false;
                p2.closing = true;
                break;
        }
        boolean VAR_18 = true;
        synchronized(p2.events) {
            int VAR_19 = p2.eventCount;
            // The queue limit depends on the action: 5 entries for action 0, 8 for actions 2 and
            // 4, and 6 for all others, so pause and close still get in when the queue holds
            // ordinary input.
            switch (p1) {
                case 0:
                    VAR_18 = (VAR_19 < 5);
                    break;
                case 2:
                case 4:
                    VAR_18 = (VAR_19 < 8);
                    break;
                default:
                    VAR_18 = (VAR_19 < 6);
                    break;
            }
            if(VAR_18){
                p2.lastEvent = p1;
                // each queued event packs its type in the high word and its value in the low word
                p2.events[p2.eventCount++] = (((long)p1 << 32) | ((long)p0 & 0xFFFFFFFFL));
            }
        }
    }

    public static void setFieldsForSlot(int p0, Channel p1) {
        Counter VAR_3 = getSettingsCounter().counter;
        Pipeline VAR_6 = p1.pipeline;
        // Nothing is rebuilt when the slot is unchanged; the first call must pass a slot different
        // from the stored one.
        if (p0 != p1.slot) {
            p1.slot = (p0);
            Text VAR_7 = new Text(Machine.getResource(VAR_6, 12), 0);
            Text VAR_8 = new Text(0);
            int VAR_9 = VAR_3.values[p0];

            // A stored value of -1 leaves the first argument as empty text.
            if (VAR_9 != -1) {
                setChars(Machine.getResource(VAR_6, 13), (VAR_8));
                setArgument(VAR_8, 0, new Text(VAR_9, 0));
            }

            setArgument(VAR_7, 0, VAR_8);

            int VAR_15 = getTileType2(p0);
            for (int VAR_10 = 0; VAR_10 < 3; VAR_10++) {
                setArgument(VAR_7, 1 + VAR_10,
                        new Text(Machine.getStat(VAR_10, VAR_15), 0));
            }
            Field f = getField(VAR_6, 11);
            setText(VAR_7, f);
            writeState((short)f.cells[0], f.offset, f);
            Machine.invalidate(f);
            Machine.bind(p1.label, p1.value);

            int VAR_10 = getTileType2(p0);
            int VAR_11 = 5 + Machine.getOffset(getSettingsCounter().counter.values[p0], VAR_10);
            Machine.setImage(getLabel(p1.pipeline, VAR_11), Machine.getImage(p1.pipeline, 4));
        }

    }

    private static void placeSegment(Segment p0, short p1, GameState p2, Brush2 p3) {
        int VAR_4 = Machine.getLength(p1, p2);
        int VAR_5 = p3.project(p1, p1, 0, 0);
        // project() packs x in the upper 16 bits and y in the lower 16, and the casts split them
        // back into signed shorts.
        short VAR_6 = (short)(VAR_5 >> 16);
        short VAR_7 = (short)(VAR_5 & 0xFFFF);
        // The length is shifted into 16.16 fixed point and scaled; the product is taken as a long
        // so it does not overflow before the shift back.
        int VAR_8 = (int) (((long) (VAR_4 << 16) * p3.getScale()) >> 16);
        // Multiplying by 100<<14 then shifting right by 16 and again by 16 gives VAR_8*100/4 in
        // whole units; for example VAR_8 = 65536 (1.0) gives 25.
        int VAR_9 = (int) (((long) VAR_8 * (100 << 14)) >> 16);
        VAR_9 >>= 16;
        drawGlyphsAt(VAR_6, (short) (VAR_7 - getFieldValue(VAR_8, p3)), VAR_9 + VAR_7, p0);
    }

    public static void setActiveValue(Canvas1 p0, int p1, Anchor p2) {
        Pipeline VAR_3 = Machine.findPipeline(122895);
        Canvas3 VAR_4 = Machine.screen.canvas;

        int VAR_5;
        Actor VAR_6;
        int VAR_10;
        Layer VAR_7, VAR_8;
        if (p1 == 1) {
            VAR_5 = 1;
            Machine.setMode(VAR_5);
            VAR_6 = Machine.getActor(VAR_3, 48);
            VAR_10 = VAR_6.frame;
            VAR_6.target = p0;
            VAR_6.frame = VAR_10;
            VAR_6.time = (0);
            VAR_6.time = (0);
            Surface VAR_9 = p2.selected;
            if (VAR_9 != null)
                Machine.applyStyle((short) 66, VAR_9.style, VAR_9);
            p2.selected = (p0);
            Machine.applyStyle((short) 96, p0.style, p0);

            VAR_7 = getLayer(64);
            VAR_8 = getLayer(65);
            setLayerVisible((false), VAR_7);
            setLayerVisible((false), VAR_8);
        } else {
            VAR_5 = 2;
            Machine.setMode(VAR_5);
            VAR_6 = Machine.getActor(VAR_3, 49);
            VAR_10 = VAR_6.frame;
            VAR_6.target = p0;
            VAR_6.frame = VAR_10;
            VAR_6.time = (0);
            VAR_6.time = (0);
            if (p2.previous != null)
                Machine.applyStyle((short) 96, p2.previous.style, p2.previous);
            p2.previous = (p0);
            Machine.applyStyle((short) 66, p0.style, p0);
        }
        Machine.transition( VAR_5, 65536, 0, false, VAR_4);
    }

    public static int findPaths(Brush p0, short p1, short p2, Text[] p3, int p4) {
        short[] VAR_5 = new short[10];
        int[] VAR_8 = new int[10];
        boolean[] VAR_26 = new boolean[10];
        VAR_5[0] = p2;
        VAR_5[1] = p1;
        VAR_8[0] = 0;
        VAR_8[1] = (1 >= p4) ? 0 : Machine.getNeighbourCount(p1, p0);
        VAR_26[0] = true;
        VAR_26[1] = false;
        int VAR_29 = 0;
        int VAR_6 = 1;
        // depth-first walk; VAR_8 holds the neighbours left to visit on each level
        while (VAR_6 > 0) {
            // Counting down before the test means neighbour indexes are visited from count-1 down
            // to 0, and a level starting at 0 ends at once.
            VAR_8[VAR_6]--;
            if (VAR_8[VAR_6] >= 0) {
                short VAR_11 = VAR_5[VAR_6 - 1];
                short VAR_12 = Machine.getNeighbour(VAR_5[VAR_6], VAR_8[VAR_6], p0);
                // Skipping the square the walk just came from stops it from stepping straight
                // back; longer loops are not excluded.
                if (VAR_12 != VAR_11) {
                    VAR_26[VAR_6] = true;
                    VAR_6++;
                    VAR_5[VAR_6] = VAR_12;
                    // Once the depth reaches p4 the new level gets no neighbours, which caps a
                    // path at p4 squares after the start; the stack arrays hold 10 entries, so p4
                    // must stay below 10.
                    VAR_8[VAR_6] = (VAR_6 >= p4) ? 0 : Machine.getNeighbourCount(VAR_12, p0);
                    VAR_26[VAR_6] = false;
                }
                continue;
            }
            // VAR_26 at a level is set only once a child was pushed from it, so reaching here with
            // it false means no move went on from this square.
            if (!VAR_26[VAR_6]) {
                // a path end: keep it unless a stored path already ends on the same square
                short VAR_13 = VAR_5[VAR_6];
                boolean VAR_14 = false;
                for (int VAR_22 = VAR_29 - 1; VAR_22 >= 0; VAR_22--) {
                    Text VAR_15 = p3[VAR_22];
                    if (Machine.charAt(Machine.length(VAR_15) - 1, VAR_15) == VAR_13) {
                        VAR_14 = true;
                        break;
                    }
                }
                if (!VAR_14) {
                    Text VAR_15 = p3[VAR_29];
                    // The start square VAR_5[0] is left out; a stored path runs from the first
                    // step to the end square.
                    for (int VAR_7 = 1; VAR_7 <= VAR_6; VAR_7++) {
                        short VAR_16 = VAR_5[VAR_7];
                        int VAR_17 = VAR_15.length;
                        int VAR_18 = VAR_17 + 1;
                        Machine.ensureCapacity(VAR_18, VAR_15);
                        VAR_15.values[VAR_17] = VAR_16;
                        VAR_15.length = VAR_18;
                    }
                    VAR_29++;
                }
            }
            VAR_6--;
        }
        return VAR_29;
    }

    public static int getTripleValueForType(Screen p0) {
        int f = 4;
        if (p0.type != 3) {
            f = Machine.currentGame.ended ? 20 : 11;
        } else {
            GameState g = ((GameState) Machine.currentGame);
            boolean topRow = (g.phase == 1);
            if (Machine.isCenterSquare(Machine.currentSquare((GameState) Machine.currentGame))) {
                if (!Machine.hasRolled(g)) {
                    f = topRow ? 18 : 19;
                }
            }
            if (Machine.isWaiting(g)) {
                if (topRow || hasMultiple(g)) {
                    f = 11;
                }
            }
        }
        return f;
    }

    public static int buildSequence(int p0, int[] p1, Sequence p2) {
        int VAR_5 = 0;

        switch (p0) {
            case 24579:
            case 32772:
            case 40965:
            case 49158:
            case 57351:
            case 65544:
            case 73737:
            case 81930:
            case 90123:
            case 106509:
            case 147474:
            case 155667:
            case 172053:
            case 188439: {
                p1[0] = (417843);
                int VAR_6 = getLeadingIndex(1);
                p1[VAR_6] = (114702);
                p1[VAR_6 + 1] = (122895);
                VAR_5 = VAR_6 + 2;
                if (p0 == 172053) {
                    p1[VAR_5] = (131088);
                    VAR_5 += 1;
                    break;
                }
                if (p0 == 188439) {
                    p1[VAR_5] = (131088);
                    p1[VAR_5 + 1] = (196632);
                    VAR_5 += 2;
                    break;
                }
                // Of the codes in this group, only 24579 and 32772 get the extra trailing entry.
                if (p0 == 49158 || p0 == 147474 || p0 == 57351 || p0 != 24579 && p0 != 32772) {
                    break;
                }
                p1[VAR_5++] = (426036);
                break;
            }
            case 98316: {
                int VAR_6 = getLeadingIndex(0);
                VAR_5 = VAR_6 + 1;
                p1[VAR_6] = (114702);
                break;
            }
            case 114702:
                VAR_5 = getLeadingIndex(0);
                break;
            case 122895:
                VAR_5 = 1;
                p1[0] = (417843);
                // falls through
            case 131088: {
                int VAR_6 = getLeadingIndex(VAR_5);
                VAR_5 = VAR_6 + 1;
                p1[VAR_6] = (114702);
                break;
            }
            case 139281:
            case 163860:
            case 180246: {
                int VAR_6 = getLeadingIndex(0);
                p1[VAR_6] = (114702);
                p1[VAR_6 + 1] = (131088);
                VAR_5 = VAR_6 + 2;
                if (p0 == 163860 || p0 == 180246) {
                    p1[VAR_5++] = (139281);
                }
                if (p0 == 180246) {
                    p1[VAR_5++] = (196632);
                }
                break;
            }
            default:
                break;
        }

        return (VAR_5);
    }

    public static boolean canUseSpecial(GameState p0, int i, Row p2) {
        // Special 1 is barred when the player owns the game and game type 1 is in use; special 12
        // is never allowed.
        boolean VAR_3 = isOwnedBy(p0) && (Machine.gameType == 1);
        boolean VAR_4 = (i == 1);
        if (i == 12) {
            return false;
        }
        // Each special may be used once per row; bit i of usedMask records its use.
        boolean VAR_5 = (p2.usedMask & 1 << i) != 0;
        if (VAR_5) {
            return false;
        }
        if (hasMultiple(p0)) {
            return false;
        }
        boolean VAR_6 = isRowOwned(p0.rows[p0.current]);
        if (!VAR_6) {
            return false;
        }
        if (!p2.enabled) {
            return false;
        }
        if (VAR_3 && VAR_4) {
            return false;
        }
        return true;
    }

    public static void applyToBox(Box p0, Text p1) {
        Shape focus = (Shape) getChild(0, (Shape) p0);
        Shape box = (Shape) getChild(1, (Shape) p0);
        Canvas1 left = (Canvas1) getChild(0, box);
        Canvas1 right = (Canvas1) getChild(1, box);
        int s1 = p0.posX;
        int f = p0.posY;
        int r = p0.posY;
        int s2 = box.posY;
        p0.nextArrow = right;
        p0.prevArrow = left;
        p0.content = focus;
        Field f1 = (Field) getItem(0, p0);
        setFields(focus, f1);
        writeState((short) s1, (short) f, f1);
        setText(p1, f1);
        byte rows = ((Config) f1.layout.config).metrics[2];
        short rowsPerTile = Machine.getLineHeight(f1);
        // The content is scrolled only when its lines do not fit in the box height, and the offset
        // is rounded down to whole lines.
        if (f1.lineCount > (f + rows) / rowsPerTile) {
            r = rowsPerTile * ((f - s2) / rowsPerTile);
            Machine.scrollTo(box.baseX, (short) (f - s2), box);
        }
        setPosition((short) s1, (short) r, (Surface) focus);
        Machine.layout(p0);
        setActive(left.active, box);
    }

    // Maps a raw key code to the game's own key index.
    public static int mapKey(int p0, MainCanvas p1) {
        if (p0 == 1) {
            return 1;
        }
        if (p0 == 6) {
            return 2;
        }
        if (p0 == 2) {
            return 3;
        }
        if (p0 == 5) {
            return 4;
        }
        // These 99999 checks share one value, so only the first one can ever match.
        if (p0 == 99999) {
            return 22;
        }
        if (p0 == 99999) {
            return 23;
        }
        if (p0 == 42) {
            return 17;
        }
        if (p0 == 35) {
            return 18;
        }
        if (p0 == -5) {
            return 20;
        }
        if (p0 == -6) {
            return 26;
        }
        if (p0 == -9996) {
            return 26;
        }
        if (p0 == -7) {
            return 27;
        }
        if (p0 == -9997) {
            return 27;
        }
        if (p0 == 42) {
            return 17;
        }
        if (p0 == 35) {
            return 18;
        }
        if (p0 == 48) {
            return 7;
        }
        if (p0 == 49) {
            return 8;
        }
        if (p0 == 50) {
            return 9;
        }
        if (p0 == 51) {
            return 10;
        }
        if (p0 == 52) {
            return 11;
        }
        if (p0 == 53) {
            return 12;
        }
        if (p0 == 54) {
            return 13;
        }
        if (p0 == 55) {
            return 14;
        }
        if (p0 == 56) {
            return 15;
        }
        if (p0 == 57) {
            return 16;
        }
        if (p0 == -10) {
            return 0;
        }
        if (p0 == 99999) {
            return 0;
        }
        if (p0 == 99999) {
            return 0;
        }
        if (p0 == 99999) {
            return 0;
        }
        if (p0 == 99999) {
            return 0;
        }
        if (p0 == 99999) {
            return 0;
        }
        if (p0 == 0) {
            return 0;
        }
        // Unlisted codes go to the device's game actions; action 8 maps to 20, and a code the
        // device rejects maps to 0.
        try {
            switch (((Canvas) p1).getGameAction(p0)) {
                case 1:
                    return 1;
                case 2:
                    return 3;
                case 5:
                    return 4;
                case 6:
                    return 2;
                case 8:
                    break;
                default:
                    return 0;
            }
            return 20;
        } catch (Exception e) {
            return 0;
        }
    }

    public static boolean isTargetSquare(short p0, GameState p1) {
        if (p1.mode != 1) {
            return getSquareType(p0, (Brush) p1.board) == 8;
        }
        Row VAR_2 = p1.rows[p1.current];
        boolean VAR_3 = Machine.getHomeSquare(p1.board) == p0;
        boolean VAR_4 = VAR_2.remaining <= 0;
        return VAR_3 && !VAR_4;
    }

    public static void updateTree(Canvas2 p0, Glyph p1) {
        byte VAR_1 = p1.kind;
        if (VAR_1 == 2) {
            if (p0.open) {
                p1.key = (readShort(p0));
                p1.low = (readShort(p0));
                p1.high = (readShort(p0));
                p1.payload = (Machine.readEntry(p0));
            }
        } else if (VAR_1 != 0) {
            if (p0.open) {
                p1.key = (readShort(p0));
                Machine.readInto(p0, p1.data);
                Glyph[] VAR_2 = (p1.children);
                if (p0.open)
                    for (int VAR_3 = 0;
                         VAR_3 < 6;
                         VAR_3++) {
                        updateTree(p0, VAR_2[VAR_3]);
                    }
            }
        } else {
            Glyph[] VAR_2 = (p1.branches);
            if (p0.open) {
                // This loop runs only for index 0; the other branches are not visited.
                for (int VAR_3 = 0;
                     VAR_3 >= 0;
                     VAR_3--) {
                    updateTree(p0, VAR_2[VAR_3]);
                }
                p1.key = (readShort(p0));
            }
        }
    }

    public static void centerOnPlayer(Rect p0) {
        short VAR_2, VAR_3;
        VAR_2 = (short)(
                Machine.scrollX + 120);
        VAR_3 = (short)(
                Machine.scrollY + 152);
        Shape VAR_4 = (Marker) getChild(0, Machine.boardView);
        int VAR_6 = locateSquare(VAR_4.square, VAR_4.board);
        // locateSquare packs the x coordinate in the upper 16 bits and y in the lower 16.
        short VAR_7 = (short) (VAR_6 >> 16);
        short VAR_8 = (short) (VAR_6 & 0xFFFF);
        int VAR_9 = VAR_2 - VAR_7;
        int VAR_10 = VAR_3 - VAR_8;
        if (VAR_9 < 0) {
            VAR_9 = -VAR_9;
        }
        if (VAR_10 < 0) {
            VAR_10 = -VAR_10;
        }
        // already close enough to the target position
        if (VAR_9 < 3) {
            if (VAR_10 < 3) {
                return;
            }
        }
        recenter(Machine.boardView);
    }

    private static Text[] createIndexes(Pair p0, int p1, Category p2) {
        Text[] VAR_3 = null;
        // A count of 0 or less returns null instead of an empty array.
        if (p1 > 0) {
            VAR_3 = new Text[p1];
            int VAR_4 = 0;
            while (true) {
                Text VAR_5 = p0.source;
                // look for a character that is not a delimiter before the end of the text
                boolean VAR_6 = false;
                // A zero character ends the text; stopping at the first non-delimiter means
                // trailing delimiters produce no empty token.
                if (VAR_5.chars[p0.position] != 0) {
                    int VAR_7 = p0.position;
                    int VAR_8 = copyIntoCount(p0.delimiters.chars);
                    while (VAR_5.chars[VAR_7] != 0) {
                        if (!Machine.isDelimiter(VAR_5.chars, VAR_7, VAR_8, p0)) {
                            VAR_6 = true;
                            break;
                        }
                        VAR_7++;
                    }
                }
                if (!VAR_6) {
                    return VAR_3;
                }
                VAR_3[VAR_4++] = new Text(Machine.copyToken(nextToken(p0)), 0);
            }
        }
        return VAR_3;
    }

    public static void updateArrows(Box p0) {
        if (p0.nextArrow != null) {
            boolean VAR_1 = false;
            if (p0.itemCount > 0) {
                short[] VAR_2 = new short[2];
                Shape VAR_3 = p0.content;
                Machine.measure(VAR_2, getScrollStart(p0), false, VAR_3);
                boolean VAR_4 = VAR_2[0] == 0;
                boolean VAR_5 = VAR_2[1] == 0;
                Shape VAR_6 = p0.content;
                Machine.measure(VAR_2, Machine.getScrollEnd(p0), true, VAR_6);
                boolean VAR_7 = VAR_2[0] == 0;
                boolean VAR_8 = VAR_2[1] == 0;
                // The arrows are hidden only when both the start and end measurements are zero on
                // both axes.
                VAR_1 = !(VAR_4 && VAR_5 && VAR_7 && VAR_8);
            }
            setVisible(VAR_1, (Surface) p0.nextArrow);
            setVisible(VAR_1, (Surface) p0.prevArrow);
        }
    }

    public static int finishMove(Machine p0) {
        Machine.moveDone = true;
        GameState VAR_1 = Machine.currentGame;
        Text VAR_2 = getPath(VAR_1);
        int VAR_3 = Machine.length(VAR_2);
        // For a one-square path the previous square is the same as the last one.
        short VAR_4 = Machine.charAt(Machine.length(VAR_2) - 1, VAR_2);
        short VAR_5;
        if (VAR_3 > 1) {
            VAR_5 = Machine.charAt(VAR_3 - 2, VAR_2);
        } else {
            VAR_5 = VAR_4;
        }
        Machine.moveToken(VAR_4, VAR_5, Machine.getLength(VAR_4, VAR_1), VAR_1.rows[VAR_1.current]);
        Machine.setState(0, p0);
        Machine.show((Brush2) getChild(1, Machine.getNode(getTarget()).children));
        return 1;
    }

    private static void resetPlayerState(GameState p0) {
        int VAR_8;
        (p0).stage = 0;
        Machine.resetTurn(p0);
        p0.current = 0;
        p0.counter = (short)0;
        if (p0.mode != 0) {
            resetState(p0);
        } else {
            Machine.resetClassic(p0);
        }
        p0.started = false;
        Machine.clear(p0.dice);
        for (int VAR_2 = 0, VAR_3 = p0.rowCount;
             VAR_2 < VAR_3;
             VAR_2++) {
            VAR_8 = p0.startPosition;
            Row VAR_9 = p0.rows[VAR_2];
            // Tokens are placed in reverse row order, so the last row goes to index 0.
            setValue(VAR_8, VAR_3 - VAR_2 - 1, VAR_9.token, VAR_9);
        }
    }

    public static int getSquareType(short p0, Brush p1) {
        // The word at 16 + 2*p0 is an offset into the board data, and the type byte sits 4 bytes
        // past it.
        int VAR_2 = Machine.readWord(16 + p0 * 2, p1) + 4;
        byte VAR_3 = p1.data[VAR_2];
        int VAR_4 = Machine.getCategory(p0, p1);
        if (VAR_4 == 7) {
            if (p1.primaryKind == 6) {
                return 2;
            }
        }
        if (VAR_4 == 8) {
            if (p1.secondaryKind == 6) {
                VAR_3 = 8;
            }
        }
        return VAR_3;
    }

    public static Text copyInto(Text p0, Text p1) {
        Text source;
        // Mode 0 copies the characters up to the terminator; other modes copy the int values,
        // sized to the source capacity.
        if (p1.mode == 0) {
            copyChars(p0.chars, 0, copyIntoCount(p0.chars), p1);
            return p1;
        }
        source = p0;
        p1.length = 0;
        p1.style = source.style;
        p1.values = ((int[]) null);
        if (getCapacity(source) > 0)
            p1.values = (new int[getCapacity(source)]);
        for (int VAR_4 = 0, VAR_5 = source.length;
             VAR_4 < VAR_5;
             VAR_4++) {
            p1.values[VAR_4] = (source.values[VAR_4]);
            ++p1.length;
        }
        return p1;
    }

    private static int readMachineState(Machine p0) {
        int VAR_2 = Machine.takeResult(p0);
        // The cast turns 255 into -1, marking no selection.
        Machine.selectedIndex = ((int)(byte)255);
        Node VAR_3 = Machine.getNode(getTarget());
        Wire VAR_4 = VAR_3.wire;
        Frame VAR_5 = VAR_4.frame;
        VAR_5.theme = (Machine.currentGame.theme);
        Machine.redraw((Surface) VAR_5);
        Canvas3 VAR_6 = Machine.getCanvas();
        setPanelVisible(true, VAR_4);
        Machine.transition( 13, 65536, 0, false, VAR_6);
        Entry VAR_7 = (VAR_3).entry;
        if (!Machine.isOpen((VAR_7))) {
            Machine.setOpen( false, (VAR_7) );
        }
        return VAR_2;
    }
}
