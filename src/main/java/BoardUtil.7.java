import java.io.ByteArrayInputStream;
import javax.microedition.media.Controllable;
import javax.microedition.media.Manager;
import javax.microedition.media.control.VolumeControl;

public final class BoardUtil {
    public boolean active;
    public Text label;
    public Buffer buffer;
    public Buffer backBuffer;
    public Record record;
    public byte mode;
    public Item item;
    public MenuItem menuItem;
    public Text caption;
    public Resource resource;

    // Copies a region of cvs onto dest, clipped against dest's clip rectangle.
    public static void drawClipped(Canvas2 cvs, short dx, short dy,
                         short srcX, short srcY, short width, short height, Canvas2 dest) {
        // Destination coordinates are shifted by the destination's origin before clipping; the
        // clip rectangle is in the same shifted space.
        short x0 = (short) (dx + dest.originX);
        short y0 = (short) (dy + dest.originY);
        short x1 = x0;
        short y1 = y0;
        short w = width;
        short h = height;
        if (!dest.noClip) {
            short cx = dest.clipX;
            short cy = dest.clipY;
            int tx = cx + dest.clipWidth;
            int ty = cy + dest.clipHeight;
            int px = x0 + width;
            int py = y0 + height;

            // Clipping moves the top-left corner inward; the source offset below is shifted by the
            // same amount so the visible pixels stay aligned.
            if (cx > x0) x1 = cx;
            if (cy > y0) y1 = cy;
            if (tx < px) px = tx;
            if (ty < py) py = ty;

            // Example: x0 = 10, width = 50, clip 20..40 gives x1 = 20, px = 40, w = 20, and the
            // source starts 10 pixels further right.
            w = (short) (px - x1);
            h = (short) (py - y1);
        }
        // A region fully outside the clip, or an empty one, yields w or h of zero or less and
        // draws nothing.
        if (w <= 0 || h <= 0) return;
        dest.drawRegion(cvs, x1, y1, srcX + (x1 - x0), srcY + (y1 - y0), w, h, (byte) 0);
    }

    public static void setPanelActive(boolean active, BoardUtil_I panel) {
        // Audio is saved and muted only for state 1; other states just record the flag.
        if (panel.state != 1) {
            panel.active = active;
            return;
        }
        if (active) {
            boolean playing;
            if (isPlaying()) {
                playing = true;
            } else {
                playing = false;
            }
            // The playing state is saved before muting so deactivation can resume exactly what was
            // playing.
            panel.savedFlag = playing;
            Machine.setAudio(false, Machine.config.audio);
        } else {
            Machine.resumeAudio(panel.savedFlag);
        }
        panel.active = active;
    }

    public static void nudgeView(int dx, int dy, Machine client) {
        Context context2 = Machine.stateOf(getWorld()).context;
        Cursor cursor = context2.cursor;
        int xy = Machine.directionOf(dx, context2, client);
        // directionOf packs the step as x in the high 16 bits and y in the low 16 bits.
        short stepX = (short) (xy >> 16);
        short stepY = (short) (xy & 0xFFFF);
        if (Machine.canMove(stepX, stepY, cursor, 0, 30, client)) {
            int dragx = stepX;
            int dragy = stepY;
            // Both axes scale by dy, not dx; the drag is step * dy * 18 / 500, so step 10 with dy
            // 5 moves the view by 1 (900 / 500, truncated).
            dragx = dragx * dy * 18;
            dragy = dragy * dy * 18;
            Machine.viewX += dragx / 500;
            Machine.viewY += dragy / 500;
            Machine.moveCursor(cursor);
            syncCursor(cursor);
        }
    }

