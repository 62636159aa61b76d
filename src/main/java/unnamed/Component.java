/*
 * Builds a tree of components that pass integer-coded events downward. dispatchEvent lets a node
 * handle an event through dispatchQueued and handleEvent, then forwards the same event to its
 * children in list order. handleEvent maps each code to an overridable hook, so subclasses react
 * by overriding hooks such as onTick, paint or onMessage. Children sit in three parallel vectors
 * indexed alike. Event 202 makes a child remove itself from its owner, and the child walk allows
 * for this while it runs.
 */
package unnamed;

import java.util.Vector;

import javax.microedition.lcdui.Graphics;

public abstract class Component {

	/**
	 * Index i in children, childIds and childParams refers to the same child. The vectors stay
	 * null until the first addChild, and every add or remove changes all three together.
	 */
	public Vector children = null;
	public Vector childIds = null;
	public Vector childParams = null;
	private Integer childId;
	/**
	 * Only while queued is true does dispatchQueued hold events back, comparing eventQueue's
	 * elapsed time against queueLimit.
	 */
	private boolean queued = false;
	private int queueLimit = 0;
	private ActionTimer eventQueue = null;
	private int loopIndex;
	public Object owner;
	public boolean eventsPaused;
	public boolean visible;

	public Component(Object parent) {
		this.owner = parent;
		this.eventQueue = new ActionTimer();
		this.eventsPaused = false;
		this.visible = true;
	}

	/**
	 * Returns the new child's index, or -1 when the id is already taken, in which case nothing is
	 * added. Ids compare by value through Integer equality in indexOf, so the same component can
	 * still be added twice under two different ids.
	 */
	public final int addChild(Component component, int id, int data) {
		this.childId = new Integer(id);
		if (this.children == null) {
			try {
				this.children = new Vector();
				this.childIds = new Vector();
				this.childParams = new Vector();
				Vector pending = new Vector();
			} catch (Exception error) {
				ErrorReporter.report(error, "Component", "AddComponent", "");
			}
		}
		if (this.childIds.indexOf(this.childId) == -1) {
			this.children.addElement(component);
			this.childIds.addElement(this.childId);
			this.childParams.addElement(new Integer(data));
			return this.children.size() - 1;
		} else {
			return -1;
		}
	}

	public final void removeChild(Object component) {
		int index;
		// children must already exist, so removal needs an earlier addChild; only the first
		// matching entry is removed.
		if ((index = this.children.indexOf(component)) != -1) {
			removeChildAt(index);
		}

	}

	public final void removeChildAt(int index) {
		this.children.removeElementAt(index);
		this.childIds.removeElementAt(index);
		this.childParams.removeElementAt(index);
	}

	/**
	 * The loop index is re-read from the field every pass. A child that detaches itself on 202
	 * leaves its index to the next sibling; a child that leaves on any other event makes the next
	 * sibling shift down and be skipped for that event. A shrinking list ends the walk through the
	 * bounds exception.
	 */
	private void dispatchToChildren(int event, Object data) {
		Component component;
		try {
			int next = 0;
			while (true) {
				this.loopIndex = next;
				if (this.loopIndex >= this.children.size()) {
					return;
				}
				// A null entry is skipped but still advances the index.
				if ((component = (Component) this.children.elementAt(this.loopIndex)) != null) {
					component.dispatchEvent(event, data);
				}
				next = (event == 202 && component != null && this.children.indexOf(component) == -1) ? this.loopIndex : this.loopIndex + 1;
			}
		} catch (IndexOutOfBoundsException error) {
			return;
		}
	}

