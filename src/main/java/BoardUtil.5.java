import java.util.Vector;

public final class BoardUtil {
    public boolean enabled;
    public Text label;
    public Slot primarySlot;
    public Slot secondarySlot;
    public Handler handler;
    public Text title;
    public CacheEntry cacheEntry;

    private static void update(Canvas2 canvas_in, GameState state) {
        if (canvas_in.hasData) {
            state.stage = Machine.readByte(canvas_in);
            state.round = Machine.readByte(canvas_in);
            byte rowCount = Machine.readByte(canvas_in);
            state.rowCount = rowCount;
            state.score = readInt(canvas_in);
            state.lives = Machine.readByte(canvas_in);
            state.level = Machine.readByte(canvas_in);
            state.mode = Machine.readByte(canvas_in);
            state.flagged = (Machine.readByte(canvas_in) == 1);
            state.finished = (Machine.readByte(canvas_in) == 1);
            state.time = readInt(canvas_in);
            state.bonus = Machine.readByte(canvas_in);
            state.streak = Machine.readByte(canvas_in);
            Position pos = state.position;
            // The position block is optional; when it is absent, the position keeps its previous
            // values and its loaded flag is left as it was.
            if (canvas_in.hasData) {
                pos.x = readInt(canvas_in);
                pos.y = readInt(canvas_in);
                pos.z = readInt(canvas_in);
                pos.angle = readInt(canvas_in);
                pos.moving = (Machine.readByte(canvas_in) == 1);
                pos.speed = readInt(canvas_in);
                pos.heading = readInt(canvas_in);
                pos.visible = (Machine.readByte(canvas_in) == 1);
                pos.loaded = true;
                byte[] pb = pos.colors;
                // this value is read but not kept
                readInt(canvas_in);
                // Exactly three colour bytes follow, written into the existing colors array, which
                // must hold at least three entries.
                for (int i1 = 0; i1 < 3; i1++) {
                    pb[i1] = Machine.readByte(canvas_in);
                }
            }
            // The row array is sized before the rows are read. A negative row count reads no rows.
            allocateRows((int) rowCount, state);
            for (int i = 0; i < rowCount; i++) {
                state.rows[i] = new Row(canvas_in, 2);
            }
            Brush n = state.brush;
            // Only brush types 2 and 3 carry extra fields, and each is read only when more data
            // remains. Case 3 falls through to the default, which just breaks.
            switch (n.type) {
            case 2:
                if (canvas_in.hasData) {
                    n.color = Machine.readByte(canvas_in);
                    n.size = Machine.readByte(canvas_in);
                }
                break;
            case 3:
                if (canvas_in.hasData) {
                    Machine.brushValue = readInt(canvas_in);
                }
            default:
                break;
            }
            // The turn byte is read after the brush fields, whether or not those were present.
            state.turn = Machine.readByte(canvas_in);
        }
    }

