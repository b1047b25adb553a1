/**
 * Runs one board-game turn sequence as a chain of numbered steps held in an ExecFrame. onStart
 * builds the exec and its machines array, and update polls the step at exec.index once per frame
 * while the frame state is 6. Each step returns 1 when finished; update then picks the next index
 * from one of two routing tables (mode 3, or any other mode) and passes it to
 * BoardUtil.executeBlock. onEvent, onCommand and the key handlers also jump steps or set exec.done
 * from outside. startLoading begins the renderer and deck loads that isReady waits for. onDestroy
 * tears down the exec, the scene node's widgets, the board and the renderer, and clears
 * Machine.app.scene, which onStart set.
 */
public final class GameScene extends Frame
{
	/**
	 * Loaded in startLoading only for level games, polled by isReady, and unloaded and cleared in
	 * onDestroy.
	 */
	public Renderer renderer;
	
	/**
	 * Created in onStart and cleared in onDestroy. update (in state 6) and most onEvent branches
	 * read it with no null check, so they require onStart to have run first.
	 */
	public ExecFrame exec;
	
	/**
	 * Built in onStart from the frame's width and height; onDestroy drops it only when an exec
	 * exists.
	 */
	public Entry entry;
	
	public GameScene(int id, int pack)
	{
		super(id, pack);
		this.priority = 4;
	}

	/**
	 * Teardown runs in a fixed order: stop and clear the exec, clear effect slots, detach every
	 * widget under the scene node, reset the board, unload the renderer, then call the base class.
	 * Machine.app.scene is cleared last, undoing what onStart set first.
	 */
	public final void onDestroy()
	{
		ExecFrame exec = this.exec;
		
		if (exec != null)
		{
			// Restores a time scale of 1, undoing any value that event 21 set.
			BoardUtil.setTimeScale(1);
			
			if (BoardUtil.isSelected(exec))
			{
				// The current step is read here, before the machines array is emptied below.
				Machine current = exec.machines[exec.index];
				
				boolean unfinished;
				
				if (!exec.done)
				{
					unfinished = true;
				}
				else
				{
					unfinished = false;
				}
				
				// unfinished is simply the negation of exec.done, and the same flag goes to both
				// calls.
				BoardUtil.setRunning(unfinished, current);
				
				BoardUtil.applyStepExit(unfinished, current);
			}
			
			Machine[] machines = exec.machines;
			
			if (machines != null)
			{
				// Only the first machineCount entries are nulled; the array reference itself is
				// dropped right after.
				int count = BoardUtil.machineCount(exec);
				
				for (int i = 0; i < count; i++)
				{
					if (machines[i] != null)
					{
						machines[i] = null;
					}
				}
				
				exec.machines = null;
			}
			
			// -999 matches no index that update routes on and neither 4 nor 9, so any late event
			// that reads the index does nothing.
			exec.index = -999;
			this.exec = null;
			this.entry = null;
		}
		
		// The effect owner is read before the slots are cleared and is passed to that call.
		EffectOwner effectOwner = Machine.app.effectOwner;
		Machine.cached = null;
		Machine.clearSlots(0, 23, effectOwner);
		
		// The node exists only between createState and clearState, so widget teardown is skipped
		// without it.
		if (this.node != null)
		{
			Node sceneNode = Machine.getNode(this);
			
			Machine.context.view.layer.remove(sceneNode);
			
			Machine.clearSlots(17, 6, Machine.app.effectOwner);
			
			// The count is read once and child 0 is detached that many times, so each pass takes
			// whatever child is first at that moment.
			for (int count = Machine.childCount(sceneNode); count > 0; count--)
			{
				BoardUtil.setParent((Shape) null, BoardUtil.getNth(0, sceneNode));
			}
			
			Context context = sceneNode.context;
			
			((Widget) BoardUtil.resolveSlot(1, context)).clear();
			
			Machine.flush();
			
			// Detaches the context's items 1 and then 0, in reverse order.
			for (int i = 1; i >= 0; i--)
			{
				BoardUtil.setParent((Shape) null, (Surface) BoardUtil.resolveSlot(i, context));
			}
			
			// The references are dropped only after their surfaces have been detached.
			sceneNode.context = null;
			sceneNode.background = null;
			sceneNode.foreground = null;
			
			// Both halves of the bar are detached, but only the left one is released.
			Bar bar = sceneNode.bar;
			BoardUtil.setParent((Shape) null, (Surface) bar.left);
			Machine.release(bar.left);
			BoardUtil.setParent((Shape) null, (Surface) bar.right);
			sceneNode.bar = null;
			
			Dialog dialog = sceneNode.dialog;
			BoardUtil.setParent((Shape) null, (Surface) dialog.title);
			BoardUtil.setParent((Shape) null, (Surface) dialog.body);
			BoardUtil.setParent((Shape) null, (Surface) dialog.border);
			// The question binding and the list release come before the list itself is detached.
			Machine.bind(null, dialog.question);
			Machine.release(dialog.list);
			BoardUtil.setParent((Shape) null, (Surface) dialog.list);
			BoardUtil.setParent((Shape) null, (Surface) dialog.cursor);
			// The cursor is also taken off the global layer, not just detached from its parent.
			Machine.context.view.layer.remove(dialog.cursor);
			
			// The dialog always has three slots; the badge is the only optional part of a slot.
			for (int i = 0; i < 3; i++)
			{
				Slot slot = dialog.slots[i];
				
				BoardUtil.setParent((Shape) null, (Surface) slot.icon);
				
				if (slot.badge != null)
				{
					BoardUtil.setParent((Shape) null, (Surface) slot.badge);
				}
				
				BoardUtil.setParent((Shape) null, (Surface) slot.label);
				BoardUtil.setParent((Shape) null, (Surface) slot.frame);
				BoardUtil.setParent((Shape) null, (Surface) slot.glow);
				
				// Each marker is detached and also removed from the global layer, like the dialog
				// cursor.
				Marker marker = slot.marker;
				BoardUtil.setParent((Shape) null, (Surface) marker);
				Machine.context.view.layer.remove(marker);
				
				Machine.bind(null, slot.content);
				BoardUtil.setParent((Shape) null, (Surface) slot);
			}
			
			BoardUtil.setParent((Shape) null, (Surface) dialog.panel.caption);
			BoardUtil.setParent((Shape) null, (Surface) dialog.panel);
			sceneNode.dialog = null;
			
			// The message box counter is detached and released before the message box is dropped.
			Counter counter = sceneNode.messageBox.box;
			BoardUtil.setParent((Shape) null, (Surface) counter);
			Machine.release(counter);
			sceneNode.messageBox = null;
			
			Machine.release(sceneNode.header);
			sceneNode.header = null;
			
			// The overlay is optional; its panel caption is detached after the panel and the
			// overlay.
			Overlay overlay = sceneNode.overlay;
			
			if (overlay != null)
			{
				BoardUtil.setParent((Shape) null, (Surface) overlay);
				BoardUtil.setParent((Shape) null, (Surface) overlay.panel);
				BoardUtil.setParent((Shape) null, (Surface) overlay.panel.caption);
				overlay.panel = null;
				BoardUtil.setParent((Shape) null, (Surface) overlay.frame);
				sceneNode.overlay = null;
			}
			
			// The layout is optional and is disposed after being detached.
			Layout layout = sceneNode.layout;
			
			if (layout != null)
			{
				BoardUtil.setParent((Shape) null, (Surface) layout);
				layout.dispose();
				sceneNode.layout = null;
			}
			
			// The scene node itself is detached last, after every child surface.
			BoardUtil.setParent((Shape) null, (Surface) sceneNode);
		}
		
		// The board is reset with the palette, then its activity is stopped, then it is disposed.
		BoardUtil board = Machine.app.board;
		BoardUtil.reset(0, Machine.palette());
		BoardUtil.stopAll(board);
		BoardUtil.dispose(board);
		
		Renderer renderer = this.renderer;
		
		if (renderer != null)
		{
			Machine.unload(renderer);
			this.renderer = null;
		}
		
		// The base frame is destroyed only after all scene-specific cleanup.
		super.onDestroy();
		
		Machine.app.scene = null;
	}