    /**
     * The read order must match saveProfile field for field; any change here needs the same change
     * there.
     */
    public static void loadProfile(SaveData data, Profile profile) {
        if (data.loaded) {
            profile.groupId = readValue(data);
            profile.color = Machine.readByte(data);
            profile.score = readValue(data);
            profile.level = Machine.readByte(data);
            profile.points = readValue(data);
            profile.bonus = Machine.readByte(data);
            profile.lives = Machine.readByte(data);
            boolean[] flags = profile.flags;
            // saveProfile writes a count of 6 before the flags; it is consumed here and the loop
            // still reads exactly six bytes.
            skipCount(data);
            for (int i = 0; i < 6; i++) {
                boolean set;
                // Only a stored byte of 1 counts as set; any other value reads as false.
                if (Machine.readByte(data) == 1) {
                    set = true;
                } else {
                    set = false;
                }
                flags[i] = set;
            }
            profile.team = Machine.readByte(data);
            // Items and inventory are read only when hasInventory is true, mirroring the condition
            // used when saving.
            if (hasInventory(profile)) {
                Machine.readInto(data, profile.items);
                Machine.readInto(data, profile.inventory);
            }
        }
    }

    public static void loadIndex(IndexedFile file) {
        // The index is built once; a non-null buffer means it was already loaded.
        if (file.buffer == null) {
            file.buffer = new Buffer(file.source, 0);
            Pipeline in = new Pipeline();
            in.buffer = file.buffer;
            // two header words are skipped
            Machine.readInt(in);
            Machine.readInt(in);
            short count = readVarShort(in);
            // The table has one slot more than the count; the last slot is left at 0 by this loop.
            file.offsets = new int[count + 1];
            for (int i = 0; i < count; i++) {
                int offset = Machine.readInt(in);
                file.offsets[i] = offset;
            }
        }
    }

    /**
     * Reads little-endian 16-bit characters until a terminator and returns the position just past
     * that terminator.
     */
    public static int parseChars(byte[] data, int pos, Text view, Shape shape) {
        // Character 0 is cleared first, so an empty string still leaves a defined first character.
        setChar(0, (short) 0, view);
        int itemIndex = 0;
        // The loop stops when the low byte alone is zero, so a character whose low byte is 0 also
        // ends the string.
        while ((short) data[pos] != 0) {
            short val = (short) (((data[pos] & 0xff) + ((data[pos + 1] & 0xff) << 8)));
            setChar(itemIndex, val, view);
            itemIndex++;
            pos += 2;
        }
        // Skips the two-byte terminator.
        pos += 2;
        return pos;
    }

    // Stores one row of pixels into the packed glyph data (one or two pixels per short).
    public static void storeRow(int row, short value, int[] pixels, short[] glyph) {
        // The raw row value is kept in the header area starting at index 7.
        glyph[7 + row] = value;
        for (int i = 0; i < glyph[1]; i++) {
            // A negative shift count is masked to its low five bits by Java, so this shifts right
            // by (-glyph[3]) & 31.
            pixels[i] >>= -glyph[3];
        }
        int base = 7 + glyph[0];
        short depth = glyph[2];
        // cell counts pixel units: row * depth * width. When depth is above 1 it is halved into a
        // short index offset by base.
        int cell = row * (depth * glyph[1]);
        if (depth > 1) {
            cell = (cell >> 1) + base;
        }
        for (int i = 0; i < glyph[1]; i++) {
            int pixel = pixels[i];
            if (depth == 2) {
                glyph[cell] = (short) pixel;
            } else {
                int idx = base + (cell >> 1);
                // For other depths two 8-bit pixels share a short: even cells go to the high byte,
                // odd cells to the low byte, and the other byte is kept.
                glyph[idx] = (short) (glyph[idx] & 255 << ((cell & 1) << 3) | (pixel & 0xff) << ((~cell & 1) << 3));
            }
            cell++;
        }
    }