    /**
     * Adds a rectangle to a set of at most three dirty rectangles, merging it into an
     * existing one, or merging the two closest ones, when the set is full.
     */
    public static void addDirtyRect(short x, short y, short width, short height, Vector2D rects) {
        // Rectangles with zero or negative width or height are ignored.
        if (width > 0 && height > 0) {
            boolean mergePair = false;
            short bestX = 0;
            short bestY = 0;
            short bestWidth = 0;
            short bestHeight = 0;
            // This value is larger than any merge area the first loop can expect, so the first
            // union always becomes the best candidate.
            int bestArea = 2000000;
            int bestIndex = 0;
            int otherIndex = 1;
            int area = width * height;
            int[] areas = rects.rectArea;
            int count = rects.rectCount;
            for (int i = 0; i < count; i++) {
                short rectX = rects.rectX[i];
                short rectY = rects.rectY[i];
                short rectWidth = rects.rectWidth[i];
                short rectHeight = rects.rectHeight[i];
                short left = x;
                if (rectX < x) {
                    left = rectX;
                }
                short top = y;
                if (rectY < y) {
                    top = rectY;
                }
                short rectRight = (short) (rectX + rectWidth);
                short right = (short) (x + width);
                if (rectRight > right) {
                    right = rectRight;
                }
                short unionWidth = (short) (right - left);
                short rectBottom = (short) (rectY + rectHeight);
                short bottom = (short) (y + height);
                if (rectBottom > bottom) {
                    bottom = rectBottom;
                }
                short unionHeight = (short) (bottom - top);
                int unionArea = unionWidth * unionHeight;
                // Merges in place when the union wastes no more than mergeSlack beyond the two
                // areas. For example, 10x10 at (0,0) and 10x10 at (10,0) give a 20x10 union of
                // 200, which is 0 over 100+100, so they merge when the slack is at least 0.
                if (unionArea - (rects.rectArea[i] + area) <= rects.mergeSlack) {
                    rects.rectX[i] = left;
                    rects.rectY[i] = top;
                    rects.rectWidth[i] = unionWidth;
                    rects.rectHeight[i] = unionHeight;
                    areas[i] = unionArea;
                    return;
                }
                if (unionArea < bestArea) {
                    bestArea = unionArea;
                    bestX = left;
                    bestY = top;
                    bestWidth = unionWidth;
                    bestHeight = unionHeight;
                    bestIndex = i;
                }
            }
            // While fewer than three rectangles are stored, a new one that did not merge takes the
            // next free slot.
            if (count < 3) {
                rects.rectX[count] = x;
                rects.rectY[count] = y;
                rects.rectWidth[count] = width;
                rects.rectHeight[count] = height;
                areas[count] = width * height;
                rects.rectCount++;
                return;
            }
            // With three rectangles stored, an existing pair replaces the best new-vs-existing
            // union only when the pair's union is strictly smaller. In that case the new rectangle
            // takes the pair's freed slot.
            for (int i = 0; i < 2; i++) {
                for (int j = i + 1; j < 3; j++) {
                    short firstX = rects.rectX[i];
                    short firstY = rects.rectY[i];
                    short firstWidth = rects.rectWidth[i];
                    short firstHeight = rects.rectHeight[i];
                    short secondX = rects.rectX[j];
                    short secondY = rects.rectY[j];
                    short secondWidth = rects.rectWidth[j];
                    short secondHeight = rects.rectHeight[j];
                    short left = secondX;
                    if (firstX < secondX) {
                        left = firstX;
                    }
                    short top = secondY;
                    if (firstY < secondY) {
                        top = firstY;
                    }
                    short firstRight = (short) (firstX + firstWidth);
                    short right = (short) (secondX + secondWidth);
                    if (firstRight > right) {
                        right = firstRight;
                    }
                    short unionWidth = (short) (right - left);
                    short firstBottom = (short) (firstY + firstHeight);
                    short bottom = (short) (secondY + secondHeight);
                    if (firstBottom > bottom) {
                        bottom = firstBottom;
                    }
                    short unionHeight = (short) (bottom - top);
                    int unionArea = unionWidth * unionHeight;
                    if (unionArea < bestArea) {
                        mergePair = true;
                        bestArea = unionArea;
                        bestX = left;
                        bestY = top;
                        bestWidth = unionWidth;
                        bestHeight = unionHeight;
                        bestIndex = i;
                        otherIndex = j;
                    }
                }
            }
            // Without a pair merge, this folds the new rectangle into the stored rectangle whose
            // union with it was smallest.
            rects.rectX[bestIndex] = bestX;
            rects.rectY[bestIndex] = bestY;
            rects.rectWidth[bestIndex] = bestWidth;
            rects.rectHeight[bestIndex] = bestHeight;
            areas[bestIndex] = bestArea;
            if (mergePair) {
                // the freed slot takes the new rectangle
                rects.rectX[otherIndex] = x;
                rects.rectY[otherIndex] = y;
                rects.rectWidth[otherIndex] = width;
                rects.rectHeight[otherIndex] = height;
                areas[otherIndex] = width * height;
            }
            return;
        }
    }