	public final boolean isInteractive()
	{
		return false;
	}

	/**
	 * Starts the loads that isReady polls, then defers to the base frame. Example: deck.cycle is 2
	 * and question.cycle is 3; previousCycle becomes 2, cycle becomes 3 and the deck is marked
	 * unloaded. BoardUtil.load(3) then runs only if the deck has no source.
	 */
	public final void startLoading()
	{
		GameState game = Machine.gameState;
		
		// Level games load the renderer here, and isReady waits for it.
		if (Machine.isLevelGame(game))
		{
			this.renderer = Machine.loadRenderer(BoardUtil.defaultSkin());
		}
		
		Question question = game.question;
		
		// The deck is touched only for a question that is both active and ready, the same
		// condition isReady checks.
		if (question.active && question.ready)
		{
			QuestionDeck[] decks = BoardUtil.getDecks();
			
			int category = question.category;
			
			int cycle = question.cycle;
			
			QuestionDeck deck = decks[category];
			
			int previous = deck.cycle;
			
			// previousCycle is recorded on every call, even when the cycle does not change.
			deck.previousCycle = previous;
			
			if (previous != cycle)
			{
				deck.cycle = cycle;
				
				Machine.markUnloaded(true, deck);
			}
			
			if (deck.source == null)
			{
				BoardUtil.load(cycle, deck);
			}
		}
		
		super.startLoading();
	}

	public final void onStart()
	{
		// The scene is registered with the app before the base onStart runs; onDestroy clears it
		// last.
		Machine.app.scene = this;
		super.onStart();
		
		// entry is sized from the frame's width and height as they are when onStart runs.
		this.entry = new Entry(this.width, this.height);
		
		GameState game = Machine.gameState;
		
		// Only classic and level games get an exec; any other game leaves frame null.
		ExecFrame frame = null;
		
		if (BoardUtil.isClassicGame(game))
		{
			// Classic games pass 1 to the ExecFrame constructor and level games pass 3.
			frame = new ExecFrame(1);
		}
		else
		{
			if (Machine.isLevelGame(game))
			{
				frame = new ExecFrame(3);
			}
		}
		
		this.exec = frame;
		
		byte mode = frame.mode;
		
		// Mode 2 calls begin only; mode 0 only prepares; any other mode prepares and then starts
		// at the current level.
		if (mode != 2)
		{
			if (mode != 0)
			{
				Machine.prepare(frame);
				BoardUtil.start(Machine.gameState.level, frame);
			}
			else
			{
				Machine.prepare(frame);
			}
		}
		else
		{
			BoardUtil.begin(frame);
		}
		
		// The node joins the global layer only after the exec is set up.
		Machine.context.view.layer.add(this.node);
	}
	
	/**
	 * Ready only when the base frame is ready and, where they apply, the renderer and the current
	 * deck's source are loaded.
	 */
	public final boolean isReady()
	{
		boolean ready;
		
		// Non-level games load no renderer, so this stays true for them.
		boolean rendererReady = true;
		
		GameState game = Machine.gameState;
		
		if (Machine.isLevelGame(game))
		{
			Renderer renderer = this.renderer;
			
			if (renderer != null && Machine.isLoaded(renderer))
			{
				rendererReady = true;
			}
			else
			{
				rendererReady = false;
			}
		}
		
		// When no question is active and ready, no deck load was started, so there is nothing to
		// wait for.
		boolean deckReady = true;
		
		Question question = game.question;
		
		if (question.active && question.ready)
		{
			QuestionDeck deck = BoardUtil.getDecks()[question.category];
			
			if (deck.source != null && Machine.isLoaded(deck.source))
			{
				deckReady = true;
			}
			else
			{
				deckReady = false;
			}
		}
		
		if (super.isReady() && deckReady && rendererReady)
		{
			ready = true;
		}
		else
		{
			ready = false;
		}
		
		return ready;
	}

	/**
	 * Command -19 runs step command 4 on the exec and shows the scene node on the global view;
	 * every other command goes to the base frame, whose result is returned.
	 */
	public final boolean onCommand(int command)
	{
		ExecFrame exec = this.exec;
		
		boolean handled;
		
		if (command == -19)
		{
			BoardUtil.handleStepCommand(4, exec);
			BoardUtil.show(Machine.getNode(this), Machine.context.view);
			handled = true;
		}
		else
		{
			handled = super.onCommand(command);
		}
		
		return handled;
	}
	