	public final void handleEvent(int event, Object data) {
		// Codes with no case, and the many empty cases, do nothing. Code 100 paints only when the
		// component is visible and the data is a Graphics.
		switch (event) {
		case 0:
			onTick();
			return;
		case 1:
			onLeave();
			return;
		case 100:
			if (this.visible && data != null) {
				Graphics graphics = (Graphics) data;
				paint(graphics);
				return;
			}
			break;
		case 101:
			((Integer) data).intValue();
			return;
		case 103:
			return;
		case 104:
			return;
		case 105:
			return;
		case 106:
			return;
		case 107:
			return;
		case 108:
			onEvent108();
			return;
		case 109:
			onEvent109();
			return;
		case 110:
			onEvent110();
			return;
		case 111:
			onEvent111();
			return;
		case 112:
			onEvent112();
			return;
		case 113:
			onEvent113();
			return;
		case 114:
			onEvent114();
			return;
		case 115:
			onEvent115();
			return;
		case 116:
			onEvent116();
			return;
		case 117:
			onEvent117();
			return;
		case 118:
			onEvent118();
			return;
		case 119:
			onEvent119();
			return;
		case 120:
			onEvent120();
			return;
		case 121:
			onEvent121();
			return;
		case 122:
			onEvent122();
			return;
		case 123:
			onEvent123();
			return;
		case 124:
			onEvent124();
			return;
		case 125:
			onEvent125();
			return;
		case 126:
			onEvent126();
			return;
		case 127:
			onEvent127();
			return;
		case 128:
			onEvent128();
			return;
		case 129:
			return;
		case 130:
			return;
		case 131:
			return;
		case 132:
			return;
		case 133:
			return;
		case 134:
			return;
		case 135:
			return;
		case 136:
			return;
		case 137:
			return;
		case 138:
			return;
		case 139:
			return;
		case 140:
			return;
		case 141:
			return;
		case 142:
			return;
		case 143:
			return;
		case 144:
			return;
		case 145:
			return;
		case 146:
			return;
		case 147:
			return;
		case 148:
			return;
		case 149:
			return;
		case 150:
			return;
		case 151:
			return;
		case 152:
			return;
		case 153:
			return;
		case 154:
			return;
		case 155:
			return;
		case 156:
			return;
		case 157:
			return;
		case 158:
			return;
		case 159:
			return;
		case 160:
			return;
		case 161:
			return;
		case 162:
			return;
		case 163:
			return;
		case 164:
			return;
		case 165:
			return;
		case 166:
			return;
		case 167:
			return;
		case 168:
			return;
		case 169:
			return;
		case 170:
			return;
		case 200:
			pauseEvents();
			return;
		case 201:
			resumeEvents();
			return;
		case 202:
			onDetach();
			return;
		case 203:
			show();
			return;
		case 204:
			hide();
			return;
		case 300:
			onMessage(data);
			return;
		case 301:
			return;
		case 302:
			return;
		case 303:
			removeAllChildren();
		}

	}

	// When queued, an event is only handled once the timer has passed the limit.
	public final void dispatchQueued(int event, Object data) {
		// Events that arrive before the limit is passed are dropped, not stored, and the reset
		// after handling restarts the wait. Example: with queueLimit 200, an event seen when the
		// timer reads 150 is lost, and one seen at 250 is handled.
		if (this.queued) {
			this.eventQueue.start();
			if (this.eventQueue.getElapsedMillis() > this.queueLimit) {
				handleEvent(event, data);
				this.eventQueue.reset();
			}
		} else {
			handleEvent(event, data);
		}
	}

	public void dispatchEvent(int event, Object data) {
		// While paused, only paint (100) and resume (201) get through.
		if (!this.eventsPaused || event == 100 || event == 201) {
			// The node handles the event before its children, and visibility plays no part in
			// forwarding, so visible children of a hidden parent still paint. Pausing blocks the
			// whole subtree except for 100 and 201. A 200 still reaches the children in the same
			// call, because the check ran before the node paused.
			dispatchQueued(event, data);
			if (this.children != null) {
				dispatchToChildren(event, data);
			}
		}
	}

	/**
	 * All three vectors are cleared, so the ids can be used again.
	 */
	public final void removeAllChildren() {
		if (this.children != null) {
			// Sending 303 first lets each child empty its own subtree before this list is cleared.
			dispatchToChildren(303, null);
			this.children.removeAllElements();
			this.childIds.removeAllElements();
			this.childParams.removeAllElements();
		}
	}

	public void paint(Graphics graphics) {
	}

	public void onTick() {
	}

	public void onLeave() {
	}

	public void onMessage(Object data) {
	}

	public void onEvent114() {
	}

	public void onEvent115() {
	}

	public void onEvent116() {
	}

	public void onEvent117() {
	}

	public void onEvent118() {
	}

	public void onEvent110() {
	}

	public void onEvent111() {
	}

	public void onEvent112() {
	}

	public void onEvent113() {
	}

	public void onEvent108() {
	}

	public void onEvent109() {
	}

	public void onEvent119() {
	}

	public void onEvent120() {
	}

	public void onEvent121() {
	}

	public void onEvent122() {
	}

	public void onEvent123() {
	}

	public void onEvent124() {
	}

	public void onEvent125() {
	}

	public void onEvent126() {
	}

	public void onEvent127() {
	}

	public void onEvent128() {
	}

	public final void pauseEvents() {
		this.eventsPaused = true;
	}

	/**
	 * The owner must be a Component. By default each child that receives 202 drops out of its
	 * owner's list, unless a subclass overrides this.
	 */
	public void onDetach() {
		((Component) this.owner).removeChild(this);
	}

	public void show() {
		this.visible = true;
	}

	public final void hide() {
		this.visible = false;
	}

	public final void resumeEvents() {
		this.eventsPaused = false;
	}

}