    public static Widget cloneWidget(Widget source) {
        Widget copy = null;
        if (source != null) {
            if (source instanceof Container) {
                Container container = (Container) source;
                Container containerCopy;
                if (container instanceof Panel) {
                    Panel panel = (Panel) container;
                    Panel panelCopy = new Panel();
                    containerCopy = panelCopy;
                    setFrame(panel.frame, panelCopy);
                    panelCopy.arrowType = (byte) panel.arrowType;
                    panelCopy.tint = panel.tint;
                } else {
                    containerCopy = new Container();
                }
                copy = containerCopy;
                containerCopy.fillColor = container.fillColor;
                setPadding(container.paddingX, container.paddingY, containerCopy);
                containerCopy.alignment = (byte) container.alignment;
                // Children are cloned from the last index down to 0, so addChild receives them in
                // reverse order.
                for (int i = Machine.childCount(container) - 1; i >= 0; i--) {
                    addChild(containerCopy, cloneWidget(childAt(i, container)));
                }
            } else if (source instanceof Label) {
                Label label = (Label) source;
                Label labelCopy = new Label();
                copy = labelCopy;
                setFont(label.font, labelCopy);
                byte align = label.textAlign;
                if (labelCopy.textAlign != align) {
                    labelCopy.textAlign = align;
                    Machine.invalidate((Widget) labelCopy);
                }
                Machine.setTextFlags(label.textFlags, labelCopy);
                Text text = label.text;
                // A null text stays null; any other text is copied so the clone does not share the
                // source's chars.
                Text textCopy = text;
                if (text != null) {
                    textCopy = new Text(text, 0);
                }
                setText(textCopy, labelCopy);
            } else if (source instanceof Picture) {
                Picture picture = (Picture) source;
                Picture pictureCopy = new Picture();
                copy = pictureCopy;
                short[] pixels = picture.pixels;
                if (!Machine.equalArrays(pixels, pictureCopy.pixels)) {
                    Machine.copyArray(pixels, pictureCopy.pixels);
                    Machine.invalidate(pictureCopy);
                }
            }
            // Geometry, style and state are copied for every widget type. A source that is not a
            // Container, Label or Picture leaves copy null here.
            Machine.setPosition(source.x, source.y, copy);
            setSize(source.width, source.height, copy);
            setStyle(source.style, copy);
            setState(source.state, copy);
        }
        return copy;
    }

    public static int detectImplementation(ImplNames names) {
        // The same property is read a second time and the result is discarded.
        Text impl = new Text(toText(Machine.getProperty("MG_Impl")), 0);
        new Text(toText(Machine.getProperty("MG_Impl")), 0);
        int length = lengthOfZeroTerminated(impl.chars);
        int begin = 0;
        int end = length - 1;
        // trim spaces, tabs, line feeds and carriage returns on both ends
        for (; begin < length; begin++) {
            short ch = impl.chars[begin];
            if (ch != 32 && ch != 9 && ch != 10 && ch != 13) {
                break;
            }
        }
        for (; end > begin; end--) {
            short ch = impl.chars[end];
            if (ch != 32 && ch != 9 && ch != 10 && ch != 13) {
                break;
            }
        }
        // Rebuilds the text only when something was trimmed. If every character is whitespace, end
        // stops at begin and one character remains.
        if (begin > 0 || end < length - 1) {
            int trimmedLength = end - begin + 1;
            int from = begin;
            int take = trimmedLength;
            int currentLength = lengthOfZeroTerminated(impl.chars);
            Text trimmed;
            if (begin >= currentLength) {
                trimmed = new Text(0);
            } else {
                int available = currentLength - begin;
                if (trimmedLength < 0 || trimmedLength > available) {
                    take = available;
                }
                trimmed = new Text(impl, from, take, 0);
            }
            copyText(trimmed, impl);
        }
        int newLength = lengthOfZeroTerminated(impl.chars);
        // lower-case the ASCII letters A-Z
        for (int i = 0; i < newLength; i++) {
            short ch = impl.chars[i];
            if (ch >= 65 && ch <= 90) {
                impl.chars[i] = (short) (ch - 65 + 97);
            }
        }
        // Matching is exact after trimming and lower-casing. An unknown name falls back to 0, the
        // same result as a primary match.
        if (equalsText(names.primary, impl)) {
            return 0;
        }
        if (equalsText(names.secondary, impl)) {
            return 1;
        }
        if (equalsText(names.tertiary, impl)) {
            return 2;
        }
        if (equalsText(names.quaternary, impl)) {
            return 3;
        }
        return 0;
    }