    /**
     * The write order must match loadProfile exactly.
     */
    public static void saveProfile(SaveData data, Profile profile) {
        writeValue(profile.groupId, data);
        Machine.writeByte((byte) profile.color, data);
        writeValue(profile.score, data);
        Machine.writeByte((byte) profile.level, data);
        writeValue(profile.points, data);
        Machine.writeByte((byte) profile.bonus, data);
        Machine.writeByte((byte) profile.lives, data);
        boolean[] flags = profile.flags;
        // A count precedes the six flag bytes so the reader can skip it.
        Machine.writeCount(6, data);
        for (int i = 0; i < 6; i++) {
            if (flags[i]) {
                Machine.writeByte((byte) 1, data);
            } else {
                Machine.writeByte((byte) 0, data);
            }
        }
        Machine.writeByte((byte) profile.team, data);
        if (hasInventory(profile)) {
            Machine.writeFrom(data, profile.items);
            Machine.writeFrom(data, profile.inventory);
        }
    }

    public static void setSelected(boolean selected, MenuItem item) {
        if (selected != item.selected) {
            if (!selected) {
                // A pressed item is released with its own event before it is deselected.
                if (item.pressed) {
                    item.pressed = false;
                    Machine.sendEvent(item, -125, 3, item);
                }
                Machine.refreshItem(false, false, true, item);
            }
            item.selected = selected;
            int state;
            if (selected) {
                state = 1;
            } else {
                state = 0;
            }
            // The event carries 1 for selected and 0 for deselected.
            Machine.sendEvent(item, -126, state, item);
            // Focus leaves a deselected item only when the current focus is inside it.
            if (!item.selected && Machine.isInside(Machine.root.view.focus, (Widget) item)) {
                focus((Widget) item, Machine.root.view);
            }
        }
    }

    private static void setGroupSelected(short groupId, boolean selected, GameState state, Scene scene) {
        // Every profile sharing the group id updates both its tab and its button at the same
        // index.
        for (int i = state.count - 1; i >= 0; i--) {
            if (state.profiles[i].groupId == groupId) {
                setSelected(selected, scene.tabs[i]);
                setSelected(selected, scene.buttons[i]);
            }
        }
    }

    public static int getTileFlags(short sip, Brush laf) {
        int j;

        if (laf.kind != 2) {
            // Each int packs ten 3-bit flag values; tile 23 reads int 2 and shifts by 9 to get its
            // flags.
            j = Machine.tileFlags[sip / 10];
            j >>= sip % 10 * 3;
            j &= 7;
        } else {
            j = Machine.storedFlags(sip, laf);
            // Stored values 7 and 8 are placeholders for the brush's primary and secondary values.
            if (j == 7)
                j = laf.primary;
            else if (j == 8)
                j = laf.secondary;
        }
        return j;
    }

    // value * height / width in 16.16 fixed point
    private static short scale(int value, Scene scene) {
        // Example: value 100, width 200, height 300 gives 150, truncated toward zero.
        return (short) ((int) ((long) (int) (((long) value << 16) / scene.getWidth()) * (scene.getHeight() << 16) >> 16) >> 16);
    }

    // Returns the text up to the next separator and moves the position past it.
    private static Text nextToken(Splitter v) {
        short[] srcBuffer = v.source.chars;
        int u = textLength(v.separator.chars);
        int size = textLength(v.source.chars);
        // The scan starts one before pos because the loop pre-increments.
        int sliceEnd = v.pos - 1;
        while (sliceEnd < size) {
            if (!Machine.matchesAt(srcBuffer, ++sliceEnd, u, v)) {
                continue;
            } else {
                // A separator at the current position is skipped over, so repeated separators
                // produce no empty tokens.
                if (v.pos == sliceEnd) {
                    v.pos += u;
                    continue;
                }
            }
            break;
        }
        // If no separator is found, the slice runs to the end of the source.
        Text slice = new Text(v.source, v.pos, sliceEnd - v.pos, 0);
        v.pos = sliceEnd;
        return slice;
    }