	/**
	 * The key is mapped through Machine.loop and then to an index, and that index goes to
	 * handleStepCommand as a step command. Returns false when there is no exec.
	 */
	public final boolean consumeKeyPress(int key)
	{
		boolean selected = false;
		
		ExecFrame exec = this.exec;
		
		if (exec != null)
		{
			selected = BoardUtil.handleStepCommand(BoardUtil.mapIndex(BoardUtil.mapKey(key, Machine.loop)), exec);
		}
		
		return selected;
	}

	/**
	 * Returns true only when the exec is selected and its current step has kind 20. Example: lane
	 * 2 is selected and a key that maps to lane 2 is released on a kind-20 step; selectedLane
	 * becomes 10 and the call returns true. On a kind-3 step it returns false and leaves
	 * selectedLane alone.
	 */
	public final boolean consumeKeyRelease(int key)
	{
		boolean applied = false;
		
		ExecFrame exec = this.exec;
		
		if (exec != null)
		{
			int lane = BoardUtil.mapIndex(BoardUtil.mapKey(key, Machine.loop));
			
			boolean accepted = false;
			
			if (BoardUtil.isSelected(exec))
			{
				int outcome;
				
				// Only a step of kind 20 accepts a key; a matching lane's release clears the selection
				// by setting it to 10.
				if (Machine.current(exec).kind != 20)
				{
					outcome = 2;
				}
				else
				{
					if (Machine.selectedLane == lane)
					{
						Machine.selectedLane = 10;
					}
					
					outcome = 0;
				}
				
				boolean done;
				
				// exec.done becomes true if it already was or if the outcome is 1; otherwise it is
				// set to false.
				if (exec.done || (outcome == 1))
				{
					done = true;
				}
				else
				{
					done = false;
				}
				
				exec.done = done;
				
				if (outcome != 2)
				{
					accepted = true;
				}
				else
				{
					accepted = false;
				}
			}
			
			applied = accepted;
		}
		
		return applied;
	}

	public final boolean onKeyUp(int key)
	{
		// Key releases are passed straight to the base frame.
		return super.onKeyUp(key);
	}
	
	/**
	 * The override is empty, so the base class's key-down handling never runs.
	 */
	public final void onKeyDown(int key)
	{
		
	}

	/**
	 * The base class sees every event first. Event 14 interrupts the game, 16 sets the current
	 * row's move at step 4, 17 places a row, 18 and 19 pick the step after step 9 from the right
	 * answer, 20 sets the layer step and 21 sets the time scale. Every other event is ignored.
	 */
	public final void onEvent(int event, int value)
	{
		super.onEvent(event, value);
		
		ExecFrame exec = this.exec;
		
		if (event != 14)
		{
			if (event != 17)
			{
				if (event != 16)
				{
					if (event != 18)
					{
						if (event != 19)
						{
							if (event != 20)
							{
								if (event != 21)
								{
									return;
								}
								else
								{
									// The value given here stays until onDestroy resets the scale
									// to 1.
									BoardUtil.setTimeScale(value);
									return;
								}
							}
							else
							{
								// Non-positive values are ignored.
								if (value <= 0)
								{
									return;
								}
								
								// The value is shifted left 16 bits; for example 3 becomes 196608.
								BoardUtil.setStep(value * 65536, Machine.context.view.layer);
								return;
							}
						}
						else
						{
							GameState game = Machine.gameState;
							
							// Ignored unless the exec is at step 9.
							if (exec.index != 9)
							{
								return;
							}
							
							int next;
							
							// A nonzero rightAnswer goes to step 6 and zero goes to step 7.
							if (game.question.rightAnswer != 0)
							{
								next = 6;
							}
							else
							{
								next = 7;
							}
							
							BoardUtil.handleStepCommand(next, exec);
							return;
						}
					}
					else
					{
						GameState game = Machine.gameState;
						
						if (exec.index != 9)
						{
							return;
						}
						
						// rightAnswer 1 goes to step 7, 2 goes to step 8, and any other value,
						// including 0, goes to step 6.
						int right = game.question.rightAnswer;
						
						int next;
						
						if (right != 1)
						{
							if (right != 2)
							{
								next = 6;
							}
							else
							{
								next = 8;
							}
						}
						else
						{
							next = 7;
						}
						
						BoardUtil.handleStepCommand(next, exec);
						return;
					}
				}
				else
				{
					GameState game = Machine.gameState;
					
					// Only accepted while the exec is at step 4, and only for values 1 to 6.
					if (exec.index != 4)
					{
						return;
					}
					
					if ((value <= 0) || (value > 6))
					{
						return;
					}
					
					// Example: value 4 sets the current row's delta to 4, commits the game state
					// and reruns block 4 from the start.
					game.rows[game.current].delta = value;
					
					Machine.commit(game);
					
					BoardUtil.executeBlock(4, exec);
					return;
				}
			}
			else
			{
				// value packs a row and a square: the thousands digit is the row number counted
				// from 1, and the last three digits are the square. Example: 3042 gives rowIndex 2
				// and square 42. A thousands digit of 0 gives -1 and is rejected.
				int rowIndex = value % 10000 / 1000 - 1;
				
				short square = (short) (value % 1000);
				
				GameState game = Machine.gameState;
				
				BoardData board = game.board;
				
				// Events with an out-of-range row or square are ignored.
				if (rowIndex >= 0 && rowIndex < game.rowCount && square < BoardUtil.countOf(board))
				{
					int current = game.current;
					
					Row row = game.rows[rowIndex];
					
					boolean isCurrent = (rowIndex == current);
					
					boolean atStep;
					
					if (exec.index != 4)
					{
						atStep = false;
					}
					else
					{
						atStep = true;
					}
					
					// Rows other than the current one can be placed at any time; the current row
					// only while the exec is at step 4.
					if (isCurrent == false || atStep)
					{
						// After placing, shown, previous and delta are reset the same way update
						// does when a row animation ends.
						Machine.placeRow(square, square, Machine.countAt(square, game), row);
						
						row.shown = row.square;
						
						row.previous = row.base;
						
						row.delta = 0;
						
						// The slide takes 2 and 938, the same pair that step kind 4 passes to
						// clampAndApply.
						Machine.slideRow(row, rowIndex, 2, 938, (Widget) BoardUtil.resolveSlot(1, Machine.getNode(BoardUtil.activeScene()).context));
						
						// Only a move of the current row during step 4 commits the state and
						// restarts block 4.
						if (isCurrent && atStep)
						{
							Machine.commit(game);
							
							BoardUtil.executeBlock(4, exec);
						}
					}
				}
			}
		}
		else
		{
			// The interrupted flag is set before the jump, so block 11 already sees it.
			Machine.gameState.interrupted = true;
			
			BoardUtil.executeBlock(11, exec);
		}
	}