    public static void updateStatusView(Brush brush, short id, GameState state, MessageView view) {
        int icon = 6;
        int status = 5;
        boolean showIcon;
        // With brush type 2 the icon path is always taken; otherwise it is taken only for ids
        // outside category 2.
        if (brush.type != 2) {
            showIcon = Machine.categoryOf(id) != 2;
        } else {
            showIcon = true;
        }
        if (showIcon) {
            icon = iconFor(id, brush);
            // Ownership and availability are checked only when iconFor returns 6 or more;
            // ownership takes precedence.
            if (icon >= 6) {
                if (Machine.isOwned(id, state)) {
                    status = 0;
                } else if (isAvailable(id, state)) {
                    status = 3;
                }
            }
        } else {
            boolean brushSelected = brush.type == 2;
            if (!brushSelected) {
                if (Machine.categoryOf(id) == 2) {
                    status = 1;
                }
            } else if (Machine.selectedId(brush) == id) {
                status = 2;
            }
        }
        // Status 5 means no status applied, so the icon and its label are shown instead of a
        // status text.
        if (status == 5) {
            setIconIndex(icon, view.title);
            setIconIndex(icon, view.icon);
            setVisible(true, view.icon);
            Text text = labelText(icon);
            TitleBox title = view.title;
            Machine.setCaption(text, title);
            Label caption = title.caption;
            if (caption.textAlign != 1) {
                caption.textAlign = 1;
                Machine.invalidate((Widget) caption);
            }
            return;
        }
        int statusIndex = status;
        setIconIndex(6, view.title);
        IconBox iconBox = view.icon;
        if (status == 1) {
            setIconIndex(6, iconBox);
            setVisible(true, iconBox);
        } else {
            setVisible(false, iconBox);
        }
        // Status values 0 to 3 select consecutive entries starting at 137 in the table.
        Text text = (Text) tableEntry(137 + statusIndex, Machine.openTable(139281));
        TitleBox title = view.title;
        Machine.setCaption(text, title);
        Label caption = title.caption;
        if (caption.textAlign != 1) {
            caption.textAlign = 1;
            Machine.invalidate((Widget) caption);
        }
    }

    public static void layoutHorizontal(ListView list, int selection, byte tint) {
        Container content = (Container) childAt(0, (Container) list);
        Container arrows = (Container) childAt(1, (Container) list);
        Widget first = itemAt(0, list);
        Panel prev = (Panel) childAt(0, arrows);
        Panel next = (Panel) childAt(1, arrows);
        if (tint != 0) {
            prev.tint = (short) tint;
            next.tint = (short) tint;
        }
        short listWidth = list.width;
        short listHeight = list.height;
        short itemWidth = first.width;
        short itemHeight = first.height;
        short itemY = first.y;
        short prevWidth = prev.width;
        // The arrows are centered vertically on the first item. For example, item height 40, arrow
        // height 20 and item y 10 give arrowY = 20.
        int arrowY = (itemHeight - prev.height) / 2 + itemY;
        // The content is one item wide and centered, so only one item shows at a time. The arrows
        // sit just outside its left and right edges.
        int left = (listWidth - itemWidth) / 2;
        Machine.setPosition((short) left, (short) 0, content);
        setSize((short) itemWidth, (short) itemHeight, (Widget) content);
        list.nextArrow = next;
        list.prevArrow = prev;
        list.content = content;
        setSize((short) listWidth, (short) listHeight, (Widget) arrows);
        Machine.setPosition((short) 0, (short) 0, arrows);
        Machine.setPosition((short) (left - prevWidth), (short) arrowY, prev);
        Machine.setPosition((short) (left + itemWidth), (short) arrowY, next);
        int count = list.itemCount;
        int x = 0;
        for (int i = 0; i < count; i++) {
            Panel item = itemAt(i, list);
            addChild(content, (Widget) item);
            Machine.setPosition((short) x, (short) itemY, item);
            // Items are placed side by side at multiples of the first item's width. Every item is
            // assumed to share that width.
            x += itemWidth;
            if (childAt(0, item) instanceof Label) {
                // center the arrows on the item's label
                Widget label = (Label) childAt(0, item);
                // A label in an item re-centers both arrows on it; when several items have labels,
                // the last one wins.
                Machine.setPosition(prev.x, (short) (label.y + (label.height - prev.height) / 2 + 0), prev);
                Machine.setPosition(next.x, (short) (label.y + (label.height - next.height) / 2 + 0), next);
            }
        }
        Machine.relayout(list);
        setSelection(selection, false, false, true, list);
    }

