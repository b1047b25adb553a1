/**
 * Holds no members; it is the type Machine.bindSlot takes as its second argument.
 */
public class Attachment {
}