	/**
	 * Does nothing unless the frame is in state 6. The loop repeats while the step just checked
	 * reports done, so several steps can finish in one frame. A done step routes to the next index
	 * through executeBlock. A step that is not done, and an exec that is not locked, lets
	 * skippable steps fast-forward.
	 */
	public final void update(int now, int delta)
	{
		super.update(now, delta);
		
		if (this.state != 6)
		{
			return;
		}
		
		ExecFrame exec = this.exec;
		
		boolean advanced;
		
		do
		{
			boolean stepDone;
			
			// When exec.done is already set, the step is not polled and counts as finished at
			// once.
			if (!exec.done)
			{
				Machine step = exec.machines[exec.index];
				
				int result;
				
				switch (step.kind)
				{
					case 0:
					{
						int finished = 0;
						
						Node sceneNode = Machine.getNode(BoardUtil.activeScene());
						
						Widget widget = (Widget) BoardUtil.resolveSlot(1, sceneNode.context);
						
						GameState game = Machine.gameState;
						
						boolean animated = false;
						
						int elapsed = BoardUtil.getElapsed();
						
						int lastRow = game.rowCount - 1;
						
						int rowTime = 0;
						
						// Machine.firstRow persists between frames and drops by one as rows join
						// the animation.
						int firstRow = Machine.firstRow;
						
						// rows start one after another, 150 apart, from the last row upwards
						for (int r = lastRow; r >= firstRow; r--)
						{
							Row row = game.rows[r];
							
							// Example: elapsed 500 and lastRow 3 give row 3 time 500, row 2 time
							// 350 and row 1 time 200.
							rowTime = elapsed - (lastRow - r) * 150;
							
							animated = BoardUtil.clampAndApply(row, r, rowTime, 5, 1000, (BoardView) widget);
							
							if (animated)
							{
								row.shown = row.square;
								
								row.previous = row.base;
								
								row.delta = 0;
							}
						}
						
						// After the loop, rowTime belongs to firstRow; once that row has run more
						// than 650, the next row up is added.
						if (firstRow > 0 && rowTime > 650)
						{
							firstRow = --Machine.firstRow;
						}
						
						// animated holds the result of the last row processed, so the step
						// finishes only when row 0 itself has completed; only then is the layout
						// enabled and made active.
						if (firstRow == 0 && animated)
						{
							Layout layout = sceneNode.layout;
							
							layout.setEnabled(true);
							
							BoardUtil.setActive(true, layout);
							
							finished = 1;
						}
						
						result = finished;
						break;
					}
					
					case 3:
					{
						int finished = 0;
						
						GameState game = Machine.gameState;
						
						Node sceneNode = Machine.getNode(BoardUtil.activeScene());
						
						Handler handler = (Handler) BoardUtil.resolveSlot(1, sceneNode.context);
						
						// With started set, the step waits until effect 15 stops playing, then
						// records the wedge, updates the row and hides the indicator, all once.
						if (step.started)
						{
							if (!BoardUtil.isPlaying(15, Machine.app.effectOwner))
							{
								step.started = false;
								
								Row row = game.rows[game.current];
								
								int current = game.current;
								
								int category = Machine.questionCategory(game);
								
								Row currentRow = game.rows[game.current];
								
								// The remaining count drops once per category per row; the flag
								// stops repeated decrements on later frames.
								if (!currentRow.wedges[category])
								{
									currentRow.remaining--;
								}
								
								currentRow.wedges[category] = true;
								
								Machine.updateRow(row, current, (Motion) sceneNode.layout);
								
								BoardUtil.applyPattern(row, handler.patterns[current]);
								
								BoardUtil.setActive(false, handler.indicator);
							}
						}
						else if (BoardUtil.isAutomated(game.rows[game.current]))
						{
							if (BoardUtil.getElapsed() > 1500)
							{
								finished = 1;
							}
						}
						else if (!sceneNode.messageBox.box.visible)
						{
							Machine.signal(8, step);
							
							GameState current = Machine.gameState;
							
							MessageBox messageBox = Machine.getNode(BoardUtil.activeScene()).messageBox;
							
							// Example: a total of 6 and a wedge count of 4 give 2, so text 107 is
							// used with 2 in its placeholder. A count of 0 uses text 108 and
							// leaves the placeholder alone.
							int remaining = current.total - BoardUtil.wedgeCount(current, current.rows[current.current]);
							
							if (remaining < 0)
							{
								remaining = 0;
							}
							
							int category = Machine.questionCategory(current);
							
							int count = remaining;
							
							int textId = 107;
							
							if (remaining == 0)
							{
								textId = 108;
							}
							
							Pipeline pipeline = Machine.getPipeline(163860);
							
							Text title = (Text) BoardUtil.getSlotValue(106, pipeline);
							
							Text template = (Text) BoardUtil.getSlotValue(textId, pipeline);
							
							Text number = new Text(count, 0);
							
							Text message = new Text(template, 0);
							
							if (count != 0)
							{
								BoardUtil.replacePlaceholder(message, 0, number);
							}
							
							Counter counter = messageBox.box;
							
							Machine.configure(1, (short) 96, counter);
							
							BoardUtil.setCategory(category, counter);
							
							BoardUtil.setActive(true, (Surface) messageBox);
							
							Machine.setTitle(title, counter);
							
							Machine.setText(message, counter);
							
							Field field = counter.field;
							
							if (field.style != 1)
							{
								field.style = 1;
								
								Machine.invalidate((Surface) field);
							}
							
							Machine.layout(messageBox);
							
							// The icon is chosen by category, starting at surface 109.
							Surface icon = Machine.surfaceAt(pipeline, 109 + category);
							
							BoardUtil.setParent(messageBox.box, icon);
							
							short iconHeight = icon.height;
							
							short offset = counter.offset;
							
							if (offset < 0)
							{
								offset = 0;
							}
							
							// A negative offset counts as 0. Example: icon height 60, offset -3
							// and insets 8 and 8 give 76.
							short needed = (short) (iconHeight + offset + counter.insets[2] + counter.insets[3]);
							
							// grow the counter so the icon fits, then lay the message out again
							if (counter.height < needed)
							{
								BoardUtil.setMinMax(counter.width, needed, counter);
								
								BoardUtil.resizeContent(counter.width, needed, counter);
								
								short left = counter.insets[0];
								
								short insetTop = counter.insets[2];
								
								short topOffset = counter.offset;
								
								if (topOffset < 0)
								{
									topOffset = 0;
								}
								
								short top = (short) (insetTop + topOffset);
								
								short width = (short) (counter.width - counter.insets[0] - counter.insets[1]);
								
								short height = counter.height;
								
								short heightOffset = counter.offset;
								
								if (heightOffset < 0)
								{
									heightOffset = 0;
								}
								
								Machine.placeText(message, left, top, width, (short) (height - heightOffset - counter.insets[2] - counter.insets[3]), counter);
							}
							
							// The icon sits 92 from the right edge and is centred vertically.
							// Example: height 100, offset 4 and icon 60 give iconY 18, placed at y
							// 22.
							short iconX = (short) (counter.width - 92);
							
							short height = counter.height;
							
							short heightOffset = counter.offset;
							
							if (heightOffset < 0)
							{
								heightOffset = 0;
							}
							
							int iconY = (height - heightOffset - icon.height) / 2;
							
							short topOffset = counter.offset;
							
							if (topOffset < 0)
							{
								topOffset = 0;
							}
							
							Machine.setPosition(iconX, (short) (iconY + topOffset), icon);
							
							BoardUtil.refresh(messageBox);
							
							BoardUtil.setActive(true, messageBox);
							
							// 22 lies outside the 8 to 18 range that step kind 24 treats as
							// active.
							messageBox.messageId = 22;
						}
						
						result = finished;
						break;
					}
					
					case 4:
					case 19:
					{
						int finished = 0;
						
						GameState game = Machine.gameState;
						
						Row row = game.rows[game.current];
						
						Node sceneNode = Machine.getNode(BoardUtil.activeScene());
						
						Context context = sceneNode.context;
						
						Widget widget = (Widget) BoardUtil.resolveSlot(1, context);
						
						int elapsed = BoardUtil.getElapsed();
						
						Trigger trigger = context.trigger;
						
						int elapsedNow = BoardUtil.getElapsed();
						
						int landingShown = 0;
						
						// The landing is shown on every frame once elapsed passes 1126,
						// independent of the row animation.
						if (elapsedNow > 1126)
						{
							SquareLocator locator = (SquareLocator) BoardUtil.resolveSlot(0, context);
							
							Machine.showLanding(row.square, game, locator, trigger);
							
							landingShown = 1;
						}
						
						// Machine.rowAnimated makes sure the end-of-animation work runs once; when
						// it runs, the wait for 1388 is skipped for that frame.
						if (!Machine.rowAnimated && BoardUtil.clampAndApply(row, game.current, elapsed, 2, 938, (BoardView) widget))
						{
							Machine.rowAnimated = true;
							
							row.shown = row.square;
							
							row.previous = row.base;
							
							row.delta = 0;
							
							if (Machine.isLevelGame(game))
							{
								int outcome = Machine.outcome(Machine.gameState);
								
								// In level games the widget action runs and effect 19 fires only
								// for a turn-start effect or outcome 1, and only with one player
								// or one row.
								if ((Machine.hasTurnStartEffect(outcome) || outcome == 1) && (!BoardUtil.hasMultiplePlayers(game) || game.rowCount == 1))
								{
									BoardUtil.run((Action) widget);
									
									Machine.trigger(19, 65536, true);
								}
							}
						}
						else if (elapsed >= 1388)
						{
							Machine.commit(game);
							
							int tip = Machine.tipOf(step);
							
							// When help tip `tip` may show, it is shown (showTip), but not while
							// the message box is busy; the step is not finished in that case.
							if (BoardUtil.canShowTip(game, tip, BoardUtil.getActiveSlot()))
							{
								if (!sceneNode.messageBox.busy)
								{
									Machine.signal(8, step);
									
									Machine.showTip(tip, step);
								}
							}
							else if (landingShown != 0)
							{
								BoardData board = game.board;
								
								short value = row.square;
								
								int special;
								
								// The roll-again banner shows only on a roll-again square (type 2), and never
								// when the board type is 2.
								if (board.type != 2)
								{
									if (Machine.typeOf(value) == 2)
									{
										special = 1;
									}
									else
									{
										special = 0;
									}
								}
								else
								{
									special = 0;
								}
								
								if (special != 0)
								{
									Dialog dialog = sceneNode.dialog;
									
									if (!Machine.isViewShown(dialog))
									{
										Machine.showRollAgain(false, dialog);
									}
								}
								
								// The step finishes only on a frame where the landing was shown
								// and no tip applies.
								finished = 1;
							}
						}
						
						result = finished;
						break;
					}
					
					case 6:
					{
						int finished = 0;
						
						QuestionDeck[] decks = BoardUtil.getDecks();
						
						Dialog dialog = Machine.dialog();
						
						GameState game = Machine.gameState;
						
						int category = Machine.questionCategory(game);
						
						Question question = game.question;
						
						// The deal runs only once per step, guarded by Machine.dealt, and waits
						// while a question is pending until its category's deck is available.
						if (!Machine.dealt && (!question.pending || Machine.isDeckLoaded(category, decks)))
						{
							Machine.dealt = true;
							
							BoardUtil.setActive(false, Machine.hint());
							
							BoardUtil.deal(decks, category, question);
							
							BoardUtil.fill(question, dialog);
						}
						else if (Machine.dealt && (Machine.isViewShown(dialog) || BoardUtil.isOpen(dialog)))
						{
							// After the deal, a shown dialog that is not yet open has its panel
							// hidden, is unrevealed, made active and made non-modal.
							if (!BoardUtil.isOpen(dialog))
							{
								BoardUtil.setActive(false, dialog.panel);
								
								dialog.setRevealed(false);
								
								BoardUtil.setActive(true, (Surface) dialog);
								
								Machine.setModal(false, dialog);
							}
							else if (BoardUtil.isOpen(dialog) && (BoardUtil.isClassicGame(Machine.gameState) || BoardUtil.getElapsed() >= 1250))
							{
								finished = 1;
							}
						}
						
						result = finished;
						break;
					}
					
					case 8:
						
						// The tick result decides completion directly; only exactly 1 finishes the
						// step.
						result = Machine.tick(step);
						break;
					
					case 9:
					{
						int finished = 0;
						
						GameState game = Machine.gameState;
						
						Dialog dialog = Machine.getNode(BoardUtil.activeScene()).dialog;
						
						// The status view refreshes once per pendingUpdate, using the last entry
						// of the chosen path.
						if (Machine.pendingUpdate && Machine.isViewShown(dialog))
						{
							Dialog resultDialog = Machine.getNode(BoardUtil.activeScene()).dialog;
							
							GameState current = Machine.gameState;
							
							BoardData board = current.board;
							
							Text history = BoardUtil.chosenPath(current);
							
							BoardUtil.updateStatusView(board, Machine.valueAt(Machine.lengthOf(history) - 1, history), current, resultDialog);
							
							BoardUtil.setActive(true, (Surface) resultDialog);
							
							Machine.refresh(step);
							
							Machine.pendingUpdate = false;
						}
						
						// Automated rows end the move after more than 1000 elapsed, unless
						// Machine.blocked is set.
						if (!Machine.blocked && BoardUtil.isAutomated(game.rows[game.current]) && BoardUtil.getElapsed() > 1000)
						{
							finished = BoardUtil.finishMove(step);
						}
						
						result = finished;
						break;
					}
					
					case 10:
						
						result = 0;
						
						// Nothing happens until effect 20 is done.
						if (Machine.isDone(20, Machine.effectOwner()))
						{
							int tip = Machine.tipOf(step);
							
							Row last = BoardUtil.getActiveSlot();
							
							if (BoardUtil.canShowTip(Machine.gameState, tip, last))
							{
								if (!Machine.getNode(BoardUtil.activeScene()).messageBox.busy)
								{
									Machine.signal(8, step);
									
									Machine.showTip(tip, step);
								}
								
								// Whenever a tip applies, the step stays unfinished, whether or
								// not the tip could be shown yet.
								break;
							}
							
							result = 1;
						}
						
						break;
					
					case 11:
						
						result = 0;
						
						// Finishes once neither effect 6 nor effect 7 is active.
						if (!Machine.isActive(6) && !Machine.isActive(7))
						{
							result = 1;
						}
						
						break;
					
					case 12:
					{
						result = 0;
						
						EffectOwner effectOwner = Machine.app.effectOwner;
						
						// When effect 21 has finished, its slot is cleared and effect 20 is
						// scheduled; the step ends when 20 is done.
						if (Machine.isActive(21) && Machine.isDone(21, effectOwner))
						{
							Machine.clearSlot(21);
							
							Machine.schedule(20, -65536, 1000, false, effectOwner);
						}
						
						if (Machine.isDone(20, effectOwner))
						{
							result = 1;
						}
						
						break;
					}
					
					case 14:
					{
						int finished = 0;
						
						EffectOwner effectOwner = Machine.effectOwner();
						
						int single;
						
						if (Machine.gameState.rowCount == 1)
						{
							single = 1;
						}
						else
						{
							single = 0;
						}
						
						Dialog dialog = Machine.dialog();
						
						// Single-row games do not wait for effect 7.
						if (single != 0 || Machine.isDone(7, effectOwner))
						{
							// The first pass schedules effect 6; later passes wait for it to
							// finish before closing the dialog.
							if (!Machine.isActive(6))
							{
								Machine.schedule(6, 65536, 0, false, effectOwner);
							}
							else if (Machine.isDone(6, effectOwner))
							{
								if (!Machine.isClosed(dialog) && BoardUtil.isOpen(dialog))
								{
									BoardUtil.setBounds((short) 2, (short) 9, (short) 235, (short) 112, dialog.list);
									
									BoardUtil.setActive(false, dialog.list);
									
									BoardUtil.enable(false, dialog);
								}
								
								// The step finishes only when the dialog reports closed, after
								// which its title and body are detached.
								if (Machine.isClosed(dialog))
								{
									BoardUtil.setActive(false, (Surface) dialog);
									
									BoardUtil.setParent((Shape) null, (Surface) dialog.title);
									
									BoardUtil.setParent((Shape) null, (Surface) dialog.body);
									
									finished = 1;
								}
							}
						}
						
						result = finished;
						break;
					}
					
					case 15:
					{
						int finished = 0;
						
						BoardUtil.addElapsedTime();
						
						GameState game = Machine.gameState;
						
						EffectOwner effectOwner = Machine.effectOwner();
						
						// Running out of answer time halts the step and finishes it; otherwise the
						// timer stage is tracked.
						if (Machine.isAnswerTimeUp(game))
						{
							BoardUtil.halt(false, step);
							
							finished = 1;
						}
						else
						{
							Ticker ticker = Machine.ticker();
							
							int seed = game.seed;
							
							boolean extended = game.frenzy;
							
							int stage = Machine.stageOf(Machine.gameState);
							
							game.stage = stage;
							
							// step.counter holds the last stage seen, so sounds and the ticker
							// change only when the stage changes.
							if (step.counter != stage)
							{
								step.counter = stage;
								
								// Example: seed 7300 gives offset 1300 with sound 17, or offset
								// 3300 with sound 18 when frenzy is set.
								int offset = seed % 2000;
								
								int sound = 17;
								
								if (extended)
								{
									offset = seed % 4000;
									
									sound = 18;
								}
								
								Machine.schedule(sound, 65536, offset, false, effectOwner);
								
								Machine.schedule(11, 65536, 0, true, effectOwner);
								
								BoardUtil.setStage(stage, ticker);
							}
						}
						
						result = finished;
						break;
					}
					
					case 16:
					{
						result = 0;
						
						// Counts down once per poll. A counter of 2 becomes 1, then 0, then -1, so
						// the step finishes on the third poll.
						int remaining = step.counter - 1;
						
						step.counter = remaining;
						
						if (remaining < 0)
						{
							result = 1;
						}
						
						break;
					}
					
					case 18:
						
						result = 0;
						
						// Finishes once more than 1375 has elapsed.
						if (BoardUtil.getElapsed() > 1375)
						{
							result = 1;
						}
						
						break;
					
					case 20:
					{
						Context context = Machine.getNode(BoardUtil.activeScene()).context;
						
						Trigger trigger = context.trigger;
						
						int lane = Machine.selectedLane;
						
						// Lanes are 0 to 3; consumeKeyRelease sets selectedLane to 10, which falls outside
						// this range and so disables stepping.
						if (lane >= 0 && lane <= 3)
						{
							int elapsed = BoardUtil.getElapsed();
							
							// Time is used in units of 50 and the remainder is rewound for the
							// next frame. Example: elapsed 130 gives 2 ticks and rewinds 30.
							int ticks = elapsed / 50;
							
							if (ticks > 0)
							{
								Machine.rewind(elapsed - ticks * 50);
								
								BoardUtil.nudgeView(lane, ticks, step);
							}
						}
						
						for (int arrow = 0; arrow <= 3; arrow++)
						{
							int packed = Machine.directionOf(arrow, context, step);
							
							// directionOf packs x into the high 16 bits and y into the low 16.
							// Example: 0x0014001E gives x 20 and y 30.
							short x = (short) (packed >> 16);
							
							short y = (short) (packed & 0xffff);
							
							// Frame 2 marks an arrow that cannot scroll, 1 the selected lane and 0
							// any other arrow that can.
							int frame = 2;
							
							if (Machine.canScroll(x, y, trigger, 1, 70, step))
							{
								if (arrow == lane)
								{
									frame = 1;
								}
								else
								{
									frame = 0;
								}
							}
							
							Tile tile = BoardUtil.tile(Machine.getPipeline(139281), 27 + arrow);
							
							int value = tile.frame;
							
							// Tile frames come in groups of three; only the position inside the
							// group is replaced. Example: value 7 with target 0 becomes 6.
							int currentFrame = value % 3;
							
							if (currentFrame != frame)
							{
								BoardUtil.setValue(value - currentFrame + frame, tile);
							}
						}
						
						// This step never finishes through its own result.
						result = 0;
						break;
					}
					
					case 22:
						
						result = Machine.tick(step);
						
						// The started flag makes the effect setup run once, on the first poll at
						// or after 750.
						if (BoardUtil.getElapsed() >= 750 && !step.started)
						{
							step.started = true;
							
							EffectOwner effectOwner = Machine.effectOwner();
							
							Machine.signal(0, step);
							
							Machine.clearSlot(13);
							
							BoardUtil.prepare(13, effectOwner);
							
							Machine.schedule(14, 65536, 0, false, effectOwner);
						}
						
						break;
					
					case 24:
					{
						int finished = 0;
						
						Node sceneNode = Machine.getNode(BoardUtil.activeScene());
						
						// Classic games skip the 2200 wait.
						if (BoardUtil.isClassicGame(Machine.gameState) || BoardUtil.getElapsed() >= 2200)
						{
							MessageBox messageBox = sceneNode.messageBox;
							
							GameState game = Machine.gameState;
							
							int tip = Machine.tipOf(step);
							
							if (BoardUtil.canShowTip(game, tip, BoardUtil.getActiveSlot()))
							{
								int phaseActive;
								
								// The message box counts as active while its message is 8 through 18; no
								// jump or deactivation happens during that range.
								if (messageBox.messageId < 19 && messageBox.messageId >= 8)
								{
									phaseActive = 1;
								}
								else
								{
									phaseActive = 0;
								}
								
								if (phaseActive == 0)
								{
									Machine.signal(8, step);
									
									Machine.showTip(tip, step);
								}
							}
							
							int stillActive;
							
							if (messageBox.messageId < 19 && messageBox.messageId >= 8)
							{
								stillActive = 1;
							}
							else
							{
								stillActive = 0;
							}
							
							if (stillActive == 0)
							{
								BoardUtil.setActive(false, messageBox);
							}
							
							// Finishes once the message box is hidden.
							if (!messageBox.box.visible)
							{
								finished = 1;
							}
						}
						
						result = finished;
						break;
					}
					
					case 25:
						
						result = 0;
						
						// Finishes once effect 8 is no longer active.
						if (!Machine.isActive(8))
						{
							result = 1;
						}
						
						break;
					
					case 26:
						
						result = 0;
						
						// Waits until the deadline passes or the message box is hidden, whichever
						// comes first.
						if (BoardUtil.getElapsed() < Machine.deadline && Machine.getNode(BoardUtil.activeScene()).messageBox.box.visible)
						{
							break;
						}
						
						// The result of closeTable decides completion.
						result = BoardUtil.closeTable();
						break;
					
					case 27:
						
						result = 0;
						
						// Finishes once the message box is hidden.
						if (!Machine.messageBox().visible)
						{
							result = 1;
						}
						
						break;
					
					default:
						
						// Kinds not listed never finish through their own result.
						result = 0;
						break;
				}
				
				// Only a result of exactly 1 counts as finished.
				if (result != 1)
				{
					stepDone = false;
				}
				else
				{
					stepDone = true;
				}
			}
			else
			{
				stepDone = true;
			}
			
			advanced = stepDone;
			
			// exec.done mirrors the result of the step just checked.
			exec.done = stepDone;
			
			if (stepDone)
			{
				// Non-mode-3 route: 0 to 1, 2, 3, then 18 (or 16 for automated rows), 19, 4, 5.
				// From 5, a roll-again square returns to 18, a target square goes to 7 and then 8,
				// 9, 10, and anything else goes to 8. Index 12, and any index not listed, passes
				// -1.
				if (exec.mode != 3)
				{
					int next = -1;
					
					int index = exec.index;
					
					if (index == 0)
					{
						next = 1;
					}
					else if (index == 1)
					{
						next = 2;
					}
					else if (index == 2)
					{
						next = 3;
					}
					else if (index == 3)
					{
						next = 18;
						
						GameState game = Machine.gameState;
						
						if (BoardUtil.isAutomated(game.rows[game.current]))
						{
							next = 16;
						}
					}
					else if (index == 18)
					{
						next = 19;
					}
					else if (index == 19)
					{
						next = 4;
					}
					else if (index == 4)
					{
						next = 5;
					}
					else if (index == 5)
					{
						GameState game = Machine.gameState;
						
						short shown = game.rows[game.current].shown;
						
						// Automated rows go through 15, which then routes to 16, 13 or 14 by the
						// square reached.
						if (BoardUtil.isAutomated(game.rows[game.current]))
						{
							next = 15;
						}
						else if (Machine.typeOf(shown) == 2)
						{
							next = 18;
						}
						else if (BoardUtil.isTargetSquare(game.rows[game.current].shown, game))
						{
							next = 7;
						}
						else
						{
							next = 8;
						}
					}
					else if (index == 6)
					{
						next = 4;
					}
					else if (index == 7)
					{
						next = 8;
					}
					else if (index == 8)
					{
						next = 9;
					}
					else if (index == 9)
					{
						next = 10;
					}
					else if (index == 10)
					{
						next = BoardUtil.nextStep(exec);
					}
					else if (index == 11)
					{
						next = Machine.nextStep(exec);
					}
					else if (index != 12)
					{
						// Step 20 leads to 11, and 16 leads to 17 and then back to 4.
						if (index == 20)
						{
							next = 11;
						}
						else if (index == 13)
						{
							next = 14;
						}
						else if (index == 14)
						{
							next = BoardUtil.nextStep(exec);
						}
						else if (index == 15)
						{
							GameState game = Machine.gameState;
							
							if (Machine.typeOf(game.rows[game.current].shown) == 2)
							{
								next = 16;
							}
							else if (BoardUtil.isTargetSquare(game.rows[game.current].shown, game))
							{
								next = 13;
							}
							else
							{
								next = 14;
							}
						}
						else if (index == 16)
						{
							next = 17;
						}
						else if (index == 17)
						{
							next = 4;
						}
					}
					
					BoardUtil.executeBlock(next, exec);
				}
				else
				{
					// Mode-3 route: after 3 the turn goes to 8, or to 17 when there is a
					// turn-start effect; 17 goes to 18 only if the game can continue. Again, 12
					// and any index not listed pass -1.
					int next = -1;
					
					int index = exec.index;
					
					if (index == 0)
					{
						next = 1;
					}
					else if (index == 1)
					{
						next = 2;
					}
					else if (index == 2)
					{
						next = 3;
					}
					else if (index == 3)
					{
						next = 8;
						
						if (Machine.hasTurnStartEffect(Machine.outcome(Machine.gameState)))
						{
							next = 17;
						}
					}
					else if (index == 7)
					{
						next = 8;
					}
					else if (index == 8)
					{
						next = 9;
					}
					else if (index == 9)
					{
						next = 10;
					}
					else if (index == 10)
					{
						next = BoardUtil.nextStep(exec);
					}
					else if (index == 4)
					{
						next = 5;
					}
					else if (index == 5)
					{
						next = 11;
					}
					else if (index == 6)
					{
						next = 4;
					}
					else if (index == 11)
					{
						next = Machine.nextStep(exec);
					}
					else if (index == 15)
					{
						next = 8;
					}
					else if (index == 13)
					{
						next = 4;
					}
					else if (index == 14)
					{
						next = 4;
					}
					else if (index == 17)
					{
						if (Machine.canContinue(Machine.gameState))
						{
							next = 18;
						}
						else
						{
							next = 8;
						}
					}
					else if (index == 19)
					{
						next = 4;
					}
					else if (index == 18)
					{
						// Example: if the game cannot continue, outcome 4 gives 14, outcome 3
						// gives 13 and anything else gives 4. If it can, a target square gives 7,
						// outcome 6 gives 15, outcome 9 gives 16 and anything else gives 8.
						GameState game = Machine.gameState;
						
						next = 8;
						
						int outcome = Machine.outcome(game);
						
						if (!Machine.canContinue(game))
						{
							int finalOutcome = Machine.outcome(Machine.gameState);
							
							next = 4;
							
							if (finalOutcome == 4)
							{
								next = 14;
							}
							else if (finalOutcome == 3)
							{
								next = 13;
							}
						}
						else if (BoardUtil.isTargetSquare(game.rows[game.current].shown, game))
						{
							next = 7;
						}
						else if (outcome == 6)
						{
							next = 15;
						}
						else if (outcome == 9)
						{
							next = 16;
						}
					}
					else if (index == 16)
					{
						next = 8;
					}
					
					BoardUtil.executeBlock(next, exec);
				}
			}
			else if (!exec.locked)
			{
				GameLayer layer = Machine.context.view.layer;
				
				int clock = layer.time;
				
				// fast-forward through steps that may be skipped
				while (BoardUtil.isSelected(exec))
				{
					boolean skip;
					
					// Kind-11 steps are skipped only in single-row games; every other kind follows
					// the game's autoSkip flag.
					if (exec.machines[exec.index].kind != 11)
					{
						skip = Machine.gameState.autoSkip;
					}
					else
					{
						int single;
						
						if (Machine.gameState.rowCount == 1)
						{
							single = 1;
						}
						else
						{
							single = 0;
						}
						
						if (single == 0)
						{
							skip = false;
						}
						else
						{
							skip = Machine.gameState.autoSkip;
						}
					}
					
					if (!skip)
					{
						break;
					}
					
					// Each pass moves the layer clock on by 2000 and advances the layer by that
					// amount, with fast-forward turned on only around the advance.
					clock += 2000;
					
					layer.time = clock;
					
					BoardUtil.setFastForward(true, exec);
					
					layer.advance(clock, 2000);
					
					BoardUtil.setFastForward(false, exec);
				}
			}
		}
		while (advanced);
	}

	/**
	 * The node made here is what onDestroy tears down and onStart adds to the layer.
	 */
	public final void createState()
	{
		this.node = new Node();
	}

	public final void clearState()
	{
		this.node = null;
	}
}