    private static int resetHud(Machine machine) {
        int result = Machine.updateFrame(machine);
        Status status = Machine.gameState.status;
        Player player = Machine.getPlayer();
        setSelected(false, player.marker);
        player.setActive(false);
        setAttached(true, (Widget) player);
        Machine.showPlayer(true, player);
        Machine.linkParts(player.sprite, player.layer);
        for (int i = 0; i < 3; i++) {
            Slot slot = player.slots[i];
            Attachment attachment = slot.attachment;
            Machine.bindSlot(slot.anchor, attachment);
        }
        // A finished status overrides the frame result with 1.
        if (status.finished) {
            result = 1;
        }
        return result;
    }

    public static void readBounds(Pipeline in, Widget widget) {
        widget.x = readVarShort(in);
        widget.y = readVarShort(in);
        widget.width = readVarShort(in);
        widget.height = readVarShort(in);
        boolean visible;
        // Only bit 0 of the flags byte decides visibility.
        if ((Machine.nextByte(in) & 1) != 0) {
            visible = true;
        } else {
            visible = false;
        }
        widget.visible = visible;
    }

    public static void readCounters(Pipeline in, int first, int mark, int count, Effects effects) {
        in.mark = mark;
        // Fills counter slots first through first + count - 1 inclusive; a count of 0 fills
        // nothing.
        int last = first + count - 1;
        for (int i = first; i <= last; i++) {
            Counter[] counters = Machine.counters;
            Gauge gauge = Machine.readGauge(in, -1);
            // The maximum is read as an Integer object; a different stored type would fail the
            // cast.
            int max = (Integer) readObject(-1, in);
            Counter counter = new Counter();
            counter.gauge = gauge;
            counter.max = max;
            counter.active = false;
            counters[i] = counter;
        }
    }

    public static void completeTask(Task task) {
        if (task.pending) {
            BoardUtil board = Machine.config.board;
            // The state is rebuilt only in sync mode 0; the task is cleared as pending either way.
            if (Machine.syncMode == 0) {
                task.state = Machine.rebuild(task.state, board);
            }
            task.pending = false;
        }
        // Elapsed time is reset and the handle removed even when nothing was pending.
        task.elapsed = 0;
        Machine.root.view.stage.remove(task.handle);
    }

    public static boolean handleKey(int i, BoardUtil_I s) {
        if (s.state != 1) return handleKeyDefault(i, s);

        // Key 4 sets the pending flag only for an active current profile with a usable target; the
        // default handler still runs.
        if (i == 4) {
            GameState pos = Machine.gameState;
            if (isActive(pos.profiles[pos.current]) && Machine.isUsable(Machine.targetOf(s))) {
                pos.pending = true;
            }
        }
        return handleKeyDefault(i, s);
    }