    public static CacheEntry loadResource(int key, short tag, int flags, ResourceTable table) {
        int[] dependencies = new int[7];
        // Dependencies are loaded recursively before this resource is queued. At most seven are
        // collected.
        int dependencyCount = collectDependencies(key, dependencies, table);
        CacheEntry entry = findCached(key);
        boolean cached = entry != null && entry.resource != null;
        Resource resource;
        if (!cached) {
            ResourceSource source = Machine.resourceSource;
            // The resource id comes from bits 13 and up of the key; the cache slot comes from its
            // low 13 bits.
            int id = extractBits(key, 134209536, 13) + 0;
            Resource created = new Resource();
            created.source = source;
            created.id = (short) id;
            resource = created;
            created.childCount = dependencyCount;
            created.children = new Resource[created.childCount];
        } else {
            resource = entry.resource;
        }
        for (int i = 0; i < dependencyCount; i++) {
            CacheEntry child = loadResource(dependencies[i], tag, flags, table);
            if (!cached) {
                resource.children[i] = child.resource;
            }
        }
        if (!Machine.isLoaded(resource)) {
            // Only resources in state 0 or 6 are (re)started; any other state means a load is
            // already in progress.
            boolean busy = resource.state != 6 && resource.state != 0;
            if (!busy) {
                boolean queue = !Machine.loadImmediately;
                if (Machine.collectGarbage) {
                    Runtime.getRuntime().gc();
                }
                if (queue) {
                    Vector pending = Machine.loader.pending;
                    // The state is set to 1 before the resource is queued or loaded, so a
                    // reentrant call sees it as busy.
                    resource.state = 1;
                    pending.addElement(resource);
                } else {
                    resource.state = 1;
                    loadNow(resource);
                }
            }
        }
        if (!cached) {
            // A slot is shared by every key with the same low 13 bits. A new key overwrites the
            // slot's previous resource and key but keeps the existing refCount.
            int slot = 0 + extractBits(key, 8191, 0) * 1;
            CacheEntry slotEntry = Machine.cache[slot];
            if (slotEntry == null) {
                slotEntry = new CacheEntry();
                Machine.cache[slot] = slotEntry;
            }
            slotEntry.resource = resource;
            slotEntry.key = key;
            entry = slotEntry;
        }
        // Every call adds a reference, cached or not.
        entry.refCount++;
        return entry;
    }

    /**
     * Replaces the first "%" marker followed by the character (90 - index) with the given value.
     */
    public static boolean replacePlaceholder(Text text, int index, Text value) {
        short marker = (short) (90 - index);
        int pos = 0;
        while (true) {
            int length = lengthOfZeroTerminated(text.chars);
            while (true) {
                if (pos >= length) {
                    pos = -1;
                    break;
                }
                // 37 is '%'
                if (text.chars[pos] == 37) {
                    break;
                }
                pos++;
            }
            if (pos == -1) {
                return false;
            }
            // Reads the character after '%'. A '%' at the very end relies on the zero terminator
            // following it.
            if (text.chars[pos + 1] == marker) {
                int start = pos;
                int valueLength = lengthOfZeroTerminated(value.chars);
                // The two-character marker is overwritten by the value. A shorter value deletes
                // the leftover characters; a longer one inserts the rest.
                if (valueLength < 2) {
                    for (int i = 0; i < valueLength; i++) {
                        text.chars[start + i] = value.chars[i];
                    }
                    Machine.deleteChars(start + valueLength, 2 - valueLength, text);
                } else {
                    for (int i = 0; i < 2; i++) {
                        text.chars[start + i] = value.chars[i];
                    }
                    for (int i = 2; i < valueLength; i++) {
                        insertChar(start + i, value.chars[i], text);
                    }
                }
                return true;
            }
            pos++;
        }
    }

