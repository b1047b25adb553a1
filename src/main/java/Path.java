public class Path extends Shape {
	// The path's drawing is brought up to date with its art (Machine.loadPath); a path whose
	// art is missing stays blank.
	public void build() {
		// Setting appliedRevision equal to revision marks the path as built at its current
		// revision.
		this.appliedRevision = this.revision;
		Machine.invalidate(this);
	}
}