    public static void seek(int seekPos, Buffer reader) {
        int total = Machine.lengthOf(reader);
        int blockSize = reader.blockSize;
        int block, offset;

        // A position past the end clamps to the end of the last block. Example: total 250, block
        // size 100 gives block 2, offset 50.
        if (seekPos >= total) {
            block = (total - 1) / blockSize;
            offset = total - (block * blockSize);
        } else {
            block = seekPos / blockSize;
            offset = seekPos % blockSize;
        }

        // The stream can only skip forward, so a new block or a backward target reopens the block
        // and skips from its start.
        if (block != reader.block || offset < reader.position) {
            reader.block = block;
            closeStream(reader);
            Machine.openBlock(reader.block, reader);
        } else {
            // In the same block going forward, only the remaining distance is skipped.
            offset -= reader.position;
        }

        int done = 0, skipped = -1;
        try {
            // skip may return less than requested; a return of 0 stops the loop to avoid spinning
            // at end of stream.
            while (done < offset && skipped != 0) {
                skipped = (int) reader.stream.skip(offset - done);
                done += skipped;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Position advances by the bytes actually skipped, even if an exception cut the loop
        // short.
        reader.position += done;
    }

    public static void insertItem(Pages pages, MenuItem item, int index) {
        setAttached(true, (Widget) item);
        // count grows first; items from the end down to index shift one slot down and are
        // repositioned by row height.
        int last = pages.count++;
        short rowHeight = item.height;
        for (int i = last; i > index; i--) {
            Widget moved = itemAt(i - 1, (Layout) pages);
            pages.items[i] = moved;
            Machine.setPosition((short) 0, (short) (i * rowHeight), itemAt(i, (Layout) pages));
        }
        pages.items[index] = item;
        Machine.setPosition((short) 0, (short) (index * rowHeight), item);
        relayout((Layout) pages);
        pages.refresh();
    }

    public static int getDataSize(Shape shape) {
        if (shape.resource != null && Machine.isLoaded(shape.resource)) {
            // The length is a little-endian 32-bit value in bytes 3 through 6, after which the
            // data begins, hence 7 + size.
            byte[] data = (byte[]) (byte[]) readObject(0, shape.resource.stream);
            int size = 0;
            // little-endian length stored at offset 3
            for (int i = 0; i < 4; i++) {
                size |= (data[3 + i] & 0xff) << 8 * i;
            }
            return 7 + size;
        }
        return 0;
    }

    public static void setScreens(Screen screen, Screen overlay) {
        if (overlay != null) {
            // The overlay's ticks are reset before it is installed so it starts from zero.
            overlay.ticks = 0;
        }
        focus((Widget) (View) Machine.root.view, Machine.root.view);
        Machine.screen = screen;
        Machine.overlay = overlay;
        Machine.modal = null;
        // The default focus is re-added to the stage after the root view takes focus.
        Machine.root.view.stage.add(Machine.defaultFocus);
        if (overlay != null) {
            overlay.start(1);
        }
    }

    public static void centerOn(short id, Grid grid) {
        int position = grid.positionOf(id);
        // Position and anchor each pack x in the high 16 bits and y in the low 16 bits.
        short x = (short) (position >> 16);
        int anchor = grid.anchorOf(id);
        Machine.viewX = x;
        Machine.viewY = (short) (position & 0xffff);
        Machine.anchorX = (short) (anchor >> 16);
        Machine.anchorY = (short) (anchor & 0xffff);
        clampView();
    }

    public static void setOpen(boolean open, Popup popup) {
        Panel panel = popup.panel;
        int animation;
        if (open) {
            animation = 6;
        } else {
            animation = 12;
        }
        Machine.setAnimation(2, (short) animation, panel);
        boolean forward;
        // A speed of zero counts as backward, so opening flips it to zero again, which leaves it
        // at zero.
        if (panel.speed > 0) {
            forward = true;
        } else {
            forward = false;
        }
        if (forward != open) {
            panel.speed = (short) -panel.speed;
        }
        setSelected(open, panel.header);
        setSelected(open, panel.body);
    }

    public static void storeSize(Entity entity) {
        Machine.attachSprite(entity.sprite, true, entity);
        short[] saved = entity.savedSize;
        short[] size = new short[2];
        size[0] = entity.width;
        size[1] = entity.height;
        saved[0] = size[0];
        saved[1] = size[1];
        entity.updateBounds();
    }

    public static void select(int index, boolean takeFocus, boolean animate, boolean force, Pages pages) {
        int previous = pages.selected;
        pages.selected = index;
        // The previous item is unrefreshed only when it was valid and differs from the new one.
        if (previous >= 0 && previous != index && previous < pages.count) {
            Machine.refreshItem(false, false, true, (MenuItem) pages.items[previous]);
        }
        MenuItem item = (MenuItem) pages.items[index];
        Machine.bindItem(item, false, pages.style);
        Machine.refreshItem(true, animate, force, item);
        pages.refresh();
        if (takeFocus) {
            focus((Widget) item, Machine.root.view);
        }
        pages.lastSelected = pages.selected;
    }

    public static void applyStyle(Layout layout, int variant) {
        Pipeline in = Machine.openStream(114702);
        Group content = layout.content;
        MenuItem caption = layout.caption;
        Tile first = (Tile) childAt(0, content);
        Tile second = (Tile) childAt(0, caption);
        int base = 19;
        // Kind -7 content takes palettes from entry 25 onward instead of 19.
        if (content.kind == -7) {
            base = 25;
        }
        Palette palette = (Palette) readObject(base + variant, in);
        first.palette = palette;
        applyPalette(first.frame, first);
        second.palette = palette;
        applyPalette(second.frame, second);
    }

    public static boolean isComboReady(Player player) {
        if (player.visible && player.weapon.visible && player.slots[2].visible && player.slots[2].y == 237 && player.weapon.y == 9) {
            return true;
        }
        return false;
    }

    public static void removeItem(Pages view, int index) {
        setAttached(false, itemAt(index, (Layout) view));
        int count = view.count;
        // Row height is taken from the removed item and used for every row.
        short y = itemAt(index, (Layout) view).height;
        // Items after index shift up by one; the last slot keeps its old reference but falls
        // outside the new count.
        for (int i = index; i < count - 1; i++) {
            view.items[i] = itemAt(i + 1, (Layout) view);
            Machine.setPosition((short) 0, (short) (i * y), itemAt(i, (Layout) view));
        }
        view.count = count - 1;
        relayout((Layout) view);
        view.refresh();
    }

    private static short lookupFrame(short tile, int step, Brush brush) {
        int base = Machine.frameBase(tile, Machine.classOf(tile, brush), brush);
        int frame = base;
        int looped;
        if (typeOf(tile, brush) == 3) {
            looped = 1;
        } else {
            looped = 0;
        }
        if (looped == -1) {
            frame = base + 1;
        }
        return Machine.wordAt(frame + step * 2, brush);
    }

    public static void positionLayers(Context context) {
        short x = (short) ((short) (Machine.viewX + 120) - 120);
        short y = (short) ((short) (Machine.viewY + 152) - 152);
        for (int i = 1; i >= 0; i--) {
            moveGroup(x, y, (Group) layerAt(i, context));
        }
    }

    public static void updateCounter(Profile profile, Hud hud) {
        // The shown count adds one unless the game is over and is capped at 99 for display.
        Label label = loadLabel(Machine.openStream(180246), 41);
        short count = Machine.countItems(profile.inventory);
        int shown = count;
        if (!Machine.isGameOver(Machine.gameState)) {
            shown = count + 1;
        }
        int capped = 99;
        if (shown < 99) {
            capped = shown;
        }
        setLabel(new Text(capped, 0), label);
    }

    // Reads a variable-length value: the low bit of each byte says whether another byte follows.
    public static short readVarShort(Pipeline in) {
        // Value bits sit above the flag bit: the first byte holds 7 bits, and later bytes add bits
        // from 6 and 13 upward, overlapping the earlier masks.
        byte first = Machine.nextByte(in);
        // The byte is signed, so the right shift keeps its sign.
        int value = first >> 1;
        if ((first & 1) != 0) {
            byte second = Machine.nextByte(in);
            value = second << 6 & ~0x7f | value & 0x7f;
            if ((second & 1) != 0) {
                value = Machine.nextByte(in) << 13 & ~0x3fff | value & 0x3fff;
            }
        }
        return (short) value;
    }

    private static void setOverlay(boolean shown, Scene scene) {
        Effects effects = Machine.config.effects;
        if (shown) {
            prepareOverlay(scene);
            Machine.startEffect(12, 65536, 0, true, effects);
        } else {
            Machine.stopEffect(12);
        }
        setSelected(shown, scene.overlay);
    }

    public static void updateScroll(short targetX, short targetY, short rangeX, short rangeY, ScrollArea area) {
        int horizontal = scrollAxis(Machine.scrollX, Machine.scrollVelX, targetX, rangeX, Machine.scrollLimitX, area);
        int vertical = scrollAxis(Machine.scrollY, Machine.scrollVelY, targetY, rangeY, Machine.scrollLimitY, area);
        Machine.scrollX = (short) (horizontal >> 16);
        Machine.scrollY = (short) (vertical >> 16);
        Machine.scrollVelX = (short) (horizontal & 0xffff);
        Machine.scrollVelY = (short) (vertical & 0xffff);
    }

    private static void readBinding(Pipeline in, Binding binding) {
        // The palette of a solid fill takes the fill's color, overriding the stored one.
        binding.fill = (Fill) readEntry((byte) -90, true, false, in);
        binding.palette = (Palette) readEntry((byte) 5, true, false, in);
        if (binding.fill instanceof SolidFill) {
            binding.palette.color = ((SolidFill) binding.fill).color;
        }
    }

    public static void applyVolume(SoundChannel channel) {
        Machine.beginAudio();
        try {
            if (channel.clip != null) {
                VolumeControl control = (VolumeControl) ((Controllable) channel.clip.player).getControl("VolumeControl");
                if (control != null) {
                    audio();
                    // Example: channel volume 50 with a global volume of 65536 (1.0 in 16.16)
                    // gives level 50.
                    control.setLevel(100 * channel.volume * Machine.root.settings.volume >> 16);
                }
            }
        } catch (Exception e) {}
        endAudio();
    }

    public static void setLabel(Text text, Label label) {
        label.text = text;
        label.length = textLength(label.text.chars);
        layoutLabel(label);
        short caret;
        // This condition can never be true, so the caret is always 0.
        if (0 >= label.limit && label.limit > 0) {
            caret = (short) (label.limit - 1);
        } else {
            caret = 0;
        }
        label.caret = caret;
        Machine.invalidate((Widget) label);
    }

    public static void showFlags(Profile profile, Indicator indicator) {
        for (int i = 5; i >= 0; i--) {
            setSelected(profile.flags[i], Machine.readItem(Machine.openStream(163860), 79 + indicator.row * 6 + i));
        }
    }

    public static void ensureResource(int id, Shape shape) {
        int resolved = Machine.resolveId(shape.id, id, shape);
        Resource cached = findResource(resolved);
        int loaded;
        if (cached != null && Machine.isLoaded(cached)) {
            // A resource is loaded only when no loaded cached copy exists.
            loaded = 1;
        } else {
            loaded = 0;
        }
        if (loaded == 0) {
            shape.resource = Machine.loadResource(resolved);
        }
    }

    public static void resetStats(Stats stats) {
        byte mode = stats.mode;
        if (mode != 1) {
            if (mode != 0) {
                for (int i = 0; i < 6; i++) {
                    stats.hits[i] = 0;
                    stats.misses[i] = 0;
                }
                stats.total = 0;
                stats.streak = 0;
                stats.best = 0;
                return;
            }
            resetTracker(stats.tracker);
            clearStats(stats);
            return;
        }
        for (int i = 0; i < 4; i++) {
            stats.marks[i] = 0;
        }
    }

    public static void resetCounter(int index) {
        Counter counter = Machine.counters[index];
        Gauge gauge = counter.gauge;
        int value = 0;
        int negative;
        // Negative gauges reset to 0; others reset to their maximum.
        if (signOf(gauge) < 0) {
            negative = 1;
        } else {
            negative = 0;
        }
        if (negative == 0) {
            value = counter.max;
        }
        gauge.value = value;
        gauge.set(value, 0);
        Machine.markChanged(index);
    }

    public static void selectCurrentGroup(boolean selected, Scene scene) {
        GameState state = Machine.gameState;
        setGroupSelected(state.profiles[state.current].groupId, selected, state, scene);
    }

    public static void showPage(int page, Panel panel) {
        byte style = panel.style;
        if (style != 1) {
            if (style != 0) {
                Machine.setPage(page, panel);
                if (page < 6) {
                    Machine.setIcon(Machine.readIcon(Machine.openStream(114702), 31), panel);
                }
                return;
            }
            Machine.setPage(page, panel);
            if (page < 6) {
                Machine.setIcon(Machine.readIcon(Machine.openStream(114702), 31), panel);
            }
            updateTabs(panel.tabs, page);
            return;
        }
        Machine.setPage(page, panel);
    }

    public static void moveIndicator(short x, short y, int frame, Indicator indicator) {
        Machine.setFrame(frame, indicator.frameBits & 0xf, indicator);
        short nx = (short) (x + indicator.offsetX);
        short ny = (short) (y + indicator.offsetY);
        if (nx != indicator.x || ny != indicator.y) {
            Machine.setPosition(nx, ny, (Widget) indicator);
        }
    }

    public static boolean isCounterRunning(int index, Effects effects) {
        Counter counter = Machine.counters[index];
        Gauge gauge = counter.gauge;
        int value = gauge.value;
        if (Machine.isShown(gauge, Machine.root.view.stage) && value > 0 && value < counter.max) {
            return true;
        }
        return false;
    }

    public static void clearCounter(int index, Effects effects) {
        Counter counter = Machine.counters[index];
        Gauge gauge = counter.gauge;
        int value = 0;
        int negative;
        if (signOf(gauge) < 0) {
            negative = 1;
        } else {
            negative = 0;
        }
        int positive;
        if (negative == 0) {
            positive = 1;
        } else {
            positive = 0;
        }
        // This resolves to counter.max for negative gauges and 0 otherwise, while the gauge
        // display is set to 0.
        if (positive == 0) {
            value = counter.max;
        }
        gauge.value = value;
        gauge.set(0, 0);
    }

    public static void centerPopup(Popup popup) {
        Panel panel = popup.panel;
        // The panel is centered on a 240 by 304 area; an odd remainder rounds toward zero.
        Machine.setBounds((short) ((240 - panel.width) / 2), (short) ((304 - panel.height) / 2), panel.width, panel.height, panel);
    }

    public static void shiftChildren(Group group, int axis, short offset) {
        short dx = 0;
        short dy = 0;
        if (axis == 0) {
            dx = offset;
        } else {
            dy = offset;
        }
        for (int i = Machine.childCount(group) - 1; i >= 0; i--) {
            Widget child = childAt(i, group);
            Machine.setPosition((short) (child.x + dx), (short) (child.y + dy), child);
        }
    }

    public static void resetProfile(Profile profile) {
        clearItems(profile.inventory);
        Profile partner = profile.partner;
        if (partner.type != 1) {
            deactivate(partner);
        } else {
            resetProfile(partner);
        }
        profile.ready = false;
        Shape[] shapes = profile.hand.shapes;
        for (int i = 0; i < 1; i++) {
            release(shapes[i].cache);
        }
        profile.dirty = true;
        profile.bonus = 0;
    }

    public static int getFrameOffset(short tile, Brush brush) {
        return Machine.wordAt(Machine.wordAt(16 + tile * 2, brush) + 2, brush);
    }

    public static boolean createPlayer(SoundClip clip) {
        Machine.beginAudio();
        try {
            clip.player = Manager.createPlayer(new ByteArrayInputStream(clip.data), clip.contentType);
            clip.player.addPlayerListener(audio().listener);
            clip.player.realize();
        } catch (Throwable e) {
            // A partly created player is closed on failure so no handle stays open; the result
            // reports whether a player exists.
            if (clip.player != null) {
                clip.player.close();
            }
            clip.player = null;
        }
        endAudio();
        if (clip.player != null) {
            return true;
        }
        return false;
    }

    public static void alignScrollbar(Widget widget, ScrollPane pane) {
        if (widget instanceof MenuItem) {
            byte kind = ((MenuItem) widget).kind;
            if (kind == -10 || kind == -11 || kind == -12 || kind == -13) {
                Widget track = pane.track;
                short contentHeight = contentHeight(widget);
                short x = track.x;
                short width = track.width;
                short height = widget.height;
                resize(x, contentHeight, width, height, track);
                moveWidget(width, height, (Widget) pane.thumb);
            }
        }
    }
}