    public static void playSound(SoundCue cue) {
        if (cue.owner != null) {
            Machine.attach(cue.owner, cue);
        }
        Sound sound = cue.sound;
        // 200 is a realized player, 300 a prefetched one
        if (playerState(sound) == 200 && (sound.player != null || realize(sound))) {
            AudioManager audio = audio();
            boolean useEmptySlots = true;
            boolean done = false;
            // On an exception the attempt repeats without empty slots, so only occupied slots are
            // reused.
            while (!done) {
                Machine.lock();
                attempt: {
                    try {
                        if (sound.player.getState() != 300) {
                            SoundCache cache = audio.cache;
                            String name = sound.name;
                            boolean allowEmpty = useEmptySlots;
                            int oldest = Integer.MAX_VALUE;
                            int oldestSlot = -1;
                            Sound[] slots = cache.sounds;
                            Machine.lock();
                            int slot = 0;
                            while (true) {
                                int chosen;
                                choose: {
                                    if (slot < 4) {
                                        if (slots[slot] != null) {
                                            int stamp = cache.stamps[slot];
                                            int penalty;
                                            if (slots[slot].name == name) {
                                                penalty = 0;
                                            } else {
                                                // Slots holding a sound with a different name get a
                                                // large penalty, so a same-name slot is evicted
                                                // first.
                                                penalty = 1879048192;
                                            }
                                            int score = stamp + penalty;
                                            if (score < oldest) {
                                                oldest = score;
                                                oldestSlot = slot;
                                            }
                                            slot++;
                                            continue;
                                        }
                                        if (!allowEmpty) {
                                            slot++;
                                            continue;
                                        }
                                        unlock();
                                        chosen = slot;
                                    } else if (oldestSlot != -1) {
                                        Sound victim = slots[oldestSlot];
                                        for (int channel = 0; channel < 1; channel++) {
                                            // Only channel 0 is checked. An evicted sound still
                                            // playing there is stopped rather than released.
                                            if (audio().channels[channel].voice.track.sound == victim) {
                                                Machine.stop(victim);
                                                unlock();
                                                chosen = oldestSlot;
                                                break choose;
                                            }
                                        }
                                        release(victim);
                                        unlock();
                                        chosen = oldestSlot;
                                    } else {
                                        unlock();
                                        chosen = oldestSlot;
                                    }
                                }
                                // No empty slot and nothing to evict leaves the sound unprefetched
                                // and ends the attempt.
                                if (chosen == -1) {
                                    break;
                                }
                                sound.player.prefetch();
                                SoundCache target = audio.cache;
                                Machine.lock();
                                target.sounds[chosen] = sound;
                                // The clock stamp orders slots by age; the lowest stamp with the
                                // least penalty is evicted next.
                                target.stamps[chosen] = target.clock++;
                                unlock();
                                break attempt;
                            }
                        }
                        done = true;
                    } catch (Throwable e) {
                        useEmptySlots = false;
                    }
                }
                unlock();
            }
        }
        Machine.lock();
        try {
            // Starts only prefetched players of cues that are not paused, and only while audio is
            // not muted. Failures here are swallowed.
            if (playerState(sound) == 300 && !cue.paused) {
                audio();
                if (!audio().muted) {
                    prepare(cue);
                    if (cue.restart) {
                        cue.restart = false;
                    }
                    sound.player.start();
                }
            }
        } catch (Throwable e) {}
        unlock();
    }

    /**
     * Projects the point onto the boundary quadrilateral when it lies outside of it and
     * returns the result packed as (x << 16) | y.
     */
    public static int clampToQuad(short x, short y, Region region) {
        // The boundary holds four corners as x,y pairs; each edge starts at the previous corner,
        // so the first edge starts at the last corner.
        short prevX = Machine.boundary[6];
        short prevY = Machine.boundary[7];
        for (int corner = 0; corner < 4; corner++) {
            short cornerX = Machine.boundary[corner * 2];
            short cornerY = Machine.boundary[corner * 2 + 1];
            long edgeX = cornerX - prevX;
            long edgeY = cornerY - prevY;
            long dot = (x - prevX) * edgeX + (y - prevY) * edgeY;
            long lengthSquared = edgeX * edgeX + edgeY * edgeY;
            // Dividing both terms by their gcd keeps numerator*edge small before the division.
            long divisor = gcd(dot, lengthSquared);
            long numerator = dot / divisor;
            long denominator = lengthSquared / divisor;
            int projected = packShorts((short) (int) (numerator * edgeX / denominator + prevX), (short) (int) (numerator * edgeY / denominator + prevY));
            short projX = (short) (projected >> 16);
            short projY = (short) (projected & 0xffff);
            int dx = cornerX - prevX;
            int negDy = -(cornerY - prevY);
            int offsetX = -(projX - x);
            int offsetY = -(projY - y);
            // A point outside this edge is replaced by its projection onto the edge's line, and
            // later edges see the moved point.
            boolean inside = (offsetX >= 0 && negDy >= 0 || offsetX <= 0 && negDy <= 0) && (offsetY >= 0 && dx >= 0 || offsetY <= 0 && dx <= 0);
            if (!inside) {
                x = projX;
                y = projY;
            }
            prevX = cornerX;
            prevY = cornerY;
        }
        return packShorts(x, y);
    }

    public static void drawString(Vector2D rects, Text text, short x, short y, int start, int count, Header header) {
        Bits e = header.bits;
        Codec c = header.codec;
        int remaining = count;
        // A count of 0 draws nothing; a negative count draws to the end of the text.
        if (count == 0) {
            return;
        }
        if (count < 0) {
            remaining = lengthOfZeroTerminated(text.chars) - start;
        }
        int cl = start;
        boolean z = true;
        // For table versions above 3, kerning applies. Each glyph's code depends on whether it is
        // the last character.
        if (((Table) e).info[0] > 3) {
            // kerned drawing: each glyph is drawn once its successor is known
            int p1 = start + 1;
            short first = text.chars[start];
            boolean f_flag = remaining == 1;
            short cod = getCode(first, f_flag, (Table) e);
            for (; remaining > 1; remaining--) {
                short prevcod = cod;
                int index = p1;
                p1++;
                short ch = text.chars[index];
                boolean isFin = remaining == 2;
                cod = getCode(ch, isFin, (Table) e);
                if (prevcod != 0) {
                    int id = getIndex(prevcod, (Table) e);
                    if (id != 65535) {
                        x = Machine.drawGlyph(c, rects, id, x, y, z, (Table) e);
                        z = false;
                        int offs = Machine.findKerning(prevcod, cod, (Table) e);
                        // The kerning offset moves the pen only after a glyph was actually drawn.
                        if (offs != -1) {
                            x += ((Table) e).kerning[offs][1];
                        }
                    }
                }
            }
            if (cod != 0) {
                int i = getIndex(cod, (Table) e);
                if (i != 65535) {
                    Machine.drawGlyph(c, rects, i, x, y, z, (Table) e);
                    return;
                }
            }
        } else {
            do {
                short ch = text.chars[cl++];
                boolean last = remaining == 1;
                short cod = getCode(ch, last, (Table) e);
                if (cod != 0) {
                    int id = getIndex(cod, (Table) e);
                    if (id != 65535) {
                        x = Machine.drawGlyph(c, rects, id, x, y, z, (Table) e);
                        z = false;
                    }
                }
            } while (--remaining != 0);
        }
    }

    public static void layoutVertical(ListView list, int spacing, int selection, boolean fitArrows, boolean paginate) {
        Container content = (Container) childAt(0, (Container) list);
        Container arrows = (Container) childAt(1, (Container) list);
        Panel prev = (Panel) childAt(0, arrows);
        Panel next = (Panel) childAt(1, arrows);
        short listWidth = list.width;
        short listHeight = list.height;
        int visibleHeight = listHeight;
        short arrowsHeight = arrows.height;
        list.nextArrow = next;
        list.prevArrow = prev;
        list.content = content;
        int count = list.itemCount;
        short itemHeight = itemAt(0, list).height;
        int step = itemHeight + spacing;
        // When the items overflow the list, the content is shrunk, optionally making room for the
        // arrows at the bottom.
        if (count * itemHeight + (count - 1) * spacing > listHeight) {
            if (fitArrows) {
                visibleHeight = listHeight - arrowsHeight;
                Machine.setPosition(arrows.x, (short) (listHeight - arrowsHeight), arrows);
            }
            // show whole items only
            visibleHeight = step * (visibleHeight / step);
        }
        setSize((short) listWidth, (short) visibleHeight, (Widget) content);
        int y = 0;
        int perPage = visibleHeight / step;
        for (int i = 0; i < count; i++) {
            Widget item = itemAt(i, list);
            Machine.setPosition(item.x, (short) y, item);
            if (paginate) {
                // In paginate mode each item is stretched to a full page height.
                setSize(item.width, (short) (perPage * step), item);
            }
            addChild(content, item);
            y += step;
        }
        if (paginate) {
            int pages;
            // Paging shows one window per starting item. For example, 5 items with 3 per page give
            // 3 pages, and never fewer than 1.
            if (1 > (pages = count - perPage + 1)) {
                pages = 1;
            }
            list.itemCount = pages;
            list.flags &= ~2;
        }
        Machine.relayout(list);
        setSelection(selection, false, false, true, list);
        if (!fitArrows) {
            setVisible(false, arrows);
        }
    }
}
